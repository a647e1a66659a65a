// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// the listener of a FAN native ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
