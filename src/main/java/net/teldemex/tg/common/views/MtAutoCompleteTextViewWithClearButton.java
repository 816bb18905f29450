/*
 * Autocomplete input that gets the same clear icon, shown while there is text, and the same
 * tap-to-clear behaviour as MtEditTextWithClearButton through that class's shared helper.
 */
package net.teldemex.tg.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 带清除按钮的自动完成输入框
 */
public class MtAutoCompleteTextViewWithClearButton extends AutoCompleteTextView {

    public MtAutoCompleteTextViewWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        MtEditTextWithClearButton.addClearButton(this);
    }
}
