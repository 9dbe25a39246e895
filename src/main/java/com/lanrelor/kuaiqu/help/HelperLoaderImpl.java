/*
 * Fetches help content from the tutorials url and passes the parsed models to the listener given
 * at construction. The body is expected to be a bare JSON array. The array is wrapped under a
 * "helperModels" key so Gson can map it onto HelperModelList. Request errors and unparsable bodies
 * both report null with code -1.
 */
package com.lanrelor.kuaiqu.help;

import com.lanrelor.kuaiqu.model.HelperModelList;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperLoaderImpl implements HelperLoader {

    private HelperListener listener;

    public HelperLoaderImpl(HelperListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        OkGoHttpClient.get(ApiUrls.tutorialsUrl(), new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onLoaded(null, -1);
            }

            @Override
            public void onSuccess(Response<String> response) {
                JSONObject json = new JSONObject();
                try {
                    // Wrapping [{...}] as {"helperModels":[{...}]} makes the key match the list
                    // field read from HelperModelList.
                    json.put("helperModels", new JSONArray(response.body()));
                } catch (JSONException e) {
                    // A body that is not an array is reported as a failed request.
                    e.printStackTrace();
                    listener.onLoaded(null, -1);
                    return;
                }
                HelperModelList list = new Gson().fromJson(json.toString(), HelperModelList.class);
                // Success passes the raw HTTP status code, distinct from the -1 failure marker.
                listener.onLoaded(list.helperModels, response.getRawResponse().code());
            }
        });
    }
}
