/*
 * Drives iCall_Main's blocked-numbers list with Robolectric and the fake contacts provider of
 * ContactScreensTest. The first test blocks a contact from its details screen, then opens the list
 * from the settings screen and checks names, search and removal. The second holds one number
 * lookup open, to check that a search made during loading shows nothing until every row is in.
 */
package app.contactui;

import static app.contactui.ContactScreensTest.idle;
import static app.contactui.ContactScreensTest.pick;
import static app.contactui.ContactScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Blocked numbers: a number blocked on the details screen is listed with its name, found by search, removed; Cancel goes back. */
@RunWith(RobolectricTestRunner.class)
public class BlockedNumbersTest {

    /**
     * Each test sets this before it calls row.
     */
    private RecyclerView rv;

    /** Holds the lookup of 111 until released, as a slow contacts provider does. */
    public static class SlowContacts extends ContactScreensTest.Contacts {
        /**
         * The latches are static because Robolectric builds the provider itself; each test sets
         * fresh ones before installing it.
         */
        static CountDownLatch reached, release;

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only a lookup of 111 stalls: it signals reached, waits up to 20 seconds for release,
            // then answers normally.
            if (uri.getPath().startsWith("/phone_lookup/111")) {
                reached.countDown();
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            return super.query(uri, p, s, a, o);
        }
    }

    private String row(int pos, int id) {
        // Measuring and laying out at 720 x 2000 binds the holders that
        // findViewHolderForAdapterPosition needs.
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 2000);
        View v = rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
        // A hidden view reads as "-", so a row with no number shown can still be asserted.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
    }

    @Test
    public void blockedOnDetailsListedFilteredAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactScreensTest.Contacts.class, ContactsContract.AUTHORITY);
        CallSettings.saveBlockedNumbers(app, new ArrayList<>(Arrays.asList("777")));
        // Mode 3 opens the contacts tab first.
        CallSettings.saveBottomMode(app, 3);
        iCall_Main main = Robolectric.buildActivity(iCall_Main.class).setup().get();
        RecyclerView contacts = main.findViewById(R.id.rv_contact);
        waitFor(() -> contacts.getChildCount() == 3);
        contacts.getChildAt(0).findViewById(R.id.tv_item_name).performClick(); // Ann Lee
        idle();
        main.findViewById(R.id.tv_block).performClick();
        // Ann Lee's only number, 555, joins 777 in the saved list.
        pick(6666); // BlockDialog: Block

        // Mode 5 switches to the screen that holds the blocked-list button.
        main.onModeChanged(5);
        idle();
        main.findViewById(R.id.tv_block).performClick();
        idle();
        rv = main.findViewById(R.id.rv_contact);
        // 777 matches no contact, so its number is the name and no number line shows; Ann Lee
        // shows her name with 555.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("777", row(0, R.id.tv_name));
        assertEquals("-", row(0, R.id.tv_num));
        assertEquals("Ann Lee", row(1, R.id.tv_name));
        assertEquals("555", row(1, R.id.tv_num));

        ((EditText) main.findViewById(R.id.edt_search)).setText("Ann");
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Ann Lee", row(0, R.id.tv_name));

        // The filter is still on, so after Ann Lee is removed only 777 stays saved and the list is
        // empty.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_remove).performClick();
        assertEquals(Arrays.asList("777"), CallSettings.getBlockedNumbers(app));
        assertEquals(0, rv.getAdapter().getItemCount());

        main.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SettingsFragment);
    }

    @Test
    public void searchWhileLoadingSeesNoHalfLoadedList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fresh latches are made for each run because the fields are static.
        SlowContacts.reached = new CountDownLatch(1);
        SlowContacts.release = new CountDownLatch(1);
        Robolectric.setupContentProvider(SlowContacts.class, ContactsContract.AUTHORITY);
        CallSettings.saveBlockedNumbers(app, new ArrayList<>(Arrays.asList("555", "111")));
        CallSettings.saveBottomMode(app, 5);
        iCall_Main main = Robolectric.buildActivity(iCall_Main.class).setup().get();
        main.findViewById(R.id.tv_block).performClick();
        idle();
        rv = main.findViewById(R.id.rv_contact);
        assertTrue(SlowContacts.reached.await(20, TimeUnit.SECONDS)); // 555 is looked up, 111 is being
        ((EditText) main.findViewById(R.id.edt_search)).setText("n");
        idle();
        assertEquals(0, rv.getAdapter().getItemCount());
        SlowContacts.release.countDown();
        // Once released, the lookup finishes and both blocked entries appear under the filter.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }
}
