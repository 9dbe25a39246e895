/*
 * JUnit rule that starts a BackendServer before each test, points ApiUrls.baseUrl at it, and stops
 * it afterwards. Tests drive the server through call, which also makes the requests that outside
 * parties would make. signIn and addCar are built on call, and they put into PrefsCache what the
 * app itself would store. The static helpers work on the app side: waitFor runs the main looper
 * while network replies come in, weChatAnswers sends a response through the WeChat SDK, and
 * pullDown plays a pull-to-refresh gesture.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/**
 * Test rule: a backend stand-in for each test, ApiUrls pointed at it, and the calls that outside
 * parties (the phone's SMS inbox, payment providers, wash stations, WeChat) make; and the user's
 * pull on a list.
 */
public class Backend extends ExternalResource {
    /**
     * One client shared by every call.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS).build();
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start();
        ApiUrls.baseUrl = server.url();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Sends a request as an outside party (or as the app with the stored token) and returns the body. */
    public String call(String method, String path, String json) throws Exception {
        // A null json sends no body, which is what a GET needs.
        RequestBody body = json == null ? null
                : RequestBody.create(MediaType.get("application/json"), json);
        Request request = new Request.Builder().url(server.url() + path).method(method, body)
                .header("Authorization", "Bearer " + PrefsCache.getString("token")).build();
        // body().string() reads the whole body, and try-with-resources then closes the response
        // and frees its connection.
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The code the SMS stand-in issued for this phone, as the phone's inbox shows it. */
    public String smsCode(String phone) throws Exception {
        return new JSONObject(call("GET", "/sms/inbox?phone=" + phone, null)).getString("code");
    }

    /**
     * Signs a customer in by phone as the login screen would, and stores what the app stores after
     * login and /initial: token, expire, phone.
     */
    public void signIn(String phone) throws Exception {
        // Has the SMS endpoint record code 1234 for the phone, then signs in with that same code
        // as the password.
        call("POST", "/sms/issued", "{\"phone\":\"" + phone + "\",\"code\":\"1234\"}");
        JSONObject login = new JSONObject(call("POST", "/auth/token",
                "{\"username\":\"" + phone + "\",\"password\":\"1234\"}"));
        PrefsCache.putString("token", login.getString("token"));
        PrefsCache.putString("expire", login.getString("expire"));
        PrefsCache.putString("phone", phone);
    }

    /** Adds a car for the signed-in customer; returns the plate. */
    public String addCar(String plate, int carId) throws Exception {
        call("POST", "/customer_cars", "{\"license_plate\":\"" + plate + "\",\"car_id\":" + carId + "}");
        PrefsCache.putBoolean("addCar", true);
        return plate;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every main-looper task that is due, so callbacks posted from network
            // threads run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so a condition that is met on the last
            // pass still succeeds.
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Plays WeChat's answer as its app sends it through the SDK; returns the intent that starts the
     * entry activity.
     */
    public static Intent weChatAnswers(BaseResp resp, Class<?> entry) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + App.wxAppId;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The context reports WeChat's package as its own, so the SDK sends the message as if it
        // came from the WeChat app.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override public String getPackageName() { return "com.tencent.mm"; }
        }, args);
        // Robolectric records the activity start instead of running it; the intent is taken from
        // there, given the token extra and returned for the caller to launch.
        return shadowOf(app).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /** The user's pull on a list; Robolectric skips View.onAnimationEnd, so the test plays it. */
    public static void pullDown(SwipeRefreshLayout v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The events run from y 10 down to 400 in 20 px steps over 500 ms, a pull long enough that
        // refreshing has started when the assertion below checks it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(v.isRefreshing());
        // The private listener is read by reflection; getDeclaredField throws NoSuchFieldException
        // if the layout has no field with this name.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(v)).onAnimationEnd(null);
    }
}
