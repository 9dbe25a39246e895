package com.lanrelor.kuaiqu.login;

public interface LoginPresenter {
    void loginWithWechat();

    /**
     * userType comes back unchanged as position in LoginView.onInitialized.
     */
    void initialize(int userType);

    void loginWithWechatToken(String wechatToken);

    void login(String username, String password);
}
