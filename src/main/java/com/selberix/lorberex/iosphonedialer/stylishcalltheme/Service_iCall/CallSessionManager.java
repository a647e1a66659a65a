/*
 * Tracks the current telecom call, rings and vibrates while it is ringing, and turns its state
 * changes into "action_call" broadcasts. setCurrentCall swaps calls: it detaches the callback,
 * recording and timer from the old call, then registers the callback on the new one and starts
 * ringing if that call is already ringing. From then on the callback silences the ringer once the
 * state leaves RINGING, and it starts or stops the once-per-second "action_time" broadcast through
 * the static handler.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Service_iCall;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.VideoProfile;

import app.dialer.util.DialerUtils;
import app.dialer.util.CallRecorder;

/**
 * Holds the one active telecom call. The call and the timer's count are static, so every instance
 * shares them; the timer itself runs on the instance that iCall_InCallService keeps.
 */
public class CallSessionManager {
    private static Call currentCall;
    private final Context context;

    public static String callerName;
    private MediaPlayer ringtonePlayer;
    public static Handler handler;

    public AudioManager audioManager;
    private boolean onHold = false;
    public static CallRecorder recorder;
    public static int callState;
    public static int callSeconds;
    private Vibrator vibrator;

    public CallSessionManager(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Stops any earlier player first, so a repeated start cannot leave a second looping ringtone.
     * Silent mode does nothing, vibrate mode only vibrates, and normal mode plays the default
     * ringtone and vibrates.
     */
    private void startRinging() {
        stopRinging();

        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }

        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            ringtonePlayer = MediaPlayer.create(context, Settings.System.DEFAULT_RINGTONE_URI);
            // MediaPlayer.create returns null when the ringtone cannot be prepared, and in that
            // case only the vibration runs.
            if (ringtonePlayer != null) {
                ringtonePlayer.setLooping(true);
                ringtonePlayer.start();
            }
        }


        // Wait and vibrate lengths in milliseconds, starting with no delay; repeat index 0 loops
        // the whole pattern until stopRinging cancels it.
        long[] pattern = {0, 100, 200, 100, 200, 100};
        if (vibrator != null) {
            vibrator.vibrate(pattern, 0);
        }
    }


    public void answer() {
        // Answers as audio only; below API 23 the call is left untouched.
        if (currentCall != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            currentCall.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public void hangup() {
        if (currentCall != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            currentCall.disconnect();
        }
    }


    public void toggleHold() {
        if (currentCall == null) {
            return;
        }
        // The timer runs on the instance the in-call service keeps: the call's STATE_HOLDING stops
        // it there and keeps callSeconds, and STATE_ACTIVE resumes the count after unhold.
        if (!onHold) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                currentCall.hold();
            onHold = true;
        } else {
            onHold = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                currentCall.unhold();
        }
    }

    public boolean isOnHold() {
        return onHold;
    }

    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            // Any state other than RINGING, such as active or disconnected, stops the ringtone and
            // vibration.
            if (state != Call.STATE_RINGING) {
                stopRinging();
            }

            Intent intent = new Intent("action_call");
            intent.putExtra("data", state);
            context.sendBroadcast(intent);

            switch (state) {
                // Removing before posting means a repeated ACTIVE, for example after unhold, never
                // leaves two runnables that each tick once a second.
                case Call.STATE_ACTIVE:
                    if (handler != null) {
                        handler.removeCallbacks(timeUpdater);
                        handler.post(timeUpdater);
                    }
                    break;
                case Call.STATE_HOLDING:
                case Call.STATE_DISCONNECTING:
                case Call.STATE_DISCONNECTED:
                    if (handler != null) {
                        handler.removeCallbacks(timeUpdater);
                    }
                    break;
            }
        }
    };

    // Broadcasts the formatted call duration once per second while a handler is set.
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                // Re-posts itself before broadcasting, so the tick continues. The value is sent
                // before the increment, so the first tick after a reset to 0 shows zero seconds.
                handler.postDelayed(this, 1000);
                Intent intent = new Intent("action_time");
                intent.putExtra("time", DialerUtils.formatMinutesSeconds(callSeconds));
                context.sendBroadcast(intent);
                callSeconds++;
            }
        }
    };

    /**
     * The old call is detached before the new one is stored, so callbacks from a replaced call no
     * longer reach this instance.
     */
    public final void setCurrentCall(Call call) {
        if (currentCall != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                currentCall.unregisterCallback(callCallback);
            onHold = false;
            stopRecording();
            if (handler != null) {
                handler.removeCallbacks(timeUpdater);
            }
        }
        if (call != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                call.registerCallback(callCallback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                callState = call.getState();
        }
        // Passing null clears the call after the old one is detached; nothing new is registered.
        currentCall = call;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (call != null && call.getState() == Call.STATE_RINGING) {
                startRinging();
            }
        }

    }

    public void startRecording() {
        // Takes callerName and callState as they stand at this moment, so set them before calling.
        recorder = new CallRecorder(context, callerName, callState);
        recorder.start();
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * Can be called repeatedly; clearing the field after release keeps the player from being
     * released twice.
     */
    public void stopRinging() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
