/*
 * Draws a vertical picker. Touches go through a GestureDetector, drags and flings move
 * scrollingOffset through doScroll, and each whole item height passed moves currentItem by one and
 * notifies the change listeners. Flings and the final settle run as Scroller animations that
 * scrollStep advances once per animation frame, and justify ends every gesture by scrolling what
 * is left of the offset back to zero. buildItems runs in both onMeasure and onDraw, so the rows
 * follow currentItem, and itemHeight is read from them. Scroll listeners hear one start and one
 * finish per gesture.
 */
package com.lanrelor.kuaiqu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter; the current item sits in the middle between
 * two divider lines. Item views live in an unattached LinearLayout that is drawn shifted by the
 * scrolling offset, and are recycled through WheelRecycle.
 */
public class WheelView extends View {
    // Items kept beyond each edge of the visible ones, so a partly scrolled wheel has no gaps.
    private static final int EXTRA_ITEMS = 2;

    private WheelViewAdapter viewAdapter;
    /**
     * setCurrentItem and doScroll keep this within 0..count-1, by wrapping on a cyclic wheel and
     * by clamping otherwise.
     */
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Height of the current row, read in buildItems; it is zero until the first build, and
     * doScroll and taps return early while it is zero.
     */
    private int itemHeight;
    // How far the items are shifted down from their rest position, in pixels.
    private int scrollingOffset;
    /**
     * True from the first drag or fling of a gesture until finishScrolling, so onScrollingStarted
     * fires only once per gesture.
     */
    private boolean scrollingPerformed;
    /**
     * True while the settle animation runs, so that scrollStep ends with finishScrolling instead
     * of starting another justify.
     */
    private boolean justifying;
    /**
     * Scroller Y already applied; each step passes only the difference to doScroll, and it is
     * reset to 0 whenever a new animation starts from 0.
     */
    private int lastScrollY;
    // Item position of the first child of itemsLayout.
    private int firstItem;
    private LinearLayout itemsLayout;
    private WheelRecycle recycle = new WheelRecycle(this);
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Paint dividerPaint = new Paint();
    private List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // A long press would stop the detector from reporting the drag that follows it.
        gestureDetector.setIsLongpressEnabled(false);
        dividerPaint.setColor(Color.parseColor("#b3b3b3"));
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Touching the wheel stops a running fling or settle at once; returning true keeps the
            // detector reporting the rest of the gesture.
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is positive when the finger moves up, so it is negated: a finger moving
            // down raises scrollingOffset and brings earlier items to the middle.
            doScroll(Math.round(-distanceY));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            justifying = false;
            lastScrollY = 0;
            // The Y bounds are so wide that they never limit the fling in practice; the stop at
            // the ends of a non-cyclic wheel happens in scrollStep.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            postOnAnimation(scrollStep);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (itemHeight == 0) {
                return false;
            }
            // Top of the current item's row. For a 200 px view, 40 px items and no offset it is
            // 80, so a tap at y 130 gives floor(50 / 40) = 1, the item below the current one.
            int top = getHeight() / 2 - itemHeight / 2 + scrollingOffset;
            int index = currentItem + (int) Math.floor((e.getY() - top) / itemHeight);
            if (cyclic) {
                index = wrap(index);
            }
            // A tap on an empty row past either end of a non-cyclic wheel reaches no listener.
            if (index >= 0 && index < viewAdapter.getItemsCount()) {
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(WheelView.this, index);
                }
            }
            return true;
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset moves the animation up to now and returns false once it has
            // ended.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling past an end of a non-cyclic wheel stops there.
            if (more && !justifying && !cyclic && Math.abs(scrollingOffset) >= itemHeight) {
                scroller.forceFinished(true);
                more = false;
            }
            // A finished fling settles through justify and a finished settle calls
            // finishScrolling, so every fling comes to rest on an item.
            if (more) {
                postOnAnimation(this);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        int action = event.getAction();
        // Keeps a scrolling parent from taking over the drag.
        if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // Runs after the detector, so a fling started by this ACTION_UP has already started the
        // scroller, and scrollStep then does the settling instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    // Settles on the nearest item.
    private void justify() {
        // Already resting on an item: there is nothing to animate, only the listeners to notify
        // and a redraw.
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // Scrolls the offset back to zero over 300 ms; with an offset of 15 the scroll is -15,
        // which moves the items up onto the current one.
        scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
        postOnAnimation(scrollStep);
    }

    private void finishScrolling() {
        justifying = false;
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    // Moves the items by delta pixels; each whole item passed the middle becomes the current one.
    private void doScroll(int delta) {
        if (itemHeight == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        // With 40 px items, currentItem 5 and offset 0, a delta of +50 gives offset 50, steps
        // round(1.25) = 1 and target 4, and then an offset of 50 - 40 = 10.
        int steps = Math.round((float) scrollingOffset / itemHeight);
        int target = currentItem - steps;
        if (cyclic) {
            target = wrap(target);
        } else {
            // At an end, steps is recomputed from the clamped target: at item 0 with offset 50,
            // target -1 becomes 0 and steps becomes 0, and the offset is then capped at one item
            // height, here 40.
            target = Math.max(0, Math.min(count - 1, target));
            steps = currentItem - target;
        }
        scrollingOffset -= steps * itemHeight;
        if (!cyclic) {
            scrollingOffset = Math.max(-itemHeight, Math.min(itemHeight, scrollingOffset));
        }
        changeCurrent(target);
        invalidate();
    }

    private void changeCurrent(int index) {
        // Listeners fire only on a real change, and they receive both the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    // Out of range indexes wrap on a cyclic wheel and are clamped otherwise.
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = cyclic ? wrap(index) : Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        // Jumps without animation and drops any partial scroll.
        scrollingOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Rows built by the previous adapter are dropped and rebuilt on the next measure;
        // currentItem keeps its value.
        recycle.clearCache();
        itemsLayout.removeAllViews();
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // At the ends the two modes build different rows (empty rows against wrapped items), so
        // all rows are rebuilt.
        recycle.clearCache();
        itemsLayout.removeAllViews();
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        // The measured height depends on this count.
        requestLayout();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    // Brings the children of itemsLayout to the items around the current one, reusing the views
    // of items that went out of range, and measures them at the given width.
    private void buildItems(int width) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            itemsLayout.removeAllViews();
            return;
        }
        // With 5 visible items and currentItem 10 the range is 6..14: the five shown rows plus two
        // extra on each side.
        ItemsRange range = new ItemsRange(currentItem - visibleItems / 2 - EXTRA_ITEMS, visibleItems + 2 * EXTRA_ITEMS);
        if (itemsLayout.getChildCount() > 0) {
            // recycleItems is given the old first position and the wanted range, and its result
            // becomes firstItem for the rows that remain.
            firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        }
        // If no row remained, building starts fresh from the first position of the range.
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        // Missing rows above are added at the top one at a time, so firstItem always stays the
        // position of the first child.
        while (firstItem > range.getFirst()) {
            firstItem--;
            itemsLayout.addView(getItemView(firstItem), 0);
        }
        // Then rows are appended below the last child up to the last position of the range.
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(getItemView(i));
        }
        // Width is forced to the wheel's width and height is left free, so each row takes its
        // natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        // The current item always holds text; an empty row may be shorter.
        itemHeight = itemsLayout.getChildAt(currentItem - firstItem).getMeasuredHeight();
    }

    private View getItemView(int index) {
        // Positions outside 0..count-1 come up only near the ends of a non-cyclic wheel; a cyclic
        // wheel wraps them to real items.
        if (!cyclic && (index < 0 || index >= viewAdapter.getItemsCount())) {
            return viewAdapter.getEmptyItem(recycle.getCachedEmptyItem(), itemsLayout);
        }
        return viewAdapter.getItem(wrap(index), recycle.getCachedItem(), itemsLayout);
    }

    private int wrap(int index) {
        int count = viewAdapter.getItemsCount();
        // Java's % keeps the sign of the dividend, so count is added before the second %: with 12
        // items, -1 becomes 11 and 25 becomes 1. The count must be above zero.
        return ((index % count) + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        buildItems(width);
        // With 40 px items and 5 visible this is 200 px plus padding, and resolveSize then fits it
        // to the parent's constraint.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw because scrolling changes currentItem without a layout pass.
        buildItems(getWidth());
        if (itemsLayout.getChildCount() == 0) {
            return;
        }
        int top = getHeight() / 2 - itemHeight / 2;
        canvas.save();
        // Shifts the rows so that the top of the current one meets the upper divider, then moves
        // them by scrollingOffset.
        canvas.translate(0, top - itemsLayout.getChildAt(currentItem - firstItem).getTop() + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, dividerPaint);
    }
}
