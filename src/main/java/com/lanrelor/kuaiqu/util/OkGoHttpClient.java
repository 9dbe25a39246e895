/*
 * Thin wrappers over OkGo that send GET, POST and PATCH requests with JSON headers and a bearer
 * token, passing the response to the caller's callback. The map variants turn a HashMap into a
 * JSON object string before sending it as the request body.
 */
package com.lanrelor.kuaiqu.util;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;

import java.util.HashMap;

import org.json.JSONObject;

public class OkGoHttpClient {

    /**
     * Headers are rebuilt on every request, so the token read from PrefsCache is whatever is
     * stored at call time, and a newly saved token applies to the next request.
     */
    private static HttpHeaders buildHeaders(){
        HttpHeaders headers = new HttpHeaders();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization","Bearer "+ PrefsCache.getString("token"));
        return headers;
    }

    public static void get(String url, Callback callback){
        OkGo.<String>get(url)
                .headers(buildHeaders())
                .execute(callback);
    }

    public static void postJson(String url, String json, Callback callback){
        OkGo.<String>post(url)
                .headers(buildHeaders())
                .upJson(json)
                .execute(callback);
    }

    public static void patchMap(String url, HashMap params, Callback callback){
        // The body is a single JSON object built from the map's entries.
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>patch(url)
                .headers(buildHeaders())
                .upJson(jsonObject.toString())
                .execute(callback);
    }

    public static void postMap(String url, HashMap params, Callback callback){
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(url)
                .headers(buildHeaders())
                .upJson(jsonObject.toString())
                .execute(callback);
    }

}
