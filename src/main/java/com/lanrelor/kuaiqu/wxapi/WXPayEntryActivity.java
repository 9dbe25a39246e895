/*
 * Handles WeChat payment results in an activity shrunk to a 1x1 window, so it never shows a screen
 * of its own. Success reported by WeChat is not trusted on its own: queryPayResult asks the server
 * about the order whose id is stored in PrefsCache under "payId". The server's answer opens either
 * the success screen with the amount or the failure screen. Every finishing path clears that
 * stored id. Cancel only shows a toast. Payment failures and query errors share onPayFailed.
 */
package com.lanrelor.kuaiqu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.StringCallback2;
import com.lanrelor.kuaiqu.ui.activity.PayFailActivity;
import com.lanrelor.kuaiqu.ui.activity.PaySuccessActivity;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.util.ToastUtils;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    //查询是否支付成功
    private void queryPayResult() {
        // Precondition: "payId" must already be stored in preferences, because it is read when the
        // query URL is built.
        OkGoHttpClient.get(ApiUrls.orderQueryWxUrl(PrefsCache.getString("payId")), new StringCallback2() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The id is cleared before parsing, so success, a non-success state or
                    // malformed JSON all leave it null.
                    PrefsCache.putString("payId", null);
                    JSONObject result = new JSONObject(response.body());
                    // A missing TradeState key throws JSONException and ends in the failure
                    // screen; any state other than "SUCCESS" fails.
                    if (result.getString("TradeState").equals("SUCCESS")) {
                        String payAmount = result.getString("TotalFee");
                        // TotalFee is divided by 100 as a float, e.g. "1990" gives "19.9" and
                        // "100" gives "1.0".
                        String money = (Float.parseFloat(payAmount) / 100) + "";
                        startActivity(new Intent(WXPayEntryActivity.this, PaySuccessActivity.class).putExtra("money", money));
                        finish();
                    } else {
                        onPayFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onPayFailed();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network or HTTP errors count as a failed payment; onPayFailed clears the id.
                onPayFailed();
            }
        });
    }

    //支付失败
    private void onPayFailed() {
        // Shared by the query's failure branches and by payment error codes, so each path clears
        // the id, opens the failure screen and closes.
        PrefsCache.putString("payId", null);//清除payId
        startActivity(new Intent(this, PayFailActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //窗口缩为左上角 1x1
        Window win = getWindow();
        win.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        win.setAttributes(params);
        // Creates the SDK handle before the launch intent is handled, because onResp is called
        // from inside handleIntent.
        api = WXAPIFactory.createWXAPI(this, App.wxAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent in step with the newest payment result. Unlike the sign-in
        // entry, this method does not finish; onResp decides when to close.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled; other types leave the activity open. Codes other than
        // ERR_OK and ERR_USER_CANCEL are failures.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //success 查询一下有没有支付成功
                    queryPayResult();
                    break;
                // ERR_COMM is handled the same way as the default branch and goes to the failure
                // screen.
                case BaseResp.ErrCode.ERR_COMM:
                    onPayFailed();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Cancelling does not open the failure screen. It only clears the stored id
                    // and closes, so no order query is made.
                    ToastUtils.show("支付已取消");
                    PrefsCache.putString("payId", null);//清除payId
                    finish();
                    break;
                default:
                    onPayFailed();
                    break;
            }
        }
    }
}
