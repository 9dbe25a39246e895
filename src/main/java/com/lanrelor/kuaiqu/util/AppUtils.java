/*
 * Stateless helpers for network state, phone-number checks and masking, date-time strings,
 * keyboard and focus, and name checks. Several read App.getInstance() or App.imageCachePath, so
 * they need the Application to have started. The date helpers share one pattern and build a new
 * SimpleDateFormat on every call.
 */
package com.lanrelor.kuaiqu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Put before the HTML bodies shown in the WebViews, so pages fit the screen width.
     */
    public static String richTextHead = "<head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">"
            + "<style>img{max-width:100%;height:auto;}</style></head>";

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Eleven digits, starting with 1 and with a second digit from 3 to 9. For example, 13812341234
     * matches and 12812341234 does not. A null phone throws.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Empty string when the package manager cannot find this app's own package.
     */
    public static String getVersionName() {
        App app = App.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 13812341234 becomes 138****1234.
     */
    public static String maskPhoneNumber(String phone) {
        if (phone == null) return "";
        // Only an exact 11-digit string matches. Any other input is returned unchanged, so "12345"
        // stays "12345".
        return phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }

    /**
     * Both in "yyyy-MM-dd HH:mm:ss". Positive when second is after first, 0 when equal, negative
     * when before. A time that does not parse counts as long past, giving 1.
     */
    public static int compareDateTimes(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
        try {
            // parse(String) reads from the start of the text, so characters after a valid time are
            // ignored.
            Date firstDate = format.parse(first);
            Date secondDate = format.parse(second);
            // Date.compareTo yields only -1, 0 or 1.
            return secondDate.compareTo(firstDate);
        } catch (ParseException e) {
            return 1;
        }
    }

    public static String currentDateTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(new Date());
    }

    public static File getCacheFile(String name) {
        return new File(App.imageCachePath, name);
    }

    /**
     * The picked image's Uri as the album returned it.
     */
    public static Uri resolveImageUri(Intent data, Context context) {
        return data.getData();
    }

    public static void hideKeyboard(View view) {
        // Needs a view attached to a window, as its window token names the window whose keyboard
        // is hidden.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Makes the view able to take focus, including in touch mode, before asking for it.
     */
    public static void requestFocusView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard when it is hidden and hides it when shown, using the application's
        // input service rather than a view.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A nickname must not start with a digit and must not hold @ or #.
     */
    public static boolean isValidName(String name) {
        // "9abc" fails on the leading digit, "a@b" fails on the @, and "abc9" passes. A null name
        // throws.
        return !name.matches("^\\d.*") && !name.contains("@") && !name.contains("#");
    }
}
