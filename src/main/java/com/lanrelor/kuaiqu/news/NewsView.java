/*
 * Receives first-load and paged news results, each with a status code, -1 on failure.
 */
package com.lanrelor.kuaiqu.news;

import com.lanrelor.kuaiqu.model.News;

public interface NewsView {
    void onNewsLoaded(News news, int code);
    void onNewsPageLoaded(News news, int code);
}
