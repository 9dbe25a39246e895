/*
 * Receives the first order list and later pages, each with its HTTP status.
 */
package com.lanrelor.kuaiqu.callback.history;

import com.lanrelor.kuaiqu.model.OrderModelList;

public interface OrderCallback {

    void onOrdersLoaded(OrderModelList orders, int code);

    void onOrdersPageLoaded(OrderModelList orders, int code);
}
