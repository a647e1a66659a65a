// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not available here:
// told when start-up is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
