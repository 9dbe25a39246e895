/*
 * Shows wash records in a swipe-to-refresh list with paging. createView requests the first page,
 * initViews points the adapter at the shared records list, and initData attaches a load-more
 * listener. A full load replaces the records and shows the empty hint when there are none, while a
 * page load appends to them. The latest response is kept in recordList, and its next_offset
 * decides whether another page is requested.
 */
package com.lanrelor.kuaiqu.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.WashRecordAdapter;
import com.lanrelor.kuaiqu.callback.LoadMoreScrollListener;
import com.lanrelor.kuaiqu.callback.history.RecordCallback;
import com.lanrelor.kuaiqu.callback.history.RecordRepository;
import com.lanrelor.kuaiqu.callback.history.RecordSource;
import com.lanrelor.kuaiqu.model.RecordModel;
import com.lanrelor.kuaiqu.model.RecordModelList;
import com.lanrelor.kuaiqu.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WashFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecordCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private LinearLayout hintLayout;
    private TextView hintText;
    private WashRecordAdapter adapter;
    /**
     * The adapter holds this same list, so updates change it in place and then call
     * notifyDataSetChanged.
     */
    private List<RecordModel> records = new ArrayList<>();
    private RecordSource presenter;
    private RecordModelList recordList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.frament_wash, null);
        presenter = new RecordRepository(this);
        // Started before the views are bound; the result arrives through onRecordsLoaded.
        presenter.loadRecords();
        return view;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        hintLayout = view.findViewById(R.id.hint);
        hintText = view.findViewById(R.id.hintText);
        hintText.setText("您还没洗车");
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WashRecordAdapter(getActivity());
        adapter.setModels(records);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Skipped until the first response arrives and whenever next_offset is 0. For
                // example, a next_offset of 10 loads the page that starts at 10.
                if ((recordList != null) && (recordList.next_offset != 0)) {
                    presenter.loadRecordsPage(recordList.next_offset);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.loadRecords();
    }

    @Override
    public void onRecordsLoaded(RecordModelList recordList, int status) {
        if (status == 200) {
            WashFragment.this.recordList = recordList;
            refreshLayout.setRefreshing(false);
            // Clearing before adding means a refresh replaces rather than duplicates the records.
            records.clear();
            records.addAll(recordList.records);
            adapter.notifyDataSetChanged();
            if (records.size() == 0) {
                hintLayout.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.show("网络错误");
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRecordsPageLoaded(RecordModelList recordModelList, int statusCode) {
        if (statusCode == 200) {
            // Kept even for an empty page, so its next_offset controls further loading. An empty
            // page then returns without notifying the adapter.
            WashFragment.this.recordList = recordModelList;
            if (recordModelList.records.size() == 0 ) {
                return;
            }
            this.records.addAll(recordModelList.records);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show("网络错误");
            refreshLayout.setRefreshing(false);
        }
    }
}
