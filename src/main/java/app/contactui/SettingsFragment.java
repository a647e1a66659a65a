/*
 * Runs a settings screen hosted in iCall_Main: it toggles dark mode and the keypad sound mode
 * through CallSettings, opens the block, fake-call, recordings and wallpaper screens, shows a
 * rating dialog, shares the app and opens a policy page. When the view is created it starts
 * loading an interstitial chain (Facebook first, then AdMob, then IronSource) and a native ad
 * (Facebook first, then AdMob) into one of two containers. The fake-call, recordings and wallpaper
 * entries go through showAdThenRun, which may show a loading dialog for 1.7 seconds, then an
 * interstitial, and runs the navigation only once that ad closes. The click counter that decides
 * when an ad is due is the static MainApplication.launchCount, shared beyond this fragment.
 * onPause and onDestroy cancel a pending ad and its dialog.
 */
package app.contactui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.dialer.util.CallSettings;
import app.dialer.util.DialerUtils;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.rating.StarRatingView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_ListRecorder;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_SettingFakeCall;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_WallpaperCall;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.AdLoadingDialog;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.Callback;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.MainApplication;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, cast from getActivity() in onViewCreated; every ad load, dialog and
     * permission request uses it as its context, so none of them work before the view is created.
     */
    iCall_Main iCall_main;
    private RatingBar rate_bar;
    private ImageView im_dark, im_padstatus;
    private TextView tv_title, create_tv, cancel_tv;

    /**
     * Two alternative slots for the native ad: whichever network delivers makes its own container
     * visible and hides the other.
     */
    LinearLayout admobNative;
    NativeAdLayout fbNative;
    private NativeAd fbNativeAd;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    /**
     * Non-cancelable dialog shown during the 1.7 second wait before an interstitial; kept in a
     * field so lifecycle callbacks can dismiss it.
     */
    private AdLoadingDialog.Builder adLoadingDialog;

    /**
     * The handler and runnable of the pending interstitial; both are replaced on each
     * showAdThenRun call that schedules an ad, and onPause and onDestroy remove the runnable.
     */
    private Handler adHandler;
    private Runnable adRunnable;

    /**
     * Interstitial state shared by the loaders and showAdThenRun: the AdMob ad is non-null only
     * while a loaded ad waits to be shown, and the AdMob callback is reused for every reload.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitialAd;
    private InterstitialAdLoadCallback admobInterstitialAdCallback;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Set by showAdThenRun just after a Facebook interstitial is shown; the listener registered at
     * load time forwards dismissal to it.
     */
    private InterstitialAdListener fbDismissListener;

    /**
     * Fallback native loader, called only when the Facebook native ad fails; on success it
     * inflates the AdMob layout, binds the ad and swaps which container is visible.
     */
    private void loadAdmobNativeAd(final Activity activity, final LinearLayout adContainer, final NativeAdLayout fbNativeAdContainer, String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                // Stored so onDestroy can destroy it.
                SettingsFragment.this.admobNativeAd = nativeAd;
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.icall_adx_nativead, null);
                bindAdmobNativeAd(admobNativeAd, adView);
                adContainer.setVisibility(View.VISIBLE);
                fbNativeAdContainer.setVisibility(View.GONE);
                // Clearing first keeps repeated loads from stacking ad views in the container.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        // Video ads in the native format start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // A failed load is only logged, so both native slots stay as they were and no further
        // network is tried.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("Native_Ad", "Failed to load native ad: " + loadAdError.toString());
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills the Facebook native layout and registers it for clicks and impressions; called from
     * onAdLoaded only for the ad this fragment currently owns.
     */
    private void bindFacebookNativeAd(final NativeAd fbNativeAd, final Activity activity, final LinearLayout adContainer, final NativeAdLayout fbNativeAdContainer) {
        // Detaches any previous view registration so the same ad can be bound to the freshly
        // inflated layout.
        fbNativeAd.unregisterView();
        adContainer.setVisibility(View.GONE);
        fbNativeAdContainer.setVisibility(View.VISIBLE);
        // Inflated with attachToRoot false and added on the next line, so the inflated root is a
        // LinearLayout and not the container.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.icall_fan_nativead, fbNativeAdContainer, false);
        fbNativeAdContainer.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is placed at index 0 of a cleared container, so exactly one appears.
        AdOptionsView adOptionsView = new AdOptionsView(activity, fbNativeAd, fbNativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
        nativeAdBody.setText(fbNativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
        sponsoredLabel.setText(fbNativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button receive clicks; the body and sponsored
        // label do not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        fbNativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * First step of the native waterfall; a load error hands the same containers to
     * loadAdmobNativeAd.
     */
    private void loadFacebookNativeAd(final Activity activity, final LinearLayout adContainer, final NativeAdLayout fbNativeAdContainer) {
        NativeAd nativeAd = new NativeAd(activity, MainApplication.getAdPrefs().getFanNativeId());
        // Kept in the field both for onDestroy and for the identity check in onAdLoaded.
        this.fbNativeAd = nativeAd;
        NativeAdListener adListener = new NativeAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The identity check ignores a load event that belongs to an ad other than the one
                // held in the field.
                if (SettingsFragment.this.fbNativeAd != null && SettingsFragment.this.fbNativeAd == ad) {
                    bindFacebookNativeAd(SettingsFragment.this.fbNativeAd, activity, adContainer, fbNativeAdContainer);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                SettingsFragment.this.loadAdmobNativeAd(activity, adContainer, fbNativeAdContainer, MainApplication.getAdPrefs().getAdmobNativeId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Builds the interstitial waterfall: Facebook loads first, its error triggers an AdMob load,
     * and an AdMob failure triggers an IronSource load, so at most one network ends up as the
     * ready candidate per failure chain.
     */
    private void loadInterstitialAds() {
        // Stored in a field because both this chain and the AdMob dismissal path in showAdThenRun
        // reuse it for reloads.
        this.admobInterstitialAdCallback = new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                admobInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the field keeps showAdThenRun from choosing the AdMob branch when no ad
                // is loaded.
                admobInterstitialAd = null;
                IronSource.loadInterstitial();
            }
        };

        // Loaded with the host activity, so loadInterstitialAds must run after iCall_main is
        // assigned in onViewCreated.
        com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(iCall_main, MainApplication.getAdPrefs().getFanFullId());
        this.fbInterstitialAd = interstitialAd;
        interstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                InterstitialAd.load(iCall_main, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), admobInterstitialAdCallback);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Forwards the dismissal to the listener installed at show time, which reloads and
                // runs the pending navigation.
                fbDismissListener.onInterstitialDismissed(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Maps the AdMob asset views by id, fills them from the ad and registers the ad on the view.
     */
    private void bindAdmobNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call to action is hidden with INVISIBLE, keeping its space, while a
        // missing icon uses GONE below and collapses.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is assigned and filled, so the view is registered with all
        // of them.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Reads the stored dark-mode flag and sets the title colour and switch image; called on view
     * creation and after each toggle.
     */
    private void updateDarkModeIcon() {
        if(CallSettings.isDarkMode(getContext())) {
            tv_title.setTextColor(Color.WHITE);
            im_dark.setImageResource(R.drawable.darkmodeswitch_on);
        } else {
            tv_title.setTextColor(Color.BLACK);
            im_dark.setImageResource(R.drawable.darkmodeswitch_off);
        }
    }

    /**
     * Maps the stored pad sound mode to an icon: 0 mute, 1 sound, 2 vibrate; any other value
     * leaves the current image unchanged.
     */
    private void updatePadStatusIcon() {
        int state = CallSettings.getPadSoundMode(getContext());
        if (state == 0) {
            im_padstatus.setImageResource(R.drawable.numpad_mute);
        } else if (state == 1) {
            im_padstatus.setImageResource(R.drawable.numpad_sound);
        } else if (state == 2) {
            im_padstatus.setImageResource(R.drawable.numpad_vibrat);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.icallfrag_settings, container, false);
    }

    @Override
    public void onDestroy() {
        // Native ads are destroyed before super.onDestroy(), releasing the objects held in the
        // fields.
        if(fbNativeAd != null) {
            fbNativeAd.destroy();
        }
        if(admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        super.onDestroy();
        // Removing the runnable drops a scheduled interstitial, so its callback and the navigation
        // it carries do not run after destruction.
        if(adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        if(adLoadingDialog != null) {
            adLoadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen during the 1.7 second wait cancels the ad and its navigation; the
        // user must tap again.
        if(adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        if(adLoadingDialog != null) {
            adLoadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the host is an iCall_Main; other hosts would fail this cast.
        iCall_main = (iCall_Main) getActivity();
        tv_title = view.findViewById(R.id.tv_title_lag);
        admobNative = view.findViewById(R.id.admobNative);
        fbNative = view.findViewById(R.id.native_ad_container);

        // Both ad loads start here, so each creation of the view requests new ads.
        loadInterstitialAds();
        // Native ad loading starts with Facebook; admobNative is the AdMob fallback container.
        loadFacebookNativeAd(iCall_main, admobNative, fbNative);

        view.findViewById(R.id.tv_rate).setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        view.findViewById(R.id.tv_block).setOnClickListener(this);
        view.findViewById(R.id.tv_wallpaper).setOnClickListener(this);
        view.findViewById(R.id.tv_fake).setOnClickListener(this);
        view.findViewById(R.id.tv_list).setOnClickListener(this);
        view.findViewById(R.id.tv_policy).setOnClickListener(this);

        im_padstatus = view.findViewById(R.id.im_status_pad);
        im_dark = view.findViewById(R.id.im_dark);

        im_padstatus.setOnClickListener(this);
        updatePadStatusIcon();
        im_dark.setOnClickListener(this);
        updateDarkModeIcon();
    }

    // Shows the first ready interstitial once the click counter reaches its threshold, then runs the callback;
    // without an ad the callback runs at once.
    private boolean showAdThenRun(final Callback callback) {
        // Pre-increment: each call raises the shared counter before any threshold is compared. For
        // example, with a threshold of 3 and a counter at 0, the first two taps give 1 and 2 and
        // navigate at once, and the third gives 3 and can show an ad.
        int mainAdCounter = ++MainApplication.launchCount;
        // Priority order is Facebook, then AdMob, then IronSource; each branch needs both its own
        // threshold reached and its ad ready, otherwise the next branch is checked.
        if (mainAdCounter >= MainApplication.getAdPrefs().getCounterFan() && fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            this.adLoadingDialog = new AdLoadingDialog.Builder(iCall_main);
            this.adLoadingDialog.setCancelable(false);
            this.adLoadingDialog.show();
            // A new handler on the current thread's looper; the runnable runs there after the
            // delay posted at the end of the method.
            this.adHandler = new Handler();
            adRunnable = new Runnable() {
                @Override
                public void run() {
                    if(adLoadingDialog != null) {
                        adLoadingDialog.dismiss();
                    }
                    // The dismissal listener is assigned right after show(); the load-time
                    // listener reads it only when the ad is dismissed.
                    fbInterstitialAd.show();
                    fbDismissListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Reloads the same Facebook object for the next tap before navigating.
                            fbInterstitialAd.loadAd();
                            callback.onComplete();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            InterstitialAd.load(iCall_main, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), admobInterstitialAdCallback);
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
                    // The counter resets only when an ad is actually shown, so taps without a
                    // ready ad keep raising it.
                    MainApplication.launchCount = 0;
                }
            };
        } else if (mainAdCounter >= MainApplication.getAdPrefs().getCounterAdx() && admobInterstitialAd != null) {
            this.adLoadingDialog = new AdLoadingDialog.Builder(iCall_main);
            this.adLoadingDialog.setCancelable(false);
            this.adLoadingDialog.show();
            this.adHandler = new Handler();
            adRunnable = new Runnable() {
                @Override
                public void run() {
                    if(adLoadingDialog != null) {
                        adLoadingDialog.dismiss();
                    }
                    admobInterstitialAd.show(iCall_main);
                    // Registered after show() is called; each outcome below clears the field so
                    // the same ad is never offered again.
                    admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            admobInterstitialAd = null;
                            callback.onComplete();
                            // A new AdMob ad is requested after navigation using the shared load
                            // callback.
                            InterstitialAd.load(iCall_main, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), admobInterstitialAdCallback);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            // A failure to show routes into the dismissal path, so the navigation
                            // still runs and a reload is requested.
                            admobInterstitialAd = null;
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared as soon as it shows, so a tap during display cannot select
                            // this branch again.
                            admobInterstitialAd = null;
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
        } else if (mainAdCounter < MainApplication.getAdPrefs().getCounterIs() || !IronSource.isInterstitialReady()) {
            callback.onComplete();
            return false;
        } else {
            this.adLoadingDialog = new AdLoadingDialog.Builder(iCall_main);
            this.adLoadingDialog.setCancelable(false);
            this.adLoadingDialog.show();
            this.adHandler = new Handler();
            adRunnable = new Runnable() {
                @Override
                public void run() {
                    if(adLoadingDialog != null) {
                        adLoadingDialog.dismiss();
                    }
                    IronSource.showInterstitial();
                    // The listener is set after showInterstitial(); only close and show-failure
                    // events lead to navigation.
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
                            // A show failure is treated like a close, so the navigation still runs
                            // and a new interstitial is requested.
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
        }
        // Only the three ad branches reach this line, since the no-ad branch returns early, so
        // adHandler and adRunnable are set here.
        adHandler.postDelayed(adRunnable, 1700L);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_status_pad:
                // Cycles the pad sound mode 0 to 1 to 2 and back to 0; an unexpected stored value
                // is left unchanged.
                int state = CallSettings.getPadSoundMode(getContext());
                if (state == 0) {
                    CallSettings.setPadSoundMode(getContext(), 1);
                } else if (state == 1) {
                    CallSettings.setPadSoundMode(getContext(), 2);
                } else if (state == 2) {
                    CallSettings.setPadSoundMode(getContext(), 0);
                }
                updatePadStatusIcon();
                return;
            case R.id.im_dark:
                // Flips the stored flag, then refreshes this screen's icon and asks the host to
                // restyle its bottom bar.
                CallSettings.setDarkMode(getContext(), !CallSettings.isDarkMode(getContext()));
                updateDarkModeIcon();
                if (iCall_main != null) {
                    iCall_main.resetBottomMode();
                    return;
                }
                return;
            case R.id.tv_block:
                if (iCall_main != null) {
                    iCall_main.showFragment(new BlockSearchFragment(), true);
                    return;
                }
                return;
            case R.id.tv_fake:
                // Navigation is passed as a callback, so it runs either at once or after the
                // interstitial closes.
                showAdThenRun(new Callback() {
                    @Override
                    public void onComplete() {
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getContext(), iCall_SettingFakeCall.class));
                    }
                });
                return;
            case R.id.tv_list:
                showAdThenRun(new Callback() {
                    @Override
                    public void onComplete() {
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getContext(), iCall_ListRecorder.class));
                    }
                });
                return;
            case R.id.tv_policy:
                // Skipped when the fragment is detached, since startActivity needs a host.
                if (getContext() != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy.html")));
                }
                return;
            case R.id.tv_rate:
                // The rating dialog uses the host activity as its context and cannot be dismissed
                // by back or by an outside touch.
                final Dialog dialog = new Dialog(iCall_main);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.icalldia_apprate);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Copies the current window attributes so that only width and height differ when
                // they are applied after show().
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rate_bar = new StarRatingView(iCall_main);
                rate_bar = dialog.findViewById(R.id.rate_bar);
                cancel_tv = dialog.findViewById(R.id.tv_cancel);
                create_tv = dialog.findViewById(R.id.tv_create);
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.getWindow().setDimAmount(0.7f);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                cancel_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                create_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The rating is truncated to an int, so 3.5 stars becomes 3 and is treated
                        // as a low rating.
                        int stars = (int) rate_bar.getRating();
                        // Zero stars keeps the dialog open with a prompt.
                        if (stars == 0) {
                            Toast.makeText(iCall_main, "Please! Give some rating", Toast.LENGTH_SHORT).show();
                        } else if (stars > 0 && stars <= 3) {
                            dialog.dismiss();
                            Toast.makeText(iCall_main, "Thank you for rating us", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            try {
                                // Four or more stars opens the store app through a market URI.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + iCall_main.getPackageName())));
                            } catch (ActivityNotFoundException unused) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + iCall_main.getPackageName())));
                            }
                        }
                    }
                });
                return;
            case R.id.tv_share:
                // Any failure while building or launching the share chooser is printed and
                // ignored.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Download this " + getResources().getString(R.string.app_name) + " app from below link \nhttps://play.google.com/store/apps/details?id=com.selberix.lorberex.iosphonedialer.stylishcalltheme");
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.tv_wallpaper:
                // Opens the wallpaper screen after the ad step only on Android 10 or above; on
                // older versions it requests storage read permission with request code 1 and does
                // not open the screen.
                showAdThenRun(new Callback() {
                    @Override
                    public void onComplete() {
                        if (DialerUtils.isAndroid10OrAbove(SettingsFragment.this.getContext())) {
                            startActivity(new Intent(SettingsFragment.this.getContext(), iCall_WallpaperCall.class));
                            return;
                        }
                        if (iCall_main != null) {
                            ActivityCompat.requestPermissions(iCall_main, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    }
                });
                return;
            default:
                return;
        }
    }
}
