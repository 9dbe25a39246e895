/*
 * Sends real HTTP requests through OkGoHttpClient.get and checks which callback receives each
 * answer. get() clears outcome, starts the request and polls until a callback sets it, so each
 * test can read outcome and response in order. An HTTP 401 still arrives in onSuccess with its
 * parsed body. A refused connection arrives in onError carrying an exception.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lzy.okgo.model.Response;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Answers through the app's request layer: OkGoHttpClient, the OkGo stand-in, TypedCallback, JsonConvert. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    /**
     * Because it is a JUnit rule, the backend is prepared before each test and released after it.
     */
    @Rule public Backend backend = new Backend();
    private String outcome;
    private Response<Map<String, String>> response;

    private void get(String url) throws Exception {
        // The reset makes waitFor wait for this call's callback, not the earlier get in the same
        // test, whose outcome would still be set.
        outcome = null;
        OkGoHttpClient.get(url, new BaseJsonCallback<Map<String, String>>() {
            @Override public void onSuccess(Response<Map<String, String>> r) { outcome = "success"; response = r; }
            @Override public void onError(Response<Map<String, String>> r) { outcome = "error"; response = r; }
        });
        Backend.waitFor(() -> outcome != null);
    }

    @Test
    public void answersArriveInOnSuccessParsedWithTheirStatusForTheStoredToken() throws Exception {
        backend.signIn("13800138000");
        get(ApiUrls.customerUrl());
        assertEquals("success", outcome);
        assertEquals(200, response.code());
        assertEquals("13800138000", response.body().get("phone"));

        // The backend refuses this token, yet the request completes at transport level, so the
        // test expects success with status 401.
        PrefsCache.putString("token", "not-a-token");
        get(ApiUrls.customerUrl());
        assertEquals("success", outcome);
        assertEquals(401, response.code());
        assertEquals("unauthorized", response.body().get("message"));
    }

    @Test
    public void aServerThatDoesNotAnswerArrivesInOnError() throws Exception {
        int port;
        // This binds a free port and closes it at once, so nothing is listening and the connection
        // is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        get("http://127.0.0.1:" + port + "/customer");
        assertEquals("error", outcome);
        assertNotNull(response.getException());
    }
}
