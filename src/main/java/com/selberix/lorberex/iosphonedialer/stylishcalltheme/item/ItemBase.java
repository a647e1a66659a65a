/*
 * Holds one contact's id, name, photo uri and phone list, with plain getters and setters. update
 * copies another item's fields in, and subclasses narrow what it copies.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.item;

import java.util.ArrayList;

/** A contact: id, name, photo uri and its phone numbers. */
public class ItemBase {
    private String id;
    private String name;
    private String photo;
    private ArrayList<ItemPhone> arrPhone;

    /**
     * The list is kept as passed, not copied, and may be null, as the subclasses pass it.
     */
    public ItemBase(String id, String name, String photo, ArrayList<ItemPhone> arrPhone) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.arrPhone = arrPhone;
    }

    /** A bare number (blocked list): no id, no photo, one phone. */
    public ItemBase(String name, String number) {
        // The id and photo are empty, and the single phone gets type 0.
        this("", name, "", new ArrayList<>());
        arrPhone.add(new ItemPhone(number, 0));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public ArrayList<ItemPhone> getArrPhone() {
        return arrPhone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setArrPhone(ArrayList<ItemPhone> arrPhone) {
        this.arrPhone = arrPhone;
    }

    /** Takes the edited contact's name, photo and phones; the id stays. */
    public void update(ItemBase item) {
        name = item.getName();
        photo = item.getPhoto();
        // The other item's list is shared, so later edits to it show here too.
        arrPhone = item.getArrPhone();
    }
}
