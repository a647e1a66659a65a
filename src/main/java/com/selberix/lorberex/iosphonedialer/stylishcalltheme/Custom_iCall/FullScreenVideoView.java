/*
 * VideoView that takes the size its parent offers instead of the size VideoView works out from the
 * video.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes the raw measure spec ints, not their MeasureSpec.getSize values, as the measured
        // dimensions.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
