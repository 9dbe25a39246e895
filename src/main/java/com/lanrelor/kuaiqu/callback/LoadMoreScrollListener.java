/*
 * Calls an abstract load-more hook when a RecyclerView stops scrolling with its last item in view.
 * The layout manager passed in must be the one attached to that list, because every position is
 * read from it.
 */
package com.lanrelor.kuaiqu.callback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {


    private LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Positions are checked only once scrolling settles, so the check runs once per settled
        // scroll rather than on every scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //获取最后一个可见view的位置

            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            //获取第一个可见view的位置
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            //获取item总数
            int totalItemCount = layoutManager.getItemCount();
            //滑到最后一项时加载更多
            if (firstVisibleItemPosition > 0 && lastVisibleItemPosition >= totalItemCount - 1 && totalItemCount > firstVisibleItemPosition) {
                // Example: with 20 items, first visible 12 and last visible 19, the test is 19 >=
                // 19, so this runs. A list whose first visible item is 0 never gets here.
                onLoadMore();
            }
        }
    }


}
