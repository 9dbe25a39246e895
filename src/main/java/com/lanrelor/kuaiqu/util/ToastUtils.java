/*
 * Shows a short toast with the given text using the application context, so no activity is needed.
 */
package com.lanrelor.kuaiqu.util;

import android.widget.Toast;

public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(App.getInstance().getApplicationContext(), msg,
                Toast.LENGTH_SHORT).show();
    }
}
