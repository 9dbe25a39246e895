/*
 * Shows the top-up agreement by loading the bundled recharge.htm from the app's assets into a
 * WebView; there are no listeners to wire.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanrelor.kuaiqu.R;

public class RechargeExplainActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_recharge_explain;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setTittle("充值协议");
        setTopBack();
        webView = findViewById(R.id.content);
        webView.loadUrl("file:///android_asset/recharge.htm");
    }
}
