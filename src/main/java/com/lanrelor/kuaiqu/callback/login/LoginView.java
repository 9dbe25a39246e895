/*
 * Receives a login result model and a code; LoginPresenter passes -1 on failure.
 */
package com.lanrelor.kuaiqu.callback.login;

import com.lanrelor.kuaiqu.model.PhoneModel;

public interface LoginView {
    void onLoginResult(PhoneModel phone, int code);
}
