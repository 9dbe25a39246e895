/*
 * Receives the wash menu result and an integer status code.
 */
package com.lanrelor.kuaiqu.wash;

import com.lanrelor.kuaiqu.model.WashMenuModel;

public interface WashMenuListener {
    void onResult(WashMenuModel washMenuModel, int code);
}
