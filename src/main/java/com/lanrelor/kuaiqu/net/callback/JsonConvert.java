/*
 * Turns an OkHttp response into an object of the type given at construction, and always closes the
 * response, whether parsing succeeds, returns null or throws.
 */
package com.lanrelor.kuaiqu.net.callback;

import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses a response body straight into T. An empty body gives null.
 */
public class JsonConvert<T> {
    /**
     * Either a Class or a full generic Type, so parameterized targets such as lists can be parsed
     * as well.
     */
    private Type type;

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.type = clazz;
    }

    public T convertResponse(Response response) {
        try {
            ResponseBody body = response.body();
            if (body == null) return null;
            // Gson gives null for an empty document.
            return GsonUtil.fromJson(new JsonReader(body.charStream()), type);
        } finally {
            // Runs on every path, including the early null return, so the response is always
            // released.
            response.close();
        }
    }
}
