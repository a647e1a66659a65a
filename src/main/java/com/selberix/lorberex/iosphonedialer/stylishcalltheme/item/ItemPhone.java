/*
 * Pairs a phone number with its integer type; the constructor is the only place either is set.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.item;

/** One phone number of a contact with its ContactsContract Phone.TYPE code. */
public class ItemPhone {
    private String number;
    private int type;

    public ItemPhone(String number, int type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
