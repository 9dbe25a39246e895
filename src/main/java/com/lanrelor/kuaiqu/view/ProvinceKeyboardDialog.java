/*
 * Shows a two-step licence-plate prefix picker: a province keyboard, then a letter keyboard. The
 * Activity constructor builds a second, themed instance of this class, and all showing, content
 * swapping and dismissing happen on that inner dialog. Key presses append to a shared buffer. An
 * empty buffer means the province step, otherwise the letter step, and both steps report the
 * buffer to the selection listener. Dismissing or tapping delete reinflates the province layout
 * and clears the buffer, so the next pick starts over.
 */
package com.lanrelor.kuaiqu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.callback.OnValueChangeListener;

public class ProvinceKeyboardDialog extends Dialog {

    /**
     * Inner themed dialog that is actually shown. It is null in instances built with the theme
     * constructor, so only the Activity constructor yields a usable picker.
     */
    private ProvinceKeyboardDialog dialog;
    /**
     * Keyboard controller
     */
    private KeyboardView keyboardView;
    /**
     * Keyboard province
     */
    private Keyboard provinceKeyboard;
    /**
     * Keyboard letter
     */
    private Keyboard letterKeyboard;
    /**
     * province char array
     */
    private String[] provinces;
    /**
     * letter char array
     */
    private String[] letters;
    /**
     * current input characters
     */
    private StringBuilder inputBuffer;


    /**
     * Preview of the picked characters, assigned only when the letter layout is shown.
     */
    private TextView displayText;

    /**
     * notified of the characters the user selected
     */
    private OnValueChangeListener selectionListener;

    // ** construction function
    public ProvinceKeyboardDialog(Activity context) {
        super(context);
        init(context);
    }

    /**
     * Does not call init, so the keyboards, buffer and inner dialog stay unset. init uses it to
     * create the inner dialog without recursing into another init.
     */
    public ProvinceKeyboardDialog(Context context, int theme) {
        super(context, theme);
    }

    // * initialize
    private void init(Activity context) {
        // Must exist before any key arrives, since onKey reads it to choose the step.
        inputBuffer = new StringBuilder();
        View contentView;
        LayoutInflater inflater = getLayoutInflater();
        contentView = inflater.inflate(R.layout.item_car_province, null);
        // The keyboard is wired on the inflated view before that view becomes the inner dialog's
        // content.
        initKeyBoard(context, contentView);
        dialog = new ProvinceKeyboardDialog(context, R.style.transparentFrameWindowStyle);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView, params);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        windowParams.x = 0;
        // Vertical offset equal to the screen height, while the window is full width and wraps its
        // content height.
        windowParams.y = context.getWindowManager().getDefaultDisplay().getHeight();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the inner dialog's window.
        dialog.onWindowAttributesChanged(windowParams);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void initKeyBoard(Activity context, View keyboardLayout) {
        provinceKeyboard = new Keyboard(context, R.xml.province_short_keyboard);
        letterKeyboard = new Keyboard(context, R.xml.letters_keyboard);
        keyboardView = keyboardLayout.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(provinceKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        // Province key codes are used directly as indexes here, so the province keyboard's codes
        // must run from 0 to 33 in this order.
        provinces = new String[]{"京", "津", "冀", "鲁", "晋", "蒙", "辽", "吉", "黑", "沪",
                "苏", "浙", "皖", "闽", "赣", "豫", "鄂", "湘", "粤", "桂", "渝", "川", "贵",
                "云", "藏", "陕", "甘", "青", "琼", "新", "港", "澳", "台", "宁"};
        // Letter key codes index this array, so they must run from 0 to 23.
        letters = new String[]{"Q", "W", "E", "R", "T", "Y", "U", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M"};
    }

    private OnKeyboardActionListener keyListener = new OnKeyboardActionListener() {
        public void swipeUp() {
        }

        public void swipeRight() {
        }

        public void swipeLeft() {
        }

        public void swipeDown() {
        }

        public void onText(CharSequence text) {
        }

        public void onRelease(int primaryCode) {
        }

        public void onPress(int primaryCode) {
        }

        /**
         * The first key picks the province, the second one the letter and closes the dialog.
         */
        public void onKey(int primaryCode, int[] keyCodes) {
            // An empty buffer selects the province step. For example, codes 3 then 0 give "鲁" and
            // then "鲁Q", and each value is reported to the listener.
            if (TextUtils.isEmpty(inputBuffer.toString())) {
                inputBuffer.append(provinces[primaryCode]);
                // selectionListener must be set before the first key press.
                selectionListener.onValueChange(inputBuffer.toString());
                showLetterKeyboard();
            } else {
                inputBuffer.append(letters[primaryCode]);
                // displayText was assigned by showLetterKeyboard during the previous step.
                displayText.setText(inputBuffer.toString());
                selectionListener.onValueChange(inputBuffer.toString());
                // Dismissing also restores the province keyboard and empties the buffer for the
                // next use.
                dismissDialog();
            }
        }
    };

    private void resetToProvinces() {
        LayoutInflater inflater = getLayoutInflater();
        View keyboardLayout;
        keyboardLayout = inflater.inflate(R.layout.item_car_province, null);
        // A fresh layout replaces the letter one, so the keyboard view and its listener are bound
        // again.
        dialog.setContentView(keyboardLayout);
        keyboardView = keyboardLayout.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(provinceKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        // Emptying the buffer makes the next key take the province branch again.
        inputBuffer.delete(0, inputBuffer.toString().length());
    }

    private void showLetterKeyboard() {
        LayoutInflater inflater = getLayoutInflater();
        View keyboardLayout = inflater.inflate(R.layout.item_car_province_letter, null);
        // Swaps the content inside the same open dialog instead of opening a new window.
        dialog.setContentView(keyboardLayout);
        displayText = keyboardLayout.findViewById(R.id.text);
        displayText.setText(inputBuffer.toString());
        keyboardView = keyboardLayout.findViewById(R.id.keyboard_view);
        TextView delete = keyboardLayout.findViewById(R.id.delete);
        keyboardView.setKeyboard(letterKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discards the picked province and restarts without notifying the listener.
                resetToProvinces();
            }
        });
    }

    /**
     * show softkeyboard
     */
    public void showDialog() {
        // Works only on an instance built with the Activity constructor, where the inner dialog
        // exists.
        dialog.show();
    }

    /**
     * set call back to transform characters
     *
     * @param selectionListener listener receiving the selected characters
     */
    public void setSelectionListener(OnValueChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * cancel Dialog
     */
    public void dismissDialog() {
        dialog.dismiss();
        resetToProvinces();
    }
}
