/*
 * Builds a feedback payload from a description and up to three image urls, serialises it with Gson
 * and posts it as JSON. The parsed reply and status code go to the listener given at construction.
 * On error, whatever body the error response carries is passed with code -1.
 */
package com.lanrelor.kuaiqu.feedback;

import com.lanrelor.kuaiqu.model.FeedbackModel;
import com.lanrelor.kuaiqu.model.FeedbackResultModel;
import com.lanrelor.kuaiqu.model.ImageModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.List;

public class FeedbackSubmitterImpl implements FeedbackSubmitter {

    private FeedbackListener listener;

    public FeedbackSubmitterImpl(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void submit(String description, List<String> imageUrls) {
        FeedbackModel model = new FeedbackModel();
        model.description = description;
        ImageModel images = new ImageModel();
        // Urls are copied by position. With two urls, get(2) throws, the catch absorbs it and
        // image_url3 stays unset. A null list leaves all three unset, and urls past the third are
        // ignored.
        try {
            images.image_url1 = imageUrls.get(0);
            images.image_url2 = imageUrls.get(1);
            images.image_url3 = imageUrls.get(2);
        } catch (Exception e) {
            // fewer than three images: the remaining urls stay unset
        }
        model.image_urls = images;
        // The whole model, including the partly filled ImageModel, becomes the request body.
        String json = new Gson().toJson(model);
        OkGoHttpClient.postJson(ApiUrls.feedbackUrl(), json, new BaseJsonCallback<FeedbackResultModel>() {
            @Override
            public void onError(Response<FeedbackResultModel> response) {
                super.onError(response);
                listener.onResult(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<FeedbackResultModel> response) {
                listener.onResult(response.body(), response.getRawResponse().code());
            }
        });
    }
}
