/*
 * Supplies the wheel's item count and views; getItem receives positions already wrapped into
 * 0..count-1, and getEmptyItem fills the rows past the ends of a non-cyclic wheel.
 */
package com.lanrelor.kuaiqu.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a WheelView its items. All item views, empty ones included, must have the same height.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * convertView is a recycled item view or null.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * The view for a position outside the items of a non-cyclic wheel.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
