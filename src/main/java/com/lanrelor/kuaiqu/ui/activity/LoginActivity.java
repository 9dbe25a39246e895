/*
 * Signs the user in with either a phone number and SMS code or a WeChat authorization code
 * delivered by a local broadcast, then routes to the next screen. LoginPresenter reports back
 * through the view callbacks: a successful login stores the token and expiry in PrefsCache and
 * calls initialize, and onInitialized picks the destination from that result. The login button
 * stays disabled until phoneFlag, codeFlag and readFlag are all true, and inputStateListener
 * rechecks them after every edit or agreement toggle. A one-second scheduled task feeds
 * countdownHandler, which runs the resend countdown on the main thread. initView must run before
 * initListener, because the listeners use the views it looks up.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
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
import com.lanrelor.kuaiqu.login.LoginPresenter;
import com.lanrelor.kuaiqu.login.LoginPresenterImpl;
import com.lanrelor.kuaiqu.login.LoginRequiredListener;
import com.lanrelor.kuaiqu.login.LoginView;
import com.lanrelor.kuaiqu.model.InitialModel;
import com.lanrelor.kuaiqu.model.LoginModel;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.util.ToastUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity implements LoginView {
    private LinearLayout loginButton;
    private TextView explainText;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private LinearLayout weChatLayout;
    /**
     * Seconds left before another code can be requested. The scheduler thread decrements it, and
     * the value reaches the UI through countdownHandler messages.
     */
    private int countdownSeconds = 0;
    private ScheduledExecutorService scheduledExecutorService;
    private TextView readCheckBox;
    private LinearLayout readClickLayout;
    /**
     * isRead holds the agreement checkbox state, and readFlag mirrors it as one of the three
     * conditions for enabling login.
     */
    private boolean isRead = false;
    private boolean phoneFlag = false;
    private boolean codeFlag = false;
    private boolean readFlag = false;
    private LoginRequiredListener inputStateListener;
    private LoginPresenter loginPresenter;
    private EventHandler smsEventHandler;

    /**
     * Hands the authorization code posted under this action to the presenter; the outcome comes
     * back in onWechatLogin.
     */
    private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.diem.yywy.WXLogin")) {
                String code = intent.getStringExtra("code");
                loginPresenter.loginWithWechatToken(code);
            }
        }
    };

    /**
     * Created on the main thread without an explicit Looper, so its messages are handled there and
     * it may touch views, even though ticks and SMS results are posted from other threads.
     * msg.what carries either the remaining seconds or the failure code 1001.
     */
    private android.os.Handler countdownHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                showToast("获取验证码失败");
                // The next tick then ends the countdown, so the code can be asked for again.
                countdownSeconds = 0;
            }
            // 1001 is above 60, so a failure message only shows the toast and resets the counter;
            // neither branch below changes the button for it.
            if (msg.what <= 0) {
                scheduledExecutorService.shutdownNow();
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_fe2130));
                getCodeButton.setText("获取验证码");
            } else if (msg.what <= 60) {
                getCodeButton.setTextColor(getResources().getColor(R.color.color_b3b3b3));
                getCodeButton.setText(msg.what + "秒后重新获取");
            }
        }
    };

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_login;
        loginPresenter = new LoginPresenterImpl(this, this);
    }

    @Override
    public void onInitialized(InitialModel initial, int type, int code) {
        if (code == 200) {
            PrefsCache.putBoolean("bindWeChat", initial.is_wechat_bind);
            PrefsCache.putBoolean("gift", initial.gift);
            switch (type) {
                case 0:
                    PrefsCache.putString("phone", initial.phone);
                    navigateAfterLogin(initial);
                    break;
                case 1:
                    // An account from the WeChat login may have no phone yet, so an empty phone
                    // sends the user to bind one instead of continuing.
                    if (TextUtils.isEmpty(initial.phone)) {
                        startActivity(new Intent(this, BindPhoneActivity.class));
                        finish();
                    } else {
                        PrefsCache.putString("phone", initial.phone);
                        navigateAfterLogin(initial);
                    }
                    break;
            }
        } else
            showToast("网络错误");
    }

    /**
     * Users with at least one car go to the map with addCar set, and users with none go to the car
     * list first. This screen finishes either way.
     */
    private void navigateAfterLogin(InitialModel initial) {
        if (initial.customer_cars_count > 0) {
            PrefsCache.putBoolean("addCar", true);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(LoginActivity.this, CarListActivity.class));
        }
        finish();
    }

    @Override
    public void onLogin(LoginModel login, int code) {
        if (code == 200) {
            PrefsCache.putString("token", login.token);
            PrefsCache.putString("expire", login.expire);
            loginPresenter.initialize(0);
        } else if (code == 401) {
            codeInput.setTextColor(getResources().getColor(R.color.color_fe2130));
            ToastUtils.show("验证码有误");
        } else
            ToastUtils.show("网络错误");
    }

    /**
     * Requests an SMS code for number. The countdown is already running when this is called, so a
     * failure reported later in afterEvent is posted as 1001 to cut it short.
     */
    public void sendVerifyCode(String number) {
        // Only the latest request's handler stays registered; onDestroy removes it.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int oldAction, int newAction, Object data) {
                // Any result other than RESULT_COMPLETE counts as a failure, whatever the action.
                if (newAction != SMSSDK.RESULT_COMPLETE) {
                    countdownHandler.sendEmptyMessage(1001);
                }
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
        SMSSDK.getVerificationCode("86", number);
    }

    @Override
    public void onWechatLogin(LoginModel login, int code) {
        if (code == 200) {
            PrefsCache.putString("token", login.token);
            PrefsCache.putString("expire", login.expire);
            loginPresenter.initialize(1);
        } else {
            ToastUtils.show("微信登录失败");
        }
    }

    @Override
    protected void initListener() {
        weChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.loginWithWechat();
            }
        });
        phoneInput.addTextChangedListener(new InputWatcher(0));
        codeInput.addTextChangedListener(new InputWatcher(1));
        readClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the agreement and rechecks at once whether login can be enabled.
                isRead = !isRead;
                readCheckBox.setSelected(isRead);
                readFlag = isRead;
                inputStateListener.onLoginRequired();
            }
        });
        // Assigned after the watchers and the click listener that call it. This works because none
        // of them can fire before initListener returns.
        inputStateListener = new LoginRequiredListener() {
            @Override
            public void onLoginRequired() {
                if (phoneFlag && codeFlag && readFlag) {
                    loginButton.setBackgroundResource(R.drawable.bt_recharge_money);
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setBackgroundResource(R.drawable.bt_sign_in_0);
                    loginButton.setEnabled(false);
                }
            }
        };
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.login(phoneInput.getText().toString(), codeInput.getText().toString());
            }
        });
        explainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserExplainActivity.class));
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a valid number starts the countdown. The button stays disabled until the
                // handler receives 0, so two runs cannot overlap.
                if (AppUtils.isPhoneNumber(phoneInput.getText().toString())) {
                    countdownSeconds = 60;
                    getCodeButton.setEnabled(false);
                    // Each request gets a new executor. The handler shuts it down on 0, and
                    // onDestroy shuts down whichever one is current.
                    scheduledExecutorService = Executors.newScheduledThreadPool(3);
                    scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // The post-decrement sends the current value and then lowers it, so
                            // with a 0 delay the values 60 down to 0 arrive one per second.
                            countdownHandler.sendEmptyMessage(countdownSeconds--);
                        }
                        //        set delay 0s
                    }, 0, 1, TimeUnit.SECONDS);
                    //        set period 1s
                    sendVerifyCode(phoneInput.getText().toString());
                } else {
                    phoneInput.setTextColor(getResources().getColor(R.color.color_fe2130));
                    ToastUtils.show("手机号有误");
                }
            }
        });
    }

    @Override
    protected void initView() {
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        IntentFilter filter = new IntentFilter("com.diem.yywy.WXLogin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxLoginReceiver, filter);
        }
        loginButton = findViewById(R.id.login);
        explainText = findViewById(R.id.explain);
        phoneInput = findViewById(R.id.phoneInput);
        codeInput = findViewById(R.id.codeInput);
        getCodeButton = findViewById(R.id.code);
        readCheckBox = findViewById(R.id.read);
        weChatLayout = findViewById(R.id.weChat);
        readClickLayout = findViewById(R.id.readClick);
        // Stays disabled until inputStateListener sees all three flags set.
        loginButton.setEnabled(false);
    }

    /**
     * Releases the receiver and the SMS handler, and stops further countdown ticks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxLoginReceiver);
        SMSSDK.unregisterEventHandler(smsEventHandler);
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Tracks whether one input field is non-empty: inputType 0 is the phone field and 1 is the
     * code field.
     */
    private class InputWatcher implements TextWatcher {
        int inputType;

        public InputWatcher(int type) {
            inputType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing a field sets its flag to false, which disables the login button again.
            boolean hasText = !TextUtils.isEmpty(s);
            if (inputType == 0) {
                phoneFlag = hasText;
                // Any edit resets a red error colour set by a failed check.
                phoneInput.setTextColor(getResources().getColor(R.color.color_393939));
            }
            if (inputType == 1) {
                codeFlag = hasText;
                codeInput.setTextColor(getResources().getColor(R.color.color_393939));
            }
            inputStateListener.onLoginRequired();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
