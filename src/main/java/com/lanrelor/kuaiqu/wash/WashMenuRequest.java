/*
 * Fetches the full wash menu with a GET and forwards the parsed body and status to the listener
 * given at construction. Each call to load issues a new asynchronous request.
 */
package com.lanrelor.kuaiqu.wash;

import com.lanrelor.kuaiqu.model.WashMenuModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

public class WashMenuRequest implements WashMenuLoader {
    private WashMenuListener listener;

    public WashMenuRequest(WashMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        OkGoHttpClient.get(ApiUrls.packsUrl(), new BaseJsonCallback<WashMenuModel>() {

            @Override
            public void onError(Response<WashMenuModel> response) {
                super.onError(response);
                listener.onResult(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<WashMenuModel> response) {
                // Reports the raw HTTP status, such as 200, alongside the parsed menu body.
                listener.onResult(response.body(), response.getRawResponse().code());
            }
        });
    }
}
