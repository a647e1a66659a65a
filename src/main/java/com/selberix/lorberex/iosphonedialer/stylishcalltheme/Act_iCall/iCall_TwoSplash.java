/*
 * Shows a full-screen promo screen, and a tap on its image moves on to the next screen with an
 * interstitial ad shown first. On create, a Facebook interstitial starts loading. If it fails, an
 * AdMob interstitial is requested through the shared interstitialLoadCallback, and if that fails
 * too, IronSource is asked to load one, so the three networks form a fallback chain. A Facebook
 * banner fills adContainer, with a fixed-size AdMob banner as its fallback. showInterstitialThen
 * counts user actions in MainApplication.launchCount and picks the first network whose threshold
 * is met and whose ad is ready. The lifecycle methods pause, resume and destroy the banners and
 * cancel any show still waiting.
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

public class iCall_TwoSplash extends AppCompatActivity {

    /**
     * Created in loadInterstitialAds from onCreate, reloaded after each dismissal, and destroyed
     * unconditionally in onDestroy, which relies on onCreate having set it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by the show path after the Facebook ad is shown; the load-time listener forwards
     * onInterstitialDismissed to it, which is how a dismissal reaches the pending callback.
     */
    private InterstitialAdListener dismissListener;
    /**
     * The dialog, handler and runnable are kept as fields so onPause and onDestroy can cancel a
     * pending delayed show and close the dialog.
     */
    private AdLoadingDialog.Builder loadingDialog;
    private Handler handler;
    private Runnable hideRunnable;
     ImageView promoImage;
    private LinearLayout adContainer;
    private com.facebook.ads.AdView facebookAdView;
    private AdView bannerAdView;
    /**
     * AdMob interstitial ready to show, or null when none is loaded; it is cleared as soon as it
     * is shown or fails to show, so one loaded ad is shown at most once.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    private InterstitialAdLoadCallback interstitialLoadCallback;

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        // Before layout the container reports 0 px, so the screen width is used instead; for
        // example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392 dp.
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int)(adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Replaces whatever is in adContainer with a new AdMob banner; the adaptive size is computed
     * either way, but the call in the Facebook error listener passes false, so AdSize.BANNER is
     * used there.
     */
    private void loadBanner(String adUnitId, boolean adaptive) {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(adUnitId);

        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        AdSize adSize = getAdSize();

        if(adaptive){
            bannerAdView.setAdSize(adSize);
        }else{
            bannerAdView.setAdSize(AdSize.BANNER);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    private void loadInterstitialAds() {
        interstitialLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError){
                adMobInterstitial = null;
                // AdMob was the second choice, so its failure moves the chain on to IronSource,
                // whose readiness is checked later through IronSource.isInterstitialReady.
                IronSource.loadInterstitial();
            }
        };

        interstitialAd = new InterstitialAd(this, MainApplication.getAdPrefs().getFanFullId());
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                dismissListener.onInterstitialDismissed(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Any Facebook load or show error starts an AdMob request with the AdX id, handled
                // by the shared interstitialLoadCallback.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_TwoSplash.this,MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(),interstitialLoadCallback );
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
        // Nothing waits on this load; showInterstitialThen checks isAdLoaded only when the user
        // acts.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    // Shows the first ready interstitial whose counter threshold is reached, after a short
    // loading dialog; otherwise runs the callback right away.
    private boolean showInterstitialThen(Callback callback) {
        // The counter rises on every call, including calls that show nothing. For example, with
        // getCounterFan at 3, the first two calls run the callback at once and the third shows a
        // loaded Facebook ad. The reset to 0 happens only inside the delayed runnable.
        MainApplication.launchCount++;

        // The branches are checked in a fixed order, Facebook, then AdMob, then IronSource, each
        // with its own threshold; with counterFan 5, counterAdx 2 and launchCount 2, the Facebook
        // check fails and a loaded AdMob ad is shown.
        if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterFan() && interstitialAd != null && interstitialAd.isAdLoaded()){
            loadingDialog = new AdLoadingDialog.Builder(iCall_TwoSplash.this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // The handler is created on the UI thread here, so the delayed runnable runs there
            // too, after the dialog has been visible for 1500 ms.
            handler = new Handler();
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The listener below is not passed to the ad directly; it takes effect through
                    // dismissListener, which the listener registered at load time forwards
                    // dismissals to.
                    interstitialAd.show();
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The same Facebook ad object is reloaded for next time before control
                            // continues to the callback.
                            interstitialAd.loadAd();
                            callback.onComplete();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_TwoSplash.this,MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(),interstitialLoadCallback );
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
                    dismissListener = interstitialAdListener;
                    MainApplication.launchCount = 0;
                }
            };
            handler.postDelayed(hideRunnable, 1500);
            return true;
        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterAdx() && adMobInterstitial != null) {
            loadingDialog = new AdLoadingDialog.Builder(iCall_TwoSplash.this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            handler = new Handler();
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Showing happens first and the callback is attached right after, in the same
                    // run on the UI thread; dismissal continues the flow and requests the next
                    // AdMob ad.
                    adMobInterstitial.show(iCall_TwoSplash.this);
                    adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adMobInterstitial = null;
                            callback.onComplete();
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_TwoSplash.this,MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(),interstitialLoadCallback );
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            // A show failure is routed through the dismissal handler, so the
                            // callback still runs and a new AdMob load is requested.
                            adMobInterstitial = null;
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The reference is dropped as soon as the ad is on screen, so the
                            // else-if check sees no AdMob ad until the reload completes.
                            adMobInterstitial = null;
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
            handler.postDelayed(hideRunnable, 1500);
            return true;

        }else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterIs() &&IronSource.isInterstitialReady()){
            loadingDialog = new AdLoadingDialog.Builder(iCall_TwoSplash.this);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            handler = new Handler();
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    IronSource.showInterstitial();
                    // IronSource's listener is global and is replaced on each show; both close and
                    // show failure reload an interstitial and continue the flow.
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
            handler.postDelayed(hideRunnable, 1500);
            return true;
        }else {
            // No threshold is met with a ready ad, so the callback runs synchronously and false
            // reports that no ad was shown.
            callback.onComplete();
            return false;
        }
    }
    @Override
    public void onBackPressed() {
        // The back-press flag is read from preferences on every press; when it is set, the
        // activity finishes only after any ad has closed.
        AdPrefs adPrefs = AdPrefs.create(this);
        boolean showAds = adPrefs.isBackPressed();
        if (showAds) {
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
        // The fullscreen flag is set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.icall_twosplash);


        promoImage = findViewById(R.id.promoimg);
        adContainer = findViewById(R.id.adap_container);
        // Loading starts at creation so that an ad may already be ready by the time the user first
        // taps the image.
        loadInterstitialAds();

        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThen(new Callback() {
                    @Override
                    public void onComplete() {
                        // A skip-screen value of 2 goes straight to iCall_Start, and any other
                        // value goes to iCall_ThreeSplash. This activity is not finished here, so
                        // it stays on the back stack.
                        if (AdPrefs.create(iCall_TwoSplash.this).getSkipScreen() == 2) {
                            startActivity(new Intent(iCall_TwoSplash.this, iCall_Start.class));
                        }else {
                            startActivity(new Intent(iCall_TwoSplash.this, iCall_ThreeSplash.class));
                        }
                    }
                });
            }
        });


        // Posting defers the banner setup until adContainer is attached and laid out, so a later
        // AdMob fallback can read a real container width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                facebookAdView = new com.facebook.ads.AdView(iCall_TwoSplash.this,  AdPrefs.create(iCall_TwoSplash.this).getFanBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);

                AdListener adListener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBanner(MainApplication.getAdPrefs().getAdxBannerId(), false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The Facebook banner is added and the container made visible only once an
                        // ad has loaded, and any earlier child is removed first.
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(facebookAdView);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());
            }

        });

    }

    @Override
    protected void onDestroy() {
        // The ad views are destroyed to release their resources, and each one only if it was ever
        // created.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        interstitialAd.destroy();

        super.onDestroy();
        // Removing the pending runnable stops a delayed show from running against a destroyed
        // activity; the dialog is dismissed for the same reason.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // If the user leaves during the 1.5 s wait, the pending show is cancelled and the dialog
        // closed. Its callback then never runs and launchCount keeps its raised value.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
        IronSource.onPause(iCall_TwoSplash.this);
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // IronSource is told about resume to match the onPause call, and the AdMob banner resumes
        // if one was created.
        IronSource.onResume(iCall_TwoSplash.this);
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }
}
