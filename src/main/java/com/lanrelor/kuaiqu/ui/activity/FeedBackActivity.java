/*
 * Collects a fault report made of explanation text plus optional photos, uploads the photos and
 * submits everything through a FeedbackSubmitter. Photos come from the camera (request 0) or the
 * gallery (request 1). Each is sent to the system crop screen (request 2), and its output is
 * copied to a timestamped file added to the grid. On submit, each photo is copied in the
 * background to a cache path named by a fresh UUID. The handler then receives message 0, uploads
 * the copies, and on message 2 turns the UUIDs into signed URLs for presenter.submit. The grid
 * list, the cached-copy list and the key list are shared state between the click listeners,
 * onActivityResult and the handler.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.PhotoAdapter;
import com.lanrelor.kuaiqu.callback.OnItemClickListener;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.feedback.FeedbackListener;
import com.lanrelor.kuaiqu.feedback.FeedbackSubmitter;
import com.lanrelor.kuaiqu.feedback.FeedbackSubmitterImpl;
import com.lanrelor.kuaiqu.model.FeedbackResultModel;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.FileUtil;
import com.lanrelor.kuaiqu.util.KeyboardHeightObserver;
import com.lanrelor.kuaiqu.util.OssUploader;
import com.lanrelor.kuaiqu.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeedBackActivity extends BaseActivity implements FeedbackListener {
    private RecyclerView recyclerView;
    private RelativeLayout commitButton;
    private EditText explainEdit;
    private FeedbackSubmitter presenter;
    private Dialog photoChooseDialog;
    private Dialog photoDeleteDialog;
    /**
     * Camera output file name; it is set just before the camera is launched and read back when
     * request 0 returns, so it must survive until then.
     */
    String photoName = "";
    private PhotoAdapter adapter;
    private ProgressDialog progressDialog;
    private LinearLayout outsideLayout;
    private LinearLayout explainLayout;
    private DialogFactory dialogFactory;
    private TextView bgView;

    /**
     * Grid data. The last entry is always the empty string, which acts as the add-photo cell, and
     * real photo paths sit before it.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Destination paths of the copies made on submit; these are the files message 0 uploads.
     */
    private List<String> cachedImages = new ArrayList<>();
    /**
     * UUIDs naming the copies, in the same order as cachedImages, so index i of each list refers
     * to the same photo.
     */
    private List<String> uploadKeys = new ArrayList<>();

    /**
     * Grid position last tapped, read by the delete button; it stays -1 until the first tap.
     */
    private int selectedIndex = -1;

    /**
     * Receives the progress of the copy and upload steps from the OssUploader calls this handler
     * is passed to. 0 and 2 advance the flow; 1 and 3 end it with a toast.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://图片缓存成功,开始上传
                    OssUploader.getInstance().startUpload("feed_backs",cachedImages,handler);
                    break;
                case 1://图片缓存时失败
                    ToastUtils.show("图片错误");
                    progressDialog.dismiss();
                    break;
                case 2:// 上传成功,提交反馈
                    List<String> urls = new ArrayList<>();
                    // Each key is the file name of the matching cached copy, so the signed URL
                    // points at the uploaded object. For example, two photos give two keys and two
                    // URLs in grid order.
                    for (int i=0;i<uploadKeys.size();i++){
                        urls.add(OssUploader.getInstance().getSignedUrl("feed_backs",uploadKeys.get(i)));
                    }
                    presenter.submit(explainEdit.getText().toString(),urls);
                    // The progress dialog closes right after the submit call, not after onResult
                    // arrives.
                    progressDialog.dismiss();
                    break;
                case 3:// 上传失败
                    ToastUtils.show("上传失败");
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**************Activity生命周期方法**********************/
    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_feed_back;
        presenter = new FeedbackSubmitterImpl(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传中");
        dialogFactory = new DefaultDialogFactory();
        // Both bottom dialogs are built once here and reused on every tap.
        photoChooseDialog = dialogFactory.createBottomDialog(this,R.layout.photo_choose_dialog);
        photoDeleteDialog = dialogFactory.createBottomDialog(this,R.layout.photo_delete_dialog);
    }

    /**************页面加载方法**********************/
    @Override
    protected void initView() {
        //标题设置
        setTittle("故障反馈");
        setTopBack(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(explainEdit);
                finish();
            }
        });
        //Id查找
        recyclerView = findViewById(R.id.recyclerView);
        commitButton = findViewById(R.id.commit);
        explainEdit = findViewById(R.id.explain);
        explainLayout = findViewById(R.id.explainLay);
        bgView = findViewById(R.id.bg);
        outsideLayout = findViewById(R.id.outside);
        //状态设置
        commitButton.setEnabled(false);
        // Moves focus off the explanation field so the keyboard does not open on entry.
        AppUtils.requestFocusView(outsideLayout);
        //适配器加载
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter(this);
        // Seeds the add-photo placeholder, so an empty report shows a single add cell.
        photoList.add("");
        adapter.setPhotos(photoList);
        recyclerView.setAdapter(adapter);
    }

    /**************页面点击事件*********************/
    @Override
    protected void initListener() {
        //键盘监听,调整背景布局
        KeyboardHeightObserver.observe(this, new KeyboardHeightObserver.KeyboardListener() {
            // bgView is shown only while the keyboard is up, so a tap on it can dismiss the
            // keyboard.
            @Override
            public void onKeyboardShow(int height) {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHide(int height) {
                bgView.setVisibility(View.GONE);
            }
        });
        //背景点击事件
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(explainEdit);
                AppUtils.requestFocusView(outsideLayout);
            }
        });
        //其他空白同
        outsideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(explainEdit);
                AppUtils.requestFocusView(outsideLayout);
            }
        });

        recyclerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(explainEdit);
                AppUtils.requestFocusView(outsideLayout);
            }
        });
        //提交按钮事件
        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // The copies are what message 0 uploads.
                cachedImages.clear();
                List<String> photos = new ArrayList<String>();
                uploadKeys.clear();
                // The loop stops at size-1 to skip the placeholder. For example, [a.png, b.png,
                // ""] gives two UUIDs, two cache paths and two source paths.
                for (int i=0;i<photoList.size()-1;i++) {
                    String uuid = UUID.randomUUID().toString();
                    uploadKeys.add(uuid);
                    String path = App.imageCachePath + "/" + uuid;
                    photos.add(photoList.get(i));
                    cachedImages.add(path);
                }
                // Copies each source path to its cache path off the main thread, then reports 0 or
                // 1 to the handler.
                OssUploader.getInstance().uploadInBackground(photos,cachedImages,handler);
            }
        });
        //照片选择
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                selectedIndex = pos;
                // The last position is the placeholder, so it opens the chooser. With two photos,
                // size is 3 and pos 2 opens the chooser, while pos 0 or 1 offers deletion.
                if (selectedIndex==(photoList.size()-1)){
                    photoChooseDialog.show();
                }else {
                    photoDeleteDialog.show();
                }
            }
        });
        //反馈文本框点击事件
        explainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.requestFocusView(explainEdit);
                AppUtils.toggleKeyboard();
            }
        });
        //文本框输入事件
        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the text decides whether submit is allowed; photos alone never enable it.
                if (TextUtils.isEmpty(s.toString())) {
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.drawable.bt_sign_in_0);
                } else {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.bt_recharge_money);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**************各种回调方法********************/
    @Override
    public void onResult(FeedbackResultModel resultModel, int code) {
        // Success requires both code 201 and a non-null model. State is reset to a lone
        // placeholder before the screen finishes.
        if (code == 201) {
            if (resultModel != null) {
                explainEdit.setText("");
                photoList.clear();
                photoList.add("");
                adapter.setPhotos(photoList);
                recyclerView.setAdapter(adapter);
                ToastUtils.show("上传成功");
                finish();
            } else ToastUtils.show("上传失败");
        } else ToastUtils.show("网络错误");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, gallery or crop screens are ignored, so nothing is added.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://拍照返回--启动裁剪
                    // photoName was set in on_click just before the camera was launched.
                    startCrop(Uri.fromFile(AppUtils.getCacheFile(photoName)));
                    break;
                case 1://图片选择返回--启动裁剪
                    if (data != null) {
                        // Turns the gallery result into a Uri the crop screen can read.
                        startCrop(AppUtils.resolveImageUri(data, getApplicationContext()));
                    }
                    break;
                case 2://裁剪返回--拷贝到图片文件
                    if (data != null) {
                        cachedImages.clear();
                        // The crop screen always writes to temp.png, so each result is copied to a
                        // millisecond-named file. Otherwise the next crop would overwrite earlier
                        // photos.
                        String copyPath = App.imageCachePath + "/" + System.currentTimeMillis() + ".png";
                        FileUtil.copyFile(App.imageCachePath + "/temp.png", copyPath);
                        // Inserting at size-1 keeps the placeholder last: [a, ""] becomes [a, new,
                        // ""].
                        photoList.add(photoList.size() - 1, copyPath);
                        adapter.setPhotos(photoList);
                        recyclerView.setAdapter(adapter);
                    }
                    break;
            }
        }
    }

    /**
     * Launches the system crop action on the image with 300x300 output written to temp.png in the
     * cache. The result comes back as request 2.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1.0001);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("output", Uri.fromFile(AppUtils.getCacheFile("temp.png")));
        intent.putExtra("circleCrop", false);
        startActivityForResult(intent, 2);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial is handled here. A grant does not reopen the camera, so the user has to
        // tap it again.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {//拒绝拍照权限
            showToast("您拒绝了拍照权限，请在权限管理处放开权限");
        }
    }

    /***************XML中点击事件************************/
    public void on_click(View view) {
        switch (view.getId()) {
            case R.id.deleteCancel:
                photoDeleteDialog.cancel();
                break;
            case R.id.delete:
                // Guards against removing the placeholder when the add cell was the one tapped.
                if (selectedIndex != (photoList.size() - 1)) {
                    photoList.remove(selectedIndex);
                    adapter.setPhotos(photoList);
                    adapter.notifyDataSetChanged();
                }
                photoDeleteDialog.cancel();
                break;
            case R.id.openCamera: //打开相机
                // Without camera permission this tap only asks for it (on M and above) and does
                // not launch the camera.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//无拍照权限,请求
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                    }
                } else {//有权限拍照
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A fresh name per capture means each shot goes to its own cache file, which
                    // request 0 reads back through photoName.
                    photoName = "photo" + UUID.randomUUID().toString();
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AppUtils.getCacheFile(photoName)));
                    startActivityForResult(openCameraIntent, 0);
                }
                // The chooser closes whether the camera launched or permission was requested.
                photoChooseDialog.cancel();
                break;
            case R.id.openPhones: //打开相册
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, 1);
                photoChooseDialog.cancel();
                break;
            case R.id.cancel: //点击取消
                photoChooseDialog.cancel();
                break;
        }
    }
}
