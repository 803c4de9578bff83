/*
 * Adds an input filter to an EditText that drops surrogate and other-symbol characters from any
 * typed or pasted text.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses emoji and other symbol characters, for names and numbers.
 */
public class LimitEditText extends EditText {

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The new filter is appended, so filters already set, such as a maximum length from XML,
        // keep working.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new SymbolFilter();
        setFilters(filters);
    }

    private static class SymbolFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // Surrogates are the two halves of characters beyond the basic plane, where most
                // emoji lie, so "a😀b" comes back as "ab".
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.append(c);
                }
            }
            // Null tells the EditText to keep the input as typed, spans included.
            return kept.length() == end - start ? null : kept.toString();
        }
    }
}
