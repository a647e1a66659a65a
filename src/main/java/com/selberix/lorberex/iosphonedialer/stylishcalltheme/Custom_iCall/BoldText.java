/*
 * TextView that sets a semibold typeface from the app's font assets, in both the XML constructor
 * and the code constructor.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldText extends TextView {
    public BoldText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public BoldText(Context context) {
        super(context);
        applyTypeface();
    }

    private void applyTypeface() {
        // A new Typeface is loaded from the asset each time one of these views is constructed.
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/sf-ui-display-semibold-58646eddcae92.otf"));
    }
}
