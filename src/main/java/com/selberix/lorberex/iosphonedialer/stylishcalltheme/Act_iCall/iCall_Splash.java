/*
 * Shows a full-screen splash, loads a JSON ad configuration from a remote URL and saves placement
 * IDs, ad-network keys and click counters into the shared AdPrefs. For each config entry it also
 * asks a location service where the device is, and picks normal or blocked-area counters from the
 * answer. Six seconds after the first resume, skipRunnable either shows a button that routes
 * through an interstitial, shows an app-open ad, or goes straight to iCall_OneSplash.
 * Interstitials are preloaded as a chain (Facebook, then Google, then IronSource) and shown by
 * showInterstitialThen, whose launch counter is shared through MainApplication.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.AdLoadingDialog;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.AdPrefs;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.Callback;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.Decryptor;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.MainApplication;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.iCall_AppOpen;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class iCall_Splash extends AppCompatActivity {
    Button dialButton;
    /**
     * delayHandler and delayedRunnable hold the 1.5-second wait before an interstitial is shown,
     * so onPause and onDestroy can cancel it.
     */
    private Runnable delayedRunnable;
    private Handler delayHandler;
    private Runnable skipRunnable;
    private Handler skipHandler;
    /**
     * The non-cancelable loading dialog shown during that wait; it is dismissed before the ad
     * appears or when the activity pauses or is destroyed.
     */
    private AdLoadingDialog.Builder loadingOverlay;
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitial;
    private InterstitialAdLoadCallback adLoadCallback;
    private InterstitialAd facebookInterstitial;
    /**
     * Set only inside the Facebook show runnable; the load-time listener forwards dismissals to
     * it, so a dismissal before the first show would find it null.
     */
    private InterstitialAdListener facebookDismissListener;
    /**
     * Becomes true once the six-second skip timer has fired, so onResume does not post it a second
     * time after the user comes back.
     */
    private boolean timerExpired = false;
    private String configUrl;
    /**
     * Static, so every instance of this activity shares one Volley queue built on the application
     * context; it is created once, just before the first request is queued.
     */
    private static RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash shows with no title bar and no status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window flags need to be set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.icall_splash);
        // The dial button starts out with no click listener; skipRunnable makes it visible and
        // attaches one only when the config selects the button flow.
        dialButton = findViewById(R.id.setcalldial);
        // If decryption throws, the error is only printed and configUrl keeps its earlier value.
        try {
            configUrl = Decryptor.decrypt(CipherClient.adtype());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetch the remote ad configuration
        JsonArrayRequest adListRequest = new JsonArrayRequest(Request.Method.GET, configUrl, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each array element is handled separately; an element whose "value" is an
                    // empty string is skipped, and any parse error aborts all remaining elements
                    // through the outer catch.
                    for (int idx = 0; idx < response.length(); idx++) {
                        JSONObject item = response.getJSONObject(idx);
                        if (!item.getString("value").equals("")) {
                            // The "value" string is run through Decryptor.decrypt, and the result
                            // must parse as a JSON object; the keys used below come from it.
                            JSONObject cfg = new JSONObject(Decryptor.decrypt(item.getString("value")));

                            // The Facebook and Google sections are looked up by keys returned from
                            // CipherClient, and each section supplies its full-screen, banner and
                            // native placement IDs, plus the app-open ID for Google.
                            JSONObject fanCfg = cfg.getJSONObject(CipherClient.fan_platform());
                            AdPrefs.create(iCall_Splash.this).setFanFull(fanCfg.getString(CipherClient.placement_full()));
                            AdPrefs.create(iCall_Splash.this).setFanBanner(fanCfg.getString(CipherClient.placement_banner()));
                            AdPrefs.create(iCall_Splash.this).setFanNative(fanCfg.getString(CipherClient.placement_native()));

                            JSONObject adxCfg = cfg.getJSONObject(CipherClient.adx_platform());
                            AdPrefs.create(iCall_Splash.this).setAdxFull(adxCfg.getString(CipherClient.placement_full()));
                            AdPrefs.create(iCall_Splash.this).setAdxBanner(adxCfg.getString(CipherClient.placement_banner()));
                            AdPrefs.create(iCall_Splash.this).setAdmobNative(adxCfg.getString(CipherClient.placement_native()));
                            AdPrefs.create(iCall_Splash.this).setAdxAppOpen(adxCfg.getString(CipherClient.placement_open()));

                            // IronSource is set up only when "is_key" differs from the literal
                            // "xxx"; the key is passed to init for the interstitial unit only, so
                            // IronSource.loadInterstitial later depends on this branch having run.
                            if (!cfg.getString("is_key").equals("xxx")) {
                                String advertiserID = IronSource.getAdvertiserId(iCall_Splash.this);
                                IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE");
                                SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
                                IronSource.setUserId(advertiserID);
                                IronSource.init(iCall_Splash.this, cfg.getString("is_key"), IronSource.AD_UNIT.INTERSTITIAL);
                                IronSource.getAdvertiserId(iCall_Splash.this);
                                IronSource.shouldTrackNetworkState(iCall_Splash.this, true);
                            }

                            // A flow value of 0 selects the button path: the flag is stored and
                            // interstitials start preloading, so one may be ready before the
                            // button is tapped. Any other value clears the flag. Both branches try
                            // to show an app-open ad.
                            if (cfg.getInt("ioscall_flow") == 0) {
                                MainApplication.getAdPrefs().setBtnConvert(true);
                                preloadInterstitials();
                                MainApplication.appOpen.showAdIfAvailable();
                            } else {
                                MainApplication.getAdPrefs().setBtnConvert(false);
                                MainApplication.appOpen.showAdIfAvailable();
                            }

                            // Entries are upper-cased here, and the location fields are
                            // upper-cased before lookup, so matching ignores case: a config entry
                            // "in" blocks a response country "IN".
                            ArrayList<String> blocked = new ArrayList<>();
                            JSONArray blockedArr = cfg.getJSONArray("blockedarea");
                            for (int k = 0; k < blockedArr.length(); k++) {
                                blocked.add(blockedArr.getString(k).toUpperCase());
                            }

                            // The lookup URL comes from the same decrypted config, so each config
                            // entry can trigger its own lookup.
                            String ipUrl = cfg.getString("ipurl");

                            // Location lookup: blocked areas get the block counters
                            JsonObjectRequest ipRequest = new JsonObjectRequest(Request.Method.GET, ipUrl, null,
                                    new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                // A response with any status other than "success" is
                                                // handled like an unblocked location. A missing
                                                // country, city or regionName field throws, and the
                                                // catch below then leaves the counters untouched.
                                                if (response.getString("status").equals("success")) {
                                                    if (!blocked.contains(response.getString("country").toUpperCase())
                                                            && !blocked.contains(response.getString("city").toUpperCase())
                                                            && !blocked.contains(response.getString("regionName").toUpperCase())) {
                                                        // The click array is positional: index 0 feeds the
                                                        // Facebook counter, 1 the Google counter and 2 the
                                                        // IronSource counter. For example [3, 2, 5] means
                                                        // Facebook needs three taps, Google two and
                                                        // IronSource five.
                                                        JSONArray clicks = cfg.getJSONArray(CipherClient.res_click());
                                                        AdPrefs.create(iCall_Splash.this).setCounterFan(clicks.getInt(0));
                                                        AdPrefs.create(iCall_Splash.this).setCounterAdx(clicks.getInt(1));
                                                        AdPrefs.create(iCall_Splash.this).setCounterIs(clicks.getInt(2));
                                                        AdPrefs.create(iCall_Splash.this).setSkipScreen(cfg.getInt("ioscallextra_show"));
                                                        MainApplication.getAdPrefs().setBackPressed(cfg.getInt("backpress_click") == 1);
                                                    } else {
                                                        // In a blocked area the three counters share the
                                                        // single "ioscall_block_counter" value, the
                                                        // skip-screen setting uses "ioscallextra_block", and
                                                        // back-press ads are switched off.
                                                        AdPrefs.create(iCall_Splash.this).setCounterFan(cfg.getInt("ioscall_block_counter"));
                                                        AdPrefs.create(iCall_Splash.this).setCounterAdx(cfg.getInt("ioscall_block_counter"));
                                                        AdPrefs.create(iCall_Splash.this).setCounterIs(cfg.getInt("ioscall_block_counter"));
                                                        AdPrefs.create(iCall_Splash.this).setSkipScreen(cfg.getInt("ioscallextra_block"));
                                                        MainApplication.getAdPrefs().setBackPressed(false);
                                                    }
                                                } else {
                                                    JSONArray clicks = cfg.getJSONArray(CipherClient.res_click());
                                                    AdPrefs.create(iCall_Splash.this).setCounterFan(clicks.getInt(0));
                                                    AdPrefs.create(iCall_Splash.this).setCounterAdx(clicks.getInt(1));
                                                    AdPrefs.create(iCall_Splash.this).setCounterIs(clicks.getInt(2));
                                                    AdPrefs.create(iCall_Splash.this).setSkipScreen(cfg.getInt("ioscallextra_show"));
                                                    MainApplication.getAdPrefs().setBackPressed(cfg.getInt("backpress_click") == 1);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }, new Response.ErrorListener() {
                                // A failed lookup falls back to the same normal counters as an
                                // unblocked location.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        JSONArray clicks = cfg.getJSONArray(CipherClient.res_click());
                                        AdPrefs.create(iCall_Splash.this).setCounterFan(clicks.getInt(0));
                                        AdPrefs.create(iCall_Splash.this).setCounterAdx(clicks.getInt(1));
                                        AdPrefs.create(iCall_Splash.this).setCounterIs(clicks.getInt(2));
                                        AdPrefs.create(iCall_Splash.this).setSkipScreen(cfg.getInt("ioscallextra_show"));
                                        MainApplication.getAdPrefs().setBackPressed(cfg.getInt("backpress_click") == 1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // requestQueue is already set here, because this callback only runs
                            // after onCreate has built the queue and queued the config request.
                            requestQueue.add(ipRequest);
                            // This runs right away, before the location answer; the lookup
                            // callback may later replace the value, for example with false in a
                            // blocked area.
                            MainApplication.getAdPrefs().setBackPressed(cfg.getInt("backpress_click") == 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // A failed config request changes nothing, so skipRunnable later decides using
            // whatever AdPrefs holds then.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Every config request sends a "key" header whose value comes from
            // CipherClient.keypara().
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("key", CipherClient.keypara());
                return headers;
            }
        };

        // The queue is created before the add below, which also makes it available to the nested
        // location request.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(adListRequest);
        // The skip handler and runnable are built at the end of onCreate; onResume posts the
        // runnable and onPause removes it, so both need to exist before the first resume.
        skipHandler = new Handler();
        skipRunnable = new Runnable() {
            @Override
            public void run() {
                // The choice below reads the button flag at the moment the timer fires; if the
                // config response arrives later, the flag from before that response is used.
                timerExpired = true;
                if (MainApplication.getAdPrefs().getBtnConvert()) {
                    dialButton.setVisibility(View.VISIBLE);
                    // The tap result is ignored. Whether an ad is shown or not, the callback opens
                    // iCall_OneSplash in a fresh task, clearing this splash from the back stack.
                    dialButton.setOnClickListener(view -> showInterstitialThen(new Callback() {
                        @Override
                        public void onComplete() {
                            Intent intent = new Intent(iCall_Splash.this, iCall_OneSplash.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }));
                } else if (!MainApplication.appOpen.isShowing && MainApplication.appOpen.isAdAvailable()) {
                    // The app-open path is taken only when no app-open ad is on screen and
                    // MainApplication reports one available; next to the button path, this decides
                    // how iCall_OneSplash is reached.
                    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the shared ad and the showing flag before navigating lets
                            // loadAd at the end fetch a replacement for later screens.
                            MainApplication.appOpen.appOpenAd = null;
                            MainApplication.appOpen.isShowing = false;
                            Intent intent = new Intent(iCall_Splash.this, iCall_OneSplash.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            MainApplication.appOpen.loadAd();
                        }

                        // A failed show goes through the same steps as a dismissal, so the user
                        // still reaches iCall_OneSplash.
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            onAdDismissedFullScreenContent();
                        }

                        public void onAdShowedFullScreenContent() {
                            MainApplication.appOpen.isShowing = true;
                        }
                    };
                    // The callback is attached before show so that an immediate failure is still
                    // received.
                    MainApplication.appOpen.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    MainApplication.appOpen.appOpenAd.show(iCall_Splash.this);
                } else {
                    // With neither the button flow nor an available app-open ad, the splash moves
                    // on right away.
                    Intent intent = new Intent(iCall_Splash.this, iCall_OneSplash.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Starts the full-screen load chain. Facebook loads first; its onError loads Google with
     * adLoadCallback, and a failed Google load calls IronSource.loadInterstitial. At most one
     * network's ad is requested at each step.
     */
    private void preloadInterstitials() {
        // adLoadCallback is assigned before the Facebook load starts, because the Facebook error
        // handler and later reloads pass this field to the Google loader.
        adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                googleInterstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                // Clearing the reference makes showInterstitialThen skip the Google branch until a
                // later load succeeds.
                googleInterstitial = null;
                IronSource.loadInterstitial();
            }
        };
        // The placement ID is read back through MainApplication's AdPrefs, which the config
        // handler filled just before calling this method.
        facebookInterstitial = new InterstitialAd(this, MainApplication.getAdPrefs().getFanFullId());
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_Splash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adLoadCallback);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal is delegated to the listener installed when the ad was shown, which
                // reloads the ad and runs the pending callback.
                facebookDismissListener.onInterstitialDismissed(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    // Shows the first ready interstitial (Facebook, then Google, then IronSource) once its counter is reached
    private boolean showInterstitialThen(Callback callback) {
        // The count is shared through MainApplication and resets to zero only when an ad actually
        // gets shown. Example: with a Facebook counter of 3 and a Google counter of 2, and both
        // loaded, the first tap finds the count at 1 and goes straight on, while the second tap
        // (count 2) shows Google.
        MainApplication.launchCount++;
        // Branches are tried in order, so a loaded Facebook ad whose counter is met wins over
        // Google and IronSource even when their counters are met too. Each branch returns true
        // after scheduling its ad, and only the last branch runs the callback at once and returns
        // false.
        if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterFan() && facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            loadingOverlay = new AdLoadingDialog.Builder(this);
            loadingOverlay.setCancelable(false);
            loadingOverlay.show();
            delayHandler = new Handler();
            // The ad is shown after a 1.5-second loading dialog. If the activity pauses during
            // that wait, onPause cancels this runnable, so no ad appears, the callback never runs
            // and the count is not reset.
            delayedRunnable = new Runnable() {
                public void run() {
                    if (loadingOverlay != null) {
                        loadingOverlay.dismiss();
                    }
                    facebookInterstitial.show();
                    // The listener is set after show; dismissal arrives later through the
                    // load-time listener, which forwards to this field.
                    facebookDismissListener = new InterstitialAdListener() {
                        public void onAdClicked(Ad ad) {
                        }

                        public void onAdLoaded(Ad ad) {
                        }

                        public void onError(Ad ad, AdError adError) {
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_Splash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adLoadCallback);
                        }

                        public void onInterstitialDismissed(Ad ad) {
                            facebookInterstitial.loadAd();
                            callback.onComplete();
                        }

                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        public void onLoggingImpression(Ad ad) {
                        }
                    };
                    // The reset happens inside the runnable, so a cancelled wait keeps the count
                    // that was already incremented.
                    MainApplication.launchCount = 0;
                }
            };
            delayHandler.postDelayed(delayedRunnable, 1500);
            return true;
        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterAdx() && googleInterstitial != null) {
            loadingOverlay = new AdLoadingDialog.Builder(this);
            loadingOverlay.setCancelable(false);
            loadingOverlay.show();
            delayHandler = new Handler();
            delayedRunnable = new Runnable() {
                public void run() {
                    if (loadingOverlay != null) {
                        loadingOverlay.dismiss();
                    }
                    // googleInterstitial is read when the runnable fires, not when the branch was
                    // chosen.
                    googleInterstitial.show(iCall_Splash.this);
                    googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdDismissedFullScreenContent() {
                            googleInterstitial = null;
                            callback.onComplete();
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(iCall_Splash.this, MainApplication.getAdPrefs().getAdxFullId(), new AdRequest.Builder().build(), adLoadCallback);
                        }

                        // A show failure still runs the dismissal steps, so the callback fires and
                        // a new Google load starts.
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            googleInterstitial = null;
                            onAdDismissedFullScreenContent();
                        }

                        public void onAdShowedFullScreenContent() {
                            // The reference is dropped as soon as the ad appears, so later taps
                            // cannot pick the same ad while the Google reload is pending.
                            googleInterstitial = null;
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
            delayHandler.postDelayed(delayedRunnable, 1500);
            return true;
        } else if (MainApplication.launchCount >= MainApplication.getAdPrefs().getCounterIs() && IronSource.isInterstitialReady()) {
            loadingOverlay = new AdLoadingDialog.Builder(this);
            loadingOverlay.setCancelable(false);
            loadingOverlay.show();
            delayHandler = new Handler();
            delayedRunnable = new Runnable() {
                public void run() {
                    if (loadingOverlay != null) {
                        loadingOverlay.dismiss();
                    }
                    IronSource.showInterstitial();
                    // The listener is registered right after showInterstitial and replaces any
                    // earlier IronSource listener. Only close and show-failure are handled.
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        public void onInterstitialAdClosed() {
                            IronSource.loadInterstitial();
                            callback.onComplete();
                        }

                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        }

                        public void onInterstitialAdOpened() {
                        }

                        public void onInterstitialAdShowSucceeded() {
                        }

                        // A show failure is treated as a close, so IronSource reloads and the
                        // navigation callback still runs.
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                            onInterstitialAdClosed();
                        }

                        public void onInterstitialAdClicked() {
                        }

                        public void onInterstitialAdReady() {
                        }
                    });
                    MainApplication.launchCount = 0;
                }
            };
            delayHandler.postDelayed(delayedRunnable, 1500);
            return true;
        } else {
            // When no branch qualifies, the callback runs at once, so the tap always leads
            // somewhere without an ad.
            callback.onComplete();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The Facebook ad is destroyed before the superclass call. The pending show runnable is
        // then removed so it cannot touch the destroyed activity.
        if (facebookInterstitial != null) facebookInterstitial.destroy();
        super.onDestroy();
        if (delayHandler != null && delayedRunnable != null) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource is told about pause and resume through these lifecycle calls.
        IronSource.onPause(this);
        if (delayHandler != null && delayedRunnable != null) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
        // Removing the timer on pause means it starts a full six seconds again on the next resume,
        // as long as it has not fired yet.
        skipHandler.removeCallbacks(skipRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // The check stops the timer from being re-posted after it has fired; without it, returning
        // to this screen would run the navigation again.
        if (!timerExpired) {
            skipHandler.postDelayed(skipRunnable, 6000);
        }
    }
}
