/*
 * Id 0 (literal colour or no attribute) skips AppCompat; no attribute yields null.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/** Stands in for Material's MaterialResources: a colour list from a styled attribute. */
public final class StyledColors {

    /** A colour-list resource through AppCompat (which reads theme attributes in it), else the plain value. */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        int id = attributes.getResourceId(index, 0);
        if (id != 0) {
            ColorStateList list = AppCompatResources.getColorStateList(context, id);
            if (list != null) {
                return list;
            }
        }
        return attributes.getColorStateList(index);
    }
}
