/*
 * Records one call's audio to an .m4a file and shows an ongoing notification while recording.
 * start() names the file from the number, state and current time, then sets up a MediaRecorder on
 * the voice-communication source. The recorder writes AAC in an MPEG-4 container through an open
 * file descriptor. The notification is posted only after recording has started. stop() releases
 * the recorder, closes the stream and cancels the notification, and start also uses it to tear
 * down after a failure.
 */
package app.dialer.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The call recorder (CallSessionManager.startRecording/stopRecording). start() records the
 * call into DialerUtils.getAppFolderPath as "<number>_<state>_<time>.m4a", the name
 * iCall_ListRecorder parses, and shows an ongoing notification; stop() stops both.
 */
public class CallRecorder {
    private static final String CHANNEL = "call_recording";
    /**
     * Fixed id, so each start posts over the same notification and stop cancels it by this id.
     */
    private static final int NOTIFICATION_ID = 25;
    private final Context context;
    private final String number;
    private final int state;
    private MediaRecorder recorder;
    private FileOutputStream output;

    public CallRecorder(Context context, String number, int state) {
        this.context = context;
        this.number = number;
        this.state = state;
    }

    public void start() {
        File folder = new File(DialerUtils.getAppFolderPath(context));
        // The folder must exist before FileOutputStream can create the file. The result is ignored
        // because mkdirs also returns false when the folder already exists.
        folder.mkdirs();
        // Example: number 555123, state 2 and time 1000 give 555123_2_1000.m4a.
        File file = new File(folder, number + "_" + state + "_" + System.currentTimeMillis() + ".m4a");
        try {
            output = new FileOutputStream(file);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder writes through the stream's descriptor, so output stays open until stop
            // closes it, after the recorder is released.
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure at any setup step releases what was created and removes the empty file. No
            // notification is posted.
            stop();
            file.delete(); // nothing was recorded
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating a channel that already exists
        // changes nothing, so this runs on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.rec_on), NotificationManager.IMPORTANCE_LOW));
        }
        // setOngoing keeps the user from swiping the notification away while recording runs.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.callrecording_on)
                .setContentTitle(context.getString(R.string.rec_on))
                .setContentText(number)
                .setOngoing(true)
                .build());
    }

    public void stop() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. It
                // is swallowed so that release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio arrived
            }
            recorder.release();
            recorder = null;
        }
        try {
            // Every step checks for null first, so stop can run before start, after a failed
            // start, or twice, without error.
            if (output != null) output.close();
        } catch (Exception ignored) {
        }
        output = null;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
