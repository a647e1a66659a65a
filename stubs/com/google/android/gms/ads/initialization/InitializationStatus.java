// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not available here:
// the state handed over when start-up is done.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
