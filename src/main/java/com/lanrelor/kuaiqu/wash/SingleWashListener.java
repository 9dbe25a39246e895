/*
 * Receives the single wash pack result and an integer status code.
 */
package com.lanrelor.kuaiqu.wash;

import com.lanrelor.kuaiqu.model.SingleWashModel;

public interface SingleWashListener {
    void onResult(SingleWashModel singleWashModel, int code);
}
