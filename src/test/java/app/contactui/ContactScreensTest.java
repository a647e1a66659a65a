/*
 * Runs iCall_Main and iCall_ContactSearch under Robolectric against Contacts, a fake contacts
 * provider built from a static table. open installs that provider, saves favorites and the start
 * tab, then builds the activity. waitFor and idle advance the main looper while background loading
 * finishes. pick, drag, rows, text and saved drive or read the screens, and BlockedNumbersTest
 * reuses idle, pick, waitFor and Contacts.
 */
package app.contactui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_ContactSearch;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemContact;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

/** Favorites, Contacts, contact details and the contact picker, on iCall_Main with a fake contacts provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ContactScreensTest {
    /** Contacts {id, name, numbers...}, served as Contacts, Phone and PhoneLookup rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is id, name, then numbers, and the rows are not sorted, so the tests also check
         * sorting. A number at index i has type i - 1: bob Stone's 111 is type 1 and 222 is type
         * 2.
         */
        static final String[][] ROWS = {{"2", "bob Stone", "111", "222"}, {"3", "Carl", "333"}, {"1", "Ann Lee", "555"}};

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The path picks the answer: phone rows for /data/phones, a name and photo for
            // /phone_lookup, and contact rows for anything else.
            boolean lookup = uri.getPath().startsWith("/phone_lookup"), phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor c = new MatrixCursor(phones ? new String[]{"data1", "data2"}
                    : lookup ? new String[]{"display_name", "photo_uri"} : new String[]{"_id", "display_name", "photo_uri"});
            for (String[] r : ROWS) {
                for (int i = 2; i < r.length; i++) {
                    // Phone rows are kept only for the contact whose id is the first selection
                    // argument.
                    if (phones && r[0].equals(a[0])) c.addRow(new Object[]{r[i], i - 1});
                    // A lookup matches any contact with a loosely equal number; for example, "555"
                    // finds Ann Lee.
                    if (lookup && PhoneNumberUtils.compare(r[i], uri.getLastPathSegment())) c.addRow(new Object[]{r[1], ""});
                }
                // With no selection arguments every contact comes back; with one, only the contact
                // with that id.
                if (!phones && !lookup && (a == null || r[0].equals(a[0]))) c.addRow(new Object[]{r[0], r[1], ""});
            }
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** 20000 contacts in no order, kept back until the test lets them go, as a big address book answers late. */
    public static class ManyContacts extends Contacts {
        /**
         * The latch is static and counted down once, so it stays open for any later query in the
         * same run.
         */
        static final CountDownLatch ANSWER = new CountDownLatch(1);

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query blocks until the test counts ANSWER down.
            try { ANSWER.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "photo_uri"});
            // 7919 shares no factor with 20000, so i * 7919 % 20000 hits each of 0 to 19999 once,
            // in shuffled order: i = 1 gives Name 7919 and i = 3 gives Name 3757.
            for (int i = 0; i < 20000; i++) c.addRow(new Object[]{i, "Name " + i * 7919 % 20000, ""});
            return c;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;

    /**
     * Each favorite is written "id:number:type" and saved with the name "old" and phone type 2, so
     * a listed name proves it was refreshed from the provider. For example, "2:222:1" becomes id
     * 2, number 222, type 1 (call).
     */
    void open(int tab, String... favorites) {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // CALL_PHONE is granted so that a call tap can start ACTION_CALL directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ArrayList<ItemFavorites> list = new ArrayList<>();
        for (String f : favorites) // "id:number:type"
            list.add(new ItemFavorites(f.split(":")[0], "old", "", new ArrayList<>(Arrays.asList(new ItemPhone(f.split(":")[1], 2))), f.charAt(f.length() - 1) - '0'));
        CallSettings.saveFavorites(app, list);
        CallSettings.saveBottomMode(app, tab);
        main = Robolectric.buildActivity(iCall_Main.class).setup().get();
    }

    /**
     * Polls up to 500 times, sleeping 20 ms and idling between checks, which gives background work
     * about 10 seconds of real time before the final assertTrue decides.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        // Advances the main looper by 400 ms, running the posted work and animation frames that
        // fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String text(int id) {
        // Searches the whole window, so views of the current fragment are found.
        return text(main.getWindow().getDecorView(), id);
    }

    /** Rows as "name type;" (Favorites) or "header name;" (Contacts). */
    static String rows(android.view.ViewGroup list, int a, int b) {
        StringBuilder s = new StringBuilder();
        // Each child adds its two texts and a semicolon, for example "A Ann Lee;".
        for (int i = 0; i < list.getChildCount(); i++) s.append(text(list.getChildAt(i), a)).append(' ').append(text(list.getChildAt(i), b)).append(';');
        return s.toString();
    }

    String saved() {
        StringBuilder b = new StringBuilder();
        // Each favorite becomes its first number followed by its type digit; for example, 111 with
        // type 1 gives "1111;".
        for (ItemFavorites f : CallSettings.getFavorites(app)) b.append(f.getArrPhone().get(0).getNumber()).append(f.getType()).append(';');
        return b.toString();
    }

    /** Clicks the views with these ids in the dialog shown last, then lets its animations end. */
    static void pick(int... ids) {
        // Each id is looked up in the latest dialog at the moment of its click, so a click that
        // opens a second dialog sends the later ids there.
        for (int id : ids) ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    static void drag(ListView lv, float x, float y, float x2, float y2) {
        // A down, one move at the midpoint and an up, all with time 0, make up the gesture.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (x + x2) / 2, (y + y2) / 2, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    @Test
    public void favoritesRefreshedFromContactsTapCallsOrTextsInfoOpensDetails() throws Exception {
        // Favorite 9 matches no contact and is expected to drop out; the other two show the
        // provider's names in place of "old".
        open(1, "1:555:0", "9:999:1", "2:222:1");
        ListView lv = view(R.id.lv);
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals("Ann Lee message;bob Stone phone;", rows(lv, R.id.tv_name, R.id.tv_type));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Type 0 opens a message to the number, and type 1 places a call.
        assertEquals("sms:555", shadowOf(app).getNextStartedActivity().getDataString());
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:222", call.getAction() + " " + call.getDataString());

        lv.getChildAt(1).findViewById(R.id.im_info).performClick();
        idle();
        // The details screen's back label names the tab it came from.
        assertEquals("bob Stone < Favorites", text(R.id.tv_name) + " < " + text(R.id.tv_back));
    }

    @Test
    public void favoriteWithoutNumbersStaysListed() throws Exception {
        open(1, "1:555:1");
        // Dora, id 7, matches no contact and has no number, yet must stay listed under her saved
        // name; the activity is rebuilt to read the new list.
        CallSettings.saveFavorites(app, new ArrayList<>(Arrays.asList(CallSettings.getFavorites(app).get(0),
                new ItemFavorites("7", "Dora", "", new ArrayList<>(), 1))));
        main = Robolectric.buildActivity(iCall_Main.class).setup().get();
        ListView lv = view(R.id.lv);
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals("Ann Lee phone;Dora phone;", rows(lv, R.id.tv_name, R.id.tv_type));
    }

    @Test
    public void editModeDragReordersAndSwipeRemoves() throws Exception {
        open(1, "1:555:1", "2:111:1", "3:333:1");
        ListView lv = view(R.id.lv);
        waitFor(() -> lv.getChildCount() == 3);
        view(R.id.tv_edit).performClick();
        idle();
        assertEquals("Done", text(R.id.tv_edit));
        View handle = lv.getChildAt(0).findViewById(R.id.drag_handle);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        lv.offsetDescendantRectToMyCoords(handle, r);
        // Dragging the first row's handle to 5 px inside the third row moves Ann Lee to the end.
        drag(lv, r.centerX(), r.centerY(), r.centerX(), lv.getChildAt(2).getTop() + 5);
        assertEquals("1111;3331;5551;", saved());
        assertEquals("bob Stone phone;Carl phone;Ann Lee phone;", rows(lv, R.id.tv_name, R.id.tv_type));

        float y = lv.getChildAt(1).getTop() + 5, w = lv.getWidth();
        // A swipe on the middle row, Carl, from a quarter of the width to the right edge removes
        // him.
        drag(lv, w / 4, y, w, y);
        assertEquals("1111;5551;", saved());

        view(R.id.tv_edit).performClick();
        idle();
        assertEquals("Edit", text(R.id.tv_edit));
        // Leaving edit mode hides the drag handles again.
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.drag_handle).getVisibility());
    }

    @Test
    public void addOpensPickerWhoseNumberComesBackAsFavorite() throws Exception {
        open(1);
        view(R.id.im_add).performClick();
        // The add button opens the picker for a result, and the test builds the picker from that
        // same intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        iCall_ContactSearch cancelled = Robolectric.buildActivity(iCall_ContactSearch.class, request.intent).setup().get();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
        iCall_ContactSearch picker = Robolectric.buildActivity(iCall_ContactSearch.class, request.intent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rv_contact);
        waitFor(() -> rv.getChildCount() == 3);
        // Row 1 is bob Stone in the sorted list.
        rv.getChildAt(1).findViewById(R.id.tv_item_name).performClick();
        pick(11, 101); // call, then bob Stone's second number
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result is fed back to the main screen as its activity result.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals("2221;", saved());
        assertEquals("bob Stone phone;", rows(view(R.id.lv), R.id.tv_name, R.id.tv_type));
    }

    @Test
    public void pickerTypedIntoWhileItsContactsLoadListsThemAll() throws Exception {
        Robolectric.setupContentProvider(ManyContacts.class, ContactsContract.AUTHORITY);
        iCall_ContactSearch picker = Robolectric.buildActivity(iCall_ContactSearch.class).setup().get();
        // ANSWER is released before the typing loop, so the worker loads while onSearch keeps
        // firing.
        ManyContacts.ANSWER.countDown();
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            picker.onSearch("name 1"); // typed again and again while they load
        }
        RecyclerView list = picker.findViewById(R.id.rv_contact);
        waitFor(() -> { // the worker may still be sorting on a slow machine
            picker.onSearch("name 1");
            return list.getAdapter().getItemCount() == 11111; // Name 1, 10 to 19, ..., 10000 to 19999
        });
    }

    @Test
    public void contactsSortedWithHeadersFilteredAsYouType() throws Exception {
        open(3);
        RecyclerView rv = view(R.id.rv_contact);
        waitFor(() -> rv.getChildCount() == 3);
        // The list is sorted without regard to case, so bob Stone falls between Ann Lee and Carl,
        // each under its own letter.
        assertEquals("A Ann Lee;B bob Stone;C Carl;", rows(rv, R.id.tv_header, R.id.tv_item_name));
        EditText search = view(R.id.edt_search);
        // Name search ignores case.
        search.setText("BOB");
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        search.setText("33");
        idle();
        assertEquals("Carl", text(rv.getChildAt(0), R.id.tv_item_name));
        // A match on a number, 333, shows Carl without his section header.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tv_header).getVisibility());
        search.setText("");
        idle();
        assertEquals(3, rv.getAdapter().getItemCount());

        view(R.id.im_add).performClick();
        // On this tab the add button asks for a new contact.
        assertEquals(Intent.ACTION_INSERT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void detailsMessageFavoriteBlockEditAndBack() throws Exception {
        open(3);
        RecyclerView rv = view(R.id.rv_contact);
        waitFor(() -> rv.getChildCount() == 3);
        rv.getChildAt(1).findViewById(R.id.tv_item_name).performClick();
        idle();
        assertEquals("bob Stone", text(R.id.tv_name));

        view(R.id.tv_message).performClick();
        // bob Stone has two numbers, so messaging asks which one to use.
        pick(51); // PhoneChooserDialog: the second number
        assertEquals("sms:222", shadowOf(app).getNextStartedActivity().getDataString());

        view(R.id.tv_add_fav).performClick();
        pick(10, 100); // FavoritesDialog: message, then the first number
        // The favorite is saved as type 0 (message) with the first number, 111.
        assertEquals("1110;", saved());
        assertEquals("Complete", ShadowToast.getTextOfLatestToast());

        view(R.id.tv_block).performClick();
        pick(6666); // BlockDialog: Block
        // Blocking a contact saves all of its numbers.
        assertEquals(Arrays.asList("111", "222"), CallSettings.getBlockedNumbers(app));
        assertEquals("Unblock this Caller", text(R.id.tv_block));
        view(R.id.tv_block).performClick();
        // Unblocking needs no dialog and clears both numbers.
        assertEquals(0, CallSettings.getBlockedNumbers(app).size());
        assertEquals("Block this Caller", text(R.id.tv_block));

        view(R.id.tv_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        // Edit asks for ACTION_EDIT on the contact's uri, id 2.
        assertEquals(Intent.ACTION_EDIT + " content://com.android.contacts/contacts/2", edit.getAction() + " " + edit.getDataString());

        view(R.id.im_back).performClick();
        idle();
        // Back removes the details screen, so tv_block is gone and the full list shows again.
        assertEquals(null, view(R.id.tv_block));
        assertEquals(3, ((RecyclerView) view(R.id.rv_contact)).getAdapter().getItemCount());
    }

    @Test
    public void detailsBlockTheEditedNumbersAndNothingWithoutNumbers() throws Exception {
        open(3);
        RecyclerView rv = view(R.id.rv_contact);
        waitFor(() -> rv.getChildCount() == 3);
        rv.getChildAt(1).findViewById(R.id.tv_item_name).performClick(); // bob Stone: 111, 222
        idle();
        view(R.id.tv_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] bob = Contacts.ROWS[0];
        // The table is changed in place to the edited contact, and finally restores it because all
        // tests share the static table.
        Contacts.ROWS[0] = new String[]{"2", "bob Stone", "444"}; // as the contacts editor saved it
        try {
            // A successful edit result makes the details screen read the numbers again, so only
            // 444 is blocked.
            shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
            idle();
            view(R.id.tv_block).performClick();
            pick(6666); // BlockDialog: Block
            assertEquals(Arrays.asList("444"), CallSettings.getBlockedNumbers(app));
        } finally {
            Contacts.ROWS[0] = bob;
        }

        // a contact tapped before the list has read its numbers
        ((iCall_Main) main).showFragment(CallerInfoFragment.newInstance(new ItemContact("3", "Carl", "", "C"), "Contacts"), true);
        idle();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        view(R.id.tv_block).performClick();
        // No new dialog opens, and the saved list stays unchanged.
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("444"), CallSettings.getBlockedNumbers(app));
    }
}
