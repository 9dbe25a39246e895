/*
 * Shows one message as HTML in a WebView. The string extra named url is appended to
 * AppUtils.richTextHead and loaded as page content with no base URL, not fetched as an address.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.util.AppUtils;

public class NewsMessageActivity extends BaseActivity {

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
        setTittle("消息");
        setTopBack();
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, AppUtils.richTextHead + url, "text/html", "UTF-8", null);
    }
}
