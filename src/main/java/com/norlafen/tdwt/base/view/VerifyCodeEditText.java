/*
 * A numeric EditText limited to figures characters by a LengthFilter, where the figures attribute
 * defaults to 6. A TextWatcher passes each change to the listener and calls onInputCompleted after
 * any change that leaves exactly figures characters. While no listener is set, changes are not
 * reported.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norlafen.tdwt.R;

/**
 * An input for a verification code of a fixed number of digits (attribute figures, default 6);
 * the listener hears each change and the moment the code is complete.
 */
public class VerifyCodeEditText extends EditText {
    private final int figures;
    private OnVerifyCodeChangedListener listener;

    public interface OnVerifyCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence s);
    }

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeEditText);
        // The value is read before recycle, because the TypedArray must not be used after it is
        // recycled.
        figures = a.getInt(R.styleable.VerifyCodeEditText_figures, 6);
        a.recycle();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This replaces any filters set from XML, such as maxLength. The same figures value sets
        // both the limit and the completion check, so the text can never grow past the completion
        // length.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onVerCodeChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With figures 6, typing the sixth digit fires onInputCompleted; deleting one
                // digit and typing it again fires it again; pasting eight digits is cut to six by
                // the filter and fires once.
                if (listener != null && s.length() == figures) {
                    listener.onInputCompleted(s);
                }
            }
        });
    }

    public void setOnVerifyCodeChangedListener(OnVerifyCodeChangedListener listener) {
        this.listener = listener;
    }
}
