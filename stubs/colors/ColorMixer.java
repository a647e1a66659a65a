package colors;

import androidx.core.graphics.ColorUtils;

/** Stands in for renamed colour helpers; hands on to androidx ColorUtils. */
public final class ColorMixer {

    public static int blend(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
