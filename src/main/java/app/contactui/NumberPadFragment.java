/*
 * Hosts the dial pad view and acts on what it reports: it either dials the entered number or opens
 * the system insert-contact screen prefilled with that number. When the user saves that contact,
 * onActivityResult reads the new contact's id, broadcasts it with the action "action_add_new" and
 * clears the pad. Request code 4 links the insert request to its result.
 */
package app.contactui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialer.util.DialerUtils;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.ViewPad;

public class NumberPadFragment extends Fragment implements ViewPad.NumResultListener {
    /**
     * Assigned in onViewCreated; onActivityResult uses it to clear the input after a save.
     */
    private ViewPad numberPad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.icallfrag_numberpad, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberPad = view.findViewById(R.id.view_pad);
        numberPad.setNumResult(this);
    }

    private void dialNumber(Context context, String number) {
        DialerUtils.callNumber(context, number);
    }

    /**
     * When isCall is true the number is dialed; otherwise the system insert-contact screen opens
     * prefilled with it. Nothing happens while getContext() returns null.
     */
    @Override
    public void onNumberResult(boolean isCall, String number) {
        try {
            if (getContext() != null)
                if (isCall) {
                    dialNumber(getContext(), number);
                } else {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                    // Asks the contact editor to close once saving is done, so control returns
                    // here with the result.
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    startActivityForResult(intent, 4);
                }

        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the dial or insert intent.
            Toast.makeText(getContext(), "Not support", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            if (getContext() == null) return;
            if (data == null || data.getData() == null) return;
            // The returned URI points at the new contact; its first row supplies the _ID column.
            Cursor cursor = getContext().getContentResolver().query(data.getData(), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Receivers listening for "action_add_new" get the new contact's id under
                // "key_update".
                Intent update = new Intent("action_add_new");
                update.putExtra("key_update", id);
                getContext().sendBroadcast(update);
                // The number is saved as a contact, so clear the pad
                numberPad.updateInput("", true, false);
            }
            // The cursor is closed whether or not it had a row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only calls the superclass; there is no state to set up before the view exists.
        super.onCreate(savedInstanceState);
    }
}
