/*
 * Runs the full-screen screen for a live call. onCreate reads the saved background path and style.
 * It builds a root layout with a background layer, a dark overlay and one of four call view
 * styles. It then decodes the background on a worker thread and applies the result on the main
 * thread through a Handler. The call view reports user actions back through the listener methods,
 * and the broadcast receiver pushes call state and elapsed time into it. Between onResume and
 * onPause the proximity sensor switches between a screen-off and a bright wake lock, and onDestroy
 * releases both.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telecom.Call;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.FullScreenVideoView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Service_iCall.CallSessionManager;
import com.ironsource.mediationsdk.IronSource;

import app.call.view.BaseCallView;
import compactview.CompactCallView;
import app.bravivan.CallScreenView;
import simpleview.SimpleCallView;
import themeview.CallThemeView;
import app.dialer.util.CallSettings;
import app.dialer.util.DialerUtils;

public class iCall_Call extends AppCompatActivity implements SensorEventListener, BaseCallView.CallViewListener {
    /**
     * Chosen in onCreate from the saved style. The receiver is registered before this is set, but
     * onReceive runs on the main thread, so it cannot run before onCreate has created the view.
     */
    private BaseCallView callView;
    private RelativeLayout rootLayout;

    private SensorManager sensorManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock proximityLock, brightLock;
    private Sensor proximitySensor;

    /**
     * Background path from CallSettings; its text picks the layer. An empty path, .jpg or .png is
     * decoded to a bitmap, .gif goes through Glide, and anything else plays as video. The checks
     * use contains on the lowercased path, so a path like "a.PNG.mp4" counts as an image.
     */
    private String mediaPath;

    private ImageView backgroundImage;
    private FullScreenVideoView videoView;

    /**
     * Both are written by the worker thread in loadBackgroundImage and read in the Handler
     * callback on the main thread after message 1 is sent.
     */
    private Bitmap backgroundBitmap;
    private Drawable wallpaperDrawable;

    private CallSessionManager callService;

    /**
     * 'action_call' carries the new call state in the 'data' extra, -1 if absent. Any other
     * action, which here is 'action_time', carries the elapsed time string.
     */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("action_call")) {
                callView.setState(intent.getIntExtra("data", -1));
            } else {
                String time = intent.getStringExtra("time");
                if (time == null || time.isEmpty()) time = "00:00";
                callView.setTime(time);
            }
        }
    };

    @SuppressLint("InvalidWakeLockTag")
    private void turnOffScreen() {
        if (powerManager == null) return;

        // A proximity wake lock lets the system blank the display while the sensor reports
        // something near. The one lock is held until onDestroy.
        if (proximityLock == null) proximityLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag");
        // Wake locks are reference counted by default, so this check keeps repeated near readings
        // from stacking acquisitions that the single release in onDestroy would not undo.
        if (!proximityLock.isHeld()) proximityLock.acquire();
    }

    /**
     * Called from onCreate and on each far reading. It restarts the background video if one
     * exists. Once acquired, brightLock stays held until onDestroy, alongside proximityLock when
     * that is taken.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void turnOnScreen() {
        if (videoView != null) {
            videoView.start();
        }
        if (powerManager == null) return;
        if (brightLock == null) brightLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "tag"
        );
        if (!brightLock.isHeld()) brightLock.acquire();
    }

    private void loadBackground() {
        // Created on the main thread, so this callback runs there and may touch views. It tries,
        // in order, a decoded bitmap, the wallpaper drawable, a gif via Glide, then the video
        // view. Each branch returns early if setupBackground did not create the view it needs.
        Handler handler = new Handler(msg -> {
            if (backgroundBitmap != null) {
                if (backgroundImage == null) return true;
                backgroundImage.setImageBitmap(backgroundBitmap);
            } else if (wallpaperDrawable != null) {
                if (backgroundImage == null) return true;
                backgroundImage.setImageDrawable(wallpaperDrawable);
            } else {
                // Reached for gif and video paths, which loadBackgroundImage leaves undecoded.
                if (mediaPath.toLowerCase().contains(".gif")) {
                    if (backgroundImage == null) return true;
                    Glide.with(iCall_Call.this).load(mediaPath).into(backgroundImage);
                } else if (videoView != null) {
                    videoView.setVideoURI(Uri.parse(mediaPath));
                    videoView.start();
                }
            }
            return true;
        });
        new Thread(() -> loadBackgroundImage(handler)).start();
    }

    private void loadBackgroundImage(Handler handler) {
        try {
            // Only still images (or no media at all) are decoded here; videos and gifs are loaded on the main thread
            if (mediaPath.isEmpty() || mediaPath.toLowerCase().contains(".jpg") || mediaPath.toLowerCase().contains(".png")) {
                try {
                    if (!mediaPath.isEmpty()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at a quarter of the width and height, a sixteenth of the pixels;
                        // for example, 4000x3000 becomes 1000x750.
                        options.inSampleSize = 4;
                        backgroundBitmap = BitmapFactory.decodeFile(mediaPath, options);
                    }
                } catch (Exception ex) {
                    backgroundBitmap = null;
                }


                // For still images the fallback order is the file bitmap, then the system
                // wallpaper as a drawable, then the bundled resource.
                if (backgroundBitmap == null) {
                    try {
                        wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
                    } catch (Exception ex) {
                        wallpaperDrawable = null;
                    }
                }
                // Only a bitmap is blurred: the file image or, failing that, the bundled resource,
                // with scale 0.3 and radius 25. A wallpaper drawable is shown as is.
                if (wallpaperDrawable == null) {
                    if (backgroundBitmap == null) {
                        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fakecallcall_bg);
                    }
                    backgroundBitmap = DialerUtils.blurBitmap(backgroundBitmap, 0.3f, 25);
                }
            }
            // Sent for every media type, so the callback also runs for gifs and videos, which it
            // loads itself. A SecurityException thrown earlier skips this message, so nothing is
            // applied.
            handler.sendEmptyMessage(1);
        } catch (SecurityException ignored) {
        }
    }

    private void setupBackground() {
        // The layer is decided from the path alone, before anything loads. Only one of videoView
        // and backgroundImage is ever created, which is why the rest of the code null-checks them.
        // Later views sit above earlier ones, so the stack is background, overlay, then the call
        // view added in onCreate.
        if (!mediaPath.isEmpty() && !mediaPath.toLowerCase().contains(".jpg") && !mediaPath.toLowerCase().contains(".png") && !mediaPath.toLowerCase().contains(".gif")) {
            videoView = new FullScreenVideoView(this);
            rootLayout.addView(videoView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoView.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                // The looping video is muted on both channels.
                mp.setVolume(0, 0);
            });
        } else {
            backgroundImage = new ImageView(this);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            rootLayout.addView(backgroundImage, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        View overlay = new View(this);
        // Black at alpha 0x57, which is 87 of 255 or about 34%, dimming the background under the
        // call view.
        overlay.setBackgroundColor(Color.parseColor("#57000000"));
        rootLayout.addView(overlay, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Lays content out behind the status and navigation bars. It makes the status bar transparent
     * and gives the navigation bar black at alpha 1 of 255. It is used on API 27+; onCreate
     * repeats similar steps inline for older versions, adding the lock-screen flags.
     */
    private void setupFullscreenWindow() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        getWindow().setNavigationBarColor(Color.parseColor("#01000000"));

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Runs on its own thread. The 100 ms sleep sets how long the tone lasts; a call that ended
     * meanwhile has no tone left to stop.
     */
    private void stopDtmfAfterDelay() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The call is fetched again after the sleep rather than kept from before; the M check
        // matches the one in sendDtmf.
        if (callService == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Call call = callService.getCurrentCall();
        if (call != null) call.stopDtmfTone();
    }

    @Override
    public void sendDtmf(String s) {
        // Plays the first character of s as a DTMF tone, only on API 23+ with CALL_PHONE granted;
        // s must be non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && callService.getCurrentCall() != null && checkSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            callService.getCurrentCall().playDtmfTone(s.charAt(0));
            // Stopping runs on its own thread so the caller is not blocked for the 100 ms wait.
            new Thread(() -> stopDtmfAfterDelay()).start();
        }
    }

    @Override
    public void onCallEnded() {
        // Finishing leads to onDestroy, which drops the receiver, the video and the wake locks.
        finish();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen; it hangs up through the session manager.
        callService.hangup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_call");
        intentFilter.addAction("action_time");
        registerReceiver(callReceiver, intentFilter);

        mediaPath = CallSettings.getBackgroundPath(this);

        // Background layers are added to rootLayout before the call view, so they are drawn
        // beneath it.
        rootLayout = new RelativeLayout(this);
        setupBackground();
        setContentView(rootLayout);

        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);

        callService = new CallSessionManager(this);

        // Styles 0, 1 and 2 pick the theme, simple and compact views. Any other value, including
        // negatives, falls to CallScreenView.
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

        callView.attach(callService, this);
        // The name comes from a static field of CallSessionManager, not from the intent.
        callView.setName(CallSessionManager.callerName);
        rootLayout.addView(callView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Must follow setupBackground, since the callback draws into whichever view that method
        // created.
        loadBackground();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // Takes the bright lock before the sensor reports anything, so the screen wakes for the
        // call.
        turnOnScreen();

        // API 27+ uses the activity methods for showing over the lock screen and turning the
        // screen on. Older versions set the matching window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setupFullscreenWindow();
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            // No callback is passed, so the outcome of the dismiss request is not observed.
            if (keyguardManager != null) keyguardManager.requestDismissKeyguard(this, null);
        } else {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setNavigationBarColor(Color.parseColor("#01000000"));

            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(callReceiver);
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // Releasing a wake lock that is not held throws, hence the isHeld checks.
        if (proximityLock != null && proximityLock.isHeld()) proximityLock.release();
        if (brightLock != null && brightLock.isHeld()) brightLock.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
        // Readings stop while the screen is not in front; onResume registers the listener again.
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
        if (sensorManager != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // With no active call the screen closes itself, which also covers coming back after the
        // call ended.
        if (callService == null || callService.getCurrentCall() == null) {
            finish();
        } else {
            // Call.getState needs API 23, so older versions keep whatever state the receiver last
            // set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            callView.setState(callService.getCurrentCall().getState());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only an exact 0 counts as near; any other reading, such as 5.0, counts as far and keeps
        // the screen on.
        if (event.values[0] == 0.0f) {
            turnOffScreen();
        } else {
            turnOnScreen();
        }
    }

    @Override
    public void requestRecording() {
        // Request code 1. The grant is handled in onRequestPermissionsResult, which then calls
        // startRecording.
        if (!DialerUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.RECORD_AUDIO"},
                    1
            );
        } else {
            startRecording();
        }
    }

    /**
     * The one path to recording, used both when the permission is already held and after it is
     * granted.
     */
    private void startRecording() {
        callService.startRecording();
    }
}
