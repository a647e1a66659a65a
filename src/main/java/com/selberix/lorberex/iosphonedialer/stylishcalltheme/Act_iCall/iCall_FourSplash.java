/*
 * Drives one screen in a chain of full-screen splash screens. A tap on the promo image goes
 * through an interstitial gate and then opens the start screen or the fifth splash; back press can
 * use the same gate before finishing. Interstitial loading falls back from Facebook to AdMob to
 * IronSource, each failure starting the next load, and the banner falls back from Facebook to a
 * fixed-size AdMob banner. showInterstitialAd chooses the first network that is ready and whose
 * counter threshold is reached, waits 1500 ms behind a loading dialog, shows the ad and resets the
 * shared counter. onPause and onDestroy cancel a pending show and dismiss the dialog.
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

public class iCall_FourSplash extends AppCompatActivity {
    private AdView adMobBanner;
    private AdLoadingDialog.Builder adLoadingDialog;
    private LinearLayout adViewContainer;
    /**
     * Loaded in prepareInterstitialAd; counts as ready for showInterstitialAd only while
     * isAdLoaded returns true.
     */
    private InterstitialAd facebookInterstitialAd;
    /**
     * Assigned only when a Facebook interstitial is shown; the listener registered at load time
     * forwards dismissals here, so it holds that show's continuation.
     */
    private InterstitialAdListener facebookDismissListener;
    /**
     * The loaded AdMob interstitial, or null when none is ready; it is cleared when the ad shows,
     * fails to show or is dismissed.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitialAd;
    /**
     * Shared by every AdMob load, so each success refills googleInterstitialAd and each failure
     * triggers an IronSource load.
     */
    private InterstitialAdLoadCallback interstitialLoadCallback;
    private com.facebook.ads.AdView facebookBanner;
    /**
     * The latest pending delayed show is kept here so onPause and onDestroy can remove it; every
     * gated show replaces both fields.
     */
    private Handler mHandler;
    ImageView promoImage;
    private Runnable adRunnable;

    /**
     * Turns the container width in pixels into dp, e.g. 720 px at density 2.0 gives 360 dp. An
     * unlaid-out container reports width 0, so the screen width is used instead.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float width = this.adViewContainer.getWidth();
        if (width == 0.0f) {
            width = displayMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / density));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before the content view is set, so the window has no status bar
        // when the layout inflates.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.icall_foursplash);
        this.promoImage = findViewById(R.id.promoimg);
        this.adViewContainer = findViewById(R.id.adap_container);
        // Interstitial loading starts at creation so an ad has time to load before the first tap.
        prepareInterstitialAd();
        this.promoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iCall_FourSplash.this.showInterstitialAd(new Callback() {
                    public void onComplete() {

                        // A skip-screen setting of 4 ends the chain here and opens the start
                        // screen; any other value leads to the fifth splash. The check runs only
                        // after any ad has closed.
                        if (AdPrefs.create(iCall_FourSplash.this).getSkipScreen() == 4) {
                            iCall_FourSplash.this.startActivity(new Intent(iCall_FourSplash.this, iCall_Start.class));
                        } else {
                            iCall_FourSplash.this.startActivity(new Intent(iCall_FourSplash.this, iCall_FiveSplash.class));
                        }
                    }
                });
            }
        });
        // Posting to the container delays creation of the Facebook banner until after the current
        // layout pass.
        this.adViewContainer.post(new Runnable() {
            public void run() {
                iCall_FourSplash.this.facebookBanner = new com.facebook.ads.AdView(iCall_FourSplash.this, AdPrefs.create(iCall_FourSplash.this).getFanBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                AdListener adListener = new AdListener() {
                    public void onAdLoaded(Ad ad) {
                        // The container is emptied first so the Facebook banner ends up as its
                        // only child.
                        iCall_FourSplash.this.adViewContainer.removeAllViews();
                        iCall_FourSplash.this.adViewContainer.setVisibility(View.VISIBLE);
                        iCall_FourSplash.this.adViewContainer.addView(iCall_FourSplash.this.facebookBanner);
                    }

                    public void onError(Ad ad, AdError adError) {
                        // On a Facebook banner error an AdMob banner takes its place, with false
                        // choosing the fixed BANNER size.
                        iCall_FourSplash.this.loadBannerAd(MainApplication.getAdPrefs().getAdxBannerId(), false);
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                };
                iCall_FourSplash.this.facebookBanner.loadAd(iCall_FourSplash.this.facebookBanner.buildLoadAdConfig().withAdListener(adListener).build());
            }
        });
    }

    /**
     * Replaces whatever the container holds with a new AdMob banner. adaptive true uses the
     * adaptive size, and false uses the fixed 320x50 BANNER size.
     */
    private void loadBannerAd(String adID, boolean adaptive) {
        this.adMobBanner = new AdView(this);
        this.adMobBanner.setAdUnitId(adID);
        this.adViewContainer.removeAllViews();
        this.adViewContainer.addView(this.adMobBanner);
        // The adaptive size is computed on both branches but is used only when adaptive is true.
        AdSize adSize = getAdSize();
        if (adaptive) {
            this.adMobBanner.setAdSize(adSize);
        } else {
            this.adMobBanner.setAdSize(AdSize.BANNER);
        }
        this.adMobBanner.loadAd(new AdRequest.Builder().build());
    }

    private void prepareInterstitialAd() {
        // A successful AdMob load is stored for showInterstitialAd; a failed one clears it and
        // starts an IronSource load as the last fallback.
        this.interstitialLoadCallback = new InterstitialAdLoadCallback() {
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                iCall_FourSplash.this.googleInterstitialAd = interstitialAd;
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                iCall_FourSplash.this.googleInterstitialAd = null;
                IronSource.loadInterstitial();
            }
        };
        // Facebook is tried first; an error in its listener below begins the AdMob load.
        this.facebookInterstitialAd = new InterstitialAd(this, MainApplication.getAdPrefs().getFanFullId());
        this.facebookInterstitialAd.loadAd(this.facebookInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_FourSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), iCall_FourSplash.this.interstitialLoadCallback);
            }

            public void onAdClicked(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                // This listener receives the dismissal and passes it to facebookDismissListener,
                // which is set right after show in showInterstitialAd.
                iCall_FourSplash.this.facebookDismissListener.onInterstitialDismissed(ad);
            }

            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    // Shows the first ready interstitial (Facebook, then AdMob, then IronSource) once the
    // shared counter reaches that network's threshold; otherwise continues right away.
    private boolean showInterstitialAd(final Callback callback) {
        // MainApplication.launchCount is static and shared with the other screens, so taps
        // on earlier screens count toward the thresholds checked here.
        MainApplication.launchCount++;
        // A network is chosen only when launchCount has reached its threshold and its ad is ready.
        // Example: counterFan 2, launchCount from 1 to 2, Facebook loaded, so Facebook shows; if
        // Facebook were not loaded, AdMob and then IronSource would be checked against their own
        // thresholds.
        if (MainApplication.launchCount < MainApplication.getAdPrefs().getCounterFan() || this.facebookInterstitialAd == null || !this.facebookInterstitialAd.isAdLoaded()) {
            if (MainApplication.launchCount < MainApplication.getAdPrefs().getCounterAdx() || this.googleInterstitialAd == null) {
                if (MainApplication.launchCount < MainApplication.getAdPrefs().getCounterIs() || !IronSource.isInterstitialReady()) {
                    // Nothing qualified, so the callback runs synchronously before false is
                    // returned, and the counter is not reset.
                    callback.onComplete();
                    return false;
                }
                // The non-cancelable dialog stays up for the 1500 ms before the ad is shown.
                this.adLoadingDialog = new AdLoadingDialog.Builder(this);
                this.adLoadingDialog.setCancelable(false);
                this.adLoadingDialog.show();
                this.mHandler = new Handler();
                this.adRunnable = new Runnable() {
                    public void run() {
                        if (iCall_FourSplash.this.adLoadingDialog != null) {
                            iCall_FourSplash.this.adLoadingDialog.dismiss();
                        }
                        IronSource.showInterstitial();
                        // Closing reloads IronSource and then runs the callback; a show failure
                        // calls the close handler, so the next screen still opens.
                        IronSource.setInterstitialListener(new InterstitialListener() {
                            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                            }

                            public void onInterstitialAdOpened() {
                            }

                            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                                onInterstitialAdClosed();
                            }

                            public void onInterstitialAdShowSucceeded() {
                            }

                            public void onInterstitialAdClicked() {
                            }

                            public void onInterstitialAdReady() {
                            }

                            public void onInterstitialAdClosed() {
                                IronSource.loadInterstitial();
                                callback.onComplete();
                            }
                        });
                        // The reset happens only when this runnable runs, so a show cancelled by
                        // onPause keeps launchCount unchanged.
                        MainApplication.launchCount = 0;
                    }
                };
                this.mHandler.postDelayed(this.adRunnable, 1500);
                return true;
            }
            this.adLoadingDialog = new AdLoadingDialog.Builder(this);
            this.adLoadingDialog.setCancelable(false);
            this.adLoadingDialog.show();
            this.mHandler = new Handler();
            this.adRunnable = new Runnable() {
                public void run() {
                    if (iCall_FourSplash.this.adLoadingDialog != null) {
                        iCall_FourSplash.this.adLoadingDialog.dismiss();
                    }
                    iCall_FourSplash.this.googleInterstitialAd.show(iCall_FourSplash.this);
                    iCall_FourSplash.this.googleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdShowedFullScreenContent() {
                            // Cleared as soon as the ad shows so the same AdMob ad is never
                            // offered a second time.
                            iCall_FourSplash.this.googleInterstitialAd = null;
                        }

                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            iCall_FourSplash.this.googleInterstitialAd = null;
                            // A failed show reuses the dismiss handler so the callback still runs
                            // and a new ad is requested.
                            onAdDismissedFullScreenContent();
                        }

                        public void onAdDismissedFullScreenContent() {
                            iCall_FourSplash.this.googleInterstitialAd = null;
                            callback.onComplete();
                            // A new AdMob load through the shared callback refills
                            // googleInterstitialAd for the next gated action.
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_FourSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), iCall_FourSplash.this.interstitialLoadCallback);
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
            this.mHandler.postDelayed(this.adRunnable, 1500);
            return true;
        }
        this.adLoadingDialog = new AdLoadingDialog.Builder(this);
        this.adLoadingDialog.setCancelable(false);
        this.adLoadingDialog.show();
        this.mHandler = new Handler();
        this.adRunnable = new Runnable() {
            public void run() {
                if (iCall_FourSplash.this.adLoadingDialog != null) {
                    iCall_FourSplash.this.adLoadingDialog.dismiss();
                }
                iCall_FourSplash.this.facebookInterstitialAd.show();
                // Assigned here because the load-time listener forwards onInterstitialDismissed to
                // this field.
                iCall_FourSplash.this.facebookDismissListener = new InterstitialAdListener() {
                    public void onAdLoaded(Ad ad) {
                    }

                    public void onError(Ad ad, AdError adError) {
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_FourSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), iCall_FourSplash.this.interstitialLoadCallback);
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    public void onInterstitialDismissed(Ad ad) {
                        // The Facebook interstitial is reloaded before the callback so it may be
                        // ready next time.
                        iCall_FourSplash.this.facebookInterstitialAd.loadAd();
                        callback.onComplete();
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                };
                MainApplication.launchCount = 0;
            }
        };
        this.mHandler.postDelayed(this.adRunnable, 1500);
        return true;
    }

    /**
     * If the back-press setting is on, leaving uses the same ad gate and counter, and finish waits
     * for the callback; otherwise the screen closes immediately.
     */
    public void onBackPressed() {
        if (AdPrefs.create(this).isBackPressed()) {
            showInterstitialAd(new Callback() {
                public void onComplete() {
                    iCall_FourSplash.this.finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Releases both banners and the Facebook interstitial, removes any pending delayed show so it
     * does not run after destruction, and dismisses the dialog.
     */
    protected void onDestroy() {
        if (this.adMobBanner != null) {
            this.adMobBanner.destroy();
        }
        if (this.facebookBanner != null) {
            this.facebookBanner.destroy();
        }
        // No null check is used here because prepareInterstitialAd, called from onCreate, always
        // creates facebookInterstitialAd.
        this.facebookInterstitialAd.destroy();
        super.onDestroy();
        if (!(this.mHandler == null || this.adRunnable == null)) {
            this.mHandler.removeCallbacks(this.adRunnable);
        }
        if (this.adLoadingDialog != null) {
            this.adLoadingDialog.dismiss();
        }
    }

    /**
     * Pauses the AdMob banner and IronSource, removes the pending delayed show so it does not run
     * while paused, and closes the loading dialog.
     */
    protected void onPause() {
        if (this.adMobBanner != null) {
            this.adMobBanner.pause();
        }
        super.onPause();
        IronSource.onPause(this);
        if (!(this.mHandler == null || this.adRunnable == null)) {
            this.mHandler.removeCallbacks(this.adRunnable);
        }
        if (this.adLoadingDialog != null) {
            this.adLoadingDialog.dismiss();
        }
    }

    /**
     * Resumes IronSource and the AdMob banner paused in onPause.
     */
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        if (this.adMobBanner != null) {
            this.adMobBanner.resume();
        }
    }
}
