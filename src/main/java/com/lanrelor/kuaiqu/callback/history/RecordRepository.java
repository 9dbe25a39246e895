/*
 * Loads records either from the records URL or from a page at a given offset. BaseJsonCallback
 * parses each response into RecordModelList. The two requests answer on separate callback methods,
 * so the caller can tell a full load from a page. A failure forwards the response body with code
 * -1 in place of the status.
 */
package com.lanrelor.kuaiqu.callback.history;

import com.lanrelor.kuaiqu.model.RecordModelList;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

public class RecordRepository implements RecordSource {

    private RecordCallback callback;

    public RecordRepository(RecordCallback callback) {

        this.callback = callback;
    }

    @Override
    public void loadRecords() {

        OkGoHttpClient.get(ApiUrls.recordsUrl(), new BaseJsonCallback<RecordModelList>() {
            @Override
            public void onError(Response<RecordModelList> response) {
                super.onError(response);

                // -1 replaces the status on error, and the body may hold no usable data.
                callback.onRecordsLoaded(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<RecordModelList> response) {

                // The raw HTTP status is passed through unchanged, so the caller decides which
                // codes count as success.
                callback.onRecordsLoaded(response.body(), response.getRawResponse().code());
            }
        });
    }

    @Override
    public void loadRecordsPage(int offset) {
        // The offset is handed to ApiUrls to build the page URL. This request does not depend on
        // loadRecords, and its result arrives on onRecordsPageLoaded.
        OkGoHttpClient.get(ApiUrls.recordsPageUrl(offset), new BaseJsonCallback<RecordModelList>() {
            @Override
            public void onError(Response<RecordModelList> response) {
                super.onError(response);

                callback.onRecordsPageLoaded(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<RecordModelList> response) {

                callback.onRecordsPageLoaded(response.body(), response.getRawResponse().code());
            }
        });
    }
}
