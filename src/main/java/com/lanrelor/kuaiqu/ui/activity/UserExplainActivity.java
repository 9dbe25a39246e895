/*
 * Title bar with back button over a WebView that loads a page bundled in the app's assets.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanrelor.kuaiqu.R;

/**
 * Shows the user agreement.
 */
public class UserExplainActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_user_explain;
    }

    /**
     * Left empty because the page has no controls of its own.
     */
    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setTittle("用户协议");
        setTopBack();
        webView = findViewById(R.id.content);
        // The agreement is a file bundled in the app's assets.
        webView.loadUrl("file:///android_asset/user_explain.htm");
    }
}
