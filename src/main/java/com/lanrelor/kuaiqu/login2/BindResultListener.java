/*
 * Callback receiving integer result codes for WeChat bind and unbind requests.
 */
package com.lanrelor.kuaiqu.login2;

public interface BindResultListener {
    void onBindResult(int code);

    void onUnbindResult(int code);
}
