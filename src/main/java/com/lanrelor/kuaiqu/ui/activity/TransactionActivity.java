/*
 * Two-page pager with two text tabs kept in step with it. Tapping a tab moves the pager, and each
 * page change recolours both tabs through updateTabs. initListener uses the views found in
 * initView, so it must run after initView.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.provider.FragmentProvider;

/**
 * Transaction history: wash records on tab 0 and recharge orders on tab 1. The extra "recharge"
 * set to true opens tab 1.
 */
public class TransactionActivity extends BaseActivity {

    /**
     * 洗车记录
     */
    private TextView washTab;

    /**
     * 充值记录
     */
    private TextView rechargeTab;

    private ViewPager viewPager;

    private FragmentProvider fragmentProvider;

    /**
     * Colours the selected tab color_fe2130 and the other color_393939. A position other than 0 or
     * 1 greys both tabs.
     */
    private void updateTabs(int position) {
        washTab.setTextColor(getResources().getColor(position == 0 ? R.color.color_fe2130 : R.color.color_393939));
        rechargeTab.setTextColor(getResources().getColor(position == 1 ? R.color.color_fe2130 : R.color.color_393939));
    }

    /**
     * Only sets the layout and the fragment source; no views are looked up here.
     */
    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_transaction;
        // Supplies the pages by index, 0 and 1, as getCount limits them.
        fragmentProvider = new FragmentProvider();
    }

    @Override
    protected void initListener() {
        washTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        rechargeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // Also fires when a swipe changes the page, not only after a tab tap, so the tab colours
        // follow swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("交易明细");
        setTopBack();
        washTab = findViewById(R.id.washTab);
        rechargeTab = findViewById(R.id.rechargeTab);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentProvider.getFragment(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // The page listener is not attached yet, so the tabs are coloured by hand below. The
        // recharge extra true gives 1; a missing or false extra gives 0.
        int position = getIntent().getBooleanExtra("recharge", false) ? 1 : 0;
        viewPager.setCurrentItem(position);
        updateTabs(position);
    }
}
