/*
 * Success screen after a top-up. It shows the masked saved phone number and the amount passed in
 * the money extra, exactly as given. One button goes back and the other opens the transaction list
 * with the recharge flag set.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.PrefsCache;

public class PaySuccessActivity extends BaseActivity {

    /**
     * 手机号
     */
    private TextView phoneText;

    /**
     * 金额
     */
    private TextView priceText;

    /**
     * 继续充值
     */
    private TextView backButton;

    /**
     * 查看历史记录
     */
    private TextView rechargeRecordButton;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_pay_success;
    }

    @Override
    protected void initListener() {
        // The texts are set here because the views exist only once initView has run. A missing
        // money extra sets null, which leaves the price field empty.
        phoneText.setText(AppUtils.maskPhoneNumber(PrefsCache.getString("phone")));
        priceText.setText(getIntent().getStringExtra("money"));
        rechargeRecordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record screen is opened with recharge set to true and this page finishes, so
                // pressing back from the records skips the success page.
                startActivity(new Intent(PaySuccessActivity.this, TransactionActivity.class).putExtra("recharge", true));
                finish();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing to top up is done by finishing, which returns to the screen below
                // instead of starting a new one.
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("充值成功");
        setTopBack();
        backButton = findViewById(R.id.recharge);
        rechargeRecordButton = findViewById(R.id.rechargeRecord);
        phoneText = findViewById(R.id.phone);
        priceText = findViewById(R.id.price);
    }
}
