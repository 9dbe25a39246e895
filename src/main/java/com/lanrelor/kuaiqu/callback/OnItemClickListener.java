/*
 * Callback that reports a clicked view together with an int position.
 */
package com.lanrelor.kuaiqu.callback;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
