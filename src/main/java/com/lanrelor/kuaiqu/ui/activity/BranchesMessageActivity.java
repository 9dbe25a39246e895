/*
 * Shows station details by loading the "url" extra as HTML, prefixed with AppUtils.richTextHead,
 * into a WebView.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.util.AppUtils;

/**
 * 该Activity是展示站点信息的界面
 */
public class BranchesMessageActivity extends BaseActivity {
    private WebView webView;
    private String url;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_branches_message;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        setTittle("站点信息");
        setTopBack();

        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webView);
        // The extra is rendered as markup, not fetched as an address.
        webView.loadDataWithBaseURL(null, AppUtils.richTextHead + url, "text/html", "UTF-8", null);
    }
}
