/*
 * Android InputFilter that allows an edit only if the field's resulting length stays within the
 * bounds given to the constructor.
 */
package com.cyvotra.fast.recharge.fragments;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the text it leaves has between min and max characters.
 */
public class InputFilterMinMaxLength implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMaxLength(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The resulting length is the old length, minus the replaced span, plus the inserted span.
        // For example, typing one character into 9 characters gives 9 - 0 + 1 = 10. With min above
        // 0, a deletion that would go below min is also refused.
        int length = dest.length() - (dend - dstart) + (end - start);
        // Returning null keeps the edit unchanged. Returning "" replaces the inserted text with
        // nothing, which cancels the edit.
        if (length >= min && length <= max) {
            return null;
        }
        return "";
    }
}
