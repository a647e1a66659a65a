// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// the container of a FAN native ad (a FrameLayout in layouts).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
