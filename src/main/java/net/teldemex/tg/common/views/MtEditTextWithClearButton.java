/*
 * Text input with a clear icon: a text watcher shows the system clear drawable on the right
 * whenever there is text, and a touch listener empties the field when that area is tapped.
 * Emptying the field runs the watcher again, which hides the icon.
 */
package net.teldemex.tg.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除按钮，点击清空
 */
public class MtEditTextWithClearButton extends EditText {

    public MtEditTextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addClearButton(this);
    }

    static void addClearButton(final EditText edit) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Resource 0 removes the right drawable, so an empty field shows no icon.
                edit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        s.length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // This replaces any touch listener set earlier on the field.
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right drawable. A tap counts only on release inside the right
                // padding: with width 300 and right padding 40, x must exceed 260.
                if (edit.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() > edit.getWidth() - edit.getTotalPaddingRight()) {
                    edit.setText("");
                    return true;
                }
                return false;
            }
        });
    }
}
