/*
 * Parses each response body as JSON into the subclass's type argument, and adds a fixed header and
 * two fixed parameters to every outgoing request.
 */
package com.lanrelor.kuaiqu.net.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONException;

/**
 * 回调基类
 */
public abstract class TypedCallback<T> extends AbsCallback<T> {
    private Type type;
    private Class<T> clazz;

    @Override
    public T convertResponse(Response response) throws JSONException {
        // The type is resolved once and cached in type. Example: new
        // BaseJsonCallback<PhoneModel>(){} has the generic superclass
        // BaseJsonCallback<PhoneModel>, so index 0 gives PhoneModel. A subclass made without a
        // type argument makes the ParameterizedType cast fail.
        if (type == null) {
            if (clazz == null) {
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
                return new JsonConvert<T>(type).convertResponse(response);
            } else return new JsonConvert<T>(clazz).convertResponse(response);
        }
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        request.headers("header1", "HeaderValue1")
                .params("params1", "ParamsValue1")
                .params("token", "TOKEN_PLACEHOLDER");
    }
}
