// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// the media or icon view of a FAN native ad: an empty View.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
