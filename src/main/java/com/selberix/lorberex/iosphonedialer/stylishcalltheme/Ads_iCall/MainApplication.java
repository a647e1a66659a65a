/*
 * Runs process-wide setup once when the app starts. onCreate stores an AdPrefs for the static
 * getter, initializes the Audience Network and Google Mobile Ads SDKs, and creates the app-open ad
 * manager, which registers itself for lifecycle events.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainApplication extends BaseApplication {
    private static AdPrefs adPrefs;
    public static iCall_AppOpen appOpen;
    public static int launchCount = 0;

    /**
     * Returns null if called before onCreate has run.
     */
    public static AdPrefs getAdPrefs() {
        return adPrefs;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adPrefs = AdPrefs.create(this);
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpen = new iCall_AppOpen(this);
        setupAds();
    }

    private void setupAds() {
    }
}
