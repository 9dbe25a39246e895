/*
 * Decides whether the user must log in and reports the answer through LoginStateListener. Stored
 * preferences are checked first. A missing token, a missing phone or an unset addCar flag each
 * report login required without any network call. Otherwise the token is refreshed from the server
 * and the stored expiry is compared with the current time.
 */
package com.lanrelor.kuaiqu.login;

import android.text.TextUtils;

import com.lanrelor.kuaiqu.model.LoginModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lzy.okgo.model.Response;

public class LoginCheckerImpl implements LoginChecker {

    private LoginStateListener stateListener;

    public LoginCheckerImpl(LoginStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void checkLogin() {
        if (TextUtils.isEmpty(PrefsCache.getString("token"))) {
            stateListener.onLoginStateChanged(true);
        } else if (TextUtils.isEmpty(PrefsCache.getString("phone"))) {
            stateListener.onLoginStateChanged(true);
        } else if (!PrefsCache.getBoolean("addCar")) {
            stateListener.onLoginStateChanged(true);
        } else {
            OkGoHttpClient.get(ApiUrls.refreshTokenUrl(), new BaseJsonCallback<LoginModel>() {
                @Override
                public void onError(Response<LoginModel> response) {
                    super.onError(response);
                    stateListener.onLoginStateChanged(true);
                }

                @Override
                public void onSuccess(Response<LoginModel> response) {
                    if (response.body() != null) {
                        if (response.body().token != null) {
                            // The comparison uses the expire value stored before this refresh,
                            // because the new one is written only afterwards. A result of zero or
                            // more reports login required; a negative result reports that it is
                            // not.
                            int compareResult = AppUtils.compareDateTimes(PrefsCache.getString("expire"), AppUtils.currentDateTime());
                            if (compareResult >= 0) {
                                stateListener.onLoginStateChanged(true);
                            } else {
                                stateListener.onLoginStateChanged(false);
                            }
                            // The refreshed token and expiry are saved after the listener is
                            // notified. A later check then compares against this new expiry. A
                            // null body or null token notifies no one and leaves the stored values
                            // unchanged.
                            PrefsCache.putString("token", response.body().token);
                            PrefsCache.putString("expire", response.body().expire);
                        }
                    }
                }
            });
        }
    }
}
