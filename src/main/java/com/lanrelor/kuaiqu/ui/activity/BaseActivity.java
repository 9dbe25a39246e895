/*
 * Shared base for the app's screens that owns the create sequence. onCreate first calls the
 * subclass hook OnCreate, which must set contentView, then inflates and installs that layout and
 * builds the network-error dialog. It then styles the system bars depending on whether a software
 * navigation bar is detected, and finally runs initBundle, initView, initListener and a network
 * check, in that order. The title-bar helpers look up fixed ids in the current layout, so they
 * only work after setContentView.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.DensityUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Layout resource id. It is zero until a subclass sets it in OnCreate, and it is inflated
     * straight after that.
     */
    protected int contentView;
    /**
     * Root view inflated from contentView without a parent.
     */
    protected View view;
    private Dialog netDialog;
    private DialogFactory dialogFactory;

    /**
     * On Lollipop and up, drops the translucent flags, lets content lay out behind the status and
     * navigation bars, and paints both bars transparent. KitKat only sets the translucent flags,
     * and older releases are left unchanged.
     */
    private void setTransParent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 为状态栏和导航栏设置背景颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 通过反射的方式获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field holds a resource id, which is read through toString and parsed. Any
            // failure in the lookup is printed, and the method returns 0.
            int resourceId = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(resourceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 在状态栏与 contentView 之前添加布局
     */
    public void setTransparentStatusBar() {
        //透明导航栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // A plain view, sized to the status bar height and tinted, is added on top of the decor
        // view to stand in for the bar. If the height lookup failed, it has zero height.
        TextView statusBarView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setBackgroundColor(getResources().getColor(R.color.color_b3b3b3));
        statusBarView.setLayoutParams(params);

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(statusBarView);
    }

    /**
     * On Lollipop and up, lays content out under the status bar and colours the bar itself; KitKat
     * only makes the bar translucent.
     */
    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_b3b3b3));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnCreate(savedInstanceState);
        // OnCreate has to run first so that contentView holds a real layout id when it is inflated
        // here.
        view = LayoutInflater.from(this).inflate(contentView, null);
        setContentView(view);
        dialogFactory = new DefaultDialogFactory();
        // Created once per screen; checkNet shows or dismisses it.
        netDialog = dialogFactory.createAlertDialog(this, "网络连接异常，请稍后重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netDialog.dismiss();
            }
        });
        //判断是否有虚拟键
        if (checkDeviceHasNavigationBar()) {
            ViewCompat.setFitsSystemWindows(view, false);
            showPlaceHolder();
            setTransparentStatusBar();
        } else {
            hidePlaceHolder();
            ViewCompat.setFitsSystemWindows(view, true);
            setTranslucentStatus();
        }
        initBundle(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initView runs before initListener, so subclasses can attach listeners to views that
        // initView found.
        initView();
        initListener();
        checkNet();
    }

    /**
     * Applies full-screen flags, then applies them again on every later visibility change, so the
     * navigation bar hides whenever the system reveals it. KitKat and up use sticky immersive
     * mode; older releases use low profile.
     */
    public void setHideVirtualKey(Window window) {
        // 隐藏导航栏并全屏，4.4及以上使用粘性沉浸模式
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LOW_PROFILE);
        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //系统UI可见性变化时再次隐藏虚拟按键

                setHideVirtualKey(window);

            }
        });
    }

    /**
     * Starts from the framework's config_showNavigationBar resource, then lets the
     * qemu.hw.mainkeys system property override it: "1" means no bar, "0" means a bar, and other
     * values keep the resource answer. Reflection failures are ignored, so the resource answer, or
     * false, stands.
     */
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Runs before the layout is inflated; subclasses set contentView here.
     */
    protected abstract void OnCreate(Bundle bundle);

    /**
     * Layouts without the placeholder id are skipped silently.
     */
    private void showPlaceHolder() {
        View view = findViewById(R.id.placeHolder);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlaceHolder() {
        View view = findViewById(R.id.placeHolder);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing by default; it is called after the system bars are styled and before initView.
     */
    protected void initBundle(Bundle bundle) {
    }

    protected abstract void initListener();

    protected abstract void initView();


    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the layout has no top title view.
     */
    protected void setTittle(String text) {
        TextView textView = findViewById(R.id.top_title);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Unlike the no-argument version, the back action here is the caller's listener.
     */
    protected void setTopBack(View.OnClickListener onClickListener) {
        ImageView imageView = findViewById(R.id.top_left);
        LinearLayout linearLayout = findViewById(R.id.top_left_lay);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(getApplicationContext(), 8);
        layoutParams.height = DensityUtils.dp2px(getApplicationContext(), 16);
        imageView.setBackgroundResource(R.drawable.bt_back);
        linearLayout.setOnClickListener(onClickListener);
    }

    /**
     * Shrinks the left icon to 8 by 16 dp, shows the back drawable and makes the left area finish
     * the activity.
     */
    protected void setTopBack() {
        ImageView imageView = findViewById(R.id.top_left);
        LinearLayout linearLayout = findViewById(R.id.top_left_lay);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(getApplicationContext(), 8);
        layoutParams.height = DensityUtils.dp2px(getApplicationContext(), 16);
        imageView.setBackgroundResource(R.drawable.bt_back);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTopLeft(int drawableId, View.OnClickListener onClickListener) {
        ImageView imageView = findViewById(R.id.top_left);
        LinearLayout linearLayout = findViewById(R.id.top_left_lay);
        imageView.setBackgroundResource(drawableId);
        linearLayout.setOnClickListener(onClickListener);
    }

    /**
     * Width and height are in dp and converted to pixels; the icon is made visible because it may
     * start hidden.
     */
    protected void setTopRight(int drawableId, float width, float height, View.OnClickListener onClickListener) {
        ImageView imageView = findViewById(R.id.top_right);
        LinearLayout linearLayout = findViewById(R.id.top_right_lay);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(getApplicationContext(), width), DensityUtils.dp2px(getApplicationContext(), height)));
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(drawableId);
        linearLayout.setOnClickListener(onClickListener);
    }

    /**
     * color is a colour resource id, not a colour value.
     */
    protected void setTopRight(String text, int color, View.OnClickListener onClickListener) {
        TextView textView = findViewById(R.id.top_right_text);
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(this.getResources().getColor(color));
        LinearLayout linearLayout = findViewById(R.id.top_right_lay);
        textView.setText(text);
        linearLayout.setOnClickListener(onClickListener);
    }


    /**
     * Shows the shared dialog when no network is available and dismisses it otherwise. Returns
     * whether the network is available.
     */
    protected boolean checkNet() {
        if (!AppUtils.isNetworkAvailable(BaseActivity.this)) {
            netDialog.show();
            return false;
        } else {
            netDialog.dismiss();
            return true;
        }
    }
}
