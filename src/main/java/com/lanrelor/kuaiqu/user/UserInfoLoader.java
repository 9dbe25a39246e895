/*
 * Starts loading the current user's profile; results arrive through a callback.
 */
package com.lanrelor.kuaiqu.user;

public interface UserInfoLoader {
    void loadUserInfo();
}
