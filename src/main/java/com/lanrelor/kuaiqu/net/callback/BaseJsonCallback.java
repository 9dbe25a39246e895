/*
 * Typed JSON callback whose onStart only delegates, so requests get TypedCallback's header and
 * parameters.
 */
package com.lanrelor.kuaiqu.net.callback;

import com.lzy.okgo.request.base.Request;

/**
 * 基本 json 回调
 */
public abstract class BaseJsonCallback<T> extends TypedCallback<T> {
    @Override public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }
}
