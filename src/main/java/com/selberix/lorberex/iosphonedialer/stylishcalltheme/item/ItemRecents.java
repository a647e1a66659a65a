/*
 * Extends the contact base with a call-log entry's number, time stamp, type and duration, all set
 * only in the constructor.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.item;

/** A call-log entry: number, date (ms), CallLog type and duration (s). */
public class ItemRecents extends ItemBase {
    private String num;
    private long date;
    private int type;
    private int time;

    public ItemRecents(String id, String name, String photo, String num, long date, int type, int time) {
        // There is no phone list: the entry's own number lives in num, apart from the contact's
        // phones.
        super(id, name, photo, null);
        this.num = num;
        this.date = date;
        this.type = type;
        this.time = time;
    }

    public String getNum() {
        return num;
    }

    public long getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }
}
