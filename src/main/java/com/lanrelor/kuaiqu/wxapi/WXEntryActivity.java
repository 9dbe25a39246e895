/*
 * Receives WeChat SDK callbacks for sign-in and passes the returned auth code to the rest of the
 * app by broadcast. onCreate builds and registers the SDK handle and hands it the launch intent. A
 * later intent or activity result goes through the same handler, and the SDK then calls onResp.
 * onResp reads the code and picks the bind or login broadcast using a stored flag, or shows a
 * toast on error, and then always finishes the activity.
 */
package com.lanrelor.kuaiqu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanrelor.kuaiqu.model.WXBaseRespEntity;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.Logger;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // api is created in onCreate, so it is set by the time a result arrives; the result intent
        // goes to the same onResp.
        api.handleIntent(data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("=======微信登录相关========");
        // The third argument enables the SDK's signature check before the app id is registered.
        api = WXAPIFactory.createWXAPI(this, App.wxAppId, true);
        api.registerApp(App.wxAppId);
        try {
            // handleIntent returns false when the intent carries no SDK payload; the activity then
            // closes at once instead of staying open with nothing to show.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The activity finishes even if onResp already called finish; calling it twice is
        // harmless.
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Serialising the concrete response and parsing it back copies its fields into the app's
        // own entity, so getCode works without casting to a response subclass.
        WXBaseRespEntity result = new Gson().fromJson(new Gson().toJson(resp), WXBaseRespEntity.class);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_BAN:
                showToast("签名错误");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast("发送取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast("发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (PrefsCache.getBoolean("forBindWeChat")) {
                    // setPackage limits delivery to receivers inside this app; both broadcasts
                    // carry the code under the "code" extra.
                    sendBroadcast(new Intent("com.diem.yywy.BindWeChat").setPackage(getPackageName()).putExtra("code", result.getCode()));
                } else {
                    sendBroadcast(new Intent("com.diem.yywy.WXLogin").setPackage(getPackageName()).putExtra("code", result.getCode()));
                }
                break;
            default:
                showToast("发送返回");
                break;
        }
        finish();
    }
}
