/*
 * Checks the theming helpers against a plain Activity and a ContextThemeWrapper that adds the
 * ThemeOverlay_SurfaceColors overlay. MaterialCheckBox is built from a synthetic attribute set,
 * and its button tint list is read back per state. ThemeAttrs is checked for resolving, falling
 * back and failing on a missing attribute, and for blending. TintHelper is checked for building a
 * colour filter.
 */
package materialcheckbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.R.attr;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import app.tint.TintHelper;
import app.ui.theme.ThemeAttrs;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemePartsTest {
    /**
     * A negative state id means "not in that state", so UNCHECKED matches an enabled box that is
     * not checked.
     */
    private static final int[] CHECKED = {attr.state_enabled, attr.state_checked};
    private static final int[] UNCHECKED = {attr.state_enabled, -attr.state_checked};

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and theme
     * wrapper.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Only this overlay supplies colorSurface. The same lookup on the bare activity falls back, as
     * themeAttrsResolveFallBackAndBlend shows.
     */
    private final Context surfaceTheme = new ContextThemeWrapper(activity, R.style.ThemeOverlay_SurfaceColors);

    private MaterialCheckBox box(String buttonTint) {
        // useMaterialThemeColors is always set to true, and buttonTint is added only when a value
        // is passed.
        Robolectric.AttributeSetBuilder xml = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true");
        if (buttonTint != null) xml.addAttribute(R.attr.buttonTint, buttonTint);
        return new MaterialCheckBox(surfaceTheme, xml.build());
    }

    @Test
    public void checkBoxFromXmlTintsItselfFromTheTheme() {
        MaterialCheckBox box = box(null);
        activity.setContentView(box);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int activated = ThemeAttrs.resolveViewColor(box, R.attr.colorControlActivated);
        // The checked colour must be the colorControlActivated that the theme resolves for the box
        // itself.
        assertEquals(activated, tint.getColorForState(CHECKED, 0));
        assertEquals(0xFF757575, tint.getColorForState(UNCHECKED, 0)); // onSurface at 54% over surface
    }

    @Test
    public void xmlButtonTintWinsOverThemeColorsUntilTurnedOff() {
        MaterialCheckBox box = box("#FFFF0000");
        activity.setContentView(box);
        // An explicit tint wins even in the unchecked state, where the theme would otherwise give
        // grey.
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(box).getColorForState(UNCHECKED, 0));
        box.setUseMaterialThemeColors(false);
        // Turning theme colours off leaves no tint list at all, so the tint set in XML does not
        // come back either.
        assertNull(CompoundButtonCompat.getButtonTintList(box));
    }

    @Test
    public void themeAttrsResolveFallBackAndBlend() {
        // resolveAttrData returns the attribute's data when the theme has it, and the given
        // default, 7 here, when it does not.
        assertEquals(Color.WHITE, ThemeAttrs.resolveAttrData(surfaceTheme, R.attr.colorSurface, 7));
        assertEquals(7, ThemeAttrs.resolveAttrData(activity, R.attr.colorSurface, 7));
        try {
            ThemeAttrs.resolveResourceColor(activity, R.attr.colorSurface, "Chip");
            // AssertionError is not an IllegalArgumentException, so it escapes the catch below and
            // fails the test if nothing was thrown.
            throw new AssertionError("resolved a colour the theme lacks");
        } catch (IllegalArgumentException e) {
            // The message must start with the component name given and name the missing attribute.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Chip") && e.getMessage().contains("colorSurface"));
        }
        // Each colour channel is 255×0.5 + 0×0.5 = 127.5, which comes out as 0x7F, while alpha
        // stays 0xFF.
        assertEquals(0xFF7F7F7F, ThemeAttrs.blendColors(Color.WHITE, Color.BLACK, 0.5f));
    }

    @Test
    public void tintHelperFiltersWithTheColourForTheDrawablesState() {
        ColorDrawable drawable = new ColorDrawable();
        drawable.setState(CHECKED);
        ColorStateList tint = new ColorStateList(new int[][] {CHECKED}, new int[] {Color.BLUE});
        // The drawable's state is CHECKED, so the filter takes that state's colour, blue, with the
        // given mode. PorterDuffColorFilter equality compares the colour and the mode.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN),
                TintHelper.createTintFilter(drawable, tint, PorterDuff.Mode.SRC_IN));
        // A null mode gives no filter, even when the tint list has a colour for the state.
        assertNull(TintHelper.createTintFilter(drawable, tint, null));
    }
}
