/*
 * Callback contract passing a wheel with its old and new values.
 */
package com.lanrelor.kuaiqu.view;

/**
 * onchange interface
 *
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldVal, int newVal);
}
