/*
 * Contract for loading orders in full or a page at an offset.
 */
package com.lanrelor.kuaiqu.callback.history;

public interface OrderSource {

    void loadOrders();

    void loadOrdersPage(int offset);
}
