/*
 * Receives each profile field update's result: returned user plus HTTP status, or -1 on failure.
 */
package com.lanrelor.kuaiqu.user;

import com.lanrelor.kuaiqu.model.UserModel;

public interface UserInfoCallback {
    void onAvatarUpdated(UserModel userModel, int statusCode);

    void onNicknameUpdated(UserModel userModel, int statusCode);

    void onGenderUpdated(UserModel userModel, int statusCode);

    void onLocationUpdated(UserModel userModel, int statusCode);
}
