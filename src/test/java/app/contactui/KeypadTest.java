/*
 * Drives the keypad fragment inside a bare activity by clicking its views by numeric id, then
 * reads back the two text lines that sit beside the view with id 4. Every test starts from open(),
 * which installs a fake contacts provider so that typed digits can be matched to a name. Each test
 * then checks one behavior: editing the number, key feedback for each pad sound mode, the name
 * line with the create-contact round trip, or starting a call.
 */
package app.contactui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToneGenerator;

import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.ViewPad;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Keypad tab: typing, delete, +, feedback modes, contact name or "Create New Contact", call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeypadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private ViewPad pad;

    @Before
    public void open() {
        // The provider is registered before the fragment is created, so the fragment's lookup of
        // typed digits queries ContactScreensTest.Contacts.
        Robolectric.setupContentProvider(ContactScreensTest.Contacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views already exist when
        // findViewById runs next.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NumberPadFragment()).commitNow();
        pad = activity.findViewById(R.id.view_pad);
    }

    private void tap(int... ids) {
        for (int id : ids) pad.findViewById(id).performClick();
    }

    /**
     * The tests treat child 0 of the parent of view 4 as the typed number and child 1 as the name
     * line, so a change in that child order breaks every assertion here.
     */
    private String line(int child) {
        return ((TextView) ((android.view.ViewGroup) pad.findViewById(4).getParent()).getChildAt(child)).getText().toString();
    }

    @Test
    public void typesDeletesAndClears() {
        tap(61, 62, 63, 3);
        assertEquals("12", line(0));
        tap(70, 71);
        // A long click on 60 appends a single "+" after the characters already typed.
        pad.findViewById(60).performLongClick();
        assertEquals("12*#+", line(0));
        // A long click on 3 empties the whole line, unlike the single removal seen in the first
        // tap sequence.
        pad.findViewById(3).performLongClick();
        assertEquals("", line(0));
    }

    @Test
    public void feedbackFollowsPadMode() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        tap(61); // mode 0: none
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        CallSettings.setPadSoundMode(app, 2);
        tap(62);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        // Played tones accumulate across taps, and the list stayed empty through modes 0 and 2, so
        // the one tone counted next comes from the mode-1 tap alone.
        CallSettings.setPadSoundMode(app, 1);
        tap(63);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void nameOrCreateContact() {
        // Three taps of 65 already match "Ann Lee" in the fake provider, while one more digit
        // matches nobody, so the line switches to the create prompt.
        tap(65, 65, 65);
        assertEquals("Ann Lee", line(1));
        tap(61);
        assertEquals("Create New Contact", line(1));
        tap(4);
        Intent insert = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("5551", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Returning a contact URI whose last segment is 2 must broadcast that id as "key_update"
        // and clear the typed number.
        shadowOf(activity).receiveResult(insert, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/2")));
        Intent added = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action_add_new", added.getAction());
        assertEquals("2", added.getStringExtra("key_update"));
        assertEquals("", line(0));
    }

    @Test
    public void callButtonPlacesTheCall() {
        // With CALL_PHONE granted, the pad starts ACTION_CALL directly, carrying the two typed
        // digits as a tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(61, 62, 2);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12", call.getData().toString());
    }
}
