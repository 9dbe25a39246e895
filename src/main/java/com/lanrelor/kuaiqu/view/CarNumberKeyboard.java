/*
 * Popup plate keyboard that keeps its own input buffer, shows the buffer above the keys, and
 * reports the whole text to a listener after every key. init builds the popup and must run before
 * show, which would otherwise meet a null popup. The buffer lives as long as the object, so text
 * typed during one opening is still there the next time.
 */
package com.lanrelor.kuaiqu.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.callback.OnSubmitListener;

/**
 * A bottom keyboard of digits and plate letters (no I or O) for the characters of a plate after
 * the province and letter: 5 for a normal plate, 6 for a new-energy one.
 */
public class CarNumberKeyboard {
    /**
     * At most six characters; further character keys are ignored until one is deleted.
     */
    private static final int MAX_LENGTH = 6;

    private Activity activity;
    private PopupWindow popup;
    private TextView displayText;
    private StringBuilder input = new StringBuilder();
    private OnSubmitListener listener;

    public CarNumberKeyboard(Activity activity) {
        this.activity = activity;
    }

    public void init(OnSubmitListener listener) {
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_car_number_keyboard, null);
        displayText = view.findViewById(R.id.keyboard_text);
        KeyboardView keyboardView = view.findViewById(R.id.keyboard_view);
        // Key codes come from number_keyboard.xml, and turning the preview off hides the enlarged
        // key bubble.
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.number_keyboard));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        view.findViewById(R.id.keyboard_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes the popup; the listener already holds the latest text.
                popup.dismiss();
            }
        });
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.main_menu_animstyle);
    }

    public void show() {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * A key's code is its character (number_keyboard.xml); delete is Keyboard.KEYCODE_DELETE.
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Delete on an empty buffer changes nothing but is still reported below.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                }
            } else if (input.length() < MAX_LENGTH) {
                // The code is cast straight to a char, so 65 becomes 'A'.
                input.append((char) primaryCode);
            }
            String text = input.toString();
            displayText.setText(text);
            // Called on every key, including a delete or an ignored seventh key. It passes the
            // same text twice plus its length, e.g. "AB1", "AB1", 3.
            listener.onSubmit(text, text, text.length());
        }

        // The other keyboard events are not used.
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
