// Stand-in for MobTech SMS SMSSDK: issues a random code for the phone, reports it to the backend's
// SMS inbox (POST /sms/issued) and tells each registered EventHandler how it went.
package cn.smssdk;

import com.lanrelor.kuaiqu.net.ApiUrls;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * country is never read here, unlike the real SDK, which uses it with phone to send the code
     * by text message.
     */
    public static void getVerificationCode(String country, final String phone) {
        final String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                Object data;
                try {
                    issue(phone, code);
                    result = RESULT_COMPLETE;
                    data = null;
                } catch (Exception e) {
                    result = RESULT_ERROR;
                    data = e;
                }
                for (EventHandler handler : handlers) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
                }
            }
        }).start();
    }

    private static void issue(String phone, String code) throws Exception {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("code", code);
        byte[] body = json.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.baseUrl + "/sms/issued").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("sms inbox answered " + status);
            }
        } finally {
            connection.disconnect();
        }
    }
}
