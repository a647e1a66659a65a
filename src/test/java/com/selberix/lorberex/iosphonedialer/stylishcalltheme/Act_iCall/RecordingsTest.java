/*
 * Runs the recordings list activity over two small files written into the app folder, with a
 * one-contact provider for name lookup. The tests check newest-first ordering by modification
 * time, and that the number at the start of each file name is resolved to a contact name or else
 * shown as is. They also cover the empty label, Play and Export through the sheet that opens on a
 * row tap, and the choose/cancel/delete selection flow. The list loads asynchronously, so open
 * waits until either rows or the empty label appear, and tap and choose idle the looper after each
 * action.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.dialer.util.DialerUtils;

/** Recordings list: order and contact names, empty label, Play, Export, Select/Cancel/Delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingsTest {
    /** Knows one contact, Ann Lee, at 5550100. */
    public static class Contacts extends ContentProvider {
        /**
         * Returns one row with an empty photo string only when the last path segment equals
         * 5550100, and an empty cursor for any other number.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "photo_uri"});
            if (uri.getLastPathSegment().equals("5550100")) c.addRow(new Object[]{"Ann Lee", ""});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can delete the files or check whether they still exist after a delete.
     */
    private File older, newer;

    @Before
    public void recordings() throws Exception {
        // Registered under the platform contacts authority so the list's lookups reach this class.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The folder may not exist yet in a fresh test environment; the result of mkdirs is not
        // checked.
        File dir = new File(DialerUtils.getAppFolderPath(app));
        dir.mkdirs();
        // Modification times of 1000 and 2000 ms fix the expected order, with newer listed first.
        older = write(new File(dir, "5550100_2_1000.m4a"), 1000);
        newer = write(new File(dir, "5550199_1_2000.m4a"), 2000);
    }

    private static File write(File f, long time) throws Exception {
        // The bytes are written before setLastModified, because writing would otherwise overwrite
        // the chosen timestamp.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{1, 2, 3}); }
        f.setLastModified(time);
        return f;
    }

    /** Taps a view and lets the list lay out again, as it has before the user's next tap. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Like waitFor in the main-screen test but without a final assert: it gives up after about
        // 10 s and leaves the checking to the caller.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private iCall_ListRecorder open() throws InterruptedException {
        iCall_ListRecorder a = Robolectric.buildActivity(iCall_ListRecorder.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        // The list fills asynchronously, so this waits for either outcome: laid-out rows or the
        // visible empty label.
        waitUntil(() -> rv.getChildCount() > 0 || a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String name(RecyclerView rv, int row) {
        // Row is a child index, so it is valid only for rows currently laid out.
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Taps a row, then the option with the given id in the Play/Export sheet. */
    private static void choose(RecyclerView rv, int row, int option) {
        rv.getChildAt(row).performClick();
        // The row tap opens a dialog, and the option is looked up by id in that latest dialog; the
        // 2 s idle lets work started by the choice run.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listsNewestFirstWithContactNameAndCallIcon() throws Exception {
        RecyclerView rv = open().findViewById(R.id.rv);
        assertEquals(2, rv.getChildCount());
        // The newer file's number has no contact, so the raw number is shown; the older one
        // resolves to its contact name.
        assertEquals("5550199", name(rv, 0));
        assertEquals("Ann Lee", name(rv, 1));
        ImageView in = rv.getChildAt(1).findViewById(R.id.im_status);
        // Checks that the older file's row shows the callin_info drawable, by the resource it was
        // created from.
        assertEquals(R.drawable.callin_info, shadowOf(in.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyFolderShowsNoRecordings() throws Exception {
        // Both files are removed before open so the folder is empty when the list loads.
        older.delete();
        newer.delete();
        assertEquals(View.VISIBLE, open().findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void playOpensTheFileThroughTheProvider() throws Exception {
        iCall_ListRecorder a = open();
        // Row 1 is the older file, which the Play intent's path must name.
        choose(a.findViewById(R.id.rv), 1, 10);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // The file is handed out through the app's own provider authority, package name plus
        // ".provider", not as a file URI.
        assertEquals(app.getPackageName() + ".provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("5550100_2_1000.m4a"));
    }

    @Test
    public void exportWritesIntoMusic() throws Exception {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Writes to item 1 of the audio collection land in saved, so the export is expected to
        // insert there and then stream the file.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        choose(open().findViewById(R.id.rv), 0, 11);
        // The toast is posted after the export finishes, hence the wait.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("5550199_1_2000.m4a", values.getAsString(MediaStore.Audio.Media.DISPLAY_NAME));
        assertEquals("Music", values.getAsString(MediaStore.Audio.Media.RELATIVE_PATH));
        // Three bytes, the same size as each fixture file.
        assertEquals(3, saved.size());
    }

    @Test
    public void cancelKeepsAndDeleteRemovesTheChosenRecording() throws Exception {
        iCall_ListRecorder a = open();
        RecyclerView rv = a.findViewById(R.id.rv);
        tap(a.findViewById(R.id.tv_choose));
        tap(rv.getChildAt(1));
        // Cancel leaves selection mode with the chosen row unchanged; the next round re-enters it
        // and picks row 0, the newer file.
        tap(a.findViewById(R.id.tv_cancel));
        tap(a.findViewById(R.id.tv_choose));
        tap(rv.getChildAt(0));
        tap(a.findViewById(R.id.tv_del));
        // Waits for both the file deletion and the list update, since either may land later.
        waitUntil(() -> !newer.exists() && rv.getChildCount() == 1);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals("Ann Lee", name(rv, 0));
        // The choose button shows again, meaning selection mode ended after the delete.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_choose).getVisibility());
    }
}
