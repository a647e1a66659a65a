package materialcheckbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.R.attr;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import androidx.core.widget.CompoundButtonCompat;

import app.tint.TintHelper;
import app.ui.theme.ThemeAttrs;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemePartsTest {
    private static final int[] CHECKED = {attr.state_enabled, attr.state_checked};
    private static final int[] UNCHECKED = {attr.state_enabled, -attr.state_checked};

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Context surfaceTheme = new ContextThemeWrapper(activity, R.style.ThemeOverlay_SurfaceColors);

    private MaterialCheckBox attached(String buttonTint, boolean checked) {
        Robolectric.AttributeSetBuilder xml = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true");
        if (buttonTint != null) xml.addAttribute(R.attr.buttonTint, buttonTint);
        MaterialCheckBox box = new MaterialCheckBox(surfaceTheme, xml.build());
        box.setChecked(checked);
        return box;
    }

    @Test
    public void checkBoxFromXmlTintsItselfFromTheTheme() throws Exception {
        LinearLayout row = new LinearLayout(activity);
        row.setBackgroundColor(Color.WHITE);
        MaterialCheckBox box = attached(null, true);
        row.addView(box);
        row.addView(attached(null, false));
        row.addView(attached("#FFFF0000", true));
        activity.setContentView(row);
        Bitmap bitmap = Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888);
        row.measure(300, 80); row.layout(0, 0, 300, 80);
        row.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/h9-checkbox.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int activated = ThemeAttrs.resolveViewColor(box, R.attr.colorControlActivated);
        assertEquals(Integer.toHexString(activated), Integer.toHexString(tint.getColorForState(CHECKED, 0)));
        assertEquals(ThemeAttrs.blendColors(Color.WHITE, Color.BLACK, 0.54f), tint.getColorForState(UNCHECKED, 0));
    }

    @Test
    public void xmlButtonTintWinsOverThemeColorsUntilTurnedOff() {
        MaterialCheckBox box = attached("#FFFF0000", true);
        activity.setContentView(box);
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(box).getColorForState(UNCHECKED, 0));
        box.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(box));
    }

    @Test
    public void themeAttrsResolveFallBackAndBlend() {
        assertEquals(Color.WHITE, ThemeAttrs.resolveAttrData(surfaceTheme, R.attr.colorSurface, 7));
        assertEquals(7, ThemeAttrs.resolveAttrData(activity, R.attr.colorSurface, 7));
        try {
            ThemeAttrs.resolveResourceColor(activity, R.attr.colorSurface, "Chip");
            throw new AssertionError("resolved a colour the theme lacks");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Chip") && e.getMessage().contains("colorSurface"));
        }
        assertEquals(0xFF7F7F7F, ThemeAttrs.blendColors(Color.WHITE, Color.BLACK, 0.5f));
    }

    @Test
    public void tintHelperFiltersWithTheColourForTheDrawablesState() {
        ColorDrawable drawable = new ColorDrawable();
        drawable.setState(CHECKED);
        ColorStateList tint = new ColorStateList(new int[][] {CHECKED}, new int[] {Color.BLUE});
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN),
                TintHelper.createTintFilter(drawable, tint, PorterDuff.Mode.SRC_IN));
        assertNull(TintHelper.createTintFilter(drawable, tint, null));
    }
}
