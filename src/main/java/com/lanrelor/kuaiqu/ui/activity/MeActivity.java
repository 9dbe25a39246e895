/*
 * Shows the signed-in user's profile page. It fills a nickname and avatar from a user-info load,
 * shows a customer service number, and has entries that open the wallet, profile editing, car,
 * help and settings screens. OnCreate picks the layout and builds the dialog factory and loader.
 * initView finds the views and starts a first load, and initListener wires the clicks and builds
 * the call confirmation dialog. onResume reloads the user each time, and onUserLoaded also stores
 * the model through User.setUser.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.user.UserInfoLoadCallback;
import com.lanrelor.kuaiqu.user.UserInfoLoader;
import com.lanrelor.kuaiqu.user.UserInfoLoaderImpl;
import com.lanrelor.kuaiqu.model.User;
import com.lanrelor.kuaiqu.model.UserModel;
import com.lanrelor.kuaiqu.util.App;

public class MeActivity extends BaseActivity implements UserInfoLoadCallback {

    /**
     * 个人信息布局
     */
    private RelativeLayout editMeLayout;

    /**
     * 钱包布局
     */
    private LinearLayout walletLayout;

    /**
     * 我的车辆布局
     */
    private LinearLayout myCarLayout;

    /**
     * 帮助布局
     */
    private LinearLayout helpLayout;

    /**
     * 头像
     */
    private ImageView photoView;

    /**
     * 昵称
     */
    private TextView nicknameText;

    /**
     * 打电话布局
     */
    private LinearLayout callLayout;

    /**
     * 电话号码
     */
    private TextView phoneText;

    /**
     * 弹窗工厂接口
     */
    private DialogFactory dialogFactory;

    /**
     * 拨打该电话弹窗
     */
    private Dialog callDialog;

    /**
     * 用户信息加载器
     */
    private UserInfoLoader presenter;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        // Only the layout id is set here; every view field is still null until initView looks it
        // up, so nothing here may touch a view.
        contentView = R.layout.activity_me;
        dialogFactory = new DefaultDialogFactory();
        // The loader is given this activity, which implements UserInfoLoadCallback, so its results
        // come back through onUserLoaded.
        presenter = new UserInfoLoaderImpl(this);
    }

    @Override
    public void onUserLoaded(UserModel userModel, int code) {
        // Only code 200 counts as success; on any other code the nickname and avatar keep what
        // they showed before and a network-error toast appears.
        if (code == 200) {
            User.setUser(userModel);
            // An empty or null nickname shows the not-filled-in placeholder instead of a blank
            // line.
            nicknameText.setText(TextUtils.isEmpty(userModel.nickname) ? "未填写"
                    : userModel.nickname);
            // If the avatar URL fails to load, Glide puts the default user image into photoView
            // instead.
            Glide.with(this).load(userModel.avatar_url).error(R.drawable.img_photo_user)
                    .into(photoView);
        } else {
            showToast("网络错误");
        }
    }

    @Override
    protected void initListener() {
        setTopRight("设置", R.color.color_393939, new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MeActivity.this, SettingActivity.class));
            }
        });

        //钱包
        walletLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MeActivity.this, RechargeActivity.class));
            }
        });

        //编辑个人信息
        editMeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MeActivity.this, EditMeActivity.class));
            }
        });

        //我的车辆
        myCarLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MeActivity.this, AddCarActivity.class));
            }
        });

        //帮助
        helpLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MeActivity.this, HelpActivity.class));
            }
        });

        callLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查是否获取该权限
                if (ContextCompat.checkSelfPermission(MeActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Runtime permission requests exist only from Android M on; below it the check
                    // above has nothing to ask for, so this branch does nothing there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
                    }
                } else {
                    callDialog.show();
                }
            }
        });

        // The dialog is built once while listeners are wired, so callLayout's handler relies on
        // initListener having run before any tap. The confirm listener reads callDialog, which is
        // assigned by the time it can be clicked.
        callDialog = dialogFactory.createAlertDialog(this, "您确定拨打客服电话吗",
                new OnClickListener() {

                    @Override
                    @SuppressLint("MissingPermission")
                    public void onClick(View v) {
                        // ACTION_CALL dials at once with no dialer confirmation, which is why this
                        // dialog is only reachable after CALL_PHONE is granted.
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setData(Uri.parse("tel:" + App.servicePhone));
                        startActivity(call);
                        callDialog.dismiss();
                    }
                });
    }

    @Override
    protected void initView() {
        setTittle("我的主页");
        setTopBack();
        editMeLayout = findViewById(R.id.edit_me);
        helpLayout = findViewById(R.id.help);
        myCarLayout = findViewById(R.id.myCar);
        photoView = findViewById(R.id.photo);
        nicknameText = findViewById(R.id.nickname);
        callLayout = findViewById(R.id.call);
        phoneText = findViewById(R.id.phone);
        walletLayout = findViewById(R.id.wallet);

        phoneText.setText(App.servicePhone);
        // The service number is shown before the load starts, so it is visible even when the user
        // request fails.
        presenter.loadUserInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 with a non-empty, denied result gets the toast; an empty result
        // array and a grant both pass silently.
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast("您拒绝了打电话权限，请在权限管理处放开权限");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the profile show changes made on screens such as
        // EditMeActivity once the user comes back.
        presenter.loadUserInfo();
    }
}
