/*
 * Builds the fake call screen from the icall_callfake layout. It adds a call view chosen from the
 * same saved style as the live screen, with no session attached and this activity as the
 * fake-result listener. A worker thread decodes the background, and a main-thread Handler shows it
 * in im_bg or plays it in vv. State changes arrive as 'action_call' broadcasts, and the call view
 * ends the screen through onCallEnded. The proximity sensor and wake locks work as on the live
 * screen, and onDestroy frees them along with the vibrator and ringtone player.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telecom.Call;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.ironsource.mediationsdk.IronSource;

import app.call.view.BaseCallView;
import compactview.CompactCallView;
import app.bravivan.CallScreenView;
import simpleview.SimpleCallView;
import themeview.CallThemeView;
import app.dialer.util.CallSettings;
import app.dialer.util.DialerUtils;

/**
 * Simulated incoming call. It uses the same view styles and background as the real call screen,
 * but has no call session. It vibrates and rings on its own until onFakeResult or onDestroy.
 */
public class iCall_CallFake extends AppCompatActivity implements SensorEventListener, BaseCallView.CallViewListener, BaseCallView.FakeResultListener {
    /**
     * Taken from the layout, so both background views always exist; onBackgroundLoaded hides the
     * one not used.
     */
    private VideoView videoView;
    private ImageView backgroundImage;
    private Bitmap backgroundBitmap;
    private Vibrator vibrator;
    /**
     * Starts only when the ringer volume is non-zero; otherwise it stays unprepared but is still
     * released in onDestroy.
     */
    private MediaPlayer ringtonePlayer;
    private String mediaPath;
    private SensorManager sensorManager;
    private BaseCallView callView;
    private Sensor proximitySensor;
    private PowerManager powerManager;
    private PowerManager.WakeLock proximityLock, brightLock;

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered for 'action_call' only, so every delivery is a state change; a missing
            // 'data' extra passes -1.
            callView.setState(intent.getIntExtra("data", -1));
        }
    };

    @SuppressLint("InvalidWakeLockTag")
    private void turnOffScreen() {
        if (powerManager == null) return;

        if (proximityLock == null) proximityLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag");
        if (!proximityLock.isHeld()) proximityLock.acquire();
    }

    @SuppressLint("InvalidWakeLockTag")
    private void turnOnScreen() {
        // No null check is needed because setupViews runs before turnOnScreen in onCreate. start
        // is called even when the image background is in use.
        videoView.start();
        if (powerManager == null) return;
        if (brightLock == null) brightLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "tag"
        );
        if (!brightLock.isHeld()) brightLock.acquire();
    }

    private void loadBackground() {
        // Built on the main thread, so onBackgroundLoaded runs there once the worker's message
        // arrives.
        Handler handler = new Handler(msg -> onBackgroundLoaded(msg));

        new Thread(() -> loadBackgroundImage(handler)).start();
    }

    private void setupViews() {
        // Must run before loadBackground and turnOnScreen, which use both views without null
        // checks.
        videoView = findViewById(R.id.vv);
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.setVolume(0, 0);
        });
        backgroundImage = findViewById(R.id.im_bg);
        backgroundImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly. It sends STATE_DISCONNECTED through DialerUtils.
        DialerUtils.sendActionCallBroadcast(this, Call.STATE_DISCONNECTED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        registerReceiver(callReceiver, new IntentFilter("action_call"));
        
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);


        setContentView(R.layout.icall_callfake);

        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
        // 'num' becomes the displayed name, empty if absent. 'status', if given, sets the initial
        // view state, with -1 meaning none.
        String name = getIntent().getStringExtra("num");
        int state = getIntent().getIntExtra("status", -1);
        if (name == null) {
            name = "";
        }
        int style = CallSettings.getCallStyle(this);
        if (style == 0) {
            callView = new CallThemeView(this);
        } else if (style == 1) {
            callView = new SimpleCallView(this);
        } else if (style == 2) {
            callView = new CompactCallView(this);
        } else {
            callView = new CallScreenView(this);
        }

        if (state != -1) {
            callView.setState(state);
        }

        // The null session means the view works with no call behind it and reports only through
        // this activity and onFakeResult.
        callView.attach(null, this);
        callView.setFakeResult(this);
        callView.setName(name);
        ((RelativeLayout) findViewById(R.id.rl_main)).addView(callView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        setupViews();
        loadBackground();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        turnOnScreen();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        // Durations in ms, alternating off and on from a 0 ms start: on 100, off 100, on 100, off
        // 200, on 100, off 100, on 100. Repeat index 1 restarts at the first on segment, so it
        // buzzes until cancel.
        long[] pattern = new long[]{
                0,
                100,
                100,
                100,
                200,
                100,
                100,
                100
        };
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        if (vibrator != null) {
            vibrator.vibrate(pattern, 1);
        }
        try {
            // Uses the default ringtone. Any failure in setup or prepare is caught, and the screen
            // goes on silently.
            ringtonePlayer = new MediaPlayer();
            ringtonePlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Ring only when the ringer stream is not muted
            if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                ringtonePlayer.setLooping(true);
                ringtonePlayer.prepare();
                ringtonePlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(callReceiver);
        // Relies on setupViews having set videoView in onCreate.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (vibrator != null) vibrator.cancel();
        // Release frees the player whether or not it ever started.
        if (ringtonePlayer != null) ringtonePlayer.release();
        if (proximityLock != null && proximityLock.isHeld()) proximityLock.release();
        if (brightLock != null && brightLock.isHeld()) brightLock.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
        if (sensorManager != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values[0] == 0.0f) {
            turnOffScreen();
        } else {
            turnOnScreen();
        }
    }

    /**
     * Unlike the live screen there is no wallpaper drawable branch, because loadBackgroundImage
     * turns the wallpaper into a bitmap. Without a bitmap, a .gif path goes to Glide in the image
     * view, and any other path plays in the video view with the image hidden.
     */
    public boolean onBackgroundLoaded(Message message) {
        if (backgroundBitmap != null) {
            backgroundImage.setImageBitmap(backgroundBitmap);
            videoView.setVisibility(View.GONE);
        } else {
            if (mediaPath.toLowerCase().contains(".gif")) {
                Glide.with(iCall_CallFake.this)
                        .load(mediaPath)
                        .into(backgroundImage);
            } else {
                backgroundImage.setVisibility(View.GONE);
                videoView.setVideoURI(Uri.parse(mediaPath));
                videoView.start();
            }
        }
        return true;
    }

    @Override
    public void onFakeResult() {
        // Silences the alert when the call view reports a result. The player is only stopped here;
        // it is released in onDestroy.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtonePlayer != null) {

            ringtonePlayer.stop();
        }
    }

    /**
     * With no call session, recording and DTMF requests from the call view are ignored.
     */
    @Override
    public void requestRecording() {
    }

    @Override
    public void sendDtmf(String s) {
    }

    @Override
    public void onCallEnded() {
        // Silences the alerts first, then finishes; onDestroy cancels and releases them again.
        onFakeResult();
        finish();
    }

    public void loadBackgroundImage(Handler handler) {
        try {
            // Read here on the worker thread, unlike the live screen. onBackgroundLoaded reads it
            // only after this thread's message, so the value is already set.
            mediaPath = CallSettings.getBackgroundPath(this);
            if (mediaPath.isEmpty() || mediaPath.toLowerCase().contains(".jpg") || mediaPath.toLowerCase().contains(".png")) {
                try {
                    // Decoded at full size, without the sample-size reduction the live screen
                    // uses.
                    backgroundBitmap = BitmapFactory.decodeFile(mediaPath);
                } catch (Exception e) {
                    backgroundBitmap = null;
                }

                if (backgroundBitmap == null) {
                    try {
                        // Casts the wallpaper to BitmapDrawable. Any other drawable type throws
                        // ClassCastException, which is caught, so the bundled image is used.
                        backgroundBitmap = ((BitmapDrawable) WallpaperManager.getInstance(this).getDrawable()).getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (backgroundBitmap == null) {
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fakecallcall_bg);
                }
                // Every still-image result is blurred, wallpaper included, at scale 0.5 rather
                // than the live screen's 0.3.
                backgroundBitmap = DialerUtils.blurBitmap(backgroundBitmap, 0.5f, 25);
            }

            // Sent for all media types. A SecurityException thrown earlier skips it, and then
            // onBackgroundLoaded never runs.
            handler.sendEmptyMessage(1);
        } catch (SecurityException e) {
        }
    }
}
