/*
 * Writes a message at error level under a fixed tag, behind a fixed marker prefix.
 */
package com.lanrelor.kuaiqu.util;

import android.util.Log;

public class Logger {
    public static void log(String log){
        Log.e("=========","========="+log);
    }
}
