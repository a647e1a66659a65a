/*
 * Carries one recording's data string, caller name and number, uri, size, time and status, all
 * final. A choose flag can be flipped to mark the recording as selected.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.item;

/** A call recording file with the caller's name, number and photo. */
public class ItemRecorder {
    private final String data;
    private final String name;
    private final String num;
    private final String uri;
    private final long size;
    private final long time;
    private final int status;
    /**
     * This is the only mutable field, and it starts false because the constructor never sets it.
     */
    private boolean choose;

    /**
     * Values are stored as given, with no checks on null or range.
     */
    public ItemRecorder(String data, String name, String num, String uri, long size, long time, int status) {
        this.data = data;
        this.name = name;
        this.num = num;
        this.uri = uri;
        this.size = size;
        this.time = time;
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getUri() {
        return uri;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
