/*
 * Adds a type to a contact whose phone list holds the chosen number, and limits update to name and
 * photo.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.item;

import java.util.ArrayList;

/** A favorite: a contact with its one chosen phone; type 0 = message, else call. */
public class ItemFavorites extends ItemBase {
    private int type;

    public ItemFavorites(String id, String name, String photo, ArrayList<ItemPhone> phones, int type) {
        super(id, name, photo, phones);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Takes the edited contact's name and photo; the chosen phone and type stay. */
    @Override
    public void update(ItemBase item) {
        // super.update is not called, so the phone list and the chosen number survive an edit.
        setName(item.getName());
        setPhoto(item.getPhoto());
    }
}
