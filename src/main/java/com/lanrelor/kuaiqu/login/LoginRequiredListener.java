/*
 * Callback invoked when the user has to log in.
 */
package com.lanrelor.kuaiqu.login;

public interface LoginRequiredListener {
    void onLoginRequired();
}
