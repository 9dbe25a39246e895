/*
 * Application object holding process-wide settings and services. At start it sets the static
 * instance that other code reaches through getInstance, makes a random push token and an image
 * cache folder, and registers the app with the WeChat SDK. Statics such as instance and
 * imageCachePath are filled only in onCreate, so readers need it to have run.
 */
package com.lanrelor.kuaiqu.util;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.UUID;

public class App extends Application {
    private static App instance;

    /**
     * Logout broadcast: MainActivity returns to LoginActivity on it.
     */
    public static String exitAction = "com.lanrelor.kuaiqu.EXIT";
    public static String servicePhone = "400-000-0000";
    /**
     * Shown as it is and opened with "http://" put before it.
     */
    public static String websiteUrl = "www.example.com";
    public static String supportEmail = "support@example.com";
    public static String wxAppId = "wx0123456789abcdef";
    public static String pushToken;
    public static String imageCachePath;

    public IWXAPI wxApi;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Gives a 32-character hex string: a random UUID with its four dashes removed, made anew
        // on every process start.
        pushToken = UUID.randomUUID().toString().replace("-", "");
        // The camera and crop activities write here, so the external cache is preferred.
        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File imageDir = new File(cacheDir, "images");
        imageDir.mkdirs();
        imageCachePath = imageDir.getAbsolutePath();
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxApi.registerApp(wxAppId);
        OssUploader.getInstance().initOss();
    }
}
