/*
 * Shows the about screen. The version field gets the app's version name, the list gets an about
 * adapter, and the shared title bar finishes the screen on back.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.AboutAdapter;
import com.lanrelor.kuaiqu.util.AppUtils;

public class AboutActivity extends BaseActivity {
    private TextView versionView;
    private RecyclerView recyclerView;

    @Override
    protected void OnCreate(Bundle bundle) {
        // Must be set here, because the base class inflates this layout right after this hook
        // returns.
        contentView = R.layout.activity_about;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        setTittle("关于我们");
        setTopBack();
        versionView = findViewById(R.id.version);
        recyclerView = findViewById(R.id.recyclerView);
        versionView.setText(AppUtils.getVersionName());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AboutAdapter(this));
    }
}
