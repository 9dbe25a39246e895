/*
 * Drives WeChat account linking. sendWeChatAuth opens the WeChat app for authorization, and the
 * code that results is later passed to bindWeChat, which posts it to the bind endpoint.
 * unbindWeChat posts to the unbind endpoint. Both requests are asynchronous. They report back only
 * through the listener given at construction, with the HTTP status on success and -1 on error.
 */
package com.lanrelor.kuaiqu.login2;

import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.StringCallback2;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.util.ToastUtils;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

public class WeChatLoginPresenter implements LoginView {
    /**
     * Receives every bind and unbind result. It is not null-checked, so a null listener fails when
     * a response arrives.
     */
    private BindResultListener listener;

    public WeChatLoginPresenter(BindResultListener listener) {
        this.listener = listener;
    }

    /**
     * 发送授权请求.
     */
    @Override
    public void sendWeChatAuth() {
        // Stops early with a toast if WeChat is absent, so no request is sent and the flag stays
        // unset.
        if (!App.getInstance().wxApi.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端!");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_微信登录";
        App.getInstance().wxApi.sendReq(req);
        // Marks the pending authorization as meant for binding; set only after the request has
        // been handed to WeChat.
        PrefsCache.putBoolean("forBindWeChat", true);
    }

    /**
     * 绑定微信.
     * @param code
     */
    @Override
    public void bindWeChat(String code) {
        HashMap params = new HashMap<>();
        params.put("code", code);
        OkGoHttpClient.postMap(ApiUrls.bindUrl(), params, new StringCallback2() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onBindResult(-1);
            }

            @Override
            public void onSuccess(Response<String> response) {
                listener.onBindResult(response.getRawResponse().code());
            }
        });
    }

    /**
     * 取消绑定微信.
     */
    @Override
    public void unbindWeChat() {
        HashMap params = new HashMap<>();
        params.put("code", "");
        OkGoHttpClient.postMap(ApiUrls.unbindUrl(), params, new StringCallback2() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onUnbindResult(-1);
            }

            @Override
            public void onSuccess(Response<String> response) {
                listener.onUnbindResult(response.getRawResponse().code());
            }
        });
    }
}
