package app.contactui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_ContactSearch;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

/** Favorites, Contacts, contact details and the contact picker, on iCall_Main with a fake contacts provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ContactScreensTest {
    /** Contacts {id, name, numbers...}, served as Contacts, Phone and PhoneLookup rows. */
    public static class Contacts extends ContentProvider {
        static final String[][] ROWS = {{"2", "bob Stone", "111", "222"}, {"3", "Carl", "333"}, {"1", "Ann Lee", "555"}};

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String path = uri.getPath();
            boolean lookup = path.startsWith("/phone_lookup"), phones = path.startsWith("/data/phones");
            MatrixCursor c = new MatrixCursor(phones ? new String[]{"data1", "data2"}
                    : lookup ? new String[]{"display_name", "photo_uri"} : new String[]{"_id", "display_name", "photo_uri"});
            for (String[] r : ROWS) {
                for (int i = 2; i < r.length; i++) {
                    if (phones && r[0].equals(a[0])) c.addRow(new Object[]{r[i], i - 1});
                    if (lookup && PhoneNumberUtils.compare(r[i], uri.getLastPathSegment())) c.addRow(new Object[]{r[1], ""});
                }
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

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;

    @Before
    public void provider() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    static ItemFavorites fav(String id, String number, int type) {
        return new ItemFavorites(id, "old", "", new ArrayList<>(Arrays.asList(new ItemPhone(number, 2))), type);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    void open(int tab) {
        CallSettings.saveBottomMode(app, tab);
        main = Robolectric.buildActivity(iCall_Main.class).setup().get();
    }

    /** Favorites rows as "name type". */
    String favorites(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++)
            b.append(text(lv.getChildAt(i), R.id.tv_name)).append(' ').append(text(lv.getChildAt(i), R.id.tv_type)).append(';');
        return b.toString();
    }

    String saved() {
        StringBuilder b = new StringBuilder();
        for (ItemFavorites f : CallSettings.getFavorites(app)) b.append(f.getArrPhone().get(0).getNumber()).append(';');
        return b.toString();
    }

    /** Clicks the option with this id in the dialog shown last. */
    static void pick(int... ids) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int id : ids) d.findViewById(id).performClick();
        idle();
    }

    static void touch(ListView lv, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void favoritesRefreshedFromContactsAndTapCallsOrTexts() throws Exception {
        CallSettings.saveFavorites(app, new ArrayList<>(Arrays.asList(fav("1", "555", 0), fav("9", "999", 1), fav("2", "222", 1))));
        open(1);
        ListView lv = view(R.id.lv);
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals("Ann Lee message;bob Stone phone;", favorites(lv));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("sms:555", shadowOf(app).getNextStartedActivity().getDataString());
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());

        lv.getChildAt(1).findViewById(R.id.im_info).performClick();
        idle();
        assertEquals("bob Stone", text(R.id.tv_name));
        assertEquals("Favorites", text(R.id.tv_back));
    }

    @Test
    public void editModeDragReordersAndSwipeRemoves() throws Exception {
        CallSettings.saveFavorites(app, new ArrayList<>(Arrays.asList(fav("1", "555", 1), fav("2", "111", 1), fav("3", "333", 1))));
        open(1);
        ListView lv = view(R.id.lv);
        waitFor(() -> lv.getChildCount() == 3);
        view(R.id.tv_edit).performClick();
        idle();
        assertEquals("Done", text(R.id.tv_edit));
        View handle = lv.getChildAt(0).findViewById(R.id.drag_handle);
        assertEquals(View.VISIBLE, handle.getVisibility());
        Rect r = new Rect();
        handle.getDrawingRect(r);
        lv.offsetDescendantRectToMyCoords(handle, r);
        float bottom = lv.getChildAt(2).getTop() + 5;
        touch(lv, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(lv, MotionEvent.ACTION_MOVE, r.centerX(), bottom);
        touch(lv, MotionEvent.ACTION_UP, r.centerX(), bottom);
        idle();
        assertEquals("111;333;555;", saved());
        assertEquals("bob Stone phone;Carl phone;Ann Lee phone;", favorites(lv));

        float y = lv.getChildAt(1).getTop() + 5, x = lv.getWidth() / 2f;
        touch(lv, MotionEvent.ACTION_DOWN, x, y);
        touch(lv, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(lv, MotionEvent.ACTION_UP, x + lv.getWidth() / 2f - 1, y);
        idle();
        assertEquals("111;555;", saved());

        view(R.id.tv_edit).performClick();
        idle();
        assertEquals("Edit", text(R.id.tv_edit));
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.drag_handle).getVisibility());
    }

    @Test
    public void addOpensPickerWhoseNumberComesBackAsFavorite() throws Exception {
        open(1);
        view(R.id.im_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(iCall_ContactSearch.class.getName(), request.intent.getComponent().getClassName());

        ActivityController<iCall_ContactSearch> picker = Robolectric.buildActivity(iCall_ContactSearch.class, request.intent).setup();
        RecyclerView rv = picker.get().findViewById(R.id.rv_contact);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 1200);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_name).performClick();
        pick(11, 101); // Call, then the second number of bob Stone
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        idle();
        assertEquals("222;", saved());
        ListView lv = view(R.id.lv);
        assertEquals("bob Stone phone;", favorites(lv));
    }

    @Test
    public void contactsSortedWithHeadersFilteredAsYouType() throws Exception {
        open(3);
        RecyclerView rv = view(R.id.rv_contact);
        waitFor(() -> rv.getChildCount() == 3);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) rows.append(text(rv.getChildAt(i), R.id.tv_header)).append(text(rv.getChildAt(i), R.id.tv_item_name));
        assertEquals("AAnn LeeBbob StoneCCarl", rows.toString());

        EditText search = view(R.id.edt_search);
        search.setText("BOB");
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        search.setText("33");
        idle();
        assertEquals("Carl", text(rv.getChildAt(0), R.id.tv_item_name));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tv_header).getVisibility());
        search.setText("");
        idle();
        assertEquals(3, rv.getAdapter().getItemCount());

        view(R.id.im_add).performClick();
        assertEquals(Intent.ACTION_INSERT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void detailsCallMessageFavoriteEditBlockAndBack() throws Exception {
        open(3);
        RecyclerView rv = view(R.id.rv_contact);
        waitFor(() -> rv.getChildCount() == 3);
        rv.getChildAt(1).findViewById(R.id.tv_item_name).performClick();
        idle();
        assertEquals("bob Stone", text(R.id.tv_name));

        view(R.id.tv_message).performClick();
        pick(51); // PhoneChooserDialog: the second number
        assertEquals("sms:222", shadowOf(app).getNextStartedActivity().getDataString());

        view(R.id.tv_add_fav).performClick();
        pick(10, 100); // FavoritesDialog: Message, then the first number
        assertEquals("111;", saved());
        assertEquals(0, CallSettings.getFavorites(app).get(0).getType());
        assertEquals("Complete", ShadowToast.getTextOfLatestToast());

        view(R.id.tv_block).performClick();
        pick(6666); // BlockDialog: Block
        assertEquals(Arrays.asList("111", "222"), CallSettings.getBlockedNumbers(app));
        assertEquals("Unblock this Caller", text(R.id.tv_block));
        view(R.id.tv_block).performClick();
        assertEquals(0, CallSettings.getBlockedNumbers(app).size());
        assertEquals("Block this Caller", text(R.id.tv_block));

        view(R.id.tv_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/2", edit.getDataString());

        view(R.id.im_back).performClick();
        idle();
        assertEquals(null, main.findViewById(R.id.tv_block));
        assertEquals(3, ((RecyclerView) view(R.id.rv_contact)).getAdapter().getItemCount());
    }
}
