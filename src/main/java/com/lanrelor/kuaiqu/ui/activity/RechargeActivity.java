/*
 * Top-up screen that loads the available packages with usage counts, lets the user pick one
 * package and one payment method, and starts an Alipay or WeChat payment. WashMenuRequest loads on
 * every resume and answers through onResult, which fills the counts and sets the adapter.
 * RechargeAdapter reports the chosen package through onWashSelected into selectedWash. The two
 * payment rows act as a radio pair through their selected state, with Alipay as the default. The
 * recharge button hands selectedWash to PayLauncherImpl and then clears it.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.RechargeAdapter;
import com.lanrelor.kuaiqu.callback.OnWashSelectedListener;
import com.lanrelor.kuaiqu.pay.PayLauncher;
import com.lanrelor.kuaiqu.pay.PayLauncherImpl;
import com.lanrelor.kuaiqu.wash.WashMenuListener;
import com.lanrelor.kuaiqu.wash.WashMenuLoader;
import com.lanrelor.kuaiqu.wash.WashMenuRequest;
import com.lanrelor.kuaiqu.model.WashMenuModel;
import com.lanrelor.kuaiqu.model.WashModel;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements OnWashSelectedListener, WashMenuListener {

    /**
     * 充值协议布局
     */
    private LinearLayout explainLayout;

    /**
     * 列表
     */
    private RecyclerView recyclerView;

    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 数据适配器
     */
    private RechargeAdapter packageAdapter;

    /**
     * 支付宝布局
     */
    private RelativeLayout alipayLayout;

    /**
     * 微信布局
     */
    private RelativeLayout wechatLayout;

    /**
     * 支付宝状态
     */
    private ImageView alipayState;

    /**
     * 微信状态
     */
    private ImageView wechatState;

    /**
     * customer_times 显示
     */
    private TextView customerTimesText;

    /**
     * order_times 显示
     */
    private TextView orderTimesText;

    /**
     * 向上滑动提示
     */
    private TextView upHintText;

    /**
     * 向下滑动提示
     */
    private TextView downHintText;

    /**
     * 充值按钮
     */
    private TextView rechargeButton;

    /**
     * 选中的充值套餐
     */
    private WashModel selectedWash;

    /**
     * 充值套餐加载器
     */
    private WashMenuLoader presenter;

    /**
     * 获取预支付订单信息
     */
    private PayLauncher paymentPresenter;

    /**
     * 支付方式选择状态更新
     *
     */
    private void updateSelectionState() {
        // The icons follow each row's selected flag rather than a separate field, so any code that
        // changes the selection has to call this afterwards.
        if (wechatLayout.isSelected()) {
            wechatState.setImageResource(R.drawable.bt_choice_1);
        } else {
            wechatState.setImageResource(R.drawable.bt_choice_0);
        }
        if (alipayLayout.isSelected()) {
            alipayState.setImageResource(R.drawable.bt_choice_1);
        } else {
            alipayState.setImageResource(R.drawable.bt_choice_0);
        }
    }

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_recharge;
        presenter = new WashMenuRequest(this);
        paymentPresenter = new PayLauncherImpl(this);
    }

    @Override
    public void onResult(WashMenuModel washMenuModel, int code) {
        if (code == 200) {
            // The counts are concatenated with an empty string because setText with a plain int
            // would be read as a string resource id.
            customerTimesText.setText(washMenuModel.customer_times + "");
            orderTimesText.setText(washMenuModel.order_times + "");
            List<WashModel> packList = new ArrayList<>();
            packList.addAll(washMenuModel.packs);
            // Three or more packages show the scroll-down hint; for example 2 packs hide it and 4
            // show it.
            if (packList.size() >= 3) {
                downHintText.setVisibility(View.VISIBLE);
            } else {
                downHintText.setVisibility(View.GONE);
            }
            packageAdapter.setModels(packList);
            // The adapter is attached only after a successful result, so the list stays blank
            // until the first load succeeds.
            recyclerView.setAdapter(packageAdapter);
        } else {
            showToast("网络错误");
        }
    }

    @Override
    public void onWashSelected(WashModel model) {
        // Holds the adapter's latest choice; it stays null until the adapter reports one and is
        // reset after each payment attempt.
        selectedWash = model;
    }

    @Override
    protected void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy shows the up hint. Negative dy shows the down hint again; zero dy,
                // reported after a layout, changes neither.
                if (dy > 0) {
                    //当开始滑动到某一个位置然后继续向下滑动
                    downHintText.setVisibility(View.GONE);
                    upHintText.setVisibility(View.VISIBLE);
                } else if (dy < 0) {
                    downHintText.setVisibility(View.VISIBLE);
                    upHintText.setVisibility(View.GONE);
                }
            }
        });

        //交易明细
        setTopRight("交易明细", R.color.color_fe2130, new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeActivity.this, TransactionActivity.class));
            }
        });

        //充值协议
        explainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeActivity.this, RechargeExplainActivity.class));
            }
        });

        //支付宝选择
        alipayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting one row always unselects the other, so at most one payment method is
                // selected at any time.
                alipayLayout.setSelected(true);
                wechatLayout.setSelected(false);
                updateSelectionState();
            }
        });

        //微信选择
        wechatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLayout.setSelected(true);
                alipayLayout.setSelected(false);
                updateSelectionState();
            }
        });

        //充值事件监听
        rechargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null selection, either because no package was reported yet or because the
                // previous payment cleared it, shows a toast and starts nothing.
                if (selectedWash == null) {
                    showToast("当前网络不佳，稍后再试");
                } else {
                    // Both checks run, but the row handlers keep only one row selected, so only
                    // one payment call is made per tap.
                    if (wechatLayout.isSelected()) {
                        paymentPresenter.payWechat(selectedWash);
                    }
                    if (alipayLayout.isSelected()) {
                        paymentPresenter.payAlipay(selectedWash);
                    }
                    // After clearing, another tap starts nothing until the adapter reports a
                    // package again.
                    selectedWash = null;
                }
            }
        });
    }

    /**
     * Lint's view-cast check is suppressed for the findViewById assignments below.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        setTittle("充值");
        setTopBack();
        explainLayout = findViewById(R.id.explain);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        packageAdapter = new RechargeAdapter(this);
        // The adapter reports picks back to this activity through OnWashSelectedListener, which
        // fills selectedWash.
        packageAdapter.setListener(this);
        alipayLayout = findViewById(R.id.zfbLay);
        wechatLayout = findViewById(R.id.wxLay);
        alipayState = findViewById(R.id.zfbState);
        wechatState = findViewById(R.id.wxState);
        customerTimesText = findViewById(R.id.customer);
        orderTimesText = findViewById(R.id.order);
        upHintText = findViewById(R.id.up);
        downHintText = findViewById(R.id.down);
        rechargeButton = findViewById(R.id.recharge);

        // Alipay is the default. updateSelectionState is not called here, so the check icons show
        // what the layout declares until a row is tapped.
        alipayLayout.setSelected(true);
        wechatLayout.setSelected(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Packages and counts reload on every resume, for example after returning from the
        // transaction list or a payment.
        presenter.load();
    }
}
