/*
 * Robolectric tests that drive the car screens against the Backend rule: the my-cars screen and
 * its car limit, the brand list with its letter groups and side bar, a brand's model popup, and
 * the plate screen with its keyboards. Every test starts signed in through the @Before hook,
 * builds its activities with Robolectric and uses Backend.waitFor to let network replies arrive
 * before it checks views. started reads activity starts from the application shadow one at a time,
 * so each call consumes the next start, and the calls must follow the order in which the starts
 * happened.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.ui.activity.AddCarActivity;
import com.lanrelor.kuaiqu.ui.activity.CarListActivity;
import com.lanrelor.kuaiqu.ui.activity.CarNumberActivity;
import com.lanrelor.kuaiqu.ui.activity.MainActivity;
import com.lanrelor.kuaiqu.ui.activity.MeActivity;
import com.lanrelor.kuaiqu.ui.activity.RechargeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {
    @Rule public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        backend.signIn("13800138000");
    }

    @Test
    public void myCarsAddsTheFirstCarFreelyFurtherOnesAfterRechargeAndShowsThree() throws Exception {
        AddCarActivity cars = myCars();
        // With no car yet, adding goes straight to the brand list, flagged as coming from my cars.
        cars.findViewById(R.id.addCar).performClick();
        assertTrue(started(CarListActivity.class).getBooleanExtra("addCar", false));

        backend.addCar("京A10001", 101);
        // The screen is rebuilt after each backend change so that it loads the data again.
        cars = myCars();
        // With one car the hint asks for a recharge; the add button stays enabled, but it opens a
        // dialog whose OK starts the recharge screen.
        assertEquals("充值后可添加更多车辆号牌", text(cars, R.id.hint));
        assertTrue(cars.findViewById(R.id.addCar).isEnabled());
        cars.findViewById(R.id.addCar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        started(RechargeActivity.class);

        // Pays as the payment provider would: it creates a charge, then posts the success
        // notification with the trade number.
        String trade = new JSONObject(backend.call("POST", "/charge",
                "{\"pack_id\":\"2\",\"pay_method\":\"alipay\"}")).getString("trade_no");
        backend.call("POST", "/notify/alipay",
                "{\"out_trade_no\":\"" + trade + "\",\"trade_status\":\"TRADE_SUCCESS\"}");
        // After the recharge, the add button opens the brand list again.
        myCars().findViewById(R.id.addCar).performClick();
        started(CarListActivity.class);

        // Adds the plates ending in 2, 3 and 4 with car 201, four cars in all, while the list
        // shows only the first three.
        for (int i = 2; i <= 4; i++) backend.addCar("京A1000" + i, 201);
        cars = myCars();
        assertEquals(Arrays.asList("京A10001", "京A10002", "京A10003"),
                texts(cars.findViewById(R.id.recyclerView), R.id.carNumber));
        ImageView icon = cars.findViewById(R.id.icon);
        // The icon loads asynchronously, so the test waits for a drawable before it checks the
        // shape.
        Backend.waitFor(() -> icon.getDrawable() != null);
        // The brand's icon is square; the error picture is 96x72.
        assertEquals(icon.getDrawable().getIntrinsicWidth(), icon.getDrawable().getIntrinsicHeight());
        assertEquals("添加车辆数已达到上限", text(cars, R.id.hint));
        assertFalse(cars.findViewById(R.id.addCar).isEnabled());
    }

    @Test
    public void brandsShowALetterOnEachGroupsFirstAndTheSideBarScrollsToTheGroup() throws Exception {
        CarListActivity brands = brands(false);
        // Row 0 gives the A letter and that group's first brand, and row 1 gives B and its first
        // brand; later rows of a group add only a name, because texts skips hidden titles.
        assertEquals(Arrays.asList("A", "奥迪", "B", "宝马", "奔驰", "比亚迪"),
                texts(brands.findViewById(R.id.recyclerView), R.id.title, R.id.name).subList(0, 6));

        RecyclerView list = brands.findViewById(R.id.recyclerView);
        View bar = brands.findViewById(R.id.sideBar);
        // y is 1.5/26 of the bar's height, which falls in the second of 26 slots.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10,
                bar.getHeight() * 1.5f / 26, 0));
        // Waits until the layout pass caused by the scroll has finished.
        Backend.waitFor(() -> !list.isLayoutRequested());
        assertEquals("B", text(brands, R.id.tv_hint));
        // Position 1 is the first row of the B group, and it is now at the top.
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void brandsAnsweredWithAnErrorObjectShowANetworkError() throws Exception {
        ApiUrls.baseUrl = backend.server.url() + "/v0"; // no such path: a JSON error object
        Robolectric.buildActivity(CarListActivity.class).setup();
        Backend.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBrandsModelsOpenThePlateScreenWithTheModel() throws Exception {
        // Opens the models of the brand in row 1, in the flow that starts from my cars.
        RecyclerView models = models(brands(true), 1);
        assertEquals(Arrays.asList("3系", "5系", "X3"), texts(models, R.id.name));
        models.getChildAt(1).performClick();
        // Picking a model closes the popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        Intent plate = started(CarNumberActivity.class);
        // The brand's icon and the model's id go to the plate screen, and the addCar flag is
        // carried over.
        assertTrue(plate.getStringExtra("icon").endsWith("/images/brand-2.png"));
        assertEquals(202, plate.getIntExtra("id", 0));
        assertTrue(plate.getBooleanExtra("addCar", false));
        // Launched with the recorded intent, the plate screen shows the model that was chosen.
        CarNumberActivity number = Robolectric.buildActivity(CarNumberActivity.class, plate).setup().get();
        assertEquals("5系", text(number, R.id.moldText));
    }

    @Test
    public void aPlateIsEnteredAndAddedOnceThenTheResultLeadsToTheMap() throws Exception {
        CarListActivity brands = brands(false);
        // First model of the first brand.
        models(brands, 0).getChildAt(0).performClick();
        Intent intent = started(CarNumberActivity.class);
        CarNumberActivity number = Robolectric.buildActivity(CarNumberActivity.class, intent).setup().get();
        View confirm = number.findViewById(R.id.confirm);
        KeyboardView digits = plate(number, "京", "A", "1234");
        assertEquals("京A", text(number, R.id.province));
        // Four digits are too few, so confirm stays disabled until the fifth digit.
        assertFalse(confirm.isEnabled());
        tap(digits, "5");
        assertEquals("12345", text(number, R.id.carNumber));
        assertTrue(confirm.isEnabled());

        // The same plate already exists on the backend, so confirm answers with the duplicate
        // toast and adds nothing.
        backend.addCar("京A12345", 101);
        confirm.performClick();
        Backend.waitFor(() -> "车牌已经注册, 请勿重复添加".equals(ShadowToast.getTextOfLatestToast()));
        // Replaces the last digit, which gives a new plate.
        tap(digits, "删除");
        tap(digits, "6");
        confirm.performClick();
        Backend.waitFor(number::isFinishing);
        // Robolectric does not deliver results by itself, so the finished screen's result code is
        // handed to the brand list here, and the brand list then starts the main screen.
        shadowOf(brands).receiveResult(intent, shadowOf(number).getResultCode(), null);
        started(MainActivity.class);
        // Index 1 is the car just added; index 0 is the one added through the backend above.
        JSONObject car = new JSONObject(backend.call("GET", "/customer_cars", null))
                .getJSONArray("customer_cars").getJSONObject(1);
        assertEquals("京A12346", car.getString("license_plate"));
        assertEquals(101, car.getInt("car_id"));

        // With addCar set, as when coming from my cars, a successful add leads to the Me screen
        // instead.
        number = Robolectric.buildActivity(CarNumberActivity.class, intent.putExtra("addCar", true)).setup().get();
        plate(number, "沪", "B", "54321");
        number.findViewById(R.id.confirm).performClick();
        // The start happens only once the add request has been answered.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        started(MeActivity.class);
    }

    /** Taps the key with this label, as a tap on the keyboard view would. */
    static void tap(KeyboardView view, String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Key.label is a CharSequence that may be null, and String.valueOf turns a null label
            // into "null" instead of throwing.
            if (label.equals(String.valueOf(key.label))) {
                KeyboardView.OnKeyboardActionListener listener =
                        ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
                listener.onKey(key.codes[0], key.codes);
                return;
            }
        }
        fail("no key " + label);
    }

    /** Enters a plate on the plate screen; returns the number keyboard. */
    private KeyboardView plate(CarNumberActivity number, String province, String letter, String digits) {
        // The head field opens a dialog keyboard for the province and then its letter; the number
        // field opens a popup keyboard for the digits.
        number.findViewById(R.id.headClick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.keyboard_view), province);
        tap(dialog.findViewById(R.id.keyboard_view), letter);
        number.findViewById(R.id.numberClick).performClick();
        KeyboardView keyboard = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.keyboard_view);
        for (char c : digits.toCharArray()) tap(keyboard, String.valueOf(c));
        return keyboard;
    }

    private AddCarActivity myCars() throws Exception {
        AddCarActivity cars = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        RecyclerView list = cars.findViewById(R.id.recyclerView);
        // Ready once the hint has been filled from the server and the list has finished its
        // layout.
        Backend.waitFor(() -> text(cars, R.id.hint).length() > 0 && !list.isLayoutRequested());
        return cars;
    }

    private CarListActivity brands(boolean fromMyCars) throws Exception {
        CarListActivity brands = Robolectric.buildActivity(CarListActivity.class,
                new Intent(app, CarListActivity.class).putExtra("addCar", fromMyCars)).setup().get();
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        // Brands load over the network, so rows appear only when the reply arrives.
        Backend.waitFor(() -> list.getChildCount() > 0);
        return brands;
    }

    /** Taps the brand in this row and returns the list of its models. */
    private RecyclerView models(CarListActivity brands, int row) throws Exception {
        ((RecyclerView) brands.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        // The popup appears only after the models request.
        Backend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView models = popup.getContentView().findViewById(R.id.model_list);
        Backend.waitFor(() -> models.getChildCount() > 0);
        return models;
    }

    private Intent started(Class<? extends Activity> type) {
        // Takes and removes the next recorded start; if none was recorded it is null, and the next
        // line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown texts of these views in the list's rows, row by row. */
    private static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                TextView view = list.getChildAt(i).findViewById(id);
                // Views hidden in a row, such as the letter title of a row that is not first in
                // its group, are left out.
                if (view.isShown()) texts.add(view.getText().toString());
            }
        }
        return texts;
    }
}
