/*
 * Manages the WeChat binding of the logged-in account. The switch and icon show the state stored
 * in the "bindWeChat" preference, and a tap opens a bind or unbind confirm dialog. Confirming bind
 * asks the presenter for WeChat authorization; the code comes back as a broadcast, the receiver
 * passes it to presenter.bindWeChat, and the outcome arrives in onBindResult. Confirming unbind
 * ends in onUnbindResult, which on success wipes local data, broadcasts App.exitAction and closes
 * the screen.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.login2.BindResultListener;
import com.lanrelor.kuaiqu.login2.LoginView;
import com.lanrelor.kuaiqu.login2.WeChatLoginPresenter;
import com.lanrelor.kuaiqu.model.User;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.PrefsCache;

import java.net.HttpURLConnection;

/**
 * 用于管理账号和微信绑定
 */
public class BindManagerActivity extends BaseActivity implements BindResultListener {
    private Switch bindSwitch;
    private ImageView iconView;
    private TextView phoneText;
    private Dialog bindDialog;
    private Dialog unbindDialog;
    private DialogFactory dialogFactory;
    private LoginView presenter;

    /**
     * 该广播用于接收微信授权码
     */
    private BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.diem.yywy.BindWeChat")) {
                presenter.bindWeChat(intent.getStringExtra("code"));
            }
        }
    };

    /**
     * 根据绑定状态更新UI
     */
    private void refreshBindState() {
        if (PrefsCache.getBoolean("bindWeChat")) {
            bindSwitch.setChecked(true);
            iconView.setBackgroundResource(R.drawable.bt_wechat_icon_1);
        } else {
            bindSwitch.setChecked(false);
            iconView.setBackgroundResource(R.drawable.bt_wechat_icon_0);
        }
    }

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_bind;
        dialogFactory = new DefaultDialogFactory();
        presenter = new WeChatLoginPresenter(this);
    }

    @Override
    public void onBindResult(int code) {
        if (code == HttpURLConnection.HTTP_OK) {
            showToast("绑定成功");
            PrefsCache.putBoolean("bindWeChat", true);
            refreshBindState();
            bindDialog.dismiss();
        } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
            showToast("该微信已绑定其他手机号");
            bindDialog.dismiss();
        } else {
            showToast("绑定失败");
        }
    }

    @Override
    public void onUnbindResult(int code) {
        if (code == HttpURLConnection.HTTP_NO_CONTENT) {
            showToast("解绑成功");
            unbindDialog.dismiss();
            //  在确定解绑微信之后，需要清除之前存储的所有数据
            PrefsCache.clear();
            // Written after clear() so this one value survives the wipe.
            PrefsCache.putString("guide", "true");
            //  发送广播
            sendBroadcast(new Intent(App.exitAction));
            finish();
        } else {
            showToast("解绑失败");
        }
    }

    @Override
    protected void initListener() {
        //  点击开关时，根据绑定状态弹出对应的确认框
        bindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsCache.getBoolean("bindWeChat")) {
                    unbindDialog.show();
                } else {
                    bindDialog.show();
                }
            }
        });

        // The first listener is the cancel button and the second the confirm button. Confirming
        // leaves the dialog open until onBindResult dismisses it.
        bindDialog = dialogFactory.createConfirmDialog(this, "确定要绑定微信吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  否定 取消绑定 重设开关状态
                refreshBindState();
                bindDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  进行绑定
                presenter.sendWeChatAuth();
            }
        });

        unbindDialog = dialogFactory.createConfirmDialog(this, "确定要解除微信绑定吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  否定 取消解绑 重设开关状态
                refreshBindState();
                unbindDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  进行解绑
                presenter.unbindWeChat();
            }
        });
    }

    @Override
    protected void initView() {
        //  动态注册绑定微信广播
        IntentFilter filter = new IntentFilter("com.diem.yywy.BindWeChat");
        registerReceiver(wechatReceiver, filter);

        setTittle("帐号管理和绑定");
        setTopBack();

        bindSwitch = findViewById(R.id.aSwitch);
        iconView = findViewById(R.id.icon);

        phoneText = findViewById(R.id.phone);
        phoneText.setText(AppUtils.maskPhoneNumber(User.getUser().phone));

        refreshBindState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wechatReceiver);
    }
}
