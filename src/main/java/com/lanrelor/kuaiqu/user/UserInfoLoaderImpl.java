/*
 * GETs the customer endpoint and hands the parsed user to the callback with the HTTP status, or
 * with -1 when the request fails.
 */
package com.lanrelor.kuaiqu.user;

import com.lanrelor.kuaiqu.model.UserModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

public class UserInfoLoaderImpl implements UserInfoLoader {
    private UserInfoLoadCallback callback;

    public UserInfoLoaderImpl(UserInfoLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadUserInfo() {
        OkGoHttpClient.get(ApiUrls.customerUrl(), new BaseJsonCallback<UserModel>() {
            @Override
            public void onError(Response<UserModel> response) {
                super.onError(response);
                // Callers should test the code, not the model: -1 marks failure whatever body is
                // passed.
                callback.onUserLoaded(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<UserModel> response) {
                callback.onUserLoaded(response.body(), response.getRawResponse().code());
            }
        });
    }
}
