/*
 * Drives iCall_InCallService with telecom Call objects built by reflection. Each call is backed by
 * a dynamic proxy of IInCallAdapter that records every command the app sends to the host. The
 * iCall_Call activity the service starts is then built from that service's own intent. ring must
 * come first, because open and state both use the call field. tearDown hands the call back to the
 * service unless a test already did so and set the field to null. The view ids the tests click are
 * fixed in code: 21 mutes, 22 toggles the keypad, 23 turns on the speaker, 24 holds, 25 records,
 * 60 and 65 are keypad keys 0 and 5, and 3010 ends the call.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Service_iCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.telecom.IInCallAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Call;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_ListRecorder;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import app.bravivan.CallControlsView;
import app.bravivan.DialPadView;
import app.bravivan.SlideAnswerView;
import app.dialer.util.CallSettings;
import app.dialer.util.DialerUtils;

/** A call handed by the telecom host to iCall_InCallService, followed on iCall_Call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealCallTest {
    /**
     * Holds adapter method names in call order, with the digit appended for playDtmfTone. The list
     * is synchronized because the tone tests poll it with Thread.sleep without running the main
     * looper, so the stopDtmfTone entry is added from another thread.
     */
    private final List<String> telecom = Collections.synchronizedList(new ArrayList<>()); // asked of the call
    private Application app;
    private iCall_InCallService service;
    /**
     * This is the call now handed to the service. A test that removes it itself sets the field to
     * null so that tearDown skips it.
     */
    private Call call;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(iCall_InCallService.class);
        // calls come to a locked phone (and Robolectric's keyguard fails a null callback when unlocked)
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    @After
    public void tearDown() {
        // The null check keeps a call from being removed twice, for example after
        // blockedNumberIsRejectedWithoutScreen or the recording test.
        if (call != null) service.onCallRemoved(call);
    }

    private void ring(String number) {
        // Every method of the host interface lands in this handler, which only records the method
        // and returns null. For playDtmfTone the second argument, the digit, is appended, so key 5
        // is recorded as "playDtmfTone5".
        IInCallAdapter host = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    telecom.add(method.getName() + (method.getName().equals("playDtmfTone") ? args[1] : ""));
                    return null;
                });
        // Call's hidden constructor is invoked with no Phone, the id "c1", an InCallAdapter around
        // the proxy, this package and the trailing int as given.
        call = ReflectionHelpers.callConstructor(Call.class, from(Phone.class, null), from(String.class, "c1"),
                from(InCallAdapter.class, new InCallAdapter(host)), from(String.class, app.getPackageName()), from(int.class, 35));
        // Details are made without running a constructor, and only the handle is set, so getHandle
        // gives "tel:" followed by the number that the screen must display.
        Call.Details details = Shadow.newInstanceOf(Call.Details.class);
        ReflectionHelpers.setField(details, "mHandle", Uri.parse("tel:" + number));
        shadowOf(call).setDetails(details);
        // The state is RINGING before onCallAdded, so the service sees a ringing call from the
        // start.
        shadowOf(call).setState(Call.STATE_RINGING);
        service.onCallAdded(call); // as the telecom host hands it over
    }

    private iCall_Call open() {
        // The service starts the screen through the application, so the intent is taken from the
        // application's queue and reused to build the activity with its extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(iCall_Call.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(iCall_Call.class, started).setup().get();
    }

    /**
     * setState alone only changes what getState returns. triggerStateChanged also calls the app's
     * registered callbacks, and idling runs whatever they posted to the main looper.
     */
    private void state(int state) {
        shadowOf(call).setState(state);
        shadowOf(call).triggerStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the tree depth-first, testing the view before its children, and returns the first
     * match or null. For a plain View the loop condition is false at once.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static View text(View root, String text) {
        // contentEquals compares characters, so spanned text matches too. The match is exact and
        // case-sensitive, so "Answer" does not match "answer".
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    @Test
    public void eachStyleOpensOnRingingWithNumberAndAnswer() {
        for (int style = 0; style <= 3; style++) {
            CallSettings.setCallStyle(app, style);
            ring("5551234");
            iCall_Call screen = open();
            View root = screen.getWindow().getDecorView();
            assertTrue("style " + style, text(root, "5551234").isShown());
            // Even styles (0 and 2) answer with a TextView reading "Answer", and odd styles (1 and
            // 3) with a SlideAnswerView.
            View answer = style % 2 == 0 ? text(root, "Answer") : find(root, SlideAnswerView.class::isInstance);
            assertTrue("style " + style, answer.isShown());
            screen.finish();
            // The call is removed before the next ring, so only one call is live at a time and
            // each round's screen starts fresh.
            service.onCallRemoved(call);
        }
        CallSettings.setCallStyle(app, 0);
        ring("5551234");
        iCall_Call screen = open();
        text(screen.getWindow().getDecorView(), "Answer").performClick();
        // The four earlier rounds tapped nothing, so the tap on "Answer" must account for the
        // whole list: exactly one answerCall.
        assertEquals(Collections.singletonList("answerCall"), telecom);
    }

    @Test
    public void knownCallerShowsContactNameAndPhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        File face = new File(app.getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            // A real 4-by-4 PNG is written so that the photo_uri handed back by the cursor points
            // at a decodable file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(List.of("display_name", "photo_uri"));
        contact.setResults(new Object[][]{{"Ann Lee", Uri.fromFile(face).toString()}});
        // Robolectric returns this one-row cursor for any query on the resolver, so whatever
        // lookup the service makes finds "Ann Lee".
        shadowOf(app.getContentResolver()).setCursor(contact);
        ring("5551234");
        View root = open().getWindow().getDecorView();
        // Polls up to 500 times at 20 ms, about 10 s in all. Each round idles the main looper so
        // that results posted back by the worker reach the views.
        for (int i = 0; i < 500 && text(root, "Ann Lee") == null; i++) { // the lookup runs on a worker
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text(root, "Ann Lee").isShown());
        assertTrue(find(root, RoundedImageView.class::isInstance).isShown());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) { // the caller's name and photo stay in the app
            // Any broadcast carrying a "name" extra must be addressed to this package rather than
            // sent implicitly.
            if (sent.hasExtra("name")) assertEquals(app.getPackageName(), sent.getPackage());
        }
    }

    @Test
    public void styleTwoKeypadButtonHidesAndShowsTheTopRow() {
        CallSettings.setCallStyle(app, 2);
        ring("5551234");
        iCall_Call screen = open();
        state(Call.STATE_ACTIVE);
        ViewGroup controls = (ViewGroup) find(screen.getWindow().getDecorView(), CallControlsView.class::isInstance);
        View topRow = controls.getChildAt(0); // record, hold, speaker, mute
        // The same view id 22 is tapped twice: the first tap hides the top row, and the second
        // brings it back.
        controls.findViewById(22).performClick();
        assertFalse(topRow.isShown());
        controls.findViewById(22).performClick();
        assertTrue(topRow.isShown());
    }

    @Test
    public void answerSliderStopsItsAnimationOnceDetached() {
        CallSettings.setCallStyle(app, 1);
        ring("5551234");
        iCall_Call screen = open();
        View slider = find(screen.getWindow().getDecorView(), SlideAnswerView.class::isInstance);
        ((ViewGroup) slider.getParent()).removeView(slider);
        Object dot = ReflectionHelpers.getField(slider, "dotIndex");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // three ticks while attached
        assertEquals(dot, ReflectionHelpers.getField(slider, "dotIndex"));
    }

    @Test
    public void activeCallCountsSecondsAndDisconnectCloses() {
        ring("5551234");
        iCall_Call screen = open();
        state(Call.STATE_ACTIVE);
        View root = screen.getWindow().getDecorView();
        // The visible "mute" control and the hidden "Answer" show that the screen has switched
        // from ringing to in-call controls.
        assertTrue(text(root, "mute").isShown());
        assertFalse(text(root, "Answer").isShown());
        assertTrue(text(root, "00:00").isShown());
        // The timer shows minutes and seconds, so one second of looper time moves "00:00" to
        // "00:01".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(root, "00:01").isShown());
        state(Call.STATE_DISCONNECTED);
        assertTrue(screen.isFinishing());
        // Old broadcasts are cleared so that only ones sent after the disconnect are counted.
        shadowOf(app).clearBroadcastIntents();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty()); // the timer ended with the call
    }

    @Test
    public void earReadingsKeepOneLockOfEachKindHeldUntilTheScreenCloses() {
        // A proximity sensor is registered so that the screen has one to listen to. The readings
        // are sent to every listener.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(proximity);
        ring("5551234");
        ActivityController<iCall_Call> screen = Robolectric.buildActivity(iCall_Call.class, shadowOf(app).getNextStartedActivity()).setup();
        // The set starts with the lock taken during setup. Since getLatestWakeLock gives the
        // newest lock created, the set only grows if the screen creates a new lock on a reading.
        Set<PowerManager.WakeLock> locks = new HashSet<>(List.of(ShadowPowerManager.getLatestWakeLock()));
        // The readings alternate between 0 and 5. Because the set ends with 2 members, the screen
        // reuses one lock per kind across repeated readings instead of creating more.
        for (float cm : new float[]{0, 5, 0, 5, 0}) { // to the ear, away, and back
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{cm}).build());
            locks.add(ShadowPowerManager.getLatestWakeLock());
        }
        assertEquals(2, locks.size());
        // Driving the activity through pause, stop and destroy must release every lock it ever
        // took.
        screen.pause().stop().destroy();
        for (PowerManager.WakeLock lock : locks) assertFalse(lock.isHeld());
    }

    @Test
    public void holdStopsTheTimerAndUnholdResumesIt() {
        ring("5551234");
        iCall_Call screen = open();
        state(Call.STATE_ACTIVE);
        View root = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(24).performClick();
        state(Call.STATE_HOLDING); // as the host answers holdCall
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The display still reads "00:03" after three seconds on hold, which shows the timer
        // paused while the call was held.
        assertTrue(text(root, "00:03").isShown());
        screen.findViewById(24).performClick();
        state(Call.STATE_ACTIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(text(root, "00:07").isShown());
    }

    /**
     * The fixed screen size and native graphics give real text measurement, so the keypad is laid
     * out as it would be on a device. This test catches key 0 being covered by the end button.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes
    public void keypadZeroAboveTheEndButtonSendsItsTone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CallSettings.setCallStyle(app, 1);
        ring("5551234");
        iCall_Call screen = open();
        state(Call.STATE_ACTIVE);
        screen.findViewById(22).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the keypad out
        // A real touch at key 0's centre is used instead of performClick, so hit-testing decides
        // which view receives it.
        touchCentre(screen, screen.findViewById(60));
        for (int i = 0; i < 500 && !telecom.contains("stopDtmfTone"); i++) Thread.sleep(20); // the tone lasts 100 ms
        // Exactly one tone pair may be sent, and it must be digit 0. A touch landing on the end
        // button would instead add disconnectCall.
        assertEquals(List.of("playDtmfTone0", "stopDtmfTone"), telecom);
    }

    /**
     * Sends one DOWN and one UP with the same timestamp at the view's on-screen centre, half its
     * width and height from its top-left corner. Both go to the decor view, so the tree chooses
     * the receiver.
     */
    private static void touchCentre(iCall_Call screen, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle(); // the click is posted
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes
    public void keypadOfStyleZeroTakesTheGridsPlaceUntilClosed() {
        CallSettings.setCallStyle(app, 0);
        ring("5551234");
        iCall_Call screen = open();
        state(Call.STATE_ACTIVE);
        View keypad = screen.findViewById(22);
        ViewGroup grid = (ViewGroup) keypad.getParent();
        keypad.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the keypad out
        // While the pad is open, each grid child must be visible exactly when it is the keypad
        // button. All other cells are hidden and the pad takes their place.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(grid.getChildAt(i) == keypad, grid.getChildAt(i).isShown());
        }
        touchCentre(screen, keypad); // no key lies there
        // The touch closes the pad by setting the DialPadView to GONE. After that, every grid cell
        // must be visible again.
        assertEquals(View.GONE, find(screen.getWindow().getDecorView(), DialPadView.class::isInstance).getVisibility());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(grid.getChildAt(i).isShown());
        }
    }

    @Test
    public void controlsReachTheCallAndTheService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CallSettings.setCallStyle(app, 3);
        ring("5551234");
        iCall_Call screen = open();
        state(Call.STATE_ACTIVE);
        View pad = find(screen.getWindow().getDecorView(), DialPadView.class::isInstance);
        screen.findViewById(21).performClick();
        // Mute and speaker are checked on the service's audio state rather than on the recorded
        // list, which is why they are missing from the final assertion.
        assertTrue(service.getCallAudioState().isMuted());
        screen.findViewById(23).performClick();
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        screen.findViewById(24).performClick();
        screen.findViewById(22).performClick();
        assertTrue(pad.isShown());
        screen.findViewById(65).performClick();
        for (int i = 0; i < 500 && !telecom.contains("stopDtmfTone"); i++) Thread.sleep(20); // the tone lasts 100 ms
        screen.findViewById(22).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        screen.findViewById(3010).performClick();
        // The back press ends the call again, which gives the second disconnectCall. The hold, the
        // keypad tone and the end button account for the rest of the list, in that order.
        screen.onBackPressed();
        assertEquals(List.of("holdCall", "playDtmfTone5", "stopDtmfTone", "disconnectCall", "disconnectCall"), telecom);
    }

    @Test
    public void blockedNumberIsRejectedWithoutScreen() {
        // The number is stored with a dash but rings as "5551234", and it is still rejected, so
        // the blocking check ignores that formatting.
        CallSettings.saveBlockedNumbers(app, new ArrayList<>(List.of("555-1234")));
        ring("5551234");
        assertEquals(List.of("rejectCall"), telecom);
        // The rejected call must start no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Cleared so that tearDown does not hand the rejected call back to the service.
        call = null;
    }

    @Test
    public void recordWritesTheFileTheRecordingsScreenLists() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CallSettings.setCallStyle(app, 0);
        ring("5551234");
        iCall_Call screen = open();
        state(Call.STATE_ACTIVE);
        screen.findViewById(25).performClick();
        String[] files = new File(DialerUtils.getAppFolderPath(app)).list();
        assertEquals(1, files.length);
        // The file name must be the number, then "_2_", then digits, then ".m4a", and it must be
        // the only file in the app folder.
        assertTrue(files[0], files[0].matches("5551234_2_\\d+\\.m4a"));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Recording posts one notification, and removing the call must clear it along with
        // stopping the recorder.
        assertEquals(1, notifications.getActiveNotifications().length);
        service.onCallRemoved(call); // stops the recorder and its notification
        call = null;
        assertEquals(0, notifications.getActiveNotifications().length);
        RecyclerView list = Robolectric.buildActivity(iCall_ListRecorder.class).setup().get().findViewById(R.id.rv);
        // The list is filled by a worker, so the test polls with main-looper idles as in the
        // contact test, for up to about 10 s.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) { // listed by a worker
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
