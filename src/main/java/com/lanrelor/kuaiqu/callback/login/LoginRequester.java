/*
 * Contract for starting a login request with a phone and a code.
 */
package com.lanrelor.kuaiqu.callback.login;

public interface LoginRequester {
    void requestLogin(String phone, String code);
}
