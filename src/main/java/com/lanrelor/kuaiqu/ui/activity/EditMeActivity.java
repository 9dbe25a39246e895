/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and location. initView
 * binds the views and asks userInfoLoader for the user, and onUserLoaded fills them in.
 * initListener wires taps to the bottom dialogs, the city picker and the nickname field; each edit
 * goes to profilePresenter while saveDialog is shown, and the matching on...Updated callback
 * dismisses it and merges the new field into the cached User. A new avatar goes from the camera or
 * gallery through a crop activity, then an OssUploader background upload that reports back as
 * messages to handler. userInfoLoader is built in OnCreate and used in initView, so OnCreate must
 * run first.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.model.User;
import com.lanrelor.kuaiqu.model.UserModel;
import com.lanrelor.kuaiqu.user.UserInfoCallback;
import com.lanrelor.kuaiqu.user.UserInfoLoadCallback;
import com.lanrelor.kuaiqu.user.UserInfoLoader;
import com.lanrelor.kuaiqu.user.UserInfoLoaderImpl;
import com.lanrelor.kuaiqu.user.UserInfoUpdater;
import com.lanrelor.kuaiqu.user.UserProfileEditor;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.FileUtil;
import com.lanrelor.kuaiqu.util.KeyboardHeightObserver;
import com.lanrelor.kuaiqu.util.OssUploader;
import com.lanrelor.kuaiqu.util.ToastUtils;
import com.lanrelor.kuaiqu.view.CircleImageView;
import com.lanrelor.kuaiqu.view.CityPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditMeActivity extends BaseActivity implements UserInfoCallback, UserInfoLoadCallback {
    /**
     * Camera output file name, set to "photo" plus a UUID in on_click and replaced by a bare UUID
     * when a crop finishes; handler case 2 signs the URL with whatever value it holds then. Empty
     * until a photo is taken or cropped.
     */
    private String photoName = "";
    private LinearLayout outsideLayout, photoLayout, nicknameLayout, genderLayout, addressLayout;
    private EditText nicknameEdit;
    private TextView genderText, addressText;
    private CircleImageView avatarView;
    private Dialog photoDialog;
    private Dialog genderDialog;
    private Dialog nicknameErrorDialog;
    private CityPicker cityPicker;
    private DialogFactory dialogFactory;

    /**
     * Maps the stored codes "male" and "female" to display text; any other value gives an empty
     * string. model.gender must be non-null because equals is called on it, which is why
     * onUserLoaded checks it with isEmpty first.
     */
    private String genderToText(UserModel model) {
        if (model.gender.equals("male")) return "男";
        else if (model.gender.equals("female")) return "女";
        else return "";
    }

    /**
     * Built once, defaulting both province and city to the same entry; the picked values come back
     * through the OnPickListener set in initListener.
     */
    private void initCityPicker() {
        cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("所在地")
                .titleColor("#393939")
                .backgroundColor("#eeeeee")
                .confirmColor("#393939")
                .cancelColor("#393939")
                .defaultProvince("北京市")
                .defaultCity("北京市")
                .dividerColor(Color.parseColor("#000000"))
                .showCounty(true)
                .cyclic(false)
                .showTitle(false)
                .visibleItems(7)
                .lineSpacing(10)
                .cancelable(true)
                .build();
    }

    /**
     * An empty city falls back to the province, and the two are joined with a middle dot. Example:
     * province "Guangdong", city "" gives "Guangdong·Guangdong"; both empty gives "".
     */
    private String addressToText(UserModel model) {
        String province = "", city;
        if (!TextUtils.isEmpty(model.province)) province = model.province;
        if (!TextUtils.isEmpty(model.city)) city = model.city;
        else city = province;
        return TextUtils.isEmpty(province + city) ? "" : province + "·" + city;
    }

    private UserProfileEditor profilePresenter;

    private ProgressDialog uploadDialog;
    private ProgressDialog saveDialog;
    /**
     * True while the edit text differs from the cached nickname; read in onKeyboardHide to decide
     * whether to send an update.
     */
    private boolean nicknameChanged = false;
    private UserInfoLoader userInfoLoader;
    /**
     * Object names of the cropped avatar awaiting upload; cleared before each add in
     * onActivityResult, so it holds at most one entry.
     */
    private List<String> pendingImages = new ArrayList<>();
    /**
     * Receives upload progress as message codes: 0 starts uploading pendingImages, 1 reports a bad
     * image, 2 reports success and sends the new avatar, 3 reports a failed upload. Every path
     * except 0 dismisses uploadDialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    OssUploader.getInstance().startUpload("customers", pendingImages, handler);
                    break;
                case 1:
                    ToastUtils.show("图片错误");
                    uploadDialog.dismiss();
                    break;
                case 2: {
                    // photoName is the same UUID that ends the objectName built in
                    // onActivityResult, so the signed URL points at the uploaded object.
                    String url = OssUploader.getInstance().getSignedUrl("customers", photoName);
                    profilePresenter.updateAvatar(url);
                    uploadDialog.dismiss();
                    // saveDialog stays up until onAvatarUpdated dismisses it.
                    saveDialog.show();
                    break;
                }
                case 3:
                    ToastUtils.show("上传失败");
                    uploadDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_edit_me;
        profilePresenter = new UserInfoUpdater(this);
        uploadDialog = new ProgressDialog(this);
        uploadDialog.setMessage("上传中");
        saveDialog = new ProgressDialog(this);
        saveDialog.setMessage("修改中");
        userInfoLoader = new UserInfoLoaderImpl(this);
    }

    /**
     * Asks a system crop activity for a square 150×150 image written to the cache file temp.png;
     * the result returns as request code 2. onActivityResult copies from App.imageCachePath +
     * "/temp.png", so both must name the same file.
     */
    public void startCrop(Uri uri) {
        Intent intent;
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1.0001);
        intent.putExtra("outputX", 150); // 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("output", Uri.fromFile(AppUtils.getCacheFile("temp.png")));
        intent.putExtra("circleCrop", false);
        startActivityForResult(intent, 2); // requestCode为2时，为裁剪
    }

    @Override
    public void onAvatarUpdated(UserModel user, int code) {
        if (code == 200) {
            if (user != null) {
                // Only avatar_url is copied into the cached model; its other fields are kept from
                // the cache rather than taken from the response.
                UserModel model = User.getUser();
                model.setAvatar_url(user.avatar_url);
                User.setUser(model);
                Glide.with(this).load(user.avatar_url).error(R.drawable.img_user_photo).into(avatarView);
                saveDialog.dismiss();
            } else {
                saveDialog.dismiss();
                showToast("修改失败");
            }
        } else {
            saveDialog.dismiss();
            showToast("网络错误");
        }
    }

    @Override
    public void onNicknameUpdated(UserModel user, int code) {
        if (code == 200) {
            if (user != null) {
                UserModel model = User.getUser();
                model.setNickname(user.nickname);
                User.setUser(model);
                // User.setUser runs before setText, so when the TextWatcher fires it finds the
                // text equal to the cached nickname and resets nicknameChanged to false.
                nicknameEdit.setText(user.nickname);
                saveDialog.dismiss();
            } else {
                showToast("修改失败");
                saveDialog.dismiss();
            }
        } else {
            saveDialog.dismiss();
            showToast("网络错误");
        }
    }

    @Override
    public void onGenderUpdated(UserModel user, int code) {
        if (code == 200) {
            if (user != null) {
                UserModel model = User.getUser();
                model.setGender(user.gender);
                User.setUser(model);
                genderText.setText(genderToText(user));
                saveDialog.dismiss();
            } else {
                showToast("修改失败");
                saveDialog.dismiss();
            }
        } else {
            saveDialog.dismiss();
            showToast("网络错误");
        }
    }

    @Override
    public void onLocationUpdated(UserModel user, int code) {
        if (code == 200) {
            if (user != null) {
                UserModel model = User.getUser();
                model.setProvince(user.province);
                model.setCity(user.city);
                User.setUser(model);
                // Unlike addressToText, this joins the cached values directly, with no fallback
                // when the city is empty.
                addressText.setText(User.getUser().province + "·" + User.getUser().city);
                saveDialog.dismiss();
            } else {
                showToast("修改失败");
                saveDialog.dismiss();
            }
        } else {
            saveDialog.dismiss();
            showToast("网络错误");
        }
    }

    @Override
    public void onUserLoaded(UserModel user, int code) {
        if (code == 200) {
            User.setUser(user);
            Glide.with(this).load(user.avatar_url).error(R.drawable.img_user_photo).into(avatarView);
            // If the TextWatcher is already attached, this setText fires it; the cache was updated
            // first, so the text matches and nicknameChanged stays false.
            nicknameEdit.setText(TextUtils.isEmpty(user.nickname) ? "" : user.nickname);
            genderText.setText(TextUtils.isEmpty(user.gender) ? "" : genderToText(user));
            addressText.setText(addressToText(user));
        } else showToast("网络错误");
    }

    @Override
    protected void initListener() {
        // Needs initView to have run first, since dialogFactory, cityPicker and all the views are
        // created there.
        nicknameErrorDialog = dialogFactory.createAlertDialog(this, "昵称不能数字开头，不能包含@和#", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicknameErrorDialog.dismiss();
            }
        });
        // Dismissing the error restores the cached nickname, which also makes the watcher clear
        // nicknameChanged so the rejected text is not submitted again.
        nicknameErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                nicknameEdit.setText(TextUtils.isEmpty(User.getUser().nickname) ? "" : User.getUser().nickname);
            }
        });
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.show();
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the cached nickname is null, any text counts as a change, including an empty
                // string, because equals(null) is false.
                if (!s.toString().equals(User.getUser().nickname))
                    nicknameChanged = true;
                else nicknameChanged = false;
            }
        });
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show();
            }
        });
        cityPicker.setOnPickListener(new CityPicker.OnPickListener() {
            @Override
            public void onPicked(String... selected) {
                // Reads only positions 0 and 1 of the selection, so the picker must deliver at
                // least province and city; any further entries are ignored.
                String province = selected[0];
                String city = selected[1];
                profilePresenter.updateLocation(province, city);
                saveDialog.show();
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyboard is hidden and focus moved off the nickname field before the picker
                // opens over the layout.
                AppUtils.hideKeyboard(nicknameEdit);
                AppUtils.requestFocusView(outsideLayout);
                cityPicker.show();
            }
        });
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.toggleKeyboard();
                AppUtils.requestFocusView(nicknameEdit);
            }
        });
        outsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(nicknameEdit);
                AppUtils.requestFocusView(outsideLayout);
            }
        });

        // The only place a nickname is submitted: when the keyboard hides and the text differs
        // from the cache. Valid names are sent with saveDialog shown; invalid ones open
        // nicknameErrorDialog, whose dismissal restores the cached name.
        KeyboardHeightObserver.observe(this, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {

            }

            @Override
            public void onKeyboardHide(int height) {
                // Focus moves to outsideLayout so the nickname field no longer holds the cursor
                // after editing ends.
                AppUtils.hideKeyboard(nicknameEdit);
                AppUtils.requestFocusView(outsideLayout);
                if (nicknameChanged) {
                    if (AppUtils.isValidName(nicknameEdit.getText().toString())) {
                        profilePresenter.updateNickname(nicknameEdit.getText().toString());
                        saveDialog.show();
                    } else {
                        nicknameErrorDialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("编辑资料");
        setTopBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(nicknameEdit);
                finish();
            }
        });
        outsideLayout = findViewById(R.id.outside);
        photoLayout = findViewById(R.id.photoLay);
        nicknameLayout = findViewById(R.id.nicknameLay);
        genderLayout = findViewById(R.id.genderLay);
        addressLayout = findViewById(R.id.addressLay);
        nicknameEdit = findViewById(R.id.nickname);
        genderText = findViewById(R.id.gender);
        addressText = findViewById(R.id.address);
        avatarView = findViewById(R.id.photo);
        // Initial focus goes to the outer layout so the nickname field does not start focused.
        AppUtils.requestFocusView(outsideLayout);
        initCityPicker();
        dialogFactory = new DefaultDialogFactory();
        photoDialog = dialogFactory.createBottomDialog(this, R.layout.photo_choose_dialog);
        genderDialog = dialogFactory.createBottomDialog(this, R.layout.gender_dialog);
        userInfoLoader.loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: // 打开照相机
                    // The camera wrote to the cache file named by photoName in on_click, so the
                    // crop reads that same file.
                    startCrop(Uri.fromFile(AppUtils.getCacheFile(photoName)));
                    break;
                case 1: // 打开相册image/*
                    if (data != null) {
                        startCrop(AppUtils.resolveImageUri(data, getApplicationContext()));
                    }
                    break;
                case 2:
                    if (data != null) {
                        // Each crop gets a fresh UUID object name, and temp.png is copied to a
                        // timestamped path, so a later crop that rewrites temp.png does not change
                        // the file already queued for upload.
                        pendingImages.clear();
                        photoName = UUID.randomUUID().toString();
                        String desPath = App.imageCachePath + "/" + System.currentTimeMillis() + ".png";
                        String objectName = App.imageCachePath + "/" + photoName;
                        FileUtil.copyFile(App.imageCachePath + "/temp.png", desPath);
                        pendingImages.add(objectName);
                        // The progress dialog is skipped when the window is not active, but the
                        // upload starts either way.
                        if (getWindow().isActive()) uploadDialog.show();
                        List<String> desPaths = new ArrayList<>();
                        desPaths.add(desPath);
                        List<String> objectNames = new ArrayList<>();
                        objectNames.add(objectName);
                        // Results come back as messages to handler, whose codes decide whether the
                        // avatar update is sent.
                        OssUploader.getInstance().uploadInBackground(desPaths, objectNames, handler);
                    }
                    break;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request 0 is the camera permission asked for in on_click. Only a denial shows a toast; a
        // grant does nothing more, so the user must tap the camera button again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("您拒绝了拍照权限，请在权限管理处放开权限");
                }
            }
        }
    }

    /**
     * Click handler for the buttons inside the photo and gender bottom dialogs; each branch closes
     * its dialog.
     */
    public void on_click(View view) {
        switch (view.getId()) {
            case R.id.openCamera:
                // Below Android M no request is made, so a missing permission only closes the
                // dialog.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                0);
                    }
                } else {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The "photo" prefix plus a UUID names the file the camera writes to, which
                    // request code 0 then crops.
                    photoName = "photo" + UUID.randomUUID().toString();
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AppUtils.getCacheFile(photoName)));
                    startActivityForResult(openCameraIntent, 0);
                }
                // The dialog is closed whether the camera opened or a permission request was made.
                photoDialog.cancel();
                break;
            case R.id.openPhones:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                photoDialog.cancel();
                break;
            case R.id.cancel:
                photoDialog.cancel();
                break;
            case R.id.male:
                // These codes are the ones genderToText maps; saveDialog stays up until
                // onGenderUpdated dismisses it.
                profilePresenter.updateGender("male");
                genderDialog.cancel();
                saveDialog.show();
                break;
            case R.id.female:
                profilePresenter.updateGender("female");
                genderDialog.cancel();
                saveDialog.show();
                break;
            case R.id.selectCancel:
                genderDialog.cancel();
                break;
        }
    }
}
