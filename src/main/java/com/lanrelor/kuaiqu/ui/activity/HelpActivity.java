/*
 * Help screen that lists help entries loaded through HelperLoaderImpl and shows the service phone
 * number from App.servicePhone. It also offers shortcuts to FeedBackActivity and to calling that
 * number. The load starts in OnCreate, and onLoaded later attaches the adapter that initView
 * creates. A call needs CALL_PHONE permission, then a confirmation dialog, before ACTION_CALL is
 * started.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.HelpAdapter;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.help.HelperListener;
import com.lanrelor.kuaiqu.help.HelperLoader;
import com.lanrelor.kuaiqu.help.HelperLoaderImpl;
import com.lanrelor.kuaiqu.model.HelperModel;
import com.lanrelor.kuaiqu.util.App;

import java.util.List;

public class HelpActivity extends BaseActivity implements HelperListener {
    private RecyclerView recyclerView;
    private HelperLoader presenter;
    private HelpAdapter adapter;

    private RelativeLayout feedBackLayout;
    private LinearLayout callLayout;
    private TextView phoneText;

    private DialogFactory dialogFactory;
    private Dialog callDialog;

    /****************Activity生命周期方法**********************/
    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_help;
        presenter = new HelperLoaderImpl(this);
        // The request starts before the view exists. onLoaded uses recyclerView and adapter, which
        // are only assigned in initView.
        presenter.load();
        dialogFactory = new DefaultDialogFactory();
    }

    /****************页面加载方法***************************/
    @Override
    protected void initView() {
        //标题设置
        setTittle("客服帮助");
        setTopBack();
        //查找id
        feedBackLayout = findViewById(R.id.feedBack);
        callLayout = findViewById(R.id.call);
        phoneText = findViewById(R.id.phone);
        phoneText.setText(App.servicePhone);
        //适配器加载
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created empty here and attached only once onLoaded delivers the models.
        adapter = new HelpAdapter(this);
    }
    /****************页面点击事件***************************/
    @Override
    protected void initListener() {
        //反馈事件
        feedBackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HelpActivity.this, FeedBackActivity.class));
            }
        });
        //电话事件
        callLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission this tap only asks for it (on M and above); the user must tap
                // again after granting.
                if (ContextCompat.checkSelfPermission(HelpActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//无打电话权限,请求
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
                    }
                } else {//有权限打电话
                    callDialog.show();
                }
            }
        });
        // The dialog is built after the call listener is set, which works because the listener
        // reads callDialog only when clicked.
        callDialog = dialogFactory.createAlertDialog(this, "您确定拨打客服电话吗", new OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View view) {
                // ACTION_CALL dials immediately instead of opening the dialer, which is why
                // CALL_PHONE is checked first.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + App.servicePhone);
                intent.setData(data);
                startActivity(intent);
                callDialog.dismiss();
            }
        });
    }

    /****************各种回调方法***********************/
    @Override
    public void onLoaded(List<HelperModel> models, int code) {
        // Only code 200 fills the list; any other code leaves it empty and shows a network-error
        // toast.
        if (code == 200) {
            adapter.setModels(models);
            recyclerView.setAdapter(adapter);
        } else {
            showToast("网络错误");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {//拒绝打电话权限
            showToast("您拒绝了打电话权限，请在权限管理处放开权限");
        }
    }
}
