// Stand-in for Alipay's PayTask: the user's billing step. It answers unpaid ("4000") unless a test has
// approved the next payment; then it sends Alipay's paid notice to the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean nextPayApproved;

    public PayTask(Activity activity) {
    }

    /** Only tests call this: the next payV2 pays instead of failing unpaid. */
    public static synchronized void setNextPayApproved(boolean approved) {
        nextPayApproved = approved;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = nextPayApproved;
        nextPayApproved = false;
        return approved;
    }

    /** Blocks; call it off the main thread. */
    public Map<String, String> payV2(String orderString, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        // Alipay's PayTask opens Alipay's cashier and waits for the user; this stub shows nothing
        // and answers 4000 at once unless setNextPayApproved(true) came first, and each approval
        // serves one call only.
        if (!takeApproval()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
            return result;
        }
        try {
            Map<String, String> order = parseQuery(orderString);
            String outTradeNo = order.get("out_trade_no");
            notifyPaid(order.get("notify_url"), outTradeNo);
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("out_trade_no", outTradeNo);
            response.put("total_amount", order.get("total_amount"));
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (IOException | JSONException | RuntimeException e) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
        }
        return result;
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /**
     * Alipay's own server sends the asynchronous notice, signed and with more fields; here the
     * device itself posts only out_trade_no and trade_status, unsigned.
     */
    private static void notifyPaid(String notifyUrl, String outTradeNo) throws IOException {
        byte[] body = ("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")
                + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("notify answered " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
