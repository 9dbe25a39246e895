/*
 * Shows one wash pack with two counts, lets the user choose between two payment layouts, and hands
 * the loaded pack to the matching pay call. washPack links these steps: onResult fills it from the
 * loader, and the pay button refuses to act while it is still null. The two layouts' selected
 * flags are the only record of the chosen method. updateSelectionState redraws both ticks from
 * those flags, so every change of selection must be followed by that call.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.model.SingleWashModel;
import com.lanrelor.kuaiqu.model.WashModel;
import com.lanrelor.kuaiqu.pay.PayLauncher;
import com.lanrelor.kuaiqu.pay.PayLauncherImpl;
import com.lanrelor.kuaiqu.wash.SingleWashListener;
import com.lanrelor.kuaiqu.wash.SingleWashLoader;
import com.lanrelor.kuaiqu.wash.SingleWashRequest;

/**
 * Single-wash purchase. It loads the once-pack, the user picks a payment method, then payment
 * starts through PayLauncher.
 */
public class WashCarActivity extends BaseActivity implements SingleWashListener {

    /**
     * 套餐名称
     */
    private TextView nameText;

    /**
     * 套餐价格
     */
    private TextView priceText;

    /**
     * customer_times 显示
     */
    private TextView customerTimesText;

    /**
     * order_times 显示
     */
    private TextView orderTimesText;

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
     * 支付按钮
     */
    private TextView payButton;

    /**
     * 单次洗车套餐
     */
    private WashModel washPack;

    private SingleWashLoader presenter;

    private PayLauncher paymentPresenter;

    /**
     * Reads each layout's selected flag and shows bt_choice_1 when selected, bt_choice_0
     * otherwise. It never changes the flags itself.
     */
    private void updateSelectionState() {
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
        contentView = R.layout.activity_wash_car;
        // This activity is passed as the SingleWashListener, so the load answers through onResult.
        presenter = new SingleWashRequest(this);
        paymentPresenter = new PayLauncherImpl(this);
    }

    /**
     * Needs code 200, a model and a pack together. Any other case shows a toast and leaves the
     * previous washPack and texts in place, so an earlier good load still allows payment.
     */
    @Override
    public void onResult(SingleWashModel singleWashModel, int code) {
        if (code == 200 && singleWashModel != null && singleWashModel.pack != null) {
            washPack = singleWashModel.pack;
            // Appending "" builds a String, so setText never treats a count as a resource id.
            customerTimesText.setText(singleWashModel.customer_times + "");
            orderTimesText.setText(singleWashModel.order_times + "");
            nameText.setText(washPack.name);
            // A discounted pack shows discount_price in place of price.
            if (washPack.discounted) {
                priceText.setText("¥  " + washPack.discount_price);
            } else {
                priceText.setText("¥  " + washPack.price);
            }
        } else {
            showToast("网络错误");
        }
    }

    @Override
    protected void initListener() {
        //支付宝选择
        alipayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting one layout clears the other, which keeps exactly one method selected.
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

        //支付
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no successful load has happened yet, so no payment can start.
                if (washPack == null) {
                    showToast("当前网络不佳，稍后再试");
                } else if (wechatLayout.isSelected()) {
                    paymentPresenter.payWechat(washPack);
                } else {
                    paymentPresenter.payAlipay(washPack);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("洗车");
        setTopBack();
        nameText = findViewById(R.id.name);
        priceText = findViewById(R.id.price);
        customerTimesText = findViewById(R.id.customer);
        orderTimesText = findViewById(R.id.order);
        alipayLayout = findViewById(R.id.zfbLay);
        wechatLayout = findViewById(R.id.wxLay);
        alipayState = findViewById(R.id.zfbState);
        wechatState = findViewById(R.id.wxState);
        payButton = findViewById(R.id.pay);

        // Alipay is the default payment method.
        alipayLayout.setSelected(true);
        wechatLayout.setSelected(false);
        updateSelectionState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the pack and counts each time the page becomes visible.
        presenter.load();
    }
}
