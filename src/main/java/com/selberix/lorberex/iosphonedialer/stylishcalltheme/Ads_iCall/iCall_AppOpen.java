/*
 * Manages one AdMob app-open ad. It watches activity callbacks to remember the current activity,
 * and watches the process lifecycle to react when the app comes to the foreground. On that start
 * it shows the cached ad over the current activity unless the splash activity is in front, and
 * each path in showAdIfAvailable that cannot show calls loadAd instead. An ad counts as usable for
 * four hours after it loads; once it is dismissed or fails to show, it is dropped and a new load
 * begins.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Splash;

import java.util.Date;

public class iCall_AppOpen implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private final BaseApplication application;
    public AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime = 0;
    public boolean isShowing = false;
    private Activity currentActivity;

    public iCall_AppOpen(BaseApplication application) {
        this.application = application;
        // Both registrations happen here at construction, so no separate start call is needed.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadedWithin(long numHours) {
        // The comparison is strict: with numHours 4, an ad loaded 3 hours 59 minutes ago is still
        // usable, but one loaded exactly 4 hours ago is not. A loadTime of 0 makes the check
        // false.
        return new Date().getTime() - this.loadTime < numHours * DateUtils.HOUR_IN_MILLIS;
    }

    public void loadAd() {
        // Skips the request while a usable ad is cached. A failed load leaves appOpenAd as it was,
        // so the next call tries again.
        if (!isAdAvailable()) {
            this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    iCall_AppOpen.this.appOpenAd = appOpenAd;
                    iCall_AppOpen.this.loadTime = new Date().getTime();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }
            };
            // The unit ID is read from prefs on each load, so a stored ID takes effect on the next request.
            AppOpenAd.load(this.application, AdPrefs.create(this.application).getAdxAppOpenId(), buildRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
        }
    }

    public boolean isAdAvailable() {
        return this.appOpenAd != null && wasLoadedWithin(4);
    }

    public void showAdIfAvailable() {
        // isShowing blocks a second show while one ad is on screen. loadAd does nothing if a
        // usable ad is already cached.
        if (this.isShowing || !isAdAvailable() || (this.currentActivity instanceof iCall_Splash)) {
            loadAd();
            return;
        }
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing appOpenAd first makes isAdAvailable false, so the loadAd below really
                // requests a new ad.
                iCall_AppOpen.this.appOpenAd = null;
                iCall_AppOpen.this.isShowing = false;
                iCall_AppOpen.this.loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                iCall_AppOpen.this.isShowing = true;
            }
        };
        this.appOpenAd.setFullScreenContentCallback(callback);
        this.appOpenAd.show(this.currentActivity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!(this.currentActivity instanceof iCall_Splash)) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed; the next start or resume sets it again.
        this.currentActivity = null;
    }
}
