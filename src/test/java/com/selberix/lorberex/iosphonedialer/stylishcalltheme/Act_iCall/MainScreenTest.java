/*
 * Drives the dialer's main activity under Robolectric against an in-memory contacts provider. The
 * tests check that bottom-bar taps switch the shown fragment and persist it, and that the
 * dark-mode toggle repaints the root, the bar and the status bar. They also check that a long
 * press on a favorite opens an overlay that can dial and close, and that the favorite, new-contact
 * and update broadcasts refresh both lists. setUp reseeds the static CONTACTS map and registers
 * the provider before every test, so each activity reads the same single contact until a test adds
 * or renames one. Loading and fragment commits only land once queued main-looper work runs, so
 * open and waitFor pump the looper explicitly.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.contactui.CallStyleFragment;
import app.contactui.ContactListFragment;
import app.contactui.FavoritesFragment;
import app.contactui.NumberPadFragment;
import app.contactui.SettingsFragment;
import app.dialer.util.CallSettings;

import com.google.gson.Gson;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** iCall_Main: tabs, dark mode, the favorite's info overlay and the list broadcasts, on a fake contacts provider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /** Contacts by id: {name, number}; served for Contacts, Phone and PhoneLookup queries. */
    static final Map<String, String[]> CONTACTS = new LinkedHashMap<>();

    /**
     * Routes each query by URI path and builds rows from CONTACTS at query time, so edits made to
     * the map after the activity has started are seen by the next query.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            String path = uri.getPath();
            MatrixCursor c;
            // Phone lookup returns the name of every contact whose number equals the last path
            // segment, so duplicate numbers give several rows; photo is always null.
            if (path.startsWith("/phone_lookup/")) {
                c = new MatrixCursor(new String[]{"display_name", "photo_uri"});
                for (String[] v : CONTACTS.values()) if (v[1].equals(uri.getLastPathSegment())) c.addRow(new Object[]{v[0], null});
            } else if (path.startsWith("/data/phones")) {
                c = new MatrixCursor(new String[]{"data1", "data2"});
                // Reads args[0] without a null check, so a phones query must pass the contact id
                // as its first selection argument; an unknown id yields an empty cursor, and a
                // known one a single row of type 2.
                if (CONTACTS.containsKey(args[0])) c.addRow(new Object[]{CONTACTS.get(args[0])[1], 2});
            } else {
                // Any other path is treated as a contact-list query: all rows when args is null,
                // else only the row whose id equals args[0].
                c = new MatrixCursor(new String[]{"_id", "display_name", "photo_uri"});
                for (Map.Entry<String, String[]> e : CONTACTS.entrySet())
                    if (args == null || args[0].equals(e.getKey())) c.addRow(new Object[]{e.getKey(), e.getValue()[0], null});
            }
            return c;
        }
        /**
         * Writes are not supported: insert returns null and delete/update report zero rows, so
         * only reads are exercised.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The same application object the activity uses, so values written through CallSettings here
     * are the ones the activity reads.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // CONTACTS is static and the broadcast test adds id 8 and renames id 7, so clearing it
        // keeps each test starting from one contact.
        CONTACTS.clear();
        CONTACTS.put("7", new String[]{"Ann Lee", "555"});
        // Registered under the contacts authority so the app's ContentResolver queries reach the
        // fake provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf((Application) ctx).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and running queued main-looper work each round, about
     * 10 s at most; sleeping gives background loaders time and idle delivers what they posted. The
     * final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Fragment shown(iCall_Main a) {
        // Returns whatever fragment sits in the frame container, or null before any commit.
        return a.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private iCall_Main open() {
        // setup runs create, start and resume; the idle after it runs fragment transactions and
        // posts queued during those steps.
        iCall_Main a = Robolectric.buildActivity(iCall_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ItemFavorites favorite(String id, String name, String number) {
        // A favorite with one phone of type 2 and an empty third argument; the trailing 1 is
        // passed through unchanged.
        ArrayList<ItemPhone> phones = new ArrayList<>();
        phones.add(new ItemPhone(number, 2));
        return new ItemFavorites(id, name, "", phones, 1);
    }

    static void png(View root, String name) throws Exception {
        // The view must already be laid out with a non-zero size, since createBitmap rejects zero
        // width or height; the class-level NATIVE graphics mode makes draw produce real pixels.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Written to the JVM temp directory as name.png, overwriting any earlier file of that
        // name.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(System.getProperty("java.io.tmpdir"), name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void opensOnSavedTabAndBarSwitchesTabsRemembered() throws Exception {
        // Saving mode 3 before open checks that the activity restores the tab from prefs; tabs is
        // indexed by mode - 1, so 3 maps to ContactListFragment.
        CallSettings.saveBottomMode(ctx, 3);
        iCall_Main a = open();
        assertTrue(shown(a) instanceof ContactListFragment);
        Class<?>[] tabs = {FavoritesFragment.class, CallStyleFragment.class, ContactListFragment.class,
                NumberPadFragment.class, SettingsFragment.class};
        // Visits every mode and ends on 2, so the second open() below must show mode 2's
        // CallStyleFragment.
        for (int mode : new int[]{1, 2, 4, 5, 3, 2}) {
            // Traced: mode 1 gives id 6, 3 gives 8 and 5 gives 10, while 2 and 4 keep ids 2 and 4,
            // so both kinds of bar view are exercised.
            a.findViewById(R.id.view_bottom).findViewById(mode + 5 * (mode % 2)).performClick(); // icons 6..10 or labels
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[mode - 1], shown(a).getClass());
            assertEquals(mode, CallSettings.getBottomMode(ctx));
        }
        // A fresh activity reopens on the last clicked mode, proving each click wrote through to
        // prefs.
        assertTrue(shown(open()) instanceof CallStyleFragment);
    }

    @Test
    public void updateTabShowsSavesAndHighlights() {
        iCall_Main a = open();
        // Called directly instead of through a click; the fragment commit is asynchronous, hence
        // the idle before the check.
        a.updateTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof ContactListFragment);
        assertEquals(3, CallSettings.getBottomMode(ctx));
        View bar = a.findViewById(R.id.view_bottom);
        // Id 3 is the label for mode 3: the selected label takes c_selected and the others keep
        // c_default.
        assertEquals(ctx.getColor(R.color.c_selected), ((TextView) bar.findViewById(3)).getCurrentTextColor());
        assertEquals(ctx.getColor(R.color.c_default), ((TextView) bar.findViewById(1)).getCurrentTextColor());
    }

    @Test
    public void darkModeToggleInSettingsRepaints() throws Exception {
        // Mode 5 opens SettingsFragment, which holds the im_dark toggle.
        CallSettings.saveBottomMode(ctx, 5);
        iCall_Main a = open();
        View root = a.findViewById(R.id.rl_main);
        assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
        // Asserted right after the click without idling, so the repaint has to happen
        // synchronously in the click handler.
        a.findViewById(R.id.im_dark).performClick();
        assertTrue(CallSettings.isDarkMode(ctx));
        assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(ctx.getColor(R.color.colorNavi_dark),
                ((ColorDrawable) a.findViewById(R.id.view_bottom).getBackground()).getColor());
        assertEquals(Color.BLACK, a.getWindow().getStatusBarColor());
        png(a.getWindow().getDecorView(), "main-dark");
    }

    @Test
    public void longPressOnFavoriteShowsInfoOverlayAndTapClosesIt() throws Exception {
        ArrayList<ItemFavorites> favs = new ArrayList<>();
        favs.add(favorite("7", "Ann Lee", "555"));
        // Saved before open, so the favorites list starts with exactly one entry.
        CallSettings.saveFavorites(ctx, favs);
        iCall_Main a = open();
        ListView lv = a.findViewById(R.id.lv);
        // The favorites adapter is filled asynchronously, hence the wait before touching row 0.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // Calls the listener directly instead of simulating a touch; child 0 is the only favorite
        // row.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        View blur = a.findViewById(R.id.im_blur), info = a.findViewById(R.id.view_info), dim = a.findViewById(R.id.v_bg);
        // The blur view appears after a later step, so the info and dim views are checked only
        // once it is visible.
        waitFor(() -> blur.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.VISIBLE, dim.getVisibility());
        info.findViewById(990).performClick(); // call row: shows the number rows
        assertEquals(View.VISIBLE, info.findViewById(1000).getVisibility());
        // CALL_PHONE is granted only now, so the first tap on the number row happens with the
        // permission present.
        shadowOf((Application) ctx).grantPermissions(android.Manifest.permission.CALL_PHONE);
        info.findViewById(1000).performClick(); // the number: one call request
        // The number is dialled by starting a tel: activity, and the TelecomManager shadow records
        // no outgoing call.
        assertEquals("tel:555", shadowOf((Application) ctx).getNextStartedActivity().getDataString());
        assertEquals(0, shadowOf(ctx.getSystemService(android.telecom.TelecomManager.class)).getAllOutgoingCalls().size());
        // Lets one second of posted animation run before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        png(a.getWindow().getDecorView(), "main-info");
        // A tap on the overlay itself hides the overlay, the blur and the dim background together.
        info.performClick();
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(View.GONE, blur.getVisibility());
        assertEquals(View.GONE, dim.getVisibility());
    }

    @Test
    public void broadcastsUpdateFavoritesAndContacts() throws Exception {
        iCall_Main a = open();
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // The favorite arrives as JSON under key_fav; the activity both lists it and stores it, as
        // the next two asserts check.
        ctx.sendBroadcast(new Intent("action_fav").setPackage(ctx.getPackageName())
                .putExtra("key_fav", new Gson().toJson(favorite("7", "Ann Lee", "555"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Ann Lee", CallSettings.getFavorites(ctx).get(0).getName());

        // Switching to tab 3 creates the contact RecyclerView, which first loads the single seeded
        // contact.
        a.updateTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.rv_contact);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Added to the map before the broadcast because the activity re-queries the provider for
        // the id sent in key_update.
        CONTACTS.put("8", new String[]{"Bob", "666"});
        ctx.sendBroadcast(new Intent("action_add_new").setPackage(ctx.getPackageName()).putExtra("key_update", "8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rv.getAdapter().getItemCount());

        // The rename of id 7 must reach the favorites row that lv still holds, not only the
        // contact list.
        CONTACTS.put("7", new String[]{"Ann Smith", "555"});
        ctx.sendBroadcast(new Intent("action_update").setPackage(ctx.getPackageName()).putExtra("key_update", "7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann Smith", ((ItemBase) lv.getAdapter().getItem(0)).getName());
        // The same action for id 8, with key_is_del set to 3, removes that contact's row instead
        // of refreshing it, so the count drops back to 1.
        ctx.sendBroadcast(new Intent("action_update").setPackage(ctx.getPackageName())
                .putExtra("key_update", "8").putExtra("key_is_del", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
