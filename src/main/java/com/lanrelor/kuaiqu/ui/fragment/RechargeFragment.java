/*
 * Shows recharge orders in a swipe-to-refresh list with paging. createView starts the first load,
 * initViews binds the adapter to the shared orders list, and initData adds a load-more listener.
 * Full loads replace the list and toggle the empty hint, while page loads append to it. The latest
 * response is kept in orderList, and its next_offset decides whether more pages are requested.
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
import com.lanrelor.kuaiqu.adapter.OrderAdapter;
import com.lanrelor.kuaiqu.callback.LoadMoreScrollListener;
import com.lanrelor.kuaiqu.callback.history.OrderCallback;
import com.lanrelor.kuaiqu.callback.history.OrderRepository;
import com.lanrelor.kuaiqu.callback.history.OrderSource;
import com.lanrelor.kuaiqu.model.OrderModel;
import com.lanrelor.kuaiqu.model.OrderModelList;
import com.lanrelor.kuaiqu.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OrderCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private LinearLayout hintLayout;
    private TextView hintText;
    private OrderAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<OrderModel> orders = new ArrayList<>();
    private OrderSource presenter;
    private OrderModelList orderList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.frament_recharge, null);
        presenter = new OrderRepository(this);
        // Requested before the views are bound; the answer comes back through onOrdersLoaded.
        presenter.loadOrders();
        return view;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        hintLayout = view.findViewById(R.id.hint);
        hintText = view.findViewById(R.id.hintText);
        hintText.setText("您还没充值");
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderAdapter(getActivity());
        adapter.setModels(orders);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onOrdersLoaded(OrderModelList orderList, int status) {
        if (status == 200) {
            RechargeFragment.this.orderList = orderList;
            refreshLayout.setRefreshing(false);
            // A full load replaces the contents, so a pull-to-refresh never duplicates orders.
            orders.clear();
            orders.addAll(orderList.orders);
            adapter.notifyDataSetChanged();
            if (orders.size() == 0) {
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
    protected void initData() {
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // No request is made before the first response or once next_offset is 0. For
                // example, a next_offset of 20 requests the page that starts at 20.
                if ((orderList != null) && (orderList.next_offset != 0)) {
                    presenter.loadOrdersPage(orderList.next_offset);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.loadOrders();
    }

    @Override
    public void onOrdersPageLoaded(OrderModelList orderModelList, int statusCode) {
        if (statusCode == 200) {
            // Stored even for an empty page, so its next_offset governs the next load-more. An
            // empty page then returns without touching the adapter.
            RechargeFragment.this.orderList = orderModelList;
            if (orderModelList.orders.size() == 0 ) {
                return;
            }
            this.orders.addAll(orderModelList.orders);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show("网络错误");
            refreshLayout.setRefreshing(false);
        }
    }
}
