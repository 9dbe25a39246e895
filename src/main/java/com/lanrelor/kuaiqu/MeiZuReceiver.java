/*
 * Receives Meizu push messages by inheriting everything from Umeng's Meizu push receiver.
 */
package com.lanrelor.kuaiqu;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeiZuReceiver extends UmengMeizuPushReceiver {
}
