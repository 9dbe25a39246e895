/*
 * Fetches the single wash pack with a GET and forwards the parsed body and status to the listener
 * given at construction. Each call to load issues a new asynchronous request.
 */
package com.lanrelor.kuaiqu.wash;

import com.lanrelor.kuaiqu.model.SingleWashModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

public class SingleWashRequest implements SingleWashLoader {
    private SingleWashListener listener;

    public SingleWashRequest(SingleWashListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        OkGoHttpClient.get(ApiUrls.packsOnceUrl(), new BaseJsonCallback<SingleWashModel>() {

            @Override
            public void onError(Response<SingleWashModel> response) {
                super.onError(response);
                // Passes -1 instead of a status so callers can tell the error path apart; the body
                // may not be usable here.
                listener.onResult(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<SingleWashModel> response) {
                listener.onResult(response.body(), response.getRawResponse().code());
            }
        });
    }
}
