/*
 * Chooses the first real screen and then finishes itself, so back never returns to it. The guide
 * check runs before any login check. The login checker answers through a listener that starts one
 * of two screens.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrelor.kuaiqu.login.LoginCheckerImpl;
import com.lanrelor.kuaiqu.login.LoginStateListener;
import com.lanrelor.kuaiqu.util.PrefsCache;

/**
 * Launcher. The first run opens the guide; later runs open LoginActivity or MainActivity as
 * LoginCheckerImpl decides.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GuideActivity stores "guide" as the string "true" once the guide was seen.
        if (!"true".equals(PrefsCache.getString("guide"))) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        // No layout is set. finish() for this branch runs only inside the callback, so the splash
        // stays open until the checker answers.
        new LoginCheckerImpl(new LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean loginRequired) {
                if (loginRequired) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
            }
        }).checkLogin();
    }
}
