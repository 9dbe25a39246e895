/*
 * Wraps a typed JSON request in a spinner dialog tied to an Activity. The dialog is shown when the
 * request starts and dismissed when it finishes, and a toast appears on failure. The dialog is
 * built in the constructor, so the callback must be created with a live Activity before the
 * request is sent.
 */
package com.lanrelor.kuaiqu.net.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;
import android.widget.Toast;

import com.lzy.okgo.request.base.Request;

public abstract class LoadingCallback<T> extends TypedCallback<T> {
    private Activity activity;
    private ProgressDialog progressDialog;

    public LoadingCallback(Activity activity) {
        super();
        this.initDialog(activity);
    }

    private void initDialog(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // 无标题
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击外部不取消
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请求网络中...");
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // The dialog is skipped when it is already showing or the Activity's window is not active,
        // so repeated starts show only one dialog.
        if (progressDialog != null && !progressDialog.isShowing() && activity.getWindow().isActive()) progressDialog.show();
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
