/*
 * Builds the app's dialogs from layout resources and returns them without showing them, so the
 * caller decides when to call show. The gift dialog writes false to a stored "gift" flag, but only
 * when its cancel button is pressed. The bottom dialog inflates any given layout into a full-width
 * window placed by its y coordinate, with its own animation style. Four alert variants share
 * dialog_alert and differ in who handles cancel, the ok label, and whether back or outside touches
 * dismiss the dialog. In every variant the ok listener comes from the caller as is, so nothing
 * here closes the dialog on ok.
 */
package com.lanrelor.kuaiqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.util.PrefsCache;

public class DefaultDialogFactory implements DialogFactory {

    @Override
    public Dialog createGiftDialog(Activity activity) {

        final Dialog dialog = new Dialog(activity, R.style.AppDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_gift, null);

        TextView cancel = contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written only here. Dismissing by back or an outside touch leaves it
                // unchanged.
                PrefsCache.putBoolean("gift", false);
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        // Back and outside touches are allowed, and both bypass the flag write above.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public Dialog createBottomDialog(Activity activity, int layout) {

        // The view is inflated with no parent, so its root layout params are replaced by the ones
        // passed to setContentView below.
        final View view = activity.getLayoutInflater().inflate(layout, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        // Full width, with the height of the content.
        dialog.setContentView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.x = 0;
        // y is set to the full display height in pixels. How the window actually lands depends on
        // its gravity, which is not set in this method.
        windowParams.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(windowParams);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // The window stays cancelable by back, since only outside touch is configured here.
        return dialog;
    }

    @Override
    public Dialog createAlertDialog(Activity activity, String message, View.OnClickListener okListener) {
        final Dialog dialog = new Dialog(activity, R.style.AppDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);

        // The three views come from dialog_alert, and every alert variant relies on these ids
        // being present.
        TextView messageView = contentView.findViewById(R.id.message);
        TextView cancelView = contentView.findViewById(R.id.cancel);
        TextView okView = contentView.findViewById(R.id.ok);

        messageView.setText(message);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses and runs no caller code.
                dialog.dismiss();
            }
        });
        // Closing the dialog on ok is left to the listener, for example by keeping the returned
        // Dialog and calling dismiss.
        okView.setOnClickListener(okListener);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public Dialog createConfirmDialog(Activity activity, String message, View.OnClickListener cancelListener, View.OnClickListener okListener) {

        final Dialog dialog = new Dialog(activity, R.style.AppDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);

        TextView messageView = contentView.findViewById(R.id.message);
        TextView cancelView = contentView.findViewById(R.id.cancel);
        TextView okView = contentView.findViewById(R.id.ok);

        messageView.setText(message);
        // Unlike createAlertDialog, cancel gets the caller's listener, so neither button dismisses
        // the dialog by itself. Without caller code, only back or an outside touch closes it.
        cancelView.setOnClickListener(cancelListener);
        okView.setOnClickListener(okListener);

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public Dialog createAlertDialogWithOkText(Activity activity, String message, String okText, View.OnClickListener okListener) {
        final Dialog dialog = new Dialog(activity, R.style.AppDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);

        TextView messageView = contentView.findViewById(R.id.message);
        TextView cancelView = contentView.findViewById(R.id.cancel);
        TextView okView = contentView.findViewById(R.id.ok);

        // This is the same as createAlertDialog, except that the ok button shows okText instead of
        // the layout's own label.
        okView.setText(okText);
        messageView.setText(message);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okView.setOnClickListener(okListener);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public Dialog createAlertDialogWithCancelable(Activity activity, String message, boolean cancelable, View.OnClickListener okListener) {

        final Dialog dialog = new Dialog(activity, R.style.AppDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert, null);

        TextView messageView = contentView.findViewById(R.id.message);
        TextView cancelView = contentView.findViewById(R.id.cancel);
        TextView okView = contentView.findViewById(R.id.ok);

        messageView.setText(message);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okView.setOnClickListener(okListener);

        dialog.setContentView(contentView);
        // Back-button cancelling follows the argument, and outside touches never dismiss. With
        // cancelable false, only the cancel button closes the dialog, unless the ok listener
        // closes it.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
