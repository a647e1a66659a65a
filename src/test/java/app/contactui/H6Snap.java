package app.contactui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H6Snap {
    static void snap(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/b-h6/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("SNAP " + name); texts(root);
    }
    static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  text \"" + ((TextView) v).getText() + "\"");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
    iCall_Main open(int tab, boolean dark) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactScreensTest.Contacts.class, ContactsContract.AUTHORITY);
        CallSettings.saveBottomMode(app, tab);
        CallSettings.setDarkMode(app, dark);
        iCall_Main m = Robolectric.buildActivity(iCall_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return m;
    }
    @Test public void style() throws Exception { iCall_Main m = open(2, false); m.findViewById(R.id.rv).measure(0,0); snap(m.getWindow().getDecorView(), "style"); }
    @Test public void keypad() throws Exception {
        iCall_Main m = open(4, false);
        for (int id : new int[]{65, 65, 65}) m.findViewById(id).performClick();
        snap(m.getWindow().getDecorView(), "keypad");
        m.findViewById(61).performClick();
        snap(m.getWindow().getDecorView(), "keypad2");
    }
    @Test public void keypadDark() throws Exception { iCall_Main m = open(4, true); m.findViewById(61).performClick(); snap(m.getWindow().getDecorView(), "keypad_dark"); }
    @Test public void settings() throws Exception {
        iCall_Main m = open(5, false);
        snap(m.getWindow().getDecorView(), "settings");
        m.findViewById(R.id.tv_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        snap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "rate");
    }
    @Test public void settingsDark() throws Exception { iCall_Main m = open(5, true); snap(m.getWindow().getDecorView(), "settings_dark"); }
    @Test public void blocked() throws Exception {
        CallSettings.saveBlockedNumbers(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("777", "555")));
        iCall_Main m = open(5, false);
        m.findViewById(R.id.tv_block).performClick();
        for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
        snap(m.getWindow().getDecorView(), "blocked");
    }
}
