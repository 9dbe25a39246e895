package com.lanrelor.kuaiqu.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps item views removed from a wheel's layout so they can be reused.
 */
public class WheelRecycle {
    // Cached items
    private List<View> scrapViews;

    // Cached items that are not to use
    private List<View> emptyScrapViews;

    // View object
    private WheelView wheel;

    /**
     * Constructor with wheel view
     */
    public WheelRecycle(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout.
     */
    public int recycleItems(LinearLayout layout, int firstItem,
                            ItemsRange checker) {
        // address is the item position of the child at index. Children the checker rejects are
        // removed and cached. index stays put after a removal because the next child shifts into
        // that slot.
        int address = firstItem;
        int index = 0;
        while (index < layout.getChildCount()) {
            if (!checker.contains(address)) {
                recycleView(layout.getChildAt(index), address);
                layout.removeViewAt(index);
                // Only removals at the front advance firstItem. Example: firstItem 5 with children
                // 5, 6, 7, and 5 and 7 rejected, returns 6.
                if (index == 0) { // first item
                    firstItem++;
                }
            } else {
                index++;
            }
            address++;
        }
        return firstItem;
    }

    /**
     * Gets the cached views
     */
    public View getCachedItem() {
        return pollView(scrapViews);
    }

    /**
     * Gets the cached views that are not to use
     */
    public View getCachedEmptyItem() {
        return pollView(emptyScrapViews);
    }

    /**
     * Poll a view from viewlist，and delete the view in viewlist
     */
    private View pollView(List<View> views) {
        // Takes from the head, oldest first. Returns null if the list was never created or is
        // empty.
        if (views != null && views.size() > 0) {
            View view = views.get(0);
            views.remove(0);
            return view;
        }
        return null;
    }

    /**
     * Adds the views to scrappviews or emptyscrapviews
     */
    private void recycleView(View view, int address) {
        int count = wheel.getViewAdapter().getItemsCount();
        // Positions outside 0 to count-1 on a non-cyclic wheel go to the empty-item pool; all
        // others go to the item pool.
        if ((address < 0 || address >= count) && !wheel.isCyclic()) {
            // use the bottom list
            this.emptyScrapViews = addToPool(view, this.emptyScrapViews);
        } else {
            while (address < 0) {
                address = count + address;
            }
            // use the top list
            address = address % count;
            this.scrapViews = addToPool(view, this.scrapViews);
        }
    }

    /**
     * Create a list
     */
    private List<View> addToPool(View view, List<View> views) {
        // Lists are created on the first recycle, so the caller must store the returned list.
        if (views == null) {
            views = new LinkedList<View>();
        }
        views.add(view);
        return views;
    }

    /**
     * clear all data
     */
    public void clearCache() {
        // Empties both pools but keeps the lists allocated.
        if (scrapViews != null) {
            scrapViews.clear();
        }
        if (emptyScrapViews != null) {
            emptyScrapViews.clear();
        }
    }
}
