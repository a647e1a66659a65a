package attrs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Stands in for Material's MaterialAttributes: resolves theme attributes. */
public final class MaterialAttributes {

    /** The attribute's value in the context's theme, or null when the theme has none. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** The attribute's data; a theme without it is an error naming the component. */
    public static int resolveColor(Context context, int attr, String componentName) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(componentName + " needs a value for the "
                    + context.getResources().getResourceName(attr) + " attribute in its theme");
        }
        return value.data;
    }

    public static int resolveViewColor(View view, int attr) {
        return resolveColor(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
