// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here:
// the listener of a FAN interstitial.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
