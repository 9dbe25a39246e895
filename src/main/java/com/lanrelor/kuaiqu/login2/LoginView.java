/*
 * Operations for starting WeChat authorization and for binding or unbinding a WeChat account.
 */
package com.lanrelor.kuaiqu.login2;

public interface LoginView {
    void sendWeChatAuth();
    void bindWeChat(String code);
    void unbindWeChat();
}
