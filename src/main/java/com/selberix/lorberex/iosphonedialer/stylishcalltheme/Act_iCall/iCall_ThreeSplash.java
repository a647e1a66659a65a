/*
 * Splash screen that shows a promo image and a bottom banner, and passes a tap on the image to the
 * next screen once a full-screen ad is shown or skipped. At creation it loads a Facebook
 * interstitial; if that fails it loads an AdMob one, and if that fails too it asks IronSource to
 * load one. showInterstitialThen picks the first network whose counter threshold is met and whose
 * ad is ready. It shows a loading dialog for 1.5 seconds, then the ad, and runs the given callback
 * when the ad closes. The banner tries Facebook first and falls back to an AdMob banner on error.
 * Lifecycle methods cancel a pending delayed show and release the ad views.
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

public class iCall_ThreeSplash extends AppCompatActivity {

    ImageView promoImage;
    private LinearLayout adContainer;
    private AdView bannerAdView;
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitialAd;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Set only inside the delayed Facebook show; the listener built in loadInterstitialAd forwards
     * each dismissal to it, so the callback belongs to the latest show request.
     */
    private com.facebook.ads.InterstitialAdListener fbDismissListener;
    private com.facebook.ads.AdView fbBannerAdView;
    /**
     * Held as a field so onPause and onDestroy can dismiss a dialog that is still up during the
     * delay.
     */
    private AdLoadingDialog.Builder loadingDialog;
    /**
     * Handler and runnable of the pending delayed show, kept so onPause and onDestroy can remove
     * it before it runs.
     */
    private Handler delayHandler;
    private Runnable delayedAction;
    /**
     * Kept as a field so every later AdMob reload, after a Facebook error or after an AdMob ad
     * closes, reuses the same callback and refills adMobInterstitialAd.
     */
    private InterstitialAdLoadCallback adMobLoadCallback;

    /**
     * Converts the container width from pixels to dp, the unit the adaptive banner size expects;
     * for example 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdaptiveAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidth = adContainer.getWidth();
        // Before layout the container can still report width 0, so the full screen width is used
        // instead.
        if (adWidth == 0) adWidth = outMetrics.widthPixels;
        int adWidthDp = (int) (adWidth / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthDp);
    }

    /**
     * Fallback banner used when the Facebook banner reports an error; any earlier child of the
     * container is removed so only one banner is shown.
     */
    private void loadBannerAd(String bannerUnitId, boolean adaptive) {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(bannerUnitId);
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        // The adaptive size is computed on every call, even when the fixed 320x50 BANNER size is
        // chosen below.
        AdSize adSize = getAdaptiveAdSize();
        if (adaptive) {
            bannerAdView.setAdSize(adSize);
        } else {
            bannerAdView.setAdSize(AdSize.BANNER);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Starts the interstitial chain: Facebook loads first, a Facebook error triggers an AdMob
     * load, and an AdMob load failure triggers an IronSource load. Each network's ready state is
     * checked later in showInterstitialThen.
     */
    private void loadInterstitialAd() {
        adMobLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                adMobInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the reference keeps the AdMob branch of showInterstitialThen from
                // firing on a failed load.
                adMobInterstitialAd = null;
                IronSource.loadInterstitial();
            }
        };
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, MainApplication.getAdPrefs().getFanFullId());
        com.facebook.ads.InterstitialAdListener fbInterstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // This listener stays attached to the Facebook ad, so dismissals reach the
                // callback only through fbDismissListener, which is set when the ad is shown.
                fbDismissListener.onInterstitialDismissed(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A Facebook error during loading or display requests an AdMob interstitial as the
                // backup.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_ThreeSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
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
        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(fbInterstitialAdListener).build());
    }

    // Shows the first ready interstitial after a short delay and runs the callback once it closes;
    // runs the callback at once when no interstitial is due.
    private boolean showInterstitialThen(Callback callback) {
        // The counter is incremented once per call, since the increment is the first operand and
        // always runs; the later branches compare the already incremented value. With a Facebook
        // threshold of 3 and a count of 1, the count becomes 2 and this branch is skipped, so the
        // AdMob threshold is checked next.
        if (++MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterFan() && fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            // The non-cancelable dialog covers the 1.5-second wait, so the user cannot act on the
            // screen before the ad appears.
            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            delayHandler = new Handler();
            delayedAction = new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    fbInterstitialAd.show();
                    fbDismissListener = new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The same Facebook ad object is reloaded for the next show before the
                            // screen moves on.
                            fbInterstitialAd.loadAd();
                            callback.onComplete();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_ThreeSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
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
                    // Resetting the count after any show starts the threshold count again for all
                    // three networks.
                    MainApplication.launchCount = 0;
                }
            };
            delayHandler.postDelayed(delayedAction, 1500);
            return true;
        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterAdx() && adMobInterstitialAd != null) {
            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            delayHandler = new Handler();
            delayedAction = new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    adMobInterstitialAd.show(iCall_ThreeSplash.this);
                    // The callback is attached after show() and covers failure, display and
                    // dismissal. A failed show is handled as a dismissal, so the callback still
                    // runs.
                    adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            adMobInterstitialAd = null;
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // An AdMob interstitial can be shown only once, so the reference is
                            // dropped as soon as it is displayed.
                            adMobInterstitialAd = null;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adMobInterstitialAd = null;
                            callback.onComplete();
                            // A new AdMob ad is requested after each dismissal so the next show
                            // has one ready.
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_ThreeSplash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adMobLoadCallback);
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
            delayHandler.postDelayed(delayedAction, 1500);
            return true;
        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterIs() && IronSource.isInterstitialReady()) {
            loadingDialog = new AdLoadingDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            delayHandler = new Handler();
            delayedAction = new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    IronSource.showInterstitial();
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
                        public void onInterstitialAdShowSucceeded() {
                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                            // A failed IronSource show is handled like a close, so the next screen
                            // still opens.
                            onInterstitialAdClosed();
                        }

                        @Override
                        public void onInterstitialAdClicked() {
                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            IronSource.loadInterstitial();
                            callback.onComplete();
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
            delayHandler.postDelayed(delayedAction, 1500);
            return true;
        }
        // No network is due or ready, so the callback runs at once and the call returns false. A
        // true return means the callback will run later, from the ad's close event.
        callback.onComplete();
        return false;
    }

    @Override
    public void onBackPressed() {
        // A stored flag decides whether leaving by back first passes through an interstitial.
        if (AdPrefs.create(this).isBackPressed()) {
            showInterstitialThen(new Callback() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.icall_threesplash);
        promoImage = findViewById(R.id.promoimg);
        adContainer = findViewById(R.id.adap_container);
        loadInterstitialAd();
        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThen(new Callback() {
                    @Override
                    public void onComplete() {
                        // A skip-screen value of 3 jumps straight to iCall_Start; any other value
                        // goes to iCall_FourSplash.
                        if (AdPrefs.create(iCall_ThreeSplash.this).getSkipScreen() == 3) {
                            startActivity(new Intent(iCall_ThreeSplash.this, iCall_Start.class));
                        } else {
                            startActivity(new Intent(iCall_ThreeSplash.this, iCall_FourSplash.class));
                        }
                    }
                });
            }
        });
        // Posting to the container runs the banner setup after layout, so getAdaptiveAdSize can
        // read a real container width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                fbBannerAdView = new com.facebook.ads.AdView(iCall_ThreeSplash.this, AdPrefs.create(iCall_ThreeSplash.this).getFanBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                com.facebook.ads.AdListener fbListener = new com.facebook.ads.AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The container is cleared and made visible only once the Facebook banner
                        // has loaded.
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(fbBannerAdView);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On a Facebook banner error an AdMob banner is loaded with adaptive set
                        // to false, so it uses the fixed BANNER size.
                        loadBannerAd(MainApplication.getAdPrefs().getAdxBannerId(), false);
                    }
                };
                fbBannerAdView.loadAd(fbBannerAdView.buildLoadAdConfig().withAdListener(fbListener).build());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (bannerAdView != null) bannerAdView.destroy();
        if (fbBannerAdView != null) fbBannerAdView.destroy();
        // The Facebook interstitial is always created in onCreate before this runs, so it is
        // destroyed without a null check.
        fbInterstitialAd.destroy();
        super.onDestroy();
        // A show still waiting for its 1.5-second delay is dropped, so it cannot run on a
        // destroyed activity.
        if (delayHandler != null && delayedAction != null)
            delayHandler.removeCallbacks(delayedAction);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        if (bannerAdView != null) bannerAdView.pause();
        super.onPause();
        IronSource.onPause(this);
        // Leaving the screen during the delay cancels the pending show and dismisses the dialog.
        // In that case neither the ad nor its callback runs.
        if (delayHandler != null && delayedAction != null)
            delayHandler.removeCallbacks(delayedAction);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource is notified of each resume and pause, and the AdMob banner's paused state
        // mirrors the activity's.
        IronSource.onResume(this);
        if (bannerAdView != null) bannerAdView.resume();
    }
}
