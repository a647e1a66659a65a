/*
 * Runs a full-screen promo splash whose image tap leads to iCall_Start and whose back press
 * finishes the activity, with an interstitial ad able to come first in both cases. preloadAds
 * chains the loads: a FAN interstitial error triggers an AdMob load, and an AdMob failure asks
 * IronSource to load. showAdThen increments the static MainApplication.launchCount. It shows the
 * first network whose threshold from AdPrefs is met and whose ad is ready, after a 1.5 s loading
 * dialog, and otherwise calls back immediately. A FAN banner is loaded after layout, with an AdMob
 * banner as the fallback.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.AdLoadingDialog;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.AdPrefs;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.Callback;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.MainApplication;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class iCall_SevenSplash extends AppCompatActivity {

    /**
     * The promo image whose click goes through showAdThen.
     */
    ImageView promoImage;
    /**
     * Receives either the FAN banner or the AdMob fallback banner.
     */
    private LinearLayout adContainer;

    // ads state
    private AdLoadingDialog.Builder loadingDialog;
    /**
     * Kept as fields so onPause and onDestroy can remove the delayed show that is still pending.
     */
    private Handler adHandler;
    private Runnable showAdRunnable;

    // banner
    private AdView adMobBanner;
    private com.facebook.ads.AdView fbBanner;

    // interstitial
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    /**
     * Every AdMob interstitial load in this class goes through this one callback. A failure clears
     * adMobInterstitial and hands loading to IronSource.
     */
    private InterstitialAdLoadCallback adMobLoadCallback;
    private InterstitialAd fbInterstitial;
    /**
     * The preload listener forwards FAN dismissals here. showAdThen sets it after show() so the
     * callback of the current call runs.
     */
    private InterstitialAdListener fbDismissListener;

    @Override
    public void onBackPressed() {
        // With the back-press flag off, the activity finishes with no ad.
        if (AdPrefs.create(this).isBackPressed()) {
            showAdThen(new Callback() {
                @Override
                public void onComplete() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.icall_sevensplash);

        promoImage = findViewById(R.id.promoimg);
        adContainer = findViewById(R.id.adap_container);

        preloadAds();

        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThen(new Callback() {
                    @Override
                    public void onComplete() {
                        // Always opens iCall_Start after the ad, or at once if no ad is shown.
                        startActivity(new Intent(iCall_SevenSplash.this, iCall_Start.class));
                    }
                });
            }
        });

        // Deferred until the container has been laid out, which gives the fallback's getAdSize a
        // non-zero width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {

                // FAN banner with a 90-unit height, using the banner id read from AdPrefs.
                fbBanner = new com.facebook.ads.AdView(iCall_SevenSplash.this, AdPrefs.create(iCall_SevenSplash.this).getFanBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                AdListener adListener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A FAN banner error falls back to a standard-size AdMob banner.
                        loadBanner(MainApplication.getAdPrefs().getAdxBannerId(), false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The FAN view replaces whatever the container held, and the container is
                        // made visible.
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(fbBanner);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = fbBanner.buildLoadAdConfig().withAdListener(adListener).build();
                fbBanner.loadAd(loadAdConfig);

            }
        });



    }


    /**
     * Computes the adaptive width in dp by dividing pixels by density. For example, 720 px at
     * density 2.0 gives 360 dp. A width of 0 means no layout has happened yet, so the screen width
     * is used.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner(String id, boolean adaptive) {
        adMobBanner = new AdView(this);
        adMobBanner.setAdUnitId(id);
        // Clears the container first so the new AdMob view is its only child.
        adContainer.removeAllViews();
        adContainer.addView(adMobBanner);
        AdSize adSize = getAdSize();
        if (adaptive) {
            adMobBanner.setAdSize(adSize);
        } else {
            // The only caller passes false, so the standard 320x50 banner size applies.
            adMobBanner.setAdSize(AdSize.BANNER);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBanner.loadAd(adRequest);
    }

    private void preloadAds() {
        // Created before the FAN load starts, because that load's error handler needs it.
        adMobLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adMobInterstitial = null;
                IronSource.loadInterstitial();
            }
        };

        fbInterstitial = new InterstitialAd(this, MainApplication.getAdPrefs().getFanFullId());
        fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Hands the dismissal to whatever listener the last showAdThen call installed.
                fbDismissListener.onInterstitialDismissed(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A FAN load error starts the AdMob interstitial load.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_SevenSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(),  adMobLoadCallback);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    // Shows the first ready interstitial (FAN, then AdMob, then IronSource) after a short delay,
    // otherwise runs the callback right away.
    private boolean showAdThen(final Callback callback) {

        // Counts calls across activities through the static field. Example: with getCounterAdx()
        // at 2 and FAN not ready, the second call shows the loaded AdMob ad and resets the count
        // to 0.
        MainApplication.launchCount = MainApplication.launchCount + 1;


        // Network priority is FAN first, then AdMob, then IronSource. Each network has its own
        // threshold.
        if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterFan()
                && fbInterstitial != null && fbInterstitial.isAdLoaded()) {

            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            adHandler = new Handler();
            showAdRunnable = new Runnable() {
                @Override
                public void run() {

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The FAN ad is shown first, and the listener that will handle its dismissal
                    // is assigned immediately afterwards.
                    fbInterstitial.show();
                    fbDismissListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Starts loading the next FAN ad, then runs the caller's navigation.
                            fbInterstitial.loadAd();
                            callback.onComplete();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_SevenSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    // Cleared only when an ad has actually been shown.
                    MainApplication.launchCount = 0;
                }
            };

            adHandler.postDelayed(showAdRunnable, 1500);
            return true;

        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterAdx()
                && adMobInterstitial != null) {

            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            adHandler = new Handler();
            showAdRunnable = new Runnable() {
                @Override
                public void run() {

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    adMobInterstitial.show(iCall_SevenSplash.this);
                    // The dismissal handler drops the used ad, runs the callback, and requests a
                    // replacement.
                    adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adMobInterstitial = null;
                            callback.onComplete();
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_SevenSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            adMobInterstitial = null;
                            // Treats a show failure as a dismissal so the callback is not lost.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Nulling the field on show keeps a later call from treating this used
                            // ad as ready.
                            adMobInterstitial = null;
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };


            adHandler.postDelayed(showAdRunnable, 1500);
            return true;

        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterIs() && IronSource.isInterstitialReady()) {

            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            adHandler = new Handler();
            showAdRunnable = new Runnable() {
                @Override
                public void run() {

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    IronSource.showInterstitial();
                    // On close or show failure, IronSource reloads and the callback runs.
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {

                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                        }

                        @Override
                        public void onInterstitialAdOpened() {

                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            IronSource.loadInterstitial();
                            callback.onComplete();
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {

                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                            onInterstitialAdClosed();
                        }

                        @Override
                        public void onInterstitialAdClicked() {

                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };

            adHandler.postDelayed(showAdRunnable, 1500);
            return true;

        } else {
            // Nothing could be shown, so navigation happens immediately and false is returned.
            callback.onComplete();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banners and the FAN interstitial when the activity ends.
        if (adMobBanner != null) adMobBanner.destroy();
        if (fbBanner != null) fbBanner.destroy();
        fbInterstitial.destroy();
        super.onDestroy();
        // Drops the delayed show so no ad opens after destruction.
        if (adHandler != null && showAdRunnable != null) adHandler.removeCallbacks(showAdRunnable);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        if (adMobBanner != null) adMobBanner.pause();
        super.onPause();
        // Forwards the pause to the IronSource SDK.
        IronSource.onPause(this);
        // Leaving during the delay cancels the ad. The callback then never runs for that tap.
        if (adHandler != null && showAdRunnable != null) adHandler.removeCallbacks(showAdRunnable);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // Resumes the AdMob banner that was paused in onPause.
        if (adMobBanner != null) adMobBanner.resume();
    }

}
