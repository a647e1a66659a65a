package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.dialer.util.CallSettings;
import app.dialer.util.DialerUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H7Shots {
    Application app = RuntimeEnvironment.getApplication();

    static void shot(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/h7-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void shots() throws Exception {
        Robolectric.setupContentProvider(RecordingsTest.Contacts.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        iCall_ListRecorder empty = Robolectric.buildActivity(iCall_ListRecorder.class).setup().get();
        RecordingsTest.waitUntil(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        shot(empty.getWindow().getDecorView(), "rec-empty");
        File dir = new File(DialerUtils.getAppFolderPath(app)); dir.mkdirs();
        new FileOutputStream(new File(dir, "5550100_2_1000.m4a")).write(new byte[2048]);
        new FileOutputStream(new File(dir, "5550199_1_2000.m4a")).write(new byte[100]);
        iCall_ListRecorder a = Robolectric.buildActivity(iCall_ListRecorder.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        RecordingsTest.waitUntil(() -> rv.getChildCount() > 0);
        shot(a.getWindow().getDecorView(), "rec-list");
        a.findViewById(R.id.tv_choose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.getChildAt(0).performClick();
        shot(a.getWindow().getDecorView(), "rec-select");
        a.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.getChildAt(1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "rec-dialog");

        iCall_SettingFakeCall s = Robolectric.buildActivity(iCall_SettingFakeCall.class).setup().get();
        ((EditText) s.findViewById(R.id.edt_num)).setText("555-0100");
        shot(s.getWindow().getDecorView(), "fake-setting");
        s.findViewById(R.id.tv_start).performClick();
        Intent started = shadowOf(s).getNextStartedActivity();

        File picked = new File(app.getCacheDir(), "IMG_1.png");
        Bitmap bmp = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 60, 120));
        new Canvas(bmp).drawColor(Color.rgb(40, 160, 80), android.graphics.PorterDuff.Mode.SRC);
        try (FileOutputStream o = new FileOutputStream(picked)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        iCall_WallpaperCall w = Robolectric.buildActivity(iCall_WallpaperCall.class).setup().get();
        shot(w.getWindow().getDecorView(), "wall-default");
        w.findViewById(R.id.tv_choose).performClick();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wall-choice");
        ShadowDialog.getLatestDialog().findViewById(10).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wall-loading");
        RecordingsTest.waitUntil(() -> !CallSettings.getBackgroundPath(app).isEmpty());
        shot(w.getWindow().getDecorView(), "wall-picked");

        for (int style = 0; style < 4; style++) {
            CallSettings.setCallStyle(app, style);
            iCall_CallFake f = Robolectric.buildActivity(iCall_CallFake.class, started).setup().get();
            RecordingsTest.waitUntil(() -> ((android.widget.ImageView) f.findViewById(R.id.im_bg)).getDrawable() != null);
            shot(f.getWindow().getDecorView(), "fake-style" + style);
            if (style == 0) {
                ((app.call.view.CallActionListener) ((android.view.ViewGroup) f.findViewById(R.id.rl_main)).getChildAt(2)).onAnswer();
                shot(f.getWindow().getDecorView(), "fake-answered");
            }
        }
    }

    @Test
    public void videoAndGif() throws Exception {
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        File gif = new File(app.getFilesDir(), "call_bg_1.gif");
        java.nio.file.Files.write(gif.toPath(), new byte[]{'G','I','F','8','9','a',1,0,1,0,(byte)0x80,0,0,(byte)0xff,0,0,0,0,0,',',0,0,0,0,1,0,1,0,0,2,2,'D',1,0,';'});
        CallSettings.setBackgroundPath(app, gif.getPath());
        iCall_CallFake g = Robolectric.buildActivity(iCall_CallFake.class).setup().get();
        android.widget.ImageView bg = g.findViewById(R.id.im_bg);
        RecordingsTest.waitUntil(() -> bg.getDrawable() != null);
        System.out.println("H7 gif drawable=" + bg.getDrawable() + " vv=" + g.findViewById(R.id.vv).getVisibility() + " bg=" + bg.getVisibility());
        CallSettings.setBackgroundPath(app, new File(app.getFilesDir(), "call_bg_2.mp4").getPath());
        iCall_CallFake v = Robolectric.buildActivity(iCall_CallFake.class).setup().get();
        RecordingsTest.waitUntil(() -> v.findViewById(R.id.im_bg).getVisibility() == View.GONE);
        android.widget.VideoView vv = v.findViewById(R.id.vv);
        System.out.println("H7 video bg=" + v.findViewById(R.id.im_bg).getVisibility() + " vv=" + vv.getVisibility() + " playing=" + vv.isPlaying());
    }
}
