/*
 * Callback that receives a selected WashModel.
 */
package com.lanrelor.kuaiqu.callback;

import com.lanrelor.kuaiqu.model.WashModel;

public interface OnWashSelectedListener {
    void onWashSelected(WashModel wash);
}
