/*
 * Sends each profile change as a PATCH with a small form map to its own endpoint and reports the
 * result through the matching UserInfoCallback method. Every method follows one pattern: the
 * returned user and HTTP status on success, or the response body and -1 on error. The calls are
 * independent, so several updates can be in flight at once and their callbacks may arrive in any
 * order.
 */
package com.lanrelor.kuaiqu.user;

import com.lanrelor.kuaiqu.model.UserModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class UserInfoUpdater implements UserProfileEditor {
    /**
     * Shared by all four updates; each result goes to the callback method named after its field.
     */
    private UserInfoCallback callback;

    public UserInfoUpdater(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void updateAvatar(String avatar) {
        HashMap<String, String> map = new HashMap<>();
        // The value is sent as given; no check for null or empty is made here.
        map.put("avatar_url", avatar);
        OkGoHttpClient.patchMap(ApiUrls.avatarUrl(), map, new BaseJsonCallback<UserModel>() {
            @Override
            public void onError(Response<UserModel> response) {
                super.onError(response);
                callback.onAvatarUpdated(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<UserModel> response) {
                callback.onAvatarUpdated(response.body(), response.getRawResponse().code());
            }
        });
    }

    @Override
    public void updateLocation(String province, String city) {
        HashMap<String, String> map = new HashMap<>();
        // Province and city travel in one request and produce a single onLocationUpdated call.
        map.put("province", province);
        map.put("city", city);
        OkGoHttpClient.patchMap(ApiUrls.addressUrl(), map, new BaseJsonCallback<UserModel>() {
            @Override
            public void onError(Response<UserModel> response) {
                super.onError(response);
                callback.onLocationUpdated(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<UserModel> response) {
                callback.onLocationUpdated(response.body(), response.getRawResponse().code());
            }
        });
    }

    @Override
    public void updateNickname(String nickname) {
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        OkGoHttpClient.patchMap(ApiUrls.nicknameUrl(), map, new BaseJsonCallback<UserModel>() {
            @Override
            public void onError(Response<UserModel> response) {
                super.onError(response);
                // -1 is a client-side marker for failure, distinct from any HTTP status the
                // success path passes.
                callback.onNicknameUpdated(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<UserModel> response) {
                callback.onNicknameUpdated(response.body(), response.getRawResponse().code());
            }
        });
    }

    @Override
    public void updateGender(String gender) {
        HashMap<String, String> map = new HashMap<>();
        // The gender string is passed through unchanged; no set of allowed values is enforced
        // here.
        map.put("gender", gender);
        OkGoHttpClient.patchMap(ApiUrls.genderUrl(), map, new BaseJsonCallback<UserModel>() {
            @Override
            public void onError(Response<UserModel> response) {
                super.onError(response);
                callback.onGenderUpdated(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<UserModel> response) {
                callback.onGenderUpdated(response.body(), response.getRawResponse().code());
            }
        });
    }
}
