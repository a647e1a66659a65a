package materialres;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Stands in for Material's R.style: MaterialCheckBox's default style, from the app's R. */
public final class MaterialStyle {
    public static final int defaultCheckBoxStyle = R.style.Widget_MaterialCheckBox;
}
