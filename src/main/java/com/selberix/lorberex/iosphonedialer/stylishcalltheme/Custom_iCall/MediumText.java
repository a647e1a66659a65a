/*
 * TextView that sets a medium-weight typeface from the app's font assets, in both the XML
 * constructor and the code constructor.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MediumText extends TextView {
    public MediumText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public MediumText(Context context) {
        super(context);
        applyTypeface();
    }

    private void applyTypeface() {
        // A new Typeface is loaded from the asset each time one of these views is constructed.
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/sf-ui-display-medium-58646be638f96.otf"));
    }
}
