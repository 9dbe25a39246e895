/*
 * Submits a feedback description together with a list of image urls.
 */
package com.lanrelor.kuaiqu.feedback;

import java.util.List;

public interface FeedbackSubmitter {
    void submit(String description, List<String> imageUrls);
}
