package com.lanrelor.kuaiqu.login;

public interface LoginPresenter {
    void loginWithWechat();

    /**
     * loginType comes back unchanged in LoginView.onInitialized.
     */
    void initialize(int loginType);

    void loginWithWechatToken(String wechatToken);

    void login(String username, String password);
}
