/*
 * Vertical A to Z index bar that draws its letters in equal rows and turns touch positions into
 * letters. dispatchTouchEvent maps each touch's y coordinate to a row, reports that letter to the
 * listener on down and move, and reports release on up or cancel. The touching flag it sets makes
 * onDraw paint a white background while a finger is down.
 */
package com.lanrelor.kuaiqu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View {
    private boolean touching;
    private TouchingLetterChangedListener listener;
    private Paint paint = new Paint();

    /**
     * Public and not final; drawing and touch mapping both divide by its length, so changing its
     * contents changes both.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 滑动的Y轴坐标;
        // Row from touch height: in a 520 pixel view each of the 26 rows is 20 pixels, so y 45
        // gives 45 / 520 * 26 = 2.25, truncated to 2, letter C.
        final int letterIndex = (int) (y / getHeight() * LETTERS.length);// 算出点击的字体的位置;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A touch slightly above the top gives a small negative value that truncates to 0,
                // so y -10 in a 520 pixel view still maps to A; indexes of 26 or more from touches
                // below the bottom are skipped.
                if (letterIndex > -1 && letterIndex < LETTERS.length) {
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[letterIndex]);
                    }
                }
                invalidate();
                break;
            // Every move event reports a letter, so the listener can be called many times in a row
            // with the same letter; no redraw is needed because the background was set on down.
            case MotionEvent.ACTION_MOVE:
                if (letterIndex > -1 && letterIndex < LETTERS.length) {
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[letterIndex]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (listener != null) {
                    listener.onTouchUp();
                }
                invalidate();
                break;
        }
        // Every event is consumed here without calling super, so the rest of the gesture keeps
        // arriving at this method.
        return true;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#ffffff"));
        }
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division leaves spare pixels below the last row: 530 pixels gives rows of 20
        // with 10 pixels unused.
        int singleHeight = height / LETTERS.length;// 获取每一个字母的高度

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.parseColor("#Fe2130"));
            paint.setAntiAlias(true);
            // Paint text size is in pixels, so the letters keep the same pixel size on every
            // screen density.
            paint.setTextSize(30);
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // Each letter's baseline sits at the bottom of its row, so row 0 is drawn at y equal
            // to singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(TouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface TouchingLetterChangedListener {
        void onTouchUp();

        void onLetterChanged(String letter);
    }
}
