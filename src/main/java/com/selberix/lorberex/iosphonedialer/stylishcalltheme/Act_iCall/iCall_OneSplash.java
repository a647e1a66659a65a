/*
 * Runs a full-screen splash with a tappable promo image and a bottom banner, and puts an
 * interstitial ad in front of navigation. onCreate preloads interstitials as a chain: a FAN load
 * error starts an AdMob load, and an AdMob load failure asks IronSource to load. After layout it
 * loads a FAN banner and falls back to an AdMob banner if that fails. A tap or a back press goes
 * through showAdThen, which increments the shared MainApplication.launchCount and may show a ready
 * ad before it runs the navigation callback. onPause and onDestroy cancel a pending ad and dismiss
 * its loading dialog.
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
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.AdLoadingDialog;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.AdPrefs;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.Callback;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.MainApplication;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class iCall_OneSplash extends AppCompatActivity {

    /**
     * Set in onCreate to the most recently created instance, cleared when that instance is destroyed.
     */
    public static iCall_OneSplash current;
    /**
     * Tapping this image starts the ad-then-navigate flow.
     */
    ImageView promoImage;

    /**
     * Non-cancelable dialog shown during the 1.5 s wait before an interstitial. It is dismissed by
     * the show runnable, onPause or onDestroy.
     */
    private AdLoadingDialog.Builder loadingDialog;
    /**
     * A new handler and runnable are made each time showAdThen picks an ad. They are kept so
     * onPause and onDestroy can remove the pending show.
     */
    private Handler adHandler;
    private Runnable showAdRunnable;

    /**
     * Holds whichever banner loaded last. getAdSize reads its width.
     */
    private LinearLayout adContainer;

    // banner (AdMob + FB)
    private AdView adMobBanner;
    private com.facebook.ads.AdView fbBanner;

    // interstitial (AdMob + FB)
    private InterstitialAd adMobInterstitial;
    /**
     * Shared by every AdMob interstitial load in this class. On success it stores the ad in
     * adMobInterstitial. On failure it clears that field and asks IronSource to load instead.
     */
    private InterstitialAdLoadCallback adMobLoadCallback;

    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * The preload listener forwards FAN dismissals to this field. showAdThen assigns it right
     * after show(), so it carries the callback of the current tap.
     */
    private InterstitialAdListener fbDismissListener;

    @Override
    public void onBackPressed() {
        // AdPrefs decides whether leaving is gated by an ad. Both paths start iCall_Exit, and this
        // activity is not finished here.
        if (AdPrefs.create(this).isBackPressed()) {
            showAdThen(new Callback() {
                @Override
                public void onComplete() {
                    startActivity(new Intent(iCall_OneSplash.this, iCall_Exit.class));
                }
            });
        } else {
            startActivity(new Intent(iCall_OneSplash.this, iCall_Exit.class));
        }
    }

    /**
     * Converts the container width from pixels to dp for the adaptive size, truncating the result.
     * For example, 1080 px at density 2.75 gives 392 dp. If the container has not been laid out
     * yet, its width is 0 and the screen width is used instead.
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
        // Removes any earlier banner, including a FAN view, so only one banner is shown.
        adContainer.removeAllViews();
        adContainer.addView(adMobBanner);
        AdSize adSize = getAdSize();
        if (adaptive) {
            adMobBanner.setAdSize(adSize);
        } else {
            // The only caller here passes false, so the fixed 320x50 size is used.
            adMobBanner.setAdSize(AdSize.BANNER);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBanner.loadAd(adRequest);
    }

    /**
     * Sets adMobLoadCallback before the FAN load, because the FAN error handler passes that
     * callback to the AdMob load. AdMob is loaded only after a FAN error.
     */
    private void preloadAds() {
        adMobLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adMobInterstitial = null;
                IronSource.loadInterstitial();
            }
        };

        fbInterstitial = new com.facebook.ads.InterstitialAd(this, MainApplication.getAdPrefs().getFanFullId());
        fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Runs the listener that showAdThen set after show(), so the current tap's
                // callback fires once the ad closes.
                fbDismissListener.onInterstitialDismissed(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                InterstitialAd.load(iCall_OneSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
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
        // The counter is static on MainApplication, so its count carries over between activities.
        // It is reset only when an ad is actually shown. Example: if getCounterFan() returns 3 and
        // a FAN ad is loaded, the third call shows it.
        MainApplication.launchCount = MainApplication.launchCount + 1;

        // FAN is checked first. isAdLoaded is needed because the object exists even when its load
        // failed.
        if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterFan()
                && fbInterstitial != null && fbInterstitial.isAdLoaded()) {

            // The dialog appears at once, and the ad is shown 1.5 s later by the posted runnable.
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
                    // show() is called before fbDismissListener is assigned. The dismissal reaches
                    // it later through the preload listener.
                    fbInterstitial.show();
                    fbDismissListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Reloads FAN for a later tap before navigating.
                            fbInterstitial.loadAd();
                            callback.onComplete();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            InterstitialAd.load(iCall_OneSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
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

                    // Reset so that the next ad waits for a threshold to be reached again.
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
                    adMobInterstitial.show(iCall_OneSplash.this);
                    // Closing the ad clears the reference, runs the navigation, and loads a fresh
                    // AdMob ad through the shared callback.
                    adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adMobInterstitial = null;
                            callback.onComplete();
                            InterstitialAd.load(iCall_OneSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            adMobInterstitial = null;
                            // A failed show is handled like a dismissal, so the navigation still
                            // happens.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared as soon as the ad shows, so a call made while it is open
                            // skips the AdMob branch.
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
                    // Registered after showInterstitial(). A close reloads IronSource and
                    // navigates, and a show failure is routed to the close handler.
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
            // Nothing is ready or no threshold is reached, so the callback runs synchronously with
            // no dialog.
            callback.onComplete();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Full-screen flags are set before setContentView so the first layout is full screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.icall_onesplash);

        current = this;
        promoImage = findViewById(R.id.promoimg);

        adContainer = findViewById(R.id.adap_container);

        // Interstitials start loading before the first tap can happen.
        preloadAds();

        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThen(new Callback() {
                    @Override
                    public void onComplete() {
                        // A skip-screen value of exactly 1 jumps to iCall_Start. Any other value
                        // goes to iCall_TwoSplash.
                        if (AdPrefs.create(iCall_OneSplash.this).getSkipScreen() == 1)
                            startActivity(new Intent(iCall_OneSplash.this, iCall_Start.class));
                        else
                            startActivity(new Intent(iCall_OneSplash.this, iCall_TwoSplash.class));
                    }
                });
            }
        });

        // Posted so it runs after the container is attached and laid out. The AdMob fallback's
        // getAdSize then reads a real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {

                fbBanner = new com.facebook.ads.AdView(iCall_OneSplash.this, AdPrefs.create(iCall_OneSplash.this).getFanBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                AdListener adListener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // If the FAN banner fails, a fixed-size AdMob banner replaces it in the
                        // same container.
                        loadBanner(MainApplication.getAdPrefs().getAdxBannerId(), false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The FAN view replaces any prior content, and the container is made
                        // visible on this path.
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

    @Override
    protected void onDestroy() {
        if (adMobBanner != null) adMobBanner.destroy();
        if (fbBanner != null) fbBanner.destroy();
        // A non-null check is used for current so that a newer instance's reference is not cleared
        // when an older one is destroyed.
        fbInterstitial.destroy();
        if (current == this) current = null;
        super.onDestroy();
        // Removes a pending show so the ad and its callback do not run after destruction.
        if (adHandler != null && showAdRunnable != null) adHandler.removeCallbacks(showAdRunnable);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        if (adMobBanner != null) adMobBanner.pause();
        super.onPause();
        // IronSource requires the activity's pause and resume to be forwarded to it.
        IronSource.onPause(this);
        // If the user leaves during the 1.5 s wait, the show is cancelled. The callback does not
        // run and launchCount keeps its incremented value, because the reset is inside the
        // runnable.
        if (adHandler != null && showAdRunnable != null) adHandler.removeCallbacks(showAdRunnable);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // Restarts the AdMob banner that was paused in onPause.
        if (adMobBanner != null) adMobBanner.resume();
    }

}
