// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not available here:
// events of an ad load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
