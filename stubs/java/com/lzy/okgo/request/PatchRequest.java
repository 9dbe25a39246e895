// Stand-in for OkGo's PatchRequest: a PATCH with a JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PatchRequest<T> extends Request<T, PatchRequest<T>> {

    public PatchRequest(String url) {
        super(url, "PATCH");
    }

    public PatchRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }
}
