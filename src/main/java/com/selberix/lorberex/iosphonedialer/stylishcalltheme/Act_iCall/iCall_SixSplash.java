/*
 * A splash screen that preloads interstitial ads through a fallback chain, shows a banner, and
 * moves to the next screen when the promo image is tapped. The Facebook interstitial loads first.
 * If it errors, an AdMob interstitial is requested, and if that fails, IronSource loads one. Taps
 * and back presses go through showAdThen, which bumps the shared MainApplication.launchCount and,
 * once a network's threshold is met, shows a loading dialog and posts the ad 1.5 seconds later.
 * The callback runs when the ad closes. Lifecycle methods cancel a pending display and dismiss the
 * dialog.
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

public class iCall_SixSplash extends AppCompatActivity {
    ImageView promoImage;
    private AdView adMobBanner;
    private com.facebook.ads.AdView fbBanner;
    private LinearLayout adContainer;

    private InterstitialAd fbInterstitial;
    /**
     * Set inside showAdThen's Facebook runnable; the load listener in preloadAds forwards
     * dismissals to it, which is how the caller's callback is reached.
     */
    private InterstitialAdListener fbDismissListener;
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    /**
     * One callback shared by every AdMob load request, so the first load and each reload all store
     * their result in adMobInterstitial the same way.
     */
    private InterstitialAdLoadCallback adMobLoadCallback;
    /**
     * The pending display and its handler are kept in fields so onPause and onDestroy can cancel
     * the delayed show.
     */
    private Runnable showAdRunnable;
    private Handler adHandler;
    private AdLoadingDialog.Builder loadingDialog;

    /**
     * Converts the banner width from pixels to dp for the adaptive size. For example, 1080 px at
     * density 2.75 gives 392 dp after truncation. If the container has not been laid out yet, its
     * width is 0 and the screen width is used instead.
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

    /**
     * Replaces whatever the container holds with a fresh AdMob banner. When adaptive is false, the
     * fixed standard banner size is used.
     */
    private void loadBanner(String unitId, boolean adaptive) {
        adMobBanner = new AdView(this);
        adMobBanner.setAdUnitId(unitId);
        adContainer.removeAllViews();
        adContainer.addView(adMobBanner);
        AdSize adSize = getAdSize();
        if (adaptive) adMobBanner.setAdSize(adSize);
        else adMobBanner.setAdSize(AdSize.BANNER);
        AdRequest request = new AdRequest.Builder().build();
        adMobBanner.loadAd(request);
    }

    /**
     * The AdMob load callback must be assigned before the Facebook load starts, because the
     * Facebook error handler passes it to the AdMob load.
     */
    private void preloadAds() {
        adMobLoadCallback = new InterstitialAdLoadCallback() {
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                adMobInterstitial = ad;
            }

            public void onAdFailedToLoad(LoadAdError error) {
                adMobInterstitial = null;
                // Last step of the fallback chain: once AdMob also fails, IronSource is asked to
                // load so showAdThen's third branch can become ready.
                IronSource.loadInterstitial();
            }
        };

        fbInterstitial = new InterstitialAd(this, MainApplication.getAdPrefs().getFanFullId());
        fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                // Facebook dismissal is reported here, on the listener given at load time, so it
                // is passed on to whichever listener showAdThen installed.
                fbDismissListener.onInterstitialDismissed(ad);
            }

            public void onError(Ad ad, AdError error) {
                com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_SixSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    // Shows the first ready interstitial whose click threshold is reached, then runs the callback when it closes.
    private boolean showAdThen(Callback callback) {
        // The counter grows on every call, including calls that show nothing, and is reset to 0
        // only when a display runnable actually runs. With a Facebook threshold of 3, the first
        // two calls complete at once and the third shows the ad if it is loaded.
        MainApplication.launchCount++;
        if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterFan() && fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            adHandler = new Handler();
            showAdRunnable = new Runnable() {
                public void run() {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    fbInterstitial.show();
                    fbDismissListener = new InterstitialAdListener() {
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        public void onInterstitialDismissed(Ad ad) {
                            // Reloads the same Facebook interstitial so it can be shown again; the
                            // caller continues only after the ad closes.
                            fbInterstitial.loadAd();
                            callback.onComplete();
                        }

                        public void onError(Ad ad, AdError error) {
                            // A Facebook error here starts an AdMob load using the shared
                            // callback.
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_SixSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
                        }

                        public void onAdLoaded(Ad ad) {
                        }

                        public void onAdClicked(Ad ad) {
                        }

                        public void onLoggingImpression(Ad ad) {
                        }
                    };
                    MainApplication.launchCount = 0;
                }
            };
        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterAdx() && adMobInterstitial != null) {
            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            adHandler = new Handler();
            showAdRunnable = new Runnable() {
                public void run() {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    adMobInterstitial.show(iCall_SixSplash.this);
                    // The content callback is attached right after show; it drives both the
                    // continuation and the reload.
                    adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdDismissedFullScreenContent() {
                            adMobInterstitial = null;
                            callback.onComplete();
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_SixSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
                        }

                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            adMobInterstitial = null;
                            // A failed show is handled like a dismissal, so the callback still
                            // runs and a new ad is requested.
                            onAdDismissedFullScreenContent();
                        }

                        public void onAdShowedFullScreenContent() {
                            // The reference is cleared as soon as the ad is on screen, so the next
                            // call cannot pick the same one-shot ad. The dismissal handler loads a
                            // replacement.
                            adMobInterstitial = null;
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterIs() && IronSource.isInterstitialReady()) {
            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            adHandler = new Handler();
            showAdRunnable = new Runnable() {
                public void run() {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    IronSource.showInterstitial();
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        public void onInterstitialAdReady() {
                        }

                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        }

                        public void onInterstitialAdOpened() {
                        }

                        public void onInterstitialAdClosed() {
                            IronSource.loadInterstitial();
                            callback.onComplete();
                        }

                        public void onInterstitialAdShowSucceeded() {
                        }

                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                            // A failed IronSource show is routed to the close handler, so the next
                            // screen still opens and a reload is requested.
                            onInterstitialAdClosed();
                        }

                        public void onInterstitialAdClicked() {
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
        } else {
            // No network qualifies, so the caller continues immediately; false tells it no ad was
            // scheduled.
            callback.onComplete();
            return false;
        }
        // The loading dialog stays up for 1500 ms before the runnable dismisses it and shows the
        // ad.
        adHandler.postDelayed(showAdRunnable, 1500);
        return true;
    }

    public void onBackPressed() {
        // A stored preference decides whether leaving this screen must first pass through an
        // interstitial.
        if (AdPrefs.create(iCall_SixSplash.this).isBackPressed()) {
            showAdThen(new Callback() {
                public void onComplete() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.icall_sixsplash);


        promoImage = findViewById(R.id.promoimg);
        adContainer = findViewById(R.id.adap_container);

        preloadAds();

        promoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAdThen(new Callback() {
                    public void onComplete() {
                        // A stored skip value of 6 jumps straight to iCall_Start; any other value
                        // continues to iCall_SevenSplash.
                        if (AdPrefs.create(iCall_SixSplash.this).getSkipScreen() == 6) {
                            startActivity(new Intent(iCall_SixSplash.this, iCall_Start.class));
                        } else startActivity(new Intent(iCall_SixSplash.this, iCall_SevenSplash.class));
                    }
                });
            }
        });

        // Posting to the container delays the banner setup until after the view has been attached
        // and laid out.
        adContainer.post(new Runnable() {
            public void run() {
                fbBanner = new com.facebook.ads.AdView(iCall_SixSplash.this, AdPrefs.create(iCall_SixSplash.this).getFanBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                AdListener listener = new AdListener() {
                    public void onLoggingImpression(Ad ad) {
                    }

                    public void onError(Ad ad, AdError adError) {
                        // When the Facebook banner fails, an AdMob banner at the fixed standard
                        // size takes its place.
                        loadBanner(MainApplication.getAdPrefs().getAdxBannerId(), false);
                    }

                    public void onAdLoaded(Ad ad) {
                        // The container is cleared before the Facebook banner is added so it never
                        // holds two banners.
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(fbBanner);
                    }

                    public void onAdClicked(Ad ad) {
                    }
                };
                fbBanner.loadAd(fbBanner.buildLoadAdConfig().withAdListener(listener).build());
            }
        });
    }

    protected void onDestroy() {
        if (adMobBanner != null) adMobBanner.destroy();
        if (fbBanner != null) fbBanner.destroy();
        // No null check is needed here because preloadAds, called from onCreate, always creates
        // this interstitial.
        fbInterstitial.destroy();
        super.onDestroy();
        // Removing the pending runnable stops an ad from being shown after the activity is gone.
        if (adHandler != null && showAdRunnable != null) adHandler.removeCallbacks(showAdRunnable);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Pausing cancels a scheduled display without resetting launchCount. The next tap is then
     * already past the threshold and tries to show an ad at once.
     */
    protected void onPause() {
        if (adMobBanner != null) adMobBanner.pause();
        super.onPause();
        IronSource.onPause(this);
        if (adHandler != null && showAdRunnable != null) adHandler.removeCallbacks(showAdRunnable);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    protected void onResume() {
        super.onResume();
        // IronSource and the AdMob banner are told about the resume, mirroring the pause calls.
        IronSource.onResume(this);
        if (adMobBanner != null) adMobBanner.resume();
    }
}
