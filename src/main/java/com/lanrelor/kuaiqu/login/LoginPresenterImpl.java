/*
 * Runs the login screen's network steps and reports each result to LoginView. WeChat login sends
 * an OAuth authorization request through the app's WeChat API. loginWithWechatToken then posts a
 * WeChat token to the same auth endpoint that password login uses. initialize registers the device
 * push token and echoes the caller's loginType back. Every request's error path reports status -1
 * to the view.
 */
package com.lanrelor.kuaiqu.login;

import android.app.Activity;

import com.lanrelor.kuaiqu.model.InitialModel;
import com.lanrelor.kuaiqu.model.LoginModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.net.callback.LoadingCallback;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.Logger;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lanrelor.kuaiqu.util.ToastUtils;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

public class LoginPresenterImpl implements LoginPresenter {

    /**
     * Held only to build the LoadingCallback used by the two login requests.
     */
    private Activity activity;
    private LoginView view;

    public LoginPresenterImpl(LoginView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void loginWithWechat() {
        // Without the WeChat client installed, only a toast is shown and no request is sent.
        if (!App.getInstance().wxApi.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端!");
        } else {
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            // In WeChat's OAuth flow the state value comes back with the authorization response,
            // so the receiver can match the reply to this request.
            req.scope = "snsapi_userinfo";
            req.state = "car_wx_login";
            try {
                // The catch does not return, so after an exception both log lines run.
                App.getInstance().wxApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("异常");
            }
            Logger.log("正常");
        }
    }

    @Override
    public void initialize(final int loginType) {
        HashMap<String, String> params = new HashMap<>();
        // The push token is sent as it stands, and the device type is always android.
        params.put("device_token", App.pushToken);
        params.put("device_type", "android");
        OkGoHttpClient.postMap(ApiUrls.initialUrl(), params, new BaseJsonCallback<InitialModel>() {
            @Override
            public void onError(Response<InitialModel> response) {
                super.onError(response);
                // The caller's loginType is passed back on both paths, with -1 marking a failed
                // request.
                view.onInitialized(response.body(), loginType, -1);
            }

            @Override
            public void onSuccess(Response<InitialModel> response) {
                view.onInitialized(response.body(), loginType, response.code());
            }
        });
    }

    @Override
    public void loginWithWechatToken(String wechatToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "wechat");
        params.put("password", wechatToken);
        // The WeChat token travels in the password field under the fixed username "wechat". This
        // reuses the auth endpoint and response handling of password login.
        OkGoHttpClient.postMap(ApiUrls.authTokenUrl(), params, new LoadingCallback<LoginModel>(activity) {
            @Override
            public void onError(Response<LoginModel> response) {
                super.onError(response);
                view.onWechatLogin(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<LoginModel> response) {
                // A successful response with a null body calls no view method, so the view
                // receives nothing in that case.
                if (response.body() != null) {
                    view.onWechatLogin(response.body(), response.getRawResponse().code());
                }
            }
        });
    }

    @Override
    public void login(String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // Same endpoint as the WeChat token login, but results go to onLogin instead of
        // onWechatLogin.
        OkGoHttpClient.postMap(ApiUrls.authTokenUrl(), params, new LoadingCallback<LoginModel>(activity) {
            @Override
            public void onError(Response<LoginModel> response) {
                super.onError(response);
                view.onLogin(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<LoginModel> response) {
                // As with WeChat login, a null body on success leaves the view without any
                // callback.
                if (response.body() != null) {
                    view.onLogin(response.body(), response.getRawResponse().code());
                }
            }
        });
    }
}
