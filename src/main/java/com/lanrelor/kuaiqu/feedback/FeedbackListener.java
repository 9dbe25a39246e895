/*
 * Receives the feedback submission reply and status code, -1 when the request failed.
 */
package com.lanrelor.kuaiqu.feedback;

import com.lanrelor.kuaiqu.model.FeedbackResultModel;

public interface FeedbackListener {
    void onResult(FeedbackResultModel feedbackResultModel, int code);
}
