/*
 * Writes a byte array to a new ".m4a" file in the shared Music folder. From Android 10 on it goes
 * through MediaStore, and before that as a plain file. Any failure reaches the caller as an
 * exception.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Copies a recording into the public Music collection. The name arrives without its extension,
 * so it is saved as MPEG-4 audio (".m4a", the recorder's format).
 */
public class RecordingSaver {

    public static void saveToMusic(Context context, byte[] data, String baseName) throws Exception {
        String fileName = baseName + ".m4a";
        OutputStream out;
        // RELATIVE_PATH exists only from Android 10 (API 29), so older systems write into the
        // public directory directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp4");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A refused insert is turned into an exception instead of going on with a null uri.
            if (uri == null) throw new Exception("insert failed");
            out = context.getContentResolver().openOutputStream(uri);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, fileName));
        }
        // finally closes the stream even when write throws.
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
