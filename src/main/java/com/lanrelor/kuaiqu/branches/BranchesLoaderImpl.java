/*
 * Fetches the branch list with a GET request and passes the parsed models to the listener given at
 * construction. The response body is expected to be a bare JSON array. The array is wrapped under
 * a "branchesModels" key so Gson can map it onto BranchesModelList. Both transport errors and
 * unparsable bodies report null with code -1.
 */
package com.lanrelor.kuaiqu.branches;

import com.lanrelor.kuaiqu.model.BranchesModelList;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchesLoaderImpl implements BranchesLoader {

    private BranchesListener listener;

    public BranchesLoaderImpl(BranchesListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        OkGoHttpClient.get(ApiUrls.branchesUrl(), new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onLoaded(null, -1);
            }

            @Override
            public void onSuccess(Response<String> response) {
                JSONObject json = new JSONObject();
                try {
                    // Wrapping turns [{...},{...}] into {"branchesModels":[{...},{...}]}, so the
                    // key matches the list field read after parsing.
                    json.put("branchesModels", new JSONArray(response.body()));
                } catch (JSONException e) {
                    // A body that is not an array is reported as a failed request.
                    e.printStackTrace();
                    listener.onLoaded(null, -1);
                    return;
                }
                BranchesModelList list = new Gson().fromJson(json.toString(), BranchesModelList.class);
                // Success passes the raw HTTP status code, which lets callers tell it apart from
                // the -1 failure marker.
                listener.onLoaded(list.branchesModels, response.getRawResponse().code());
            }
        });
    }
}
