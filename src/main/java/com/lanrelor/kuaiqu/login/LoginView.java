/*
 * Receives login, WeChat login and initialization results. Each status code is the response's
 * code, or -1 after a failed request.
 */
package com.lanrelor.kuaiqu.login;

import com.lanrelor.kuaiqu.model.InitialModel;
import com.lanrelor.kuaiqu.model.LoginModel;

public interface LoginView {

    void onLogin(LoginModel token, int statusCode);

    void onInitialized(InitialModel initialModel, int loginType, int statusCode);

    void onWechatLogin(LoginModel token, int statusCode);

}
