/*
 * Holds a theme's thumbnail and link; thumb starts as the empty string, and neither field has a
 * setter here.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.item;

/** A call theme: thumbnail url ("" once ready to apply) and its source link. */
public class ItemTheme {
    private String thumb = "";
    private String link;

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }
}
