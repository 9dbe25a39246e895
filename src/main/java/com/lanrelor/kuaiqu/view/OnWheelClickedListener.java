/*
 * Callback contract passing a wheel and the index of an item.
 */
package com.lanrelor.kuaiqu.view;

/**
 * click interface
 *
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
