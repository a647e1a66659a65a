/*
 * Robolectric checks of the ad layer. The first test checks that the running application is
 * MainApplication, that its AdPrefs hold the expected defaults and that its app-open object
 * exists. The second checks that the app-open object starts its first load only once androidx
 * startup has run and an activity has come to the foreground. The third checks that
 * AdLoadingDialog's builder shows a real dialog and dismisses it again.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.startup.InitializationProvider;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Exit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void mainApplicationCreatesAdPrefsOnDefaultsAndAppOpen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        AdPrefs prefs = MainApplication.getAdPrefs();
        assertEquals(1, prefs.getSkipScreen());
        assertTrue(prefs.getBtnConvert());
        assertNotNull(MainApplication.appOpen);
    }

    @Test
    public void appOpenAdIsRequestedAtFirstForegroundStart() throws Exception {
        // The private loadCallback field is read by reflection. The test takes a null value as "no
        // request yet" and a non-null value as "the request was made".
        java.lang.reflect.Field callback = iCall_AppOpen.class.getDeclaredField("loadCallback");
        callback.setAccessible(true);
        // Robolectric does not create manifest providers by itself: run the startup provider as Android does
        Robolectric.setupContentProvider(InitializationProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        assertNull(callback.get(MainApplication.appOpen));
        // setup() drives iCall_Exit through create, start and resume. This is the first foreground
        // start that the app-open object waits for.
        Robolectric.buildActivity(iCall_Exit.class).setup();
        assertNotNull(callback.get(MainApplication.appOpen));
    }

    @Test
    public void adLoadingDialogShowsAndHides() {
        Activity activity = Robolectric.buildActivity(iCall_Exit.class).setup().get();
        AdLoadingDialog.Builder builder = new AdLoadingDialog.Builder(activity).setCancelable(false);
        builder.show();
        // The builder gives no access to its dialog, so the test takes the last one Robolectric
        // saw shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        builder.dismiss();
        assertFalse(dialog.isShowing());
    }
}
