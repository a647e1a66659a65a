/*
 * Adds a section letter to a contact, which getSectionLetter returns.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.item;

/** A contact of the list with its section letter. */
public class ItemContact extends ItemBase {
    private String fist;

    public ItemContact(String id, String name, String photo, String fist) {
        // The phone list starts null and stays so unless set later.
        super(id, name, photo, null);
        this.fist = fist;
    }

    public ItemContact(ItemBase item, String fist) {
        // This shares the given item's phone list rather than copying it.
        super(item.getId(), item.getName(), item.getPhoto(), item.getArrPhone());
        this.fist = fist;
    }

    public String getSectionLetter() {
        return fist;
    }
}
