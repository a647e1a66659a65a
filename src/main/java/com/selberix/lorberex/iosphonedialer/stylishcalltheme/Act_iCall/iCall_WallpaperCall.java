/*
 * Lets the user pick a photo or a video through the system content picker and sets it as the call
 * background. The pick is copied into the app's private files folder on a background thread, and
 * the copy's path is stored. The extension comes from the content's MIME type, or from the URI
 * when there is no type, and falls back to jpg or mp4 by request code. Saving a new background or
 * choosing the default deletes the previous copy first. The label always shows the current file
 * name or the default-background text.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.dialer.util.CallSettings;
import calldialog.LoadingDialog;
import calldialog.MediaChoiceDialog;

/**
 * Picks a photo or a video for the call screens. The pick is copied into app storage under its own
 * extension, because the call screens tell still image, gif and video apart by the path; the copy's
 * path is saved with CallSettings.setBackgroundPath. "" goes back to the default background.
 */
public class iCall_WallpaperCall extends AppCompatActivity implements MediaChoiceDialog.MediaChoiceListener {
    private TextView currentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icall_wallpapercall);
        currentText = findViewById(R.id.tv_current);
        findViewById(R.id.tv_choose).setOnClickListener(v -> new MediaChoiceDialog(this, this).show());
        findViewById(R.id.tv_default).setOnClickListener(v -> saveBackground(""));
        showCurrent();
    }

    private void showCurrent() {
        String path = CallSettings.getBackgroundPath(this);
        // Only the file name is shown, not the folder it lives in.
        currentText.setText(path.isEmpty() ? getString(R.string.default_background) : new File(path).getName());
    }

    /** The copy replaces the previous one, which is deleted. */
    private void saveBackground(String path) {
        // The stored old file is deleted before the new path is written, so only the current copy
        // stays in app storage.
        new File(CallSettings.getBackgroundPath(this)).delete();
        CallSettings.setBackgroundPath(this, path);
        showCurrent();
    }

    @Override
    public void onPhoto() {
        // Request code 1 marks a photo pick and 2 a video pick. onActivityResult uses this code to
        // choose the fallback extension.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    public void onVideo() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the stored background unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        String type = getContentResolver().getType(uri);
        // Example: content typed video/mp4 gives ext mp4. With no type, the extension is parsed
        // from the URI string instead.
        String ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // When neither source yields an extension, a photo pick becomes jpg and a video pick
        // becomes mp4.
        if (ext == null || ext.isEmpty()) ext = requestCode == 1 ? "jpg" : "mp4";
        // The timestamp makes each copy a new file, so deleting the previous background never
        // touches the new one.
        File target = new File(getFilesDir(), "call_bg_" + System.currentTimeMillis() + "." + ext);
        LoadingDialog loading = new LoadingDialog(this);
        loading.show();
        loading.setMessage(getString(R.string.copying));
        // Copying runs off the UI thread. Closing the dialog and saving the path happen back on
        // the UI thread.
        new Thread(() -> {
            boolean copied = copy(uri, target);
            runOnUiThread(() -> {
                loading.cancel();
                if (copied) saveBackground(target.getPath());
                else Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    private boolean copy(Uri uri, File target) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Reads up to 8192 bytes per pass, and the loop ends when read returns -1 at end of
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            // Any exception removes the partly written target and returns false, so no half copy
            // is kept.
            target.delete();
            return false;
        }
    }
}
