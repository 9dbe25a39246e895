// Stand-in for Umeng's UmengMeizuPushReceiver: a plain receiver base; Meizu push is not available here.
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UmengMeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UmengMeizuPushReceiver", "received " + intent.getAction());
    }
}
