/*
 * Shows the device's contacts sorted by name, with search, opens a contact's details on tap, and
 * adds new contacts through the system editor. onCreate starts a background thread that reads and
 * sorts all contacts and posts them to a main-thread Handler, then fills in each contact's numbers
 * on those same objects. onViewCreated hands the shared contacts list to the adapter, so changes
 * made by addContact, updateContact, handleLoaded and onActivityResult show up after showAll. Each
 * single insertion re-sorts the whole list by name, ignoring case.
 */
package app.contactui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ContactAdapter;
import app.dialer.util.CallSettings;
import app.dialer.util.ContactsHelper;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.LayoutSearch;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemContact;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ContactListFragment extends Fragment implements View.OnClickListener, LayoutSearch.SearchResultListener, ContactAdapter.ContactClickListener {

  private ContactAdapter adapter;
  private LayoutSearch layoutSearch;
  /**
   * Created once in onCreate and shared by reference with the adapter; the loading thread's result
   * is appended to it.
   */
  private ArrayList<ItemContact> contacts;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.icallfrag_contact, container, false);
    return v;
  }

  @Override
  public void onPause() {
    super.onPause();
    // layoutSearch is assigned in onViewCreated, so this needs onViewCreated to have run first.
    layoutSearch.onClick(null);
  }

  /**
   * Items with a null or empty name are ignored. The section letter comes from the name's first
   * character, and the whole list is re-sorted ignoring case, so adding "bob" to [Alice, Carl]
   * gives [Alice, bob, Carl].
   */
  public void addContact(ItemBase item) {
    if (item.getName() == null || item.getName().length() <= 0) return;
    contacts.add(
        new ItemContact(item,
            ContactsHelper.getSectionLetter(item.getName().substring(0, 1)))
    );

    Collections.sort(contacts, new Comparator<ItemContact>() {
      @Override
      public int compare(ItemContact o1, ItemContact o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
      }
    });
    adapter.showAll();
  }

  // A null item removes the contact with the given id, otherwise it is updated
  public void updateContact(String id, ItemBase item) {
    // Every entry is checked, so all entries with that id are removed or updated. An unknown id
    // changes nothing but still refreshes the adapter.
    Iterator<ItemContact> iterator = contacts.iterator();
    while (iterator.hasNext()) {
      ItemContact contact = iterator.next();
      if (contact.getId().equals(id)) {
        if (item == null) {
          iterator.remove();
        } else
          contact.update(item);
      }
    }
    adapter.showAll();
  }

  @Override
  public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    TextView tvTitle = v.findViewById(R.id.tv_title_lag);
    if (CallSettings.isDarkMode(getContext())) {
      tvTitle.setTextColor(Color.WHITE);
    }
    View imNew = v.findViewById(R.id.im_add);
    imNew.setOnClickListener(this);
    layoutSearch = v.findViewById(R.id.layout_search);
    layoutSearch.setSearchResult(this);
    RecyclerView rvContact = v.findViewById(R.id.rv_contact);
    rvContact.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    adapter = new ContactAdapter(contacts, this);
    rvContact.setAdapter(adapter);
  }


  /**
   * Runs as the Handler's callback; returning true marks the message handled.
   */
  public boolean handleLoaded(Message message) {
    // The sorted contacts join the list here, on the main thread. A message that arrives before
    // onViewCreated has built the adapter refreshes nothing; the adapter built later is still given
    // the same contacts list.
    contacts.addAll((ArrayList<ItemContact>) message.obj);
    if (adapter == null) return true;
    adapter.showAll();
    return true;
  }

  @Override
  public void onClick(View v) {
    // Only the add button is given this listener, so any click here opens the system contact
    // inserter. Request code 1 comes back to onActivityResult.
    try {
      Intent i = new Intent(Intent.ACTION_INSERT);
      i.setType(ContactsContract.Contacts.CONTENT_TYPE);
      i.putExtra("finishActivityOnSaveCompleted", true);
      startActivityForResult(i, 1);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(getContext(), "Not support", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onSearch(String query) {
    // The query is lowercased before filtering.
    adapter.filter(query.toLowerCase());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The new contact's URI comes back. Its name and id are read, its numbers are looked up, and
    // it is inserted and the list re-sorted.
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
      if (data != null && data.getData() != null) {
        if (getContext() == null) return;
        ContentResolver cr = getContext().getContentResolver();
        Cursor cursor = cr.query(data.getData(), null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
          @SuppressLint("Range") String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
          ArrayList<ItemPhone> arrPhone = ContactsHelper.getPhoneNumbers(cr, id);
          // Here getSectionLetter gets the whole name, while addContact passes only its first
          // character.
          ItemContact itemAdd = new ItemContact(id, name, "", ContactsHelper.getSectionLetter(name));
          itemAdd.setArrPhone(arrPhone);
          contacts.add(itemAdd);
          Collections.sort(contacts, new Comparator<ItemContact>() {
            @Override
            public int compare(ItemContact o1, ItemContact o2) {
              return o1.getName().compareToIgnoreCase(o2.getName());
            }
          });
          adapter.showAll();
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) cursor.close();
      }
    }
  }

  @Override
  public void onContactClick(ItemContact item) {
    // The contacts label becomes the detail screen's back text, and after an edit there it selects
    // tab 3 for refresh.
    iCall_Main main = (iCall_Main) getActivity();
    if (main != null) {
      main.showFragment(
          CallerInfoFragment.newInstance(item, getString(R.string.contacts)), true
      );
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The load starts only while contacts is still null, so it runs at most once per fragment
    // instance.
    if (contacts == null) {
      contacts = new ArrayList<>();

      // Built on the main thread during onCreate, so handleLoaded runs on the main looper.
      Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
          return handleLoaded(message);
        }
      });

      new Thread(new Runnable() {
        @Override
        public void run() {
          loadContacts(uiHandler);
        }
      }).start();

    }
  }

  // Shows the sorted contacts first, then fills in their phone numbers
  public void loadContacts(Handler handler) {
    // When the fragment has no context nothing loads and no message is sent, so the list stays
    // empty. The context is read once, as the fragment may be detached meanwhile.
    Context context = getContext();
    if (context != null) {
      ContentResolver cr = context.getContentResolver();
      // Every contact is read in one call, without phone numbers yet.
      ArrayList<ItemContact> loaded = ContactsHelper.getAllContacts(context);
      Collections.sort(loaded, new Comparator<ItemContact>() {
        @Override
        public int compare(ItemContact o1, ItemContact o2) {
          return o1.getName().compareToIgnoreCase(o2.getName());
        }
      });
      // The list is posted before its numbers are set, so rows can appear at once; the loop below
      // then sets each contact's numbers on those same objects from this thread.
      handler.obtainMessage(1, loaded).sendToTarget();
      for (int i = 0; i < loaded.size(); i++) {
        // One phone lookup per contact, by its id.
        loaded.get(i).setArrPhone(ContactsHelper.getPhoneNumbers(cr, loaded.get(i).getId()));
      }
    }
  }
}
