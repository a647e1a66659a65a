// Stand-in for the ironSource mediation SDK (com.ironsource), which is not available here:
// the SDK's static entry. Nothing is ever ready: isInterstitialReady() is false, a load ends in
// onInterstitialAdLoadFailed and a show in onInterstitialAdShowFailed, posted to the main looper
// for the listener set by then. Every call is harmless before init().
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT {INTERSTITIAL}

    private static InterstitialListener listener;

    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setUserId(String userId) {
    }

    /**
     * Starts nothing and keeps no app key here, while the SDK needs init() before it loads or
     * shows.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setInterstitialListener(InterstitialListener l) {
        listener = l;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
        });
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Fails even with no load; onInterstitialAdOpened and onInterstitialAdClosed never fire here.
     */
    public static void showInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
