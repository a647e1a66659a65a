/*
 * Walks the fake-call feature through its screens. The settings screen builds the launch intent,
 * iCall_CallFake rings with vibration and a ringtone player until the call is answered or closed,
 * and the wallpaper screen copies a picked photo that the call screen then shows. Setup gives the
 * default ringtone a known duration so a player can prepare it, records every MediaPlayer created
 * so the tests can inspect the ringtone, and locks the keyguard. Native graphics mode makes PNG
 * encoding and pixel reads produce real colors.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import static com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.RecordingsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.call.view.CallActionListener;
import app.dialer.util.CallSettings;

/** Fake call (set up, ring, answer, end) and the call background picked for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FakeCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in setup; the tests treat the first player as the ringtone.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void ringtone() {
        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // A 30000 ms duration with no preparation delay, so preparing the ringtone completes at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // a locked phone (Robolectric's keyguard fails the null dismiss callback when unlocked)
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares any CharSequence, including styled text, by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        // Depth-first search, where the first match anywhere below the view wins.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static View callView(Activity fake) {
        ViewGroup main = fake.findViewById(R.id.rl_main);
        // The call view is taken as the last child of rl_main, so anything added after it would be
        // picked instead.
        return main.getChildAt(main.getChildCount() - 1);
    }

    @Test
    public void fakeCallRingsUntilAnsweredAndClosesOnEnd() {
        iCall_SettingFakeCall setting = Robolectric.buildActivity(iCall_SettingFakeCall.class).setup().get();
        ((EditText) setting.findViewById(R.id.edt_num)).setText("555-0100");
        setting.findViewById(R.id.tv_start).performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(iCall_CallFake.class.getName(), started.getComponent().getClassName());
        // The settings screen launches the call with status 2, the same extra the second test
        // passes by hand.
        assertEquals(2, started.getIntExtra("status", -1));

        iCall_CallFake fake = Robolectric.buildActivity(iCall_CallFake.class, started).setup().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE);
        assertTrue(shows(callView(fake), "555-0100"));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(players.get(0).isPlaying());

        ((CallActionListener) callView(fake)).onAnswer();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(players.get(0).isPlaying());
        assertFalse(fake.isFinishing());

        // Pressing back afterwards ends the call and finishes the activity.
        fake.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fake.isFinishing());
    }

    @Test
    public void fakeCallClosedBySystemWhileRingingLeavesNoSoundNorLocks() {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The sensor is added before the activity is built, so the activity finds a proximity
        // sensor when it starts.
        shadowOf(sensors).addSensor(proximity);
        ActivityController<iCall_CallFake> fake = Robolectric.buildActivity(iCall_CallFake.class,
                new Intent(app, iCall_CallFake.class).putExtra("num", "555-0100").putExtra("status", 2)).setup();
        // Collects distinct wake lock objects, starting with the one present after setup and
        // adding the latest after each reading.
        Set<PowerManager.WakeLock> locks = new HashSet<>(List.of(ShadowPowerManager.getLatestWakeLock()));
        for (float cm : new float[]{0, 5, 0, 5, 0}) { // to the ear, away, and back
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{cm}).build());
            locks.add(ShadowPowerManager.getLatestWakeLock());
        }
        // Five readings across two approaches still yield only two distinct locks, so locks are
        // reused rather than created for each reading.
        assertEquals(2, locks.size());
        fake.pause().stop().destroy(); // no answer, decline or end
        assertFalse(shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).isVibrating());
        // END means the ringtone player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        for (PowerManager.WakeLock lock : locks) assertFalse(lock.isHeld());
    }

    @Test
    public void pickedPhotoBecomesTheFakeCallBackgroundUntilReset() throws Exception {
        File picked = new File(app.getCacheDir(), "IMG_1.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) { red.compress(Bitmap.CompressFormat.PNG, 100, out); }

        iCall_WallpaperCall wallpaper = Robolectric.buildActivity(iCall_WallpaperCall.class).setup().get();
        wallpaper.findViewById(R.id.tv_choose).performClick();
        // The dialog option with view id 10 is clicked, and two seconds of looper time let the
        // picker request go out.
        ShadowDialog.getLatestDialog().findViewById(10).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent pick = shadowOf(wallpaper).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        shadowOf(wallpaper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The stored path is polled because it is set only once the copy finishes.
        waitUntil(() -> !CallSettings.getBackgroundPath(app).isEmpty());
        File copy = new File(CallSettings.getBackgroundPath(app));
        assertTrue(copy.getName().endsWith(".png"));
        // Having the same byte length as the picked file shows it is a copy of that file, kept as
        // .png.
        assertEquals(picked.length(), copy.length());

        // Built without extras, so the background must come from the stored path alone.
        iCall_CallFake fake = Robolectric.buildActivity(iCall_CallFake.class).setup().get();
        ImageView background = fake.findViewById(R.id.im_bg);
        // Polled because the image arrives after the activity has been set up.
        waitUntil(() -> background.getDrawable() != null);
        assertEquals(View.GONE, fake.findViewById(R.id.vv).getVisibility());
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // The center pixel of the 40 by 40 all-red source must still be red.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // Resetting to default clears the stored path to an empty string and deletes the copied
        // file.
        wallpaper.findViewById(R.id.tv_default).performClick();
        assertEquals("", CallSettings.getBackgroundPath(app));
        assertFalse(copy.exists());
    }
}
