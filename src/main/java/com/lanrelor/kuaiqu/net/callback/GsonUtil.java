/*
 * Shares one Gson instance, created lazily by a holder class on the first fromJson call, to read
 * JSON from a stream into a given type.
 */
package com.lanrelor.kuaiqu.net.callback;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class GsonUtil {
    private static Gson getGson() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(JsonReader json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}
