/*
 * Shows the title passed in the "title" extra and renders the "url" extra in a WebView. The
 * extra's value is loaded as HTML markup appended to AppUtils.richTextHead, not fetched as an
 * address.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.util.AppUtils;

public class HelpExplainActivity extends BaseActivity {
    private WebView webView;
    private String url;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_help_explain;
    }

    @Override
    protected void initView() {
        setTittle(getIntent().getStringExtra("title"));
        setTopBack();
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webView);
        // The null base URL means relative links in the markup have no base to resolve against.
        webView.loadDataWithBaseURL(null,AppUtils.richTextHead+url,"text/html","UTF-8",null);
    }

    @Override
    protected void initListener() {

    }
}
