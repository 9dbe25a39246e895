/*
 * Loads industry posts for NewsView in two forms. The first batch comes from the plain posts url,
 * and further batches come from a page url built from an offset. Both parse into News and report
 * to separate view methods. Each passes the HTTP status code, or -1 on error along with the error
 * response's body.
 */
package com.lanrelor.kuaiqu.news;

import com.lanrelor.kuaiqu.model.News;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

public class NewsPresenterImpl implements NewsPresenter {

    private NewsView view;

    public NewsPresenterImpl(NewsView view) {
        this.view = view;
    }

    @Override
    public void loadNews() {
        OkGoHttpClient.get(ApiUrls.industryPostsUrl(), new BaseJsonCallback<News>() {
            @Override
            public void onError(Response<News> response) {
                super.onError(response);
                // On failure the view should rely on the -1 code, since the error response's body
                // is passed through unchanged.
                view.onNewsLoaded(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<News> response) {
                view.onNewsLoaded(response.body(), response.getRawResponse().code());
            }
        });
    }

    @Override
    public void loadNewsPage(int offset) {
        // Paged posts are parsed as News too, but they are reported through onNewsPageLoaded.
        OkGoHttpClient.get(ApiUrls.industryPostsPageUrl(offset), new BaseJsonCallback<News>() {
            @Override
            public void onError(Response<News> response) {
                super.onError(response);
                view.onNewsPageLoaded(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<News> response) {
                // Same parsing and status-code rule as loadNews; only the target view method
                // differs.
                view.onNewsPageLoaded(response.body(), response.getRawResponse().code());
            }
        });
    }
}
