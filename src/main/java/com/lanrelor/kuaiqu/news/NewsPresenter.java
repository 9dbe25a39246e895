package com.lanrelor.kuaiqu.news;

public interface NewsPresenter {
    void loadNews();
    /**
     * offset is passed unchanged to ApiUrls.industryPostsPageUrl.
     */
    void loadNewsPage(int offset);
}
