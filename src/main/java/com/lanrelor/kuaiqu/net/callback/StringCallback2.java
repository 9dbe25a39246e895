/*
 * Turns a response into its body text using OkGo's string converter and leaves handling of the
 * result to subclasses.
 */
package com.lanrelor.kuaiqu.net.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

/**
 * Returns the response body as a String.
 */
public abstract class StringCallback2 extends AbsCallback<String> {

    private StringConvert stringConvert;     // OkGo 内置的字符串转换器

    public StringCallback2() {
        stringConvert = new StringConvert();
    }

    // 读出响应体字符串后关闭响应
    public String convertString(Response response) throws Throwable {
        String s = stringConvert.convertResponse(response);
        // Closing comes after the text is fully read, because reading needs the body to still be
        // open.
        response.close();
        return s;
    }

    @Override
    public String convertResponse(Response response) throws Throwable {
        return convertString(response);
    }
}
