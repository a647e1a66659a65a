/*
 * Reads the device contacts provider through a ContentResolver and turns its rows into the app's
 * contact, phone and base item objects. getAllContacts builds the full list and tags each entry
 * with an index letter from getSectionLetter. getContactById calls getPhoneNumbers to build one
 * contact together with all its numbers, and getContactByPhone maps a number back to a name and a
 * photo. The two label methods map provider type codes to display text, and every method is static
 * and keeps no state.
 */
package app.dialer.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemContact;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import java.text.Normalizer;
import java.util.ArrayList;

public class ContactsHelper {

    /**
     * Returns one ItemContact per provider row that has a non-empty display name; rows without a
     * name are skipped. A SecurityException from the query, as when contacts read permission is
     * missing, is swallowed, so the caller then gets an empty list.
     */
    public static ArrayList<ItemContact> getAllContacts(Context context) {
        ArrayList<ItemContact> contactList = new ArrayList<>();
        String contactId;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            // A null cursor counts as zero rows, so the loop only runs on a real, non-empty
            // cursor.
            if ((contactsCursor != null ? contactsCursor.getCount() : 0) > 0) {
                while (contactsCursor.moveToNext()) {

                    String name = contactsCursor.
                            getString(contactsCursor.getColumnIndex(
                                    ContactsContract.Contacts.
                                            DISPLAY_NAME));
                    contactId = contactsCursor.
                            getString(contactsCursor.getColumnIndex(
                                    ContactsContract.Contacts._ID));
                    String avatar = contactsCursor.getString(contactsCursor.getColumnIndex("photo_uri"));
                    if (name != null && !name.isEmpty()) {

                        contactList.add(new ItemContact(contactId, name, avatar, getSectionLetter(name)));
                    }
                }

            }
            if (contactsCursor != null) {
                contactsCursor.close();
            }
        } catch (SecurityException exception) {

        }
        return contactList;
    }

    /**
     * Looks up one contact by _id and adds its phone numbers from a second query through
     * getPhoneNumbers. Only the first matching row is used, because the cursor is closed and the
     * item returned inside the first loop pass. Returns null when no row matches or there is no
     * cursor.
     */
    @SuppressLint("Range")
    public static ItemBase getContactById(Context context, String contactId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, "_id = ?", new String[]{contactId}, null);
        if ((query != null ? query.getCount() : 0) > 0) {
            while (query.moveToNext()) {
                ItemBase item = new ItemBase(contactId, query.getString(query.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        , query.getString(query.getColumnIndex("photo_uri"))
                        , getPhoneNumbers(contentResolver, contactId));
                query.close();
                return item;
            }
        }
        if (query != null) {
            query.close();
        }
        return null;
    }


    /**
     * The first character is NFD-normalized and upper-cased, and it is kept only if its lower-case
     * form occurs in the 26-letter Latin alphabet string. For example, "anna" gives "A", while "9
     * Lives", null and "" give "#".
     */
    public static String getSectionLetter(String name) {
        String section = "#";
        if (name != null && !name.isEmpty()) {
            String upperCase = Normalizer.normalize(name.substring(0, 1), Normalizer.Form.NFD).toUpperCase();
            if ("qwertyuiopasdfghjklzxcvbnm".contains(upperCase.toLowerCase())) {
                section = upperCase;
            }
        }
        return section;
    }

    /**
     * Looks up the name and photo through the PhoneLookup filter URI. Slot 0 holds the display
     * name and slot 1 the photo URI. Neither slot is ever null: no match, an empty number or any
     * exception leaves "". A null number also ends this way, because its isEmpty call throws
     * inside the try.
     */
    public static String[] getContactByPhone(Context context, String phoneNumber) {
        String[] result = new String[2];
        try {
            if (!phoneNumber.isEmpty()) {
                Cursor query = context.getContentResolver()
                        .query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                                new String[]{"display_name", "photo_uri"}, null, null, null);
                if (query != null) {
                    // Each row overwrites the one before, so when several contacts share the
                    // number, the last row wins.
                    while (query.moveToNext()) {
                        result[0] = query.getString(0);
                        result[1] = query.getString(1);
                    }
                    query.close();
                }
            }
        } catch (Exception e) {
        }
        if (result[0] == null) {
            result[0] = "";
        }
        if (result[1] == null) {
            result[1] = "";
        }
        return result;
    }


    /**
     * data1 and data2 are the NUMBER and TYPE columns of the Phone kind. The int type is the code
     * that getPhoneTypeLabel turns into text. Returns an empty list when the contact has no
     * numbers or there is no cursor.
     */
    @SuppressLint("Range")
    public static ArrayList<ItemPhone> getPhoneNumbers(ContentResolver contentResolver, String contactId) {
        ArrayList<ItemPhone> phoneList = new ArrayList<>();
        Cursor query = contentResolver
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        "contact_id = ?", new String[]{contactId}, null);
        if (query != null) {
            while (query.moveToNext()) {
                phoneList.add(new ItemPhone(query.getString(query.getColumnIndex("data1")),
                        query.getInt(query.getColumnIndex("data2"))));
            }

            query.close();
        }
        return phoneList;
    }

    /**
     * Maps a Phone TYPE code to a label; every code apart from these three gives "other".
     */
    public static String getPhoneTypeLabel(int type) {
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
                return "home"; // Nhãn "Ở nhà"
            }
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                return "mobile"; // Nhãn "Di động"
            }
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: {
                return "work";  // Nhãn "Cơ quan"
            }
            default: {
                return "other";
            }
        }
    }


    /**
     * Only outgoing and missed calls are matched, so incoming calls and every other call type read
     * as "Incoming Call".
     */
    public static String getCallTypeLabel(int callType) {
        switch (callType) {
            case CallLog.Calls.OUTGOING_TYPE: {
                return "Outgoing Call";
            }
            case CallLog.Calls.MISSED_TYPE: {
                return "Missed Call";
            }
            default: {
                return "Incoming Call";
            }
        }
    }
}
