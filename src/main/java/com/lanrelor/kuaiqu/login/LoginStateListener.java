/*
 * Receives whether login is required; LoginCheckerImpl passes true for missing stored data and for
 * request errors.
 */
package com.lanrelor.kuaiqu.login;

public interface LoginStateListener {
    void onLoginStateChanged(boolean loginRequired);
}
