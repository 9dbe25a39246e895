/*
 * Callback that receives a changed value as a string.
 */
package com.lanrelor.kuaiqu.callback;

public interface OnValueChangeListener {
    void onValueChange(String value);
}
