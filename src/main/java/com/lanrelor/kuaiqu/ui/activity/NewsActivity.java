/*
 * Lists news posts in a RecyclerView with pull-to-refresh and paging on scroll. A presenter
 * created with this activity as its NewsView loads the first page from OnCreate and again on every
 * pull-down. onNewsLoaded replaces the contents of the shared newsList, and onNewsPageLoaded
 * appends to it. The adapter holds that same list, so both callbacks change it in place and then
 * notify the adapter. The last News received is kept so the scroll listener knows which offset to
 * ask for next.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.NewsAdapter;
import com.lanrelor.kuaiqu.callback.LoadMoreScrollListener;
import com.lanrelor.kuaiqu.news.NewsPresenter;
import com.lanrelor.kuaiqu.news.NewsPresenterImpl;
import com.lanrelor.kuaiqu.news.NewsView;
import com.lanrelor.kuaiqu.model.News;
import com.lanrelor.kuaiqu.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, NewsView {

    /**
     * 列表
     */
    private RecyclerView recyclerView;

    /**
     * 线性布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 数据适配器
     */
    private NewsAdapter adapter;

    /**
     * 下拉刷新布局
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 数据
     */
    private List<NewsModel> newsList = new ArrayList<>();

    /**
     * 消息数据加载接口
     */
    private NewsPresenter presenter;

    /**
     * 消息数据加载完成后解析后的数据封装的实体类
     */
    private News news;

    /**
     * 暂无消息布局
     */
    private LinearLayout hintLayout;

    /**
     * 暂无消息
     */
    private TextView hintText;

    /**
     * 这个函数中进行初始化，数据的加载
     *
     * @param savedInstanceState
     */
    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_news;
        // The load starts before initView has found the views, and onNewsLoaded uses
        // refreshLayout, adapter and hintLayout, so this request relies on its result arriving
        // only after initView has assigned them.
        presenter = new NewsPresenterImpl(this);
        //请求数据加载，加载完成后在onNewsLoaded中处理
        presenter.loadNews();
    }

    /**
     * 下拉刷新时重新加载数据
     */
    @Override
    public void onRefresh() {
        presenter.loadNews();
    }

    /**
     * 消息数据加载完成后的回调
     *
     * @param news 解析处理好的数据
     * @param code 网络请求的状态
     */
    @Override
    public void onNewsLoaded(News news, int code) {
        // Any code other than 200 keeps the current list and only stops the spinner, so a failed
        // refresh leaves old posts visible.
        if (code == 200) {
            //列表滑动的所需要的更新标记
            this.news = news;
            //array会多次刷新 所以需要每次都要执行清空操作
            newsList.clear();
            //添加所有的数据
            newsList.addAll(news.posts);
            //关闭下拉刷新
            refreshLayout.setRefreshing(false);
            //刷新数据
            adapter.notifyDataSetChanged();
            // The hint follows the replaced list: a refresh that returns no posts leaves the list
            // empty and shows the hint, and any post hides it again.
            if (newsList.size() == 0) {
                //没有数据时，提示暂无消息
                hintLayout.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.GONE);
            }
        } else {
            showToast("网络错误");
            //关闭下拉刷新
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 列表滑动加载后数据返回回调 滑动加载布局那里的处理
     *
     * @param news 解析处理好的数据
     * @param code 网络请求的状态
     */
    @Override
    public void onNewsPageLoaded(News news, int code) {
        if (code == 200) {
            //列表滑动的所需要的更新标记
            this.news = news;
            // An empty page changes nothing on screen but is still stored in news, so its
            // next_offset decides whether paging continues.
            if (news.posts.size() != 0) {
                //添加所有的数据
                newsList.addAll(news.posts);
                //刷新数据
                adapter.notifyDataSetChanged();
            }
        } else {
            // On failure news is not replaced, so a later onLoadMore asks for the same offset
            // again.
            showToast("网络错误");
            //关闭下拉刷新
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 设置listener的地方，点击事件，滑动监听器等等
     */
    @Override
    protected void initListener() {
        //滑动加载监听，当滑动到最后一条数据时触发
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // news stays null until the first successful load, so reaching the end of the list
                // before then requests nothing.
                if (news != null) {
                    //next_offset为0表示没有更多数据
                    if (news.next_offset == 0) {
                        return;
                    }
                    //请求后台获取数据
                    presenter.loadNewsPage(news.next_offset);
                }
            }
        });
    }

    /**
     * UI初始化的地方，这里主要是用于加载布局，控件查找，设置默认数据
     */
    @Override
    protected void initView() {
        setTittle("消息");
        setTopBack();
        hintLayout = view.findViewById(R.id.hint);
        hintText = view.findViewById(R.id.hintText);
        hintText.setText("精彩内容敬请期待");
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(this);
        // The adapter is given newsList itself, which both callbacks mutate in place; assigning a
        // new list to newsList would leave the adapter showing the old one.
        adapter.setModels(newsList);
        recyclerView.setAdapter(adapter);
        // A pull-down calls onRefresh, which reloads from the first page; onNewsLoaded stops the
        // spinner on both success and failure.
        refreshLayout.setOnRefreshListener(this);
    }
}
