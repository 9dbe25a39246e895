// Stand-in for OkGo's StringConvert: reads the body as text.
package com.lzy.okgo.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConvert {

    /** The body as a String, "" when there is none. */
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return "";
        return body.string();
    }
}
