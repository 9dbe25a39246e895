/*
 * Callback contract for the start and end of a wheel's scrolling.
 */
package com.lanrelor.kuaiqu.view;

/**
 * scroll interface
 *
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
