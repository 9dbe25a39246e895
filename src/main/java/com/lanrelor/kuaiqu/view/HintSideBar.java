/*
 * Composite layout that inflates a side bar together with a hint text view and stands between the
 * bar and an outside listener. It registers itself as the bar's listener, shows the touched letter
 * in the hint while a finger is down, hides it on release, and then passes each event on to the
 * listener set through setOnChooseLetterChangedListener, if there is one.
 */
package com.lanrelor.kuaiqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;

public class HintSideBar extends RelativeLayout implements SideBar.TouchingLetterChangedListener {
    private TextView hintView;
    private SideBar.TouchingLetterChangedListener listener;

    public HintSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, so it must contain views with ids sideBar and
        // tv_hint before initViews looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_hint_side_bar, this);
        initViews();
    }

    private void initViews() {
        SideBar sideBar = findViewById(R.id.sideBar);
        hintView = findViewById(R.id.tv_hint);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onTouchUp() {
        // The hint is hidden before forwarding, so it disappears even when no listener is set.
        hintView.setVisibility(GONE);
        if (listener != null) {
            listener.onTouchUp();
        }
    }

    @Override
    public void onLetterChanged(String letter) {
        hintView.setText(letter);
        hintView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLetterChanged(letter);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops forwarding.
     */
    public void setOnChooseLetterChangedListener(SideBar.TouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
