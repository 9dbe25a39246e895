/*
 * Posts a login request made of a phone number and a code, then passes the parsed result back to
 * the view it was built with. On success it passes the HTTP status code, and on failure it passes
 * -1, so the view can tell the two cases apart.
 */
package com.lanrelor.kuaiqu.callback.login;

import com.lanrelor.kuaiqu.model.PhoneModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class LoginPresenter implements LoginRequester{
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public void requestLogin(String username, String code){
        HashMap params = new HashMap<>();
        params.put("username", username);
        // The code is sent under the key password.
        params.put("password", code);

        OkGoHttpClient.postMap(ApiUrls.phoneUrl(), params, new BaseJsonCallback<PhoneModel>() {
            @Override
            public void onError(Response<PhoneModel> response) {
                super.onError(response);
                // The view must cope with this body and the code -1 when the request fails.
                view.onLoginResult(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<PhoneModel> response) {
                view.onLoginResult(response.body(), response.getRawResponse().code());
            }
        });
    }
}
