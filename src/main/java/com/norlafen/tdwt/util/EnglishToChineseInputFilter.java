package com.norlafen.tdwt.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Turns typed half-width (English) characters into their full-width (Chinese) forms, so that the
 * simple-SMS text holds only double-byte characters.
 */
public class EnglishToChineseInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == ' ') {
                sb.append('\u3000');
                changed = true;
            } else if (c >= '!' && c <= '~') {
                sb.append((char) (c + 0xFEE0));
                changed = true;
            } else {
                sb.append(c);
            }
        }
        return changed ? sb.toString() : null;
    }
}
