/*
 * End-to-end Robolectric tests of sign-in: launch routing by the stored login, phone-code login,
 * WeChat login with phone binding, the agreement page and logout. Each test drives real activities
 * against the Backend rule's server, which issues SMS codes and tokens, and reads results from
 * PrefsCache, toasts and the next started activity. The helpers cover the shared steps: open
 * builds a fully set-up activity, next polls for the activity the app starts, and askCode requests
 * a code and waits for a fresh one in the backend's inbox. PrefsCache is app-wide, so tests seed
 * guide, token or expire before opening a screen.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.ui.activity.BindPhoneActivity;
import com.lanrelor.kuaiqu.ui.activity.CarListActivity;
import com.lanrelor.kuaiqu.ui.activity.LoginActivity;
import com.lanrelor.kuaiqu.ui.activity.MainActivity;
import com.lanrelor.kuaiqu.ui.activity.MeActivity;
import com.lanrelor.kuaiqu.ui.activity.SettingActivity;
import com.lanrelor.kuaiqu.ui.activity.SplashActivity;
import com.lanrelor.kuaiqu.ui.activity.UserExplainActivity;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cn.smssdk.SMSSDK;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Rule public Backend backend = new Backend();
    /**
     * Shared by the helpers for building intents and for reading the started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** The next activity the app starts, waiting for it. */
    private String next() throws Exception {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity removes it from
        // the queue, so each started activity is read once.
        Backend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private String launch() throws Exception {
        // Opens the splash screen with a launcher intent, as the system does on app start.
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()));
        return next();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        // A click on a disabled view would be ignored, so the check makes that case fail the test
        // instead.
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    /**
     * Gives null while backend.smsCode throws, for example before any code has been issued, so the
     * polling in askCode keeps waiting instead of failing.
     */
    private String inbox(String phone) {
        try {
            return backend.smsCode(phone);
        } catch (Exception e) {
            return null;
        }
    }

    /** Types the phone, taps 获取验证码, waits for the countdown and the SMS and returns its code. */
    private String askCode(Activity a, String phone) throws Exception {
        // The previous code is kept so that a code left from an earlier request is not taken for
        // the new one.
        String before = inbox(phone);
        type(a, R.id.phoneInput, phone);
        tap(a, R.id.code);
        TextView button = a.findViewById(R.id.code);
        // Needs both the countdown label and a changed inbox code, so the request has reached the
        // backend and the button has started counting.
        Backend.waitFor(() -> button.getText().toString().endsWith("秒后重新获取")
                && inbox(phone) != null && !inbox(phone).equals(before));
        return inbox(phone);
    }

    /**
     * Any code other than "0000" gives "0000", and "0000" gives "1111", so the result never
     * matches.
     */
    private static String wrong(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    private static void waitForToast(String text) throws Exception {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A customer signed in by phone with a code that the app's SMS never gives ("old"). */
    private void customer(String phone) throws Exception {
        // Records an issued code "old" for the phone and trades it for a token. This makes an
        // existing customer whose code can never match one the app requests.
        backend.call("POST", "/sms/issued", "{\"phone\":\"" + phone + "\",\"code\":\"old\"}");
        PrefsCache.putString("token", new JSONObject(backend.call("POST", "/auth/token",
                "{\"username\":\"" + phone + "\",\"password\":\"old\"}")).getString("token"));
    }

    @Test
    public void laterStartOpensLoginOrTheMapAsTheStoredLoginStands() throws Exception {
        // With guide already set, launch goes straight to login or the map.
        PrefsCache.putString("guide", "true");
        assertEquals(LoginActivity.class.getName(), launch());
        // A signed-in customer with a car opens the map, and the launch renews the stored token.
        backend.signIn("13800138000");
        backend.addCar("沪A12345", 101);
        String token = PrefsCache.getString("token");
        assertEquals(MainActivity.class.getName(), launch());
        assertNotEquals(token, PrefsCache.getString("token"));
        // An expiry in the past sends the next launch back to login.
        PrefsCache.putString("expire", "2000-01-01 00:00:00");
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void phoneLoginOpensTheBrandListOrTheMap() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // A seven-digit number is refused with a toast before any request.
        type(login, R.id.phoneInput, "1380013");
        tap(login, R.id.code);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        String code = askCode(login, "13800138000");
        type(login, R.id.codeInput, wrong(code));
        // Ticks the agreement, which the login button needs to be enabled.
        login.findViewById(R.id.readClick).performClick();
        tap(login, R.id.login);
        waitForToast("验证码有误");
        // A wrong code also turns the code field's text red.
        assertEquals(login.getResources().getColor(R.color.color_fe2130),
                ((EditText) login.findViewById(R.id.codeInput)).getCurrentTextColor());
        type(login, R.id.codeInput, code);
        tap(login, R.id.login);
        // A new customer without a car goes to the brand list, with the phone, an expiry and the
        // gift flag stored.
        assertEquals(CarListActivity.class.getName(), next());
        assertEquals("13800138000", PrefsCache.getString("phone"));
        assertFalse(PrefsCache.getString("expire").isEmpty());
        assertTrue(PrefsCache.getBoolean("gift"));

        // Second case: an existing customer with a car and an empty cache logs in and reaches the
        // map with addCar set.
        customer("13900139000");
        backend.addCar("沪B54321", 201);
        PrefsCache.clear();
        login = open(LoginActivity.class);
        type(login, R.id.codeInput, askCode(login, "13900139000"));
        login.findViewById(R.id.readClick).performClick();
        tap(login, R.id.login);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(PrefsCache.getBoolean("addCar"));
    }

    private static List<?> smsHandlers() throws Exception {
        // Reads SMSSDK's static handlers list by reflection to count the registered listeners.
        Field handlers = SMSSDK.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        return (List<?>) handlers.get(null);
    }

    @Test
    public void aFailedCodeRequestFreesTheButtonAndEachScreenListensOnce() throws Exception {
        // Points the API at a path the backend refuses, so every code request fails.
        ApiUrls.baseUrl = backend.server.url() + "/down"; // the SMS service refuses
        int before = smsHandlers().size();
        for (Class<? extends Activity> type : Arrays.asList(LoginActivity.class, BindPhoneActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            Activity a = screen.get();
            type(a, R.id.phoneInput, "13800138000");
            // Two rounds show that a failure re-enables the button and that a second request fails
            // the same way.
            for (int i = 0; i < 2; i++) {
                ShadowToast.reset();
                tap(a, R.id.code);
                waitForToast("获取验证码失败");
                Backend.waitFor(() -> a.findViewById(R.id.code).isEnabled());
            }
            // Two requests still register a single handler, and destroying the screen removes it.
            assertEquals(before + 1, smsHandlers().size());
            screen.pause().stop().destroy();
            assertEquals(before, smsHandlers().size());
        }
    }

    @Test
    public void weChatLoginSendsACustomerWithoutPhoneToBindOne() throws Exception {
        open(LoginActivity.class).findViewById(R.id.weChat).performClick();
        // Robolectric has no WeChat client, so the button only shows this toast.
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());

        // The response WeChat would deliver; Backend.weChatAnswers turns it into the intent that
        // opens WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-auth-code";
        resp.state = "car_wx_login";
        open(WXEntryActivity.class, Backend.weChatAnswers(resp, WXEntryActivity.class));
        assertEquals(BindPhoneActivity.class.getName(), next());
        // The customer behind the new token has no phone, which is why binding is asked for.
        assertEquals("", new JSONObject(backend.call("GET", "/customer", null)).getString("phone"));
    }

    @Test
    public void bindPhoneBindsTheNumberOrTellsWhyNot() throws Exception {
        // Takes 13900139000 for another customer, then stores a token for the WeChat customer that
        // binds next.
        customer("13900139000");
        PrefsCache.putString("token", new JSONObject(backend.call("POST", "/auth/token",
                "{\"username\":\"wechat\",\"password\":\"wechat-auth-code\"}")).getString("token"));
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        String code = askCode(bind, "13900139000");
        type(bind, R.id.codeInput, wrong(code));
        bind.findViewById(R.id.readClick).performClick();
        tap(bind, R.id.login);
        // Binding reports a wrong code with its own text, unlike login's "验证码有误".
        waitForToast("验证码不正确");
        type(bind, R.id.codeInput, code);
        tap(bind, R.id.login);
        // The right code for a number already registered is still refused.
        waitForToast("该手机号已注册");

        // A fresh screen with an unused number binds it and goes to the brand list, storing the
        // phone.
        bind = open(BindPhoneActivity.class);
        type(bind, R.id.codeInput, askCode(bind, "13800138000"));
        bind.findViewById(R.id.readClick).performClick();
        tap(bind, R.id.login);
        assertEquals(CarListActivity.class.getName(), next());
        assertEquals("13800138000", PrefsCache.getString("phone"));
    }

    @Test
    public void theAgreementOpensFromLoginBindPhoneAndSettings() throws Exception {
        open(LoginActivity.class).findViewById(R.id.explain).performClick();
        open(BindPhoneActivity.class).findViewById(R.id.explain).performClick();
        open(SettingActivity.class).findViewById(R.id.userExplain).performClick();
        // The three clicks queued three intents in click order, and each is opened in turn.
        for (int i = 0; i < 3; i++) {
            Activity explain = open(UserExplainActivity.class, shadowOf(app).getNextStartedActivity());
            String url = shadowOf((WebView) explain.findViewById(R.id.content)).getLastLoadedUrl();
            // The loaded URL is mapped back to its asset path so the file can be read directly.
            String asset = url.replace("file:///android_asset/", "");
            // A Scanner with the \A delimiter returns the whole stream as one token.
            assertTrue(new Scanner(app.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next()
                    .contains("服务条款"));
        }
    }

    @Test
    public void logoutKeepsOnlyTheGuideFlagAndReturnsToLogin() throws Exception {
        PrefsCache.putString("guide", "true");
        backend.signIn("13800138000");
        backend.addCar("沪A12345", 101);
        MainActivity main = open(MainActivity.class);
        // Goes map, then Me, then Settings, by opening each intent the previous click started.
        main.findViewById(R.id.top_left_lay).performClick();
        open(MeActivity.class, shadowOf(app).getNextStartedActivity())
                .findViewById(R.id.top_right_lay).performClick();
        open(SettingActivity.class, shadowOf(app).getNextStartedActivity())
                .findViewById(R.id.exitLay).performClick();
        // Confirms logout in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Backend.waitFor(main::isFinishing);
        // The token and addCar are cleared and only guide survives.
        assertEquals("", PrefsCache.getString("token"));
        assertFalse(PrefsCache.getBoolean("addCar"));
        assertEquals("true", PrefsCache.getString("guide"));
        assertEquals(LoginActivity.class.getName(), next());
        // Started before the login screen as singleTask, the finishing map screen clears Me and
        // Settings above it, so Back from login leaves the app.
        assertEquals(MainActivity.class.getName(), next());
        // Reads the launch mode from the manifest that the comment above relies on.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
    }
}
