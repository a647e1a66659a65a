/*
 * TextView that applies a thin display font from the app's assets in both constructors.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Lighttext extends TextView {
    public Lighttext(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public Lighttext(Context context) {
        super(context);
        applyTypeface();
    }

    private void applyTypeface() {
        // A new Typeface is created from the asset for each instance, and createFromAsset throws
        // if the file is missing.
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
    }
}
