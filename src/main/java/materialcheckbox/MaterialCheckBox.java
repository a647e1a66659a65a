/*
 * A check box whose button tint comes either from an XML buttonTint or from a list derived from
 * the theme's surface, activated-control and on-surface colours. The constructor wraps the context
 * in a theme overlay, applies buttonTint if present and records useMaterialThemeColors. The theme
 * tint list is built on first use and cached. It is applied at attach time or by
 * setUseMaterialThemeColors(true), and false clears the tint.
 */
package materialcheckbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.ui.theme.ThemeAttrs;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import overlay.ThemeOverlay;

import resources.StyledColors;

public class MaterialCheckBox extends AppCompatCheckBox {
  private static final int DEF_STYLE_RES = R.style.Widget_MaterialCheckBox;

  /**
   * ColorStateList picks the first row that matches, and these four rows cover every enabled and
   * checked combination. Their order must line up with the colors array in
   * getMaterialThemeColorsTintList.
   */
  private static final int[][] STATE_LIST =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  private ColorStateList materialThemeTintList;
  private boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(ThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    // Ensure we are using the correctly themed context rather than the context that was passed in.
    context = getContext();

    // Attributes resolve against the wrapped context with DEF_STYLE_RES as fallback, so the
    // style's defaults apply when attrs omit a value. The array is recycled once both values are
    // read.
    TypedArray attributes =
        context.obtainStyledAttributes(attrs, R.styleable.MaterialCheckBox,
                defStyleAttr, DEF_STYLE_RES);
    if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      androidx.core.widget.CompoundButtonCompat.setButtonTintList(
          this, StyledColors.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
    }
    useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once from the theme colours current at that moment and then reused, so a later theme
    // change does not rebuild it.
    if (materialThemeTintList == null) {
      int[] colors = new int[STATE_LIST.length];
      int colorSurface = ThemeAttrs.resolveViewColor(this, R.attr.colorSurface);
      int colorControlActivated = ThemeAttrs.resolveViewColor(this, R.attr.colorControlActivated);
      int colorOnSurface = ThemeAttrs.resolveViewColor(this, R.attr.colorOnSurface);

      // All four colours use surface as the base, with factors 1, 0.54 and 0.38. Both disabled
      // states share 0.38, so a disabled box is tinted the same whether checked or not.
      colors[0] = ThemeAttrs.blendColors(colorSurface, colorControlActivated, 1f); // enabled, checked
      colors[1] = ThemeAttrs.blendColors(colorSurface, colorOnSurface, 0.54f); // enabled, unchecked
      colors[2] = ThemeAttrs.blendColors(colorSurface, colorOnSurface, 0.38f); // disabled, checked
      colors[3] = ThemeAttrs.blendColors(colorSurface, colorOnSurface, 0.38f); // disabled, unchecked

      materialThemeTintList = new ColorStateList(STATE_LIST, colors);
    }
    return materialThemeTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // An XML useMaterialThemeColors only takes effect at attach time, and only when getButtonTintList(this)
    // yields null.
    if (useMaterialThemeColors && androidx.core.widget.CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Sets whether or not to tint this checkbox with the material theme colors.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    androidx.core.widget.CompoundButtonCompat.setButtonTintList(
        this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
