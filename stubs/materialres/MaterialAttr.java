package materialres;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Stands in for Material's R.attr: the attributes MaterialCheckBox reads, from the app's R. */
public final class MaterialAttr {
    public static final int checkboxStyle = R.attr.checkboxStyle;
    public static final int colorSurface = R.attr.colorSurface;
    public static final int colorControlActivated = R.attr.colorControlActivated;
    public static final int colorOnSurface = R.attr.colorOnSurface;
}
