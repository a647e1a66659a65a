package app.ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import attrs.MaterialAttributes;
import androidx.core.graphics.ColorUtils;

/**
 * Resolves theme attributes to colors and mixes them.
 */
public class ThemeAttrs {

    /**
     * Returns the resolved TypedValue's raw data, or fallbackColor only when
     * MaterialAttributes.resolve returns null.
     */
    public static int resolveAttrData(Context context, int attrResId, int fallbackColor) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrResId);
        return typedValue != null ? typedValue.data : fallbackColor;
    }

    public static int resolveResourceColor(Context context, int attrResId, String resourceName) {
        return MaterialAttributes.resolveColor(context, attrResId, resourceName);
    }

    public static int resolveViewColor(View view, int attrResId) {
        return MaterialAttributes.resolveViewColor(view, attrResId);
    }

    public static int resolveViewAttrData(View view, int attrResId, int fallbackColor) {
        return resolveAttrData(view.getContext(), attrResId, fallbackColor);
    }

    /**
     * The argument order is swapped on purpose: ColorUtils.compositeColors takes the overlay first and
     * the background second.
     */
    public static int applyAlpha(int background, int overlay) {
        return ColorUtils.compositeColors(overlay, background);
    }

    public static int blendColors(int background, int overlay, float alphaFactor) {
        // Scales only overlay's own alpha (0..255). For example, alpha 200 with a factor of 0.5
        // becomes Math.round(100.0) = 100.
        int overlayWithFactor = ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * alphaFactor));
        return applyAlpha(background, overlayWithFactor);
    }

    public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float alphaFactor) {
        return blendColors(resolveViewColor(view, backgroundAttr), resolveViewColor(view, overlayAttr), alphaFactor);
    }
}
