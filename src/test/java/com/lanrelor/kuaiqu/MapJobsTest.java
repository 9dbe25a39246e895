/*
 * Robolectric tests of the map screen: centring on a simulated fix, branch markers with status
 * icons, the marker panel, the details and navigation intents, the update and gift dialogs, and
 * the top buttons. start simulates a GPS fix, opens MainActivity, grants the location permission
 * it asks for and waits for six marker views: the five branch markers seen without a fix plus one
 * more. Markers are found among the MapView's children through the Marker in each view's tag.
 * Icons are compared by the resource each bitmap was decoded from, which LEGACY graphics mode
 * keeps.
 */
package com.lanrelor.kuaiqu;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lanrelor.kuaiqu.ui.activity.BranchesMessageActivity;
import com.lanrelor.kuaiqu.ui.activity.HelpActivity;
import com.lanrelor.kuaiqu.ui.activity.LoginActivity;
import com.lanrelor.kuaiqu.ui.activity.MainActivity;
import com.lanrelor.kuaiqu.ui.activity.MeActivity;
import com.lanrelor.kuaiqu.ui.activity.NewsActivity;
import com.lanrelor.kuaiqu.ui.activity.WashCarActivity;
import com.lanrelor.kuaiqu.util.PrefsCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // bitmaps keep the resource they were decoded from
public class MapJobsTest {
    @Rule public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start or by a test before the map, marker and text helpers read it.
     */
    private MainActivity main;

    /**
     * The device reports a position, then the map screen opens on a fresh install, asks for the
     * location permission, which the user allows, and loads its branches.
     */
    private void start(Intent intent) throws Exception {
        // The fix is simulated before the screen opens, so a location is there once permission is
        // granted.
        locate(31.2304, 121.4737);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Six children means the five branch markers plus the device marker are drawn.
        Backend.waitFor(() -> map().getChildCount() == 6);
    }

    private void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private MapView map() {
        return main.findViewById(R.id.map);
    }

    /** The topmost marker at this latitude: the one the user sees. */
    private ImageView marker(double lat) {
        // Searches from the last child, since later children draw on top. Latitudes are compared
        // with ==, so test values must equal the marker's exactly.
        for (int i = map().getChildCount() - 1; i >= 0; i--) {
            View v = map().getChildAt(i);
            if (((Marker) v.getTag()).getPosition().latitude == lat) return (ImageView) v;
        }
        throw new AssertionError("no marker at " + lat);
    }

    private static int icon(ImageView marker) {
        return shadowOf(((BitmapDrawable) marker.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            // A dialog qualifies only while showing and when some view in it carries the text;
            // dismissed ones are skipped.
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (d.isShowing() && !found.isEmpty()) return d;
        }
        return null;
    }

    private Intent next() {
        // Removes and returns the next started intent, or null if there is none; it does not wait.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void centresOnTheDeviceAndLocatesAgainOnTheButton() throws Exception {
        start(null);
        // The device marker uses my_point, and the camera centres exactly on the fix.
        assertEquals(R.drawable.my_point, icon(marker(31.2304)));
        assertEquals(31.2304, map().getMap().getCameraPosition().target.latitude, 0);
        locate(31.25, 121.48);
        main.findViewById(R.id.location).performClick();
        // After the button the camera moves to the new fix, which is polled for.
        Backend.waitFor(() -> map().getMap().getCameraPosition().target.latitude == 31.25);
        assertEquals(R.drawable.my_point, icon(marker(31.25)));
    }

    @Test
    public void showsEachBranchWithTheIconOfItsStatus() throws Exception {
        start(null);
        JSONArray branches = new JSONArray(backend.call("GET", "/branches", null));
        for (int i = 0; i < branches.length(); i++) {
            JSONObject b = branches.getJSONObject(i);
            String status = b.getString("status");
            // Unselected icons: normal gives bt_place_0, unchecked gives wash_station_0_s, and any
            // other status gives wash_station_2_s.
            int expected = status.equals("normal") ? R.drawable.bt_place_0
                    : status.equals("unchecked") ? R.drawable.wash_station_0_s : R.drawable.wash_station_2_s;
            assertEquals(b.getString("name"), expected, icon(marker(b.getDouble("lat"))));
        }
    }

    @Test
    public void tappingAMarkerShowsItsPanelAndTappingTheMapHidesIt() throws Exception {
        start(null);
        marker(31.2397).performClick();
        // Selecting a normal branch swaps in its large icon and shows the panel.
        assertEquals(R.drawable.bt_place_1, icon(marker(31.2397)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_marker).getVisibility());
        assertEquals("陆家嘴店", text(R.id.branchName));
        // The fix at 31.2304,121.4737 is about 2691 m from this branch, shown as "2.7Km" after two
        // spaces.
        assertEquals("距离  2.7Km", text(R.id.explain));
        marker(31.1955).performClick();
        // Branches not in normal status show a status line instead of a distance.
        assertEquals("即将开业，敬请期待", text(R.id.explain));
        marker(31.2235).performClick();
        assertEquals(R.drawable.wash_station_2_b, icon(marker(31.2235)));
        assertEquals("设备维护，暂停服务", text(R.id.explain));
        long t = SystemClock.uptimeMillis();
        // A tap on the map, down and up at one point, hides the panel and restores the small icon.
        map().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, main.findViewById(R.id.view_marker).getVisibility());
        assertEquals(R.drawable.wash_station_2_s, icon(marker(31.2235)));
    }

    @Test
    public void beforeAFixAMarkerShowsItsPanelAndLeavingStopsLocating() throws Exception {
        // The permission is granted up front and no fix is simulated, so only the five branch
        // markers appear.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        Backend.waitFor(() -> map().getChildCount() == 5);
        marker(31.2397).performClick();
        assertEquals("陆家嘴店", text(R.id.branchName));
        // Without a fix the distance reads 未知.
        assertEquals("距离  未知", text(R.id.explain));
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Location updates stay registered while the screen lives and are removed when it is
        // destroyed.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void tappingThePanelOpensTheBranchDetails() throws Exception {
        start(null);
        marker(31.2317).performClick();
        main.findViewById(R.id.branchMessage).performClick();
        Intent details = next();
        assertEquals(BranchesMessageActivity.class.getName(), details.getComponent().getClassName());
        BranchesMessageActivity page = Robolectric.buildActivity(BranchesMessageActivity.class, details).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The details page renders the branch's HTML with its name as a heading.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>人民广场店</h3>"));
    }

    @Test
    public void navigationHandsTheBranchToAGeoIntent() throws Exception {
        start(null);
        marker(31.2990).performClick();
        main.findViewById(R.id.navigation).performClick();
        Intent geo = next();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI starts with the branch's latitude and longitude, with 31.2990 printed as
        // 31.299.
        assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:31.299,121.514?"));
    }

    @Test
    public void aNewerServerVersionOffersTheMarket() throws Exception {
        start(null);
        Backend.waitFor(() -> dialogWith("有新的版本，请下载更新！") != null);
        Dialog update = dialogWith("有新的版本，请下载更新！");
        // Back does not close the update dialog, so it is found again to press ok.
        update.onBackPressed();
        assertTrue(update.isShowing());
        dialogWith("有新的版本，请下载更新！").findViewById(R.id.ok).performClick();
        // Ok opens the market page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
    }

    @Test
    public void aGiftedCustomerSeesTheGiftOnce() throws Exception {
        String phone = "13800001111";
        // A customer with a car logs in through the screen, so the login stores what the map reads
        // for the gift.
        backend.signIn(phone);
        backend.addCar("沪A12345", 101);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.phoneInput)).setText(phone);
        ((TextView) login.findViewById(R.id.codeInput)).setText(backend.smsCode(phone));
        login.findViewById(R.id.readClick).performClick();
        login.findViewById(R.id.login).performClick();
        // Peeks, so the intent stays queued for next(), which hands it to start as the login would
        // open the map.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        start(next());
        Dialog gift = dialogWith("新用户礼品");
        // Cancel closes the gift dialog and clears the flag, so it is not shown again.
        gift.findViewById(R.id.cancel).performClick();
        assertFalse(gift.isShowing());
        assertFalse(PrefsCache.getBoolean("gift"));
    }

    @Test
    public void theButtonsOpenTheirScreens() throws Exception {
        start(null);
        // Buttons and screens are paired by index.
        int[] buttons = {R.id.top_left_lay, R.id.top_right_lay, R.id.service, R.id.wash};
        Class<?>[] screens = {MeActivity.class, NewsActivity.class, HelpActivity.class, WashCarActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }
}
