/*
 * Declares the dialog builders the app uses: a gift prompt, a bottom dialog for any layout, and
 * alert variants that differ in cancel handling, ok text and cancelability. Each method takes the
 * host activity and returns a Dialog.
 */
package com.lanrelor.kuaiqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public interface DialogFactory {

    Dialog createGiftDialog(Activity activity);

    Dialog createBottomDialog(Activity activity, int layout);

    /**
     * listener is used as the ok button's handler.
     */
    Dialog createAlertDialog(Activity activity, String message, View.OnClickListener listener);

    Dialog createConfirmDialog(Activity activity, String message, View.OnClickListener cancelListener, View.OnClickListener okListener);

    Dialog createAlertDialogWithOkText(Activity activity, String message, String okText, View.OnClickListener okListener);

    Dialog createAlertDialogWithCancelable(Activity activity, String message, boolean cancelable, View.OnClickListener okListener);
}
