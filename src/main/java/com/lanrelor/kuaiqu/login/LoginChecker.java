/*
 * Starts deciding whether the user has to log in again.
 */
package com.lanrelor.kuaiqu.login;

public interface LoginChecker {
    void checkLogin();
}
