// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not available here:
// the error of a failed load. The stand-ins never fill, so every load ends in NO_FILL.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
