package com.lanrelor.kuaiqu.callback;

/**
 * Submits the start position and account as text, and the amount as an int.
 */
public interface OnSubmitListener {
    void onSubmit(String beginPosition, String account, int amount);
}
