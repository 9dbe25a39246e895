/*
 * Reply envelope without a payload; toLzyResponse copies code and message into a new LzyResponse
 * and leaves its data null.
 */
package com.lanrelor.kuaiqu.net.callback;

import java.io.Serializable;

public class RawLzyResponse implements Serializable {
    public int code;
    public String msg;

    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.code = this.code;
        lzyResponse.msg = this.msg;
        return lzyResponse;
    }
}
