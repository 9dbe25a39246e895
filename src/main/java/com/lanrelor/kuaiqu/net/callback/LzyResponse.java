/*
 * Generic server reply envelope holding a status code, a message and a typed payload; toString
 * prints each field on its own indented line.
 */
package com.lanrelor.kuaiqu.net.callback;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
