/*
 * Behaves exactly as EditText: each of its three constructors passes its arguments unchanged to
 * the matching super constructor, so layouts can inflate it with attributes and a default style.
 */
package com.torlavik.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text input of the station search.
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
