/*
 * Covers the profile screens: the Me page, avatar crop and upload, nickname saving with
 * validation, gender and city pickers, image cache clearing, WeChat binding and the About page.
 * Each change is checked on screen and then in the customer record that customer() reads back from
 * the server. open signs in only when given no intent, so a test passing an intent keeps the
 * session it already has. Dialog choices go through tap, which also runs the main looper's pending
 * work.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.*;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lanrelor.kuaiqu.model.User;
import com.lanrelor.kuaiqu.ui.activity.*;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.view.WheelView;
import com.lanrelor.kuaiqu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    @Rule public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null intent makes Robolectric build the default intent for the activity.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        if (intent == null) backend.signIn("13800138000");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private JSONObject customer() throws Exception {
        return new JSONObject(backend.call("GET", "/customer", null));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity a, int id, String text) throws Exception {
        Backend.waitFor(() -> text(a, id).equals(text));
    }

    /**
     * Runs every main-looper task already due, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The soft keyboard taking or giving back 300 of the window's 470 px. */
    private static void keyboard(Activity a, boolean shown) {
        // Changing the display height and relaying out the window lets the activity's layout
        // checks see the keyboard appear or go.
        shadowOf(a.getWindowManager().getDefaultDisplay()).setHeight(shown ? 170 : 470);
        a.getWindow().getDecorView().requestLayout();
        idle();
    }

    @Test
    public void meShowsTheCustomerOpensItsRowsAndDials() throws Exception {
        backend.signIn("13800138000");
        ActivityController<MeActivity> page = Robolectric.buildActivity(MeActivity.class).setup();
        MeActivity me = page.get();
        // A customer with no nickname shows the placeholder text.
        waitText(me, R.id.nickname, "未填写");
        backend.call("PATCH", "/nickname", "{\"nickname\":\"小明\"}");
        backend.call("PATCH", "/avatar", "{\"avatar_url\":\"" + backend.server.url() + "/images/a.png\"}");
        // Resuming reloads the customer, so the new nickname and avatar appear.
        page.pause().resume();
        waitText(me, R.id.nickname, "小明");
        Backend.waitFor(() -> ((ImageView) me.findViewById(R.id.photo)).getDrawable() instanceof GlideDrawable);

        // rows and pages run in parallel, so the i-th row must open the i-th activity.
        int[] rows = {R.id.wallet, R.id.edit_me, R.id.myCar, R.id.help, R.id.top_right_lay};
        Class<?>[] pages = {RechargeActivity.class, EditMeActivity.class, AddCarActivity.class,
                HelpActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), next().getComponent().getClassName());
        }
        me.findViewById(R.id.call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(me).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        me.findViewById(R.id.call).performClick();
        tap(R.id.ok);
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + App.servicePhone, call.getDataString());
    }

    @Test
    public void avatarIsCroppedUploadedAndShown() throws Exception {
        EditMeActivity edit = open(EditMeActivity.class, null);
        edit.findViewById(R.id.photoLay).performClick();
        // Without CAMERA, choosing the camera asks for that permission instead of starting
        // capture.
        tap(R.id.openCamera);
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        edit.findViewById(R.id.photoLay).performClick();
        tap(R.id.openPhones);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop request takes the picked Uri unchanged as its input.
        assertEquals(picked, crop.getData());
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        try (OutputStream out = new FileOutputStream(cropped)) {
            // Acts as the crop app by writing a 150×150 PNG to the output path.
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Backend.waitFor(() -> ((ImageView) edit.findViewById(R.id.photo)).getDrawable() instanceof GlideDrawable);

        String url = customer().getString("avatar_url");
        File stored = new File(Uri.parse(url).getPath());
        // The stored url points into a customers path and carries a signature query, and its file
        // matches the cropped bytes exactly.
        assertTrue(url, url.contains("/customers/") && url.contains("Signature="));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void nicknameIsSavedWhenTheKeyboardHidesAndABadOneIsUndone() throws Exception {
        backend.signIn("13800138000");
        backend.call("PATCH", "/nickname", "{\"nickname\":\"老王\"}");
        EditMeActivity edit = open(EditMeActivity.class, new Intent(app, EditMeActivity.class));
        waitText(edit, R.id.nickname, "老王");
        TextView nickname = edit.findViewById(R.id.nickname);
        edit.findViewById(R.id.nicknameLay).performClick();
        // Opening the keyboard and then hiding it is what saves the nickname; typing alone does
        // not.
        keyboard(edit, true);
        nickname.setText("小王");
        keyboard(edit, false);
        Backend.waitFor(() -> "小王".equals(User.getUser().nickname));

        keyboard(edit, true);
        // A nickname starting with a digit breaks the rule in the dialog's message.
        nickname.setText("1号");
        keyboard(edit, false);
        assertEquals("昵称不能数字开头，不能包含@和#",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        tap(R.id.ok);
        // Confirming the dialog restores the last saved nickname, and the server still holds it.
        assertEquals("小王", nickname.getText().toString());
        assertEquals("小王", customer().getString("nickname"));
    }

    @Test
    public void genderDialogSavesTheChoice() throws Exception {
        EditMeActivity edit = open(EditMeActivity.class, null);
        edit.findViewById(R.id.genderLay).performClick();
        tap(R.id.male);
        waitText(edit, R.id.gender, "男");
        edit.findViewById(R.id.genderLay).performClick();
        tap(R.id.female);
        waitText(edit, R.id.gender, "女");
        assertEquals("female", customer().getString("gender"));
    }

    /** A finger dragging the wheel by whole items (up if negative), resting, lifting. */
    private static void drag(WheelView wheel, int items) {
        // dy moves the finger by whole items, treating an item as one seventh of the wheel's
        // height; -2 gives an upward drag of two items.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = items * wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        // The finger stays at the same spot for 400 ms before lifting, so the release carries
        // little speed and the wheel lands where it was dragged.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One virtual second lets the wheel settle and its change listeners run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String current(WheelView w) {
        // The adapter's item view for the current index is a TextView holding the shown name.
        return ((TextView) w.getViewAdapter().getItem(w.getCurrentItem(), null, null)).getText().toString();
    }

    @Test
    public void cityPickerSavesProvinceAndCity() throws Exception {
        EditMeActivity edit = open(EditMeActivity.class, null);
        edit.findViewById(R.id.addressLay).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        WheelView provinces = popup.getContentView().findViewById(R.id.picker_province);
        WheelView cities = popup.getContentView().findViewById(R.id.picker_city);
        assertEquals("北京市", current(provinces));
        assertEquals("北京市", current(cities));
        drag(provinces, -2);
        // Moving the province resets the city wheel to that province's first city.
        assertEquals("河北省", current(provinces));
        assertEquals("石家庄市", current(cities));
        drag(cities, -1);
        popup.getContentView().findViewById(R.id.picker_confirm).performClick();
        // The address shows province and city joined by a dot; only the city is checked on the
        // server.
        waitText(edit, R.id.address, "河北省·唐山市");
        assertEquals("唐山市", customer().getString("city"));
    }

    @Test
    public void settingsShowAndClearTheImageCache() throws Exception {
        // 1536 bytes is 1.5 × 1024, which shows as "1.50KB".
        Files.write(new File(App.imageCachePath, "a.png").toPath(), new byte[1536]);
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals("1.50KB", text(settings, R.id.cache));
        settings.findViewById(R.id.cacheLay).performClick();
        tap(R.id.ok);
        // After clearing, the size shows as "0.00B" and the folder holds no files.
        waitText(settings, R.id.cache, "0.00B");
        assertEquals(0, new File(App.imageCachePath).list().length);
    }

    /** WeChat's answer to the auth request, delivered by its SDK to WXEntryActivity. */
    private void weChatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        open(WXEntryActivity.class, Backend.weChatAnswers(resp, WXEntryActivity.class));
    }

    @Test
    public void weChatIsBoundAndUnbound() throws Exception {
        MeActivity me = open(MeActivity.class, null);
        waitText(me, R.id.nickname, "未填写");
        me.findViewById(R.id.top_right_lay).performClick();
        open(SettingActivity.class, next()).findViewById(R.id.bind).performClick();
        Activity bind = open(BindManagerActivity.class, next());
        Switch toggle = bind.findViewById(R.id.aSwitch);
        // The switch starts off, and the phone shows masked: 13800138000 becomes 138****8000.
        assertFalse(toggle.isChecked());
        assertEquals("138****8000", text(bind, R.id.phone));

        toggle.performClick();
        tap(R.id.ok);
        // The bind attempt stops with a toast because WeChat is not installed.
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());
        // The flag makes the WeChat answer count as a bind request. Signing in with the wx-other
        // code first ties that WeChat account to another user, so binding it is refused and
        // bindWeChat stays false.
        PrefsCache.putBoolean("forBindWeChat", true);
        backend.call("POST", "/auth/token", "{\"username\":\"wechat\",\"password\":\"wx-other\"}");
        weChatAnswers("wx-other");
        Backend.waitFor(() -> "该微信已绑定其他手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PrefsCache.getBoolean("bindWeChat"));
        // An unused code binds; the switch turns on and the icon changes to bt_wechat_icon_1.
        weChatAnswers("wx-mine");
        Backend.waitFor(() -> PrefsCache.getBoolean("bindWeChat"));
        assertTrue(toggle.isChecked());
        ImageView icon = bind.findViewById(R.id.icon);
        assertEquals(R.drawable.bt_wechat_icon_1, shadowOf(icon.getBackground()).getCreatedFromResId());

        // Unbinding clears the token, closes the page and sends App.exitAction as its last
        // broadcast.
        toggle.performClick();
        tap(R.id.ok);
        Backend.waitFor(bind::isFinishing);
        assertEquals("", PrefsCache.getString("token"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(App.exitAction, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsRows() throws Exception {
        AboutActivity about = open(AboutActivity.class, new Intent(app, AboutActivity.class));
        assertEquals("1.0.0", text(about, R.id.version));
        RecyclerView rows = about.findViewById(R.id.recyclerView);
        String[] values = {App.websiteUrl, App.supportEmail, App.servicePhone};
        // The rows list the website, the support email and the service phone, in that order.
        for (int i = 0; i < 3; i++) {
            assertEquals(values[i], ((TextView) rows.getChildAt(i).findViewById(R.id.web)).getText().toString());
        }
        rows.getChildAt(0).performClick();
        assertEquals("http://" + App.websiteUrl, next().getDataString());
        rows.getChildAt(1).performClick();
        // The started intent carries the mailto intent inside EXTRA_INTENT.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + App.supportEmail, mail.getDataString());
        rows.getChildAt(2).performClick();
        // The phone row asks for confirmation before dialling App.servicePhone.
        tap(R.id.ok);
        assertEquals("tel:" + App.servicePhone, next().getDataString());
    }
}
