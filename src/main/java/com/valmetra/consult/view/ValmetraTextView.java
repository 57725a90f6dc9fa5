package com.valmetra.consult.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's TextView, named in layouts so labels share one type.
 */
public class ValmetraTextView extends AppCompatTextView {

    public ValmetraTextView(Context context) {
        super(context);
    }

    public ValmetraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
