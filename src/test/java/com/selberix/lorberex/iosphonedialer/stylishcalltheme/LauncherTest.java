/*
 * Checks the manifest's launcher entry and the splash timing. Exactly one activity of this package
 * must answer MAIN/LAUNCHER, and it must be iCall_Splash. That activity is built from the resolved
 * name, its start button's visibility is checked on each side of the six-second mark, and the
 * intent a tap produces is inspected without launching anything.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** From the manifest's launcher: the button shows 6 s after the splash is visible, a tap opens the first promo screen as the only one of its task. */
    @Test
    public void launcherShowsStartButtonAfterSixSecondsAndOpensFirstPromo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // A second launcher entry would make the size differ from 1, so a duplicate in the
        // manifest fails here.
        assertEquals(1, found.size());
        assertEquals(context.getPackageName() + ".Act_iCall.iCall_Splash", found.get(0).activityInfo.name);

        // The class is loaded from the name the package manager resolved, so the test follows what
        // the manifest declares.
        Activity splash = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class)).setup().get();
        View button = splash.findViewById(R.id.setcalldial);
        // Idling 5900 ms and then 200 ms more brackets the 6000 ms delay: the button is still GONE
        // at 5.9 s and VISIBLE at 6.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // Robolectric queues started intents instead of launching them, so this takes the intent
        // the tap produced.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(context.getPackageName() + ".Act_iCall.iCall_OneSplash", next.getComponent().getClassName());
        // Comparing with equality means these two flags must be set and no other flag may be.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
