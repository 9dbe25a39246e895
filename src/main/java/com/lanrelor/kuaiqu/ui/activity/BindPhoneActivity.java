/*
 * Binds a phone number to the account through an SMS code. The phone field, the code field and the
 * agreement toggle each set a flag, and every change runs inputStateListener, which enables the
 * next button only when all three are true. The code button starts a one-second countdown whose
 * values travel through handler to redraw the button, and asks SMSSDK to send a code; failures
 * come back as message 1001. The next button sends phone and code to the presenter, and
 * onLoginResult moves on to the car screens on success.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.callback.login.LoginPresenter;
import com.lanrelor.kuaiqu.callback.login.LoginRequester;
import com.lanrelor.kuaiqu.callback.login.LoginView;
import com.lanrelor.kuaiqu.login.LoginRequiredListener;
import com.lanrelor.kuaiqu.model.PhoneModel;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.util.ToastUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BindPhoneActivity extends BaseActivity implements LoginView {
    private LinearLayout agreementCheck;
    private LinearLayout nextButton;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView agreementLink;
    private TextView agreeIcon;
    private TextView codeButton;
    private LoginRequester presenter;
    private ScheduledExecutorService countdownExecutor;
    private LoginRequiredListener inputStateListener;
    private EventHandler smsEventHandler;

    private int countdown = 0;
    private boolean agreed = false;
    private boolean phoneValid = false;
    private boolean codeValid = false;
    private boolean agreementChecked = false;

    /**
     * CarNumberActivity sets "addCar" once a car has been added. With it the main screen opens,
     * without it the car list, and finish() closes this screen.
     */
    private void navigateAfterBind() {
        if (PrefsCache.getBoolean("addCar")) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, CarListActivity.class));
        }
        finish();
    }

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_bind_phone;
        presenter = new LoginPresenter(this);
    }

    @Override
    public void onLoginResult(PhoneModel phoneBean, int code) {
        if (code == HttpURLConnection.HTTP_OK) {
            showToast("绑定成功");
            PrefsCache.putString("phone", phoneBean.phone);
            navigateAfterBind();
        } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            showToast("验证码不正确");
        } else if (code == HttpURLConnection.HTTP_CONFLICT) {
            showToast("该手机号已注册");
        } else {
            showToast("绑定失败");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                showToast("获取验证码失败");
                // The next tick then ends the countdown, so the code can be asked for again.
                countdown = 0;
            }
            // Example: a tap sets countdown to 60 and the first tick fires at once, sending 60 and
            // leaving 59. The tick about 60 seconds later sends 0 and lands here, which stops the
            // executor and re-enables the button. Values below 0 end it the same way.
            if (msg.what <= 0) {
                countdownExecutor.shutdownNow();
                codeButton.setEnabled(true);
                codeButton.setTextColor(getResources().getColor(R.color.color_fe2130));
                codeButton.setText("获取验证码");
            } else if (msg.what <= 60) {
                codeButton.setTextColor(getResources().getColor(R.color.color_b3b3b3));
                codeButton.setText(msg.what + "秒后重新获取");
            }
        }
    };

    /**
     * 根据手机号码获取验证码
     */
    public void requestVerificationCode(final String phoneNumber) {
        // Only the latest request's handler stays registered; onDestroy removes it.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only failures are reported. A completed request changes nothing here, so the
                // countdown keeps running.
                if (result != SMSSDK.RESULT_COMPLETE) {
                    handler.sendEmptyMessage(1001);
                }
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
        SMSSDK.getVerificationCode("86", phoneNumber);
    }

    @Override
    protected void initListener() {
        phoneInput.addTextChangedListener(new InputWatcher(0));
        codeInput.addTextChangedListener(new InputWatcher(1));

        agreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreed drives the icon and agreementChecked feeds the enable check. After a tap
                // both hold the same value.
                agreed = !agreed;
                agreeIcon.setSelected(agreed);
                agreementChecked = agreed;
                inputStateListener.onLoginRequired();
            }
        });

        // The watchers and the agreement click call this, so it must be set before the first edit
        // or tap reaches them.
        inputStateListener = new LoginRequiredListener() {
            @Override
            public void onLoginRequired() {
                // Valid means only non-empty here. The phone format is checked separately when the
                // code button is tapped.
                if (phoneValid && codeValid && agreementChecked) {
                    nextButton.setBackgroundResource(R.drawable.bt_recharge_money);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bt_sign_in_0);
                    nextButton.setEnabled(false);
                }
            }
        };
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestLogin(phoneInput.getText().toString(), codeInput.getText().toString());
            }
        });
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BindPhoneActivity.this, UserExplainActivity.class));
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts only after the phone passes AppUtils.isPhoneNumber.
                // Otherwise the text turns red, and InputWatcher restores the normal color on the
                // next edit.
                if (AppUtils.isPhoneNumber(phoneInput.getText().toString())) {
                    countdown = 60;
                    codeButton.setEnabled(false);
                    // A new executor is made on each accepted tap. The button is re-enabled only
                    // after the old executor is shut down, so only one countdown runs at a time.
                    countdownExecutor = Executors.newScheduledThreadPool(3);
                    countdownExecutor.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the current value and then decrements it, so each message
                            // shows the seconds still left.
                            handler.sendEmptyMessage(countdown--);
                        }
                    }, 0, 1, TimeUnit.SECONDS);
                    requestVerificationCode(phoneInput.getText().toString());
                } else {
                    phoneInput.setTextColor(getResources().getColor(R.color.color_fe2130));
                    ToastUtils.show("手机号有误");
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("绑定手机");
        setTopBack();

        nextButton = findViewById(R.id.login);
        agreementLink = findViewById(R.id.explain);
        phoneInput = findViewById(R.id.phoneInput);
        codeInput = findViewById(R.id.codeInput);
        codeButton = findViewById(R.id.code);
        agreeIcon = findViewById(R.id.read);
        agreementCheck = findViewById(R.id.readClick);

        nextButton.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last SMS handler and stops any running countdown so no further ticks reach
        // handler.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        if (countdownExecutor != null) {
            countdownExecutor.shutdownNow();
            countdownExecutor = null;
        }
    }

    /**
     * 负责输入框的检查
     */
    private class InputWatcher implements TextWatcher {
        /**
         * 0 means the phone field and 1 the code field. It chooses which flag and text color
         * onTextChanged updates.
         */
        int index;

        public InputWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing "1" in the phone field sets phoneValid true. Deleting it again sets
            // it false and disables the next button.
            boolean hasInput = !TextUtils.isEmpty(s);
            if (index == 0) {
                phoneValid = hasInput;
                phoneInput.setTextColor(getResources().getColor(R.color.color_393939));
            }
            if (index == 1) {
                codeValid = hasInput;
                codeInput.setTextColor(getResources().getColor(R.color.color_393939));
            }
            inputStateListener.onLoginRequired();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
