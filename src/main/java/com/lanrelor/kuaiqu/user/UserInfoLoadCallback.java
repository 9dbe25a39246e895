/*
 * Receives the loaded user and HTTP status, or -1 on failure.
 */
package com.lanrelor.kuaiqu.user;

import com.lanrelor.kuaiqu.model.UserModel;

public interface UserInfoLoadCallback {
    void onUserLoaded(UserModel userModel, int statusCode);
}
