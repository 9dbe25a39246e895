/*
 * Settings screen that links to binding, agreement and about screens, shows and clears the image
 * cache, and logs the user out. Cache clearing goes through a confirm dialog, a progress dialog
 * and a background thread that deletes under App.imageCachePath and then messages cleanHandler.
 * cleanHandler closes the progress dialog and measures the size again on the main thread. Logout
 * wipes PrefsCache except for a rewritten guide flag, broadcasts App.exitAction and finishes. Both
 * alert dialogs are built in initListener and the progress dialog in initView, so the click
 * handlers rely on both having run.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.FileUtil;
import com.lanrelor.kuaiqu.util.PrefsCache;

import java.io.File;

public class SettingActivity extends BaseActivity {

    /**
     * 绑定管理布局
     */
    private LinearLayout bindLayout;

    /**
     * 用户协议布局
     */
    private LinearLayout userExplainLayout;

    /**
     * 充值协议布局
     */
    private LinearLayout rechargeExplainLayout;

    /**
     * 清除缓存弹窗
     */
    private Dialog clearCacheDialog;

    /**
     * 退出弹窗
     */
    private Dialog exitDialog;

    /**
     * 弹窗工厂接口
     */
    private DialogFactory dialogFactory;

    /**
     * 缓存大小布局
     */
    private LinearLayout cacheLayout;

    /**
     * 退出布局
     */
    private LinearLayout exitLayout;

    /**
     * 关于布局
     */
    private LinearLayout aboutLayout;

    /**
     * 缓存大小
     */
    private TextView cacheSizeText;

    /**
     * 加载布局 类似于一个弹窗
     */
    private ProgressDialog progressDialog;

    /**
     * 清除缓存后的回调，用于更新缓存大小*/
    private Handler cleanHandler = new Handler() {
        // The no-argument Handler is bound to the thread that built the activity, the main thread,
        // so it may touch the dialog and TextView even though the message is sent from a worker
        // thread. Any message triggers it, since what is never read.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.setMessage("清理完成");
            progressDialog.dismiss();
            // The size is measured again rather than set to a fixed value, so it shows whatever
            // remains in the folder after clearCache.
            cacheSizeText.setText(getCacheSize());
        }
    };

    private String getCacheSize() {
        // The whole cache folder is walked by FileUtil.getFolderSize and formatted for display;
        // concatenating an empty string makes the result a String.
        return FileUtil.formatSize(FileUtil.getFolderSize(new File(App.imageCachePath)))+"";
    }

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_setting;
        dialogFactory = new DefaultDialogFactory();
    }

    @Override
    protected void initListener() {
        //关于
        aboutLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });

        //退出登录
        exitLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.show();
            }
        });

        //缓存
        cacheLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearCacheDialog.show();
            }
        });

        //缓存清理弹窗
        clearCacheDialog = dialogFactory.createAlertDialog(this, "确定要清除缓存？",
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirm dialog closes before the progress dialog opens, so only one
                        // of them is on screen.
                        clearCacheDialog.dismiss();
                        progressDialog.show();
                        // Deleting files runs off the main thread so the screen stays responsive;
                        // the worker touches no views and reports back only through cleanHandler.
                        new Thread(new Runnable() {//开启一个清理缓存的线程

                            @Override
                            public void run() {
                                FileUtil.clearCache(App.imageCachePath, false);
                                cleanHandler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                });

        //点击退出弹窗
        exitDialog = dialogFactory.createAlertDialog(this, "确定要退出应用？",
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        //退出登录后的工作
                        PrefsCache.clear();
                        // PrefsCache.clear removes every saved value, including the phone the
                        // payment screens read; the guide value is written back at once so it is
                        // the one entry that survives logout.
                        PrefsCache.putString("guide","true");
                        // The broadcast notifies any receivers registered for App.exitAction about
                        // the logout, while this screen finishes itself directly.
                        sendBroadcast(new Intent(App.exitAction));
                        finish();
                    }
                });

        //绑定管理布局事件
        bindLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, BindManagerActivity.class));
            }
        });

        //用户协议布局
        userExplainLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, UserExplainActivity.class));
            }
        });

        //充值协议布局事件
        rechargeExplainLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, RechargeExplainActivity.class));
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("设置");
        setTopBack();
        bindLayout = findViewById(R.id.bind);
        userExplainLayout = findViewById(R.id.userExplain);
        rechargeExplainLayout = findViewById(R.id.rechargeExplain);
        cacheLayout = findViewById(R.id.cacheLay);
        cacheSizeText = findViewById(R.id.cache);
        exitLayout = findViewById(R.id.exitLay);
        aboutLayout = findViewById(R.id.about);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在清理");
        // The cache size is measured on the main thread when the screen is built, walking the
        // whole folder once.
        cacheSizeText.setText(getCacheSize());
    }
}
