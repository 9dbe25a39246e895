/*
 * Posts the wash model's id and a pay method to the charge endpoint and hands the reply to the
 * matching payment SDK. For WeChat the reply fills a PayReq sent through the IWXAPI made in the
 * constructor. For Alipay the order string is paid in a background AlipayTask, whose main-thread
 * result may trigger a server query of the trade. Outcomes are shown as a toast or by starting a
 * result activity from the constructor's activity.
 */
package com.lanrelor.kuaiqu.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanrelor.kuaiqu.model.WashModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.StringCallback2;
import com.lanrelor.kuaiqu.ui.activity.PayFailActivity;
import com.lanrelor.kuaiqu.ui.activity.PaySuccessActivity;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.Logger;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.util.ToastUtils;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLauncherImpl implements PayLauncher {
    /**
     * Built with the app's WeChat id; it checks that the client is installed and sends the pay
     * request.
     */
    private IWXAPI wxApi;
    private Activity activity;

    public PayLauncherImpl(Activity activity) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity, App.wxAppId);
    }

    @Override
    public void payWechat(WashModel washModel) {
        // 检查微信是否已安装
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("pack_id", String.valueOf(washModel.id));
            map.put("pay_method", "wechatpay");
            OkGoHttpClient.postMap(ApiUrls.chargeUrl(), map, new StringCallback2() {
                @Override
                public void onError(Response<String> response) {
                    // A failed charge request is only logged; no failure screen opens, unlike a
                    // parse error.
                    super.onError(response);
                    Logger.log("onError");
                }

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // Any missing field throws JSONException, and then no payment is started;
                        // the failure screen opens instead.
                        JSONObject jsonObject = new JSONObject(response.body());
                        // 这里开始发起微信支付
                        PayReq req = new PayReq();
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("partnerid");
                        req.prepayId = jsonObject.getString("prepayid");
                        req.nonceStr = jsonObject.getString("noncestr");
                        req.timeStamp = jsonObject.getString("timestamp");
                        req.packageValue = jsonObject.getString("package");
                        req.sign = jsonObject.getString("paySign");
                        // 将订单信息存下来
                        PrefsCache.putString("payId", jsonObject.getString("trade_no"));
                        req.extData = "app data";
                        // The WeChat payment outcome is not received anywhere in this class.
                        wxApi.sendReq(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        activity.startActivity(new Intent(activity, PayFailActivity.class));
                    }
                }
            });
        }
    }

    // 需要放到AsyncTask里面的支付过程
    private class AlipayTask extends AsyncTask {
        /**
         * Signed order text from the charge reply, passed unchanged to payV2.
         */
        private String orderString;
        private String tradeNo; // 用来查询支付结果

        public AlipayTask(String orderString, String tradeNo) {
            this.orderString = orderString;
            this.tradeNo = tradeNo;
        }

        /**
         * Opens the success screen, with total_amount as the money extra, only when trade_status
         * is TRADE_SUCCESS; any other status or a parse error opens the failure screen. This
         * callback adds nothing for a failed request.
         */
        private void queryPayResult() {
            OkGoHttpClient.get(ApiUrls.orderQueryAliUrl(tradeNo), new StringCallback2() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // The status sits inside alipay_trade_query_response, not at the top level
                        // of the body.
                        JSONObject jsonObject = new JSONObject(response.body()).getJSONObject("alipay_trade_query_response");
                        if (jsonObject.getString("trade_status").equals("TRADE_SUCCESS")) {
                            String money = jsonObject.getString("total_amount");
                            // 订单查询时这个方式获取付款总额
                            // 在这里可以进行支付成功页面
                            activity.startActivity(new Intent(activity, PaySuccessActivity.class)
                                    .putExtra("money", money));
                        } else {
                            // 在这里可以弹出付款失败页面
                            activity.startActivity(new Intent(activity, PayFailActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 在这里可以弹出付款失败页面
                        activity.startActivity(new Intent(activity, PayFailActivity.class));
                    }
                }
            });
        }

        /**
         * Ignores its arguments and pays with orderString; it is reached only from doInBackground,
         * so payV2 runs on the worker thread.
         */
        protected Map<String, String> pay(String... args) {
            PayTask alipay = new PayTask(activity);
            return alipay.payV2(orderString, true);
        }

        /**
         * Runs on the main thread via onPostExecute. Status 9000 does not open the success screen
         * itself but calls queryPayResult, so the server's trade_status decides; 6001 only shows a
         * toast; any other status opens the failure screen.
         */
        protected void handlePayResult(Map<String, String> payResult) {
            super.onPostExecute(payResult);
            // 处理支付宝反馈的结果，通过PayResult这个类进行包装
            PayResult result = new PayResult(payResult);
            String resultStatus = result.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                // 请求服务器查询支付结果
                queryPayResult();
            } else {
                if (TextUtils.equals(resultStatus, "6001")) {
                    // 这是支付取消
                    ToastUtils.show("支付已取消");
                } else {
                    // 剩下的都是失败
                    activity.startActivity(new Intent(activity, PayFailActivity.class));
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            // Execute must receive a String[] (payAlipay passes an empty one); a plain Object[]
            // would make this cast throw ClassCastException.
            return pay((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePayResult((Map<String, String>) result);
        }
    }

    @Override
    public void payAlipay(WashModel washModel) {
        // Unlike payWechat, there is no installation check; the charge request is sent at once.
        HashMap<String, String> map = new HashMap<>();
        map.put("pack_id", String.valueOf(washModel.id));
        map.put("pay_method", "alipay");

        // With no onError override here, a failed charge request opens no screen from this class.
        OkGoHttpClient.postMap(ApiUrls.chargeUrl(), map, new StringCallback2() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String payString = jsonObject.getString("orderString");
                    // If either field is missing, JSONException opens the failure screen and no
                    // task starts; otherwise a fresh task is built, as an AsyncTask instance can
                    // execute only once.
                    String tradeNo = jsonObject.getString("trade_no");
                    // 创建子线程
                    new AlipayTask(payString, tradeNo).execute(new String[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.startActivity(new Intent(activity, PayFailActivity.class));
                }
            }
        });
    }

}
