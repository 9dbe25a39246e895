/*
 * Watches an activity's visible window height on each global layout pass and reports large drops
 * as the keyboard showing and large rises as it hiding. The constructor registers the layout
 * listener on the decor view, and the static observe helper then attaches the callback. A layout
 * pass with no listener set still moves the baseline height.
 */
package com.lanrelor.kuaiqu.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {
    private KeyboardListener listener;
    private View decorView;
    /**
     * Last visible frame height in pixels; zero means no baseline yet, so the first layout pass
     * only records it.
     */
    int lastVisibleHeight;

    public KeyboardHeightObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }
                // Changes of 200 pixels or less return without updating the baseline, so small
                // resizes are measured against the old height; a drop from 1800 to 1100 reports a
                // keyboard of 700.
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShow(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (visibleHeight - lastVisibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHide(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    /**
     * The new observer stays reachable through the layout listener registered on the decor view.
     */
    public static void observe(Activity activity, KeyboardListener listener) {
        new KeyboardHeightObserver(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShow(int height);
        void onKeyboardHide(int height);
    }
}
