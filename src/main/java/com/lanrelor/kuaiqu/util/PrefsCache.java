/*
 * Stores string and boolean values in one private SharedPreferences file, reached through the
 * application instance on each call. Writes use commit, so each put or clear blocks until the data
 * is saved, and reads fall back to defaults for absent keys.
 */
package com.lanrelor.kuaiqu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级缓存类
 */
public class PrefsCache {

    public static void clear(){
        Context context = App.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("SYSTEM_CACHE",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, including the token that OkGoHttpClient reads for its
        // request headers.
        editor.clear();
        editor.commit();
    }

    public static void putString(String key,String value){
        SharedPreferences pre = App.getInstance().getSharedPreferences("SYSTEM_CACHE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        // Storing null removes the key in SharedPreferences, so it then reads back as the default.
        edit.putString(key,value);
        edit.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences pre = App.getInstance().getSharedPreferences("SYSTEM_CACHE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean(key,value);
        edit.commit();
    }

    /**
     * A missing key reads as false, and getString returns "" for a missing key.
     */
    public static boolean getBoolean(String key) {
        Context context = App.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("SYSTEM_CACHE", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static String getString(String key) {
        Context context = App.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("SYSTEM_CACHE", Context.MODE_PRIVATE);
        // A missing key and a key stored with an empty value read back the same.
        return sp.getString(key,"");
    }
}
