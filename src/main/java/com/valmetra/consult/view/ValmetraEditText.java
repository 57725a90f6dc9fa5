package com.valmetra.consult.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's EditText, named in layouts so text fields share one type.
 */
public class ValmetraEditText extends AppCompatEditText {

    public ValmetraEditText(Context context) {
        super(context);
    }

    public ValmetraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
