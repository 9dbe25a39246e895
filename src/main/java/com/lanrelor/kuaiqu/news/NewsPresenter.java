package com.lanrelor.kuaiqu.news;

public interface NewsPresenter {
    void loadNews();
    /**
     * page is passed unchanged to ApiUrls.industryPostsPageUrl.
     */
    void loadNewsDetail(int page);
}
