package app.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class TintHelper {

    /**
     * Returns a {@link PorterDuffColorFilter} using the tint's colour for the
     * drawable's current state, or {@code null} when the tint or the mode is
     * missing.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint != null && tintMode != null) {
            // Falls back to 0, transparent, when the tint has no colour for the drawable's current
            // state.
            int color = tint.getColorForState(drawable.getState(), 0);
            return new PorterDuffColorFilter(color, tintMode);
        }
        return null;
    }
}
