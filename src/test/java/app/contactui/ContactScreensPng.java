package app.contactui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_ContactSearch;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Scratch: PNGs of issue-5 screens to /tmp/h5-*.png (not kept). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ContactScreensPng {
    /** Contacts {id, name, numbers...}, served as Contacts, Phone and PhoneLookup rows. */
    public static class Contacts5 extends ContentProvider {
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

    static void png(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/h5-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + name);
        texts(root);
    }
    static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  text: " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void picker() throws Exception {
        Robolectric.setupContentProvider(Contacts5.class, ContactsContract.AUTHORITY);
        iCall_ContactSearch a = Robolectric.buildActivity(iCall_ContactSearch.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_contact);
        waitFor(() -> rv.getChildCount() == 3);
        png(a.getWindow().getDecorView(), "picker");
        rv.getChildAt(1).findViewById(R.id.tv_item_name).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        png(d.getWindow().getDecorView(), "favdialog");
        d.findViewById(11).performClick();
        idle();
        png(d.getWindow().getDecorView(), "favdialog-call");
        d.findViewById(101).performClick();
        idle();
        System.out.println("result " + shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent().getStringExtra("key_fav") + " showing=" + d.isShowing());
    }

    @Test
    public void mainScreens() throws Exception {
        android.app.Application ap = org.robolectric.RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts5.class, ContactsContract.AUTHORITY);
        java.util.ArrayList<com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites> favs = new java.util.ArrayList<>();
        favs.add(new com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites("1", "x", "", new java.util.ArrayList<>(java.util.Arrays.asList(new com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone("555", 2))), 0));
        favs.add(new com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites("2", "x", "", new java.util.ArrayList<>(java.util.Arrays.asList(new com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone("222", 2))), 1));
        app.dialer.util.CallSettings.saveFavorites(ap, favs);
        android.app.Activity a = Robolectric.buildActivity(com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main.class).setup().get();
        android.widget.ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> lv.getChildCount() == 2);
        png(a.getWindow().getDecorView(), "favorites");
        a.findViewById(R.id.tv_edit).performClick();
        idle();
        png(a.getWindow().getDecorView(), "favorites-edit");
        a.findViewById(R.id.tv_edit).performClick();
        lv.getChildAt(1).findViewById(R.id.im_info).performClick();
        idle();
        png(a.getWindow().getDecorView(), "callerinfo");
        a.findViewById(R.id.tv_message).performClick();
        idle();
        png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "phonechooser");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_dialog).performClick();
        idle();
        a.findViewById(R.id.tv_block).performClick();
        idle();
        png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "blockdialog");
        ShadowDialog.getLatestDialog().findViewById(6666).performClick();
        idle();
        png(a.getWindow().getDecorView(), "callerinfo-blocked");
        ((com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main) a).updateTab(3);
        idle();
        RecyclerView rv = a.findViewById(R.id.rv_contact);
        waitFor(() -> rv.getChildCount() == 3);
        png(a.getWindow().getDecorView(), "contacts");
        ((android.widget.EditText) a.findViewById(R.id.edt_search)).setText("st");
        idle();
        png(a.getWindow().getDecorView(), "contacts-search");
    }
}
