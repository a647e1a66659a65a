// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// the "AdChoices" view of a FAN native ad: an empty View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    /**
     * The ad and layout arguments are ignored, while the SDK's view uses them to show its
     * AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
    }
}
