package com.lanrelor.kuaiqu.callback;

/**
 * Passes the entered plate number, once for display and once as the value, with its length.
 */
public interface OnSubmitListener {
    void onSubmit(String displayText, String number, int length);
}
