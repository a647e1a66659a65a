/*
 * Ignores attrs and both style arguments.
 */
package overlay;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for Material's MaterialThemeOverlay: the app declares no theme-overlay attribute, so the
 * context is used as it is.
 */
public final class ThemeOverlay {

    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return context;
    }
}
