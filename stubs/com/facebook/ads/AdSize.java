// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// banner sizes.
package com.facebook.ads;

public class AdSize {
    /**
     * Holds no width or height, unlike the SDK's AdSize.
     */
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
}
