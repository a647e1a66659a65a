package materialres;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Stands in for Material's R.styleable: MaterialCheckBox's attributes, from the app's R. */
public final class MaterialStyleable {
    public static final int[] MaterialCheckBox = R.styleable.MaterialCheckBox;
    public static final int MaterialCheckBox_buttonTint = R.styleable.MaterialCheckBox_buttonTint;
    public static final int MaterialCheckBox_useMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
}
