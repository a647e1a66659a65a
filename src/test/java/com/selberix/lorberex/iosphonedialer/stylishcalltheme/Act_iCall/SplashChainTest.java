/*
 * Walks the splash chain: splash to the first promo, then each promo's image tap through an ad
 * gate to either the next promo or iCall_Start. It also covers back handling, banner and
 * interstitial fallbacks across FAN, AdMob and IronSource, and the start screen's permission and
 * dialer-role requests. Shared state lives in MainApplication's AdPrefs and its static launchCount
 * and appOpen, which tests set before building activities. With no real ads loaded, each gate goes
 * on at once, so the started intent can be read straight after the tap. Reflection replaces or
 * reaches SDK objects only where a test must force the shown-ad or failed-show paths.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.AdPrefs;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.MainApplication;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall.iCall_AppOpen;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashChainTest {
    /**
     * Chain order; a screen's position plus one is the number matched by skip_screen, as the walk
     * sizes below show.
     */
    private static final List<Class<? extends Activity>> PROMOS = Arrays.asList(iCall_OneSplash.class,
            iCall_TwoSplash.class, iCall_ThreeSplash.class, iCall_FourSplash.class, iCall_FiveSplash.class,
            iCall_SixSplash.class, iCall_SevenSplash.class);

    private static AdPrefs prefs() {
        return MainApplication.getAdPrefs();
    }

    /** Taps the promo image of each screen, starting at One, until iCall_Start opens. */
    private static List<String> walk() {
        // Each screen is built afresh and tapped once; the intent it starts is mapped back to a
        // PROMOS class, or to iCall_Start when it matches none.
        List<String> seen = new ArrayList<>();
        Class<? extends Activity> screen = iCall_OneSplash.class;
        while (screen != iCall_Start.class) {
            seen.add(screen.getSimpleName());
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.promoimg).performClick();
            // the gate finds no ad loaded and goes on at once, before the looper runs
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The raw cast lets orElse return iCall_Start through the wildcard type.
            screen = PROMOS.stream().filter(c -> c.getName().equals(next.getComponent().getClassName()))
                    .findFirst().orElse((Class) iCall_Start.class);
            // Fails when the target is neither a promo nor iCall_Start, because orElse would then
            // yield iCall_Start under a different name.
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        return seen;
    }

    @Test
    public void promoTapOpensStartAtSkipScreenElseTheNextScreen() {
        assertEquals(Arrays.asList("iCall_OneSplash"), walk()); // default skip_screen 1
        // Traced: with skip 3, One opens Two, Two opens Three, and Three opens iCall_Start.
        prefs().setSkipScreen(3);
        assertEquals(Arrays.asList("iCall_OneSplash", "iCall_TwoSplash", "iCall_ThreeSplash"), walk());
        for (int skip : new int[]{2, 4, 5, 6, 7, 0}) {
            prefs().setSkipScreen(skip);
            // Skip 0 matches no screen, so all seven are seen and only Seven, the last, opens
            // iCall_Start.
            assertEquals(skip == 0 ? 7 : skip, walk().size());
        }
    }

    @Test
    public void gateWithCountersReachedButNoAdGoesOnAtOnce() {
        // With all three counters at 0, the gate's counter condition is reached, yet without a
        // loaded ad it still moves on.
        prefs().setCounterFan(0);
        prefs().setCounterAdx(0);
        prefs().setCounterIs(0);
        int before = MainApplication.launchCount;
        assertEquals(1, walk().size());
        // The single step through the gate raises launchCount by exactly one.
        assertEquals(before + 1, MainApplication.launchCount);
    }

    @Test
    public void backOnFirstOpensExitWhoseConfirmClosesTheApp() {
        // Back on the first promo opens iCall_Exit whether the back-pressed pref is false or true.
        for (boolean throughGate : new boolean[]{false, true}) {
            prefs().setBackPressed(throughGate);
            Activity one = Robolectric.buildActivity(iCall_OneSplash.class).setup().get();
            one.onBackPressed();
            assertEquals(iCall_Exit.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
        }
        Activity exit = Robolectric.buildActivity(iCall_Exit.class).setup().get();
        // Both exit-screen buttons finish it; confirm and back are checked on separate instances.
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(exit.isFinishing());
        Activity stay = Robolectric.buildActivity(iCall_Exit.class).setup().get();
        stay.findViewById(R.id.btn_back).performClick();
        assertTrue(stay.isFinishing());
    }

    @Test
    public void backOnLaterPromoScreensFinishes() {
        // subList(1, 7) covers Two through Seven: back finishes each one without starting another
        // screen.
        for (Class<? extends Activity> screen : PROMOS.subList(1, 7)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void bannerSlotFallsBackFromFanToAdmob() {
        for (Class<? extends Activity> screen : PROMOS) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Idling lets the FAN banner fail and the AdMob fallback be added, leaving exactly one
            // AdView in the slot.
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup slot = activity.findViewById(R.id.adap_container);
            assertEquals(screen.getSimpleName(), 1, slot.getChildCount());
            assertTrue(slot.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        }
    }

    @Test
    public void fanInterstitialLoadErrorFallsBackToAdmobThenIronSource() {
        // A one-element array, so the lambda can change the count.
        int[] ironSourceLoads = {0};
        // A dynamic proxy implements the IronSource listener and counts only load failures; every
        // other callback returns null.
        IronSource.setInterstitialListener((InterstitialListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{InterstitialListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onInterstitialAdLoadFailed")) ironSourceLoads[0]++;
                    return null;
                }));
        for (Class<? extends Activity> screen : PROMOS) {
            int before = ironSourceLoads[0];
            Robolectric.buildActivity(screen).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Each screen makes exactly one IronSource load attempt, which fails in the test
            // environment.
            assertEquals(screen.getSimpleName(), before + 1, ironSourceLoads[0]);
        }
        // Clears the listener so later tests are not counted.
        IronSource.setInterstitialListener(null);
    }

    /** A FAN ad is shown at the gate; when the SDK reports it dismissed, the screen goes on. */
    @Test
    public void fanGateGoesOnWhenTheShownAdIsDismissed() throws Exception {
        // The listener the screen attached is read from the SDK's private field and kept, so its
        // dismissal can be reported by hand.
        Field attached = InterstitialAd.class.getDeclaredField("listener");
        attached.setAccessible(true);
        for (Class<? extends Activity> screen : PROMOS) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The screen's first field of type InterstitialAd, found by type because each screen
            // class declares its own.
            Field field = Arrays.stream(screen.getDeclaredFields()).filter(f -> f.getType() == InterstitialAd.class).findFirst().get();
            field.setAccessible(true);
            InterstitialAd ad = (InterstitialAd) field.get(activity);
            InterstitialAdListener listener = (InterstitialAdListener) attached.get(ad);
            assertNotNull(screen.getSimpleName(), listener);
            // A stub that reports itself loaded makes the gate take the show path instead of
            // moving on at once.
            field.set(activity, new InterstitialAd(activity, "") {
                @Override
                public boolean isAdLoaded() {
                    return true;
                }
            });
            activity.findViewById(R.id.promoimg).performClick();
            // After 1.5 s nothing has started, so the gate waits for the ad to finish rather than
            // timing out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Reporting the original ad as dismissed is what starts the next screen.
            listener.onInterstitialDismissed(ad);
            assertNotNull(screen.getSimpleName(), shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void splashGoesOnWhenTheAppOpenAdFailsToShow() throws Exception {
        // With the button off, the splash moves on by itself after its delay.
        prefs().setBtnConvert(false);
        Activity splash = Robolectric.buildActivity(iCall_Splash.class).setup().get();
        MainApplication.appOpen.loadAd();
        // The load callback is taken from iCall_AppOpen by reflection and fed a stub ad.
        Field loaded = iCall_AppOpen.class.getDeclaredField("loadCallback");
        loaded.setAccessible(true);
        ((AppOpenAd.AppOpenAdLoadCallback) loaded.get(MainApplication.appOpen)).onAdLoaded(new AppOpenAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback c) {
                callback = c;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "Internal error."));
            }
        });
        // Six seconds covers the splash delay and the failed show, after which the first promo
        // must open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(iCall_OneSplash.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithoutButtonGoesStraightToFirstPromo() {
        prefs().setBtnConvert(false);
        Activity splash = Robolectric.buildActivity(iCall_Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(iCall_OneSplash.class.getName(), next.getComponent().getClassName());
        // Exactly NEW_TASK and CLEAR_TASK, so the splash is dropped from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void startAsksPermissionsThenDialerRoleThenOpensMain() {
        // The role shadow must offer the dialer role, or no role request is made.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_DIALER);
        Activity start = Robolectric.buildActivity(iCall_Start.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        start.findViewById(R.id.btn_start).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)));
        // A fresh int array is all PERMISSION_GRANTED (0), so every requested permission is
        // reported as granted.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent role = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, role.getAction());
        // Returning RESULT_OK for the role request is what makes iCall_Start open the main screen,
        // with the stack cleared.
        shadow.receiveResult(role, Activity.RESULT_OK, null);
        Intent main = shadow.getNextStartedActivity();
        assertEquals(iCall_Main.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void startWithEverythingGrantedOpensMainAtOnce() {
        // With all four permissions granted, the start button skips the permission request and
        // opens the main screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
        Activity start = Robolectric.buildActivity(iCall_Start.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(iCall_Main.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
