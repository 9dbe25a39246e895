/*
 * Loads orders either from the orders URL or from a page at a given offset. BaseJsonCallback
 * parses each response into OrderModelList. Each request reports back on its own callback method,
 * so the caller can tell which request answered. A failure forwards the response body with code -1
 * in place of the status.
 */
package com.lanrelor.kuaiqu.callback.history;

import com.lanrelor.kuaiqu.model.OrderModelList;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

public class OrderRepository implements OrderSource {

    private OrderCallback callback;

    public OrderRepository(OrderCallback callback) {

        this.callback = callback;
    }

    @Override
    public void loadOrders() {
        OkGoHttpClient.get(ApiUrls.ordersUrl(), new BaseJsonCallback<OrderModelList>() {
            @Override
            public void onError(Response<OrderModelList> response) {
                super.onError(response);

                // -1 replaces the status on error, and the body may hold no usable data.
                callback.onOrdersLoaded(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<OrderModelList> response) {

                // The raw HTTP status is passed through unchanged, so the caller decides which
                // codes count as success.
                callback.onOrdersLoaded(response.body(), response.getRawResponse().code());
            }
        });
    }

    @Override
    public void loadOrdersPage(int offset) {

        // The offset is handed to ApiUrls to build the page URL. This request does not depend on
        // loadOrders, and overlapping calls each answer on their own.
        OkGoHttpClient.get(ApiUrls.ordersPageUrl(offset), new BaseJsonCallback<OrderModelList>() {
            @Override
            public void onError(Response<OrderModelList> response) {
                super.onError(response);

                callback.onOrdersPageLoaded(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<OrderModelList> response) {

                callback.onOrdersPageLoaded(response.body(), response.getRawResponse().code());
            }
        });
    }
}
