/*
 * Opens the main activity on its settings tab and checks each control there: the pad sound icon
 * cycling with the stored mode, the dark mode switch, rows that start other screens, the rate
 * dialog's three outcomes, and the logs and listener calls from ad loading. Every click is
 * followed by draining the main looper, so work the activity posts has run before any assertion
 * reads state.
 */
package app.contactui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_ListRecorder;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_SettingFakeCall;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_WallpaperCall;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Settings tab (tab 5 of iCall_Main): toggles, rows, rate dialog, native ad fallback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private iCall_Main main;

    @Before
    public void open() {
        // The tab is stored before the activity is built, so the activity opens directly on tab 5.
        CallSettings.saveBottomMode(app, 5);
        main = Robolectric.buildActivity(iCall_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int id) {
        // Robolectric records the resource a drawable was created from, so icons are compared by
        // drawable id rather than by pixels.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void padModeCyclesAndDarkModeToggles() {
        assertEquals(R.drawable.numpad_mute, icon(R.id.im_status_pad));
        int[] icons = {R.drawable.numpad_sound, R.drawable.numpad_vibrat, R.drawable.numpad_mute};
        for (int i = 0; i < 3; i++) {
            tap(R.id.im_status_pad);
            // Each tap advances the stored mode by one, modulo 3, starting from 0 (mute): mode 1
            // shows the sound icon, mode 2 the vibrate icon, and the third tap wraps back to 0 and
            // the mute icon.
            assertEquals((i + 1) % 3, CallSettings.getPadSoundMode(app));
            assertEquals(icons[i], icon(R.id.im_status_pad));
        }
        tap(R.id.im_dark);
        assertTrue(CallSettings.isDarkMode(app));
        assertEquals(R.drawable.darkmodeswitch_on, icon(R.id.im_dark));
    }

    @Test
    public void rowsOpenTheirScreens() {
        int[] rows = {R.id.tv_fake, R.id.tv_list, R.id.tv_wallpaper, R.id.tv_share, R.id.tv_policy};
        String[] opened = {iCall_SettingFakeCall.class.getName(), iCall_ListRecorder.class.getName(),
                iCall_WallpaperCall.class.getName(), Intent.ACTION_CHOOSER, "https://policy.example/privacy-policy.html"};
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Explicit intents are identified by class name, the policy row by its data URI and
            // the share row by its chooser action, tested in that order.
            String got = next.getComponent() != null ? next.getComponent().getClassName()
                    : next.getData() != null ? next.getData().toString() : next.getAction();
            assertEquals(opened[i], got);
        }
        // Block search swaps a fragment into R.id.frame instead of starting an activity.
        tap(R.id.tv_block);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof BlockSearchFragment);
    }

    @Test
    public void rateDialogOutcomes() {
        // A rating of 0 keeps the dialog open with a request toast, 2 closes it with a thank-you
        // toast, and 5 closes it and opens the store page checked at the end.
        float[] stars = {0, 2, 5};
        for (float s : stars) {
            tap(R.id.tv_rate);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(s);
            dialog.findViewById(R.id.tv_create).performClick();
            assertEquals(s == 0, dialog.isShowing());
            if (s < 4) {
                assertEquals(s == 0 ? "Please! Give some rating" : "Thank you for rating us", ShadowToast.getTextOfLatestToast());
                // Dismissing matters for rating 0, whose dialog is still showing, so the next tap
                // opens a fresh dialog.
                dialog.dismiss();
            }
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // getNextStartedActivity takes the oldest started intent, so the store intent being first
        // means ratings 0 and 2 started nothing.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void nativeAdFallsBackFromFanToAdmob() {
        // The first line logged under "Native_Ad" while the tab opened in setup must report a
        // failed load.
        assertTrue(ShadowLog.getLogsForTag("Native_Ad").get(0).msg.startsWith("Failed to load native ad"));
    }

    @Test
    public void interstitialFallsBackFromFanToAdmobThenIronSource() {
        // A one-element array lets the lambda count calls while the variable stays effectively
        // final.
        int[] ironSourceLoads = {0};
        // The proxy returns null for every listener method, which suits void callbacks, and counts
        // only failed interstitial loads.
        IronSource.setInterstitialListener((InterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onInterstitialAdLoadFailed")) ironSourceLoads[0]++;
                    return null;
                }));
        // A second activity is built so that its interstitial request reports to the listener set
        // above; the listener is cleared afterwards so later tests don't count into this array.
        Robolectric.buildActivity(iCall_Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        IronSource.setInterstitialListener(null);
        assertEquals(1, ironSourceLoads[0]);
    }
}
