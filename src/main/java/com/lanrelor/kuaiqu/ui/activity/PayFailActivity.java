/*
 * Failure screen after a top-up. It shows the phone number saved under the phone key in
 * PrefsCache, masked by AppUtils.maskPhoneNumber. Its recharge button only finishes this screen.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.PrefsCache;

public class PayFailActivity extends BaseActivity {

    /**
     * 手机号
     */
    private TextView phoneText;

    /**
     * 充值按钮
     */
    private TextView rechargeButton;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_pay_fail;
    }

    @Override
    protected void initListener() {
        rechargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("充值失败");
        setTopBack();
        phoneText = findViewById(R.id.phone);
        rechargeButton = findViewById(R.id.recharge);
        // The number is read from PrefsCache each time the view is built, so it reflects whatever
        // phone is saved at that moment.
        phoneText.setText(AppUtils.maskPhoneNumber(PrefsCache.getString("phone")));
    }
}
