/*
 * Lets the user pick a contact and one of its numbers, and returns the choice as a favorite to the
 * calling activity. Contacts are loaded and sorted on a worker thread. They are then appended on
 * the main thread to the same list the adapter holds, and showAll refreshes the view. Search text
 * from LayoutSearch goes to the adapter's filter. A click loads the contact's numbers and opens
 * FavoritesDialog; the choice is returned as JSON in 'key_fav' with RESULT_OK, while Cancel
 * returns RESULT_CANCELED.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.LayoutSearch;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemContact;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.adapter.ContactAdapter;
import calldialog.FavoritesDialog;
import com.google.gson.Gson;
import app.dialer.util.CallSettings;
import app.dialer.util.ContactsHelper;

public class iCall_ContactSearch extends AppCompatActivity implements LayoutSearch.SearchResultListener, ContactAdapter.ContactClickListener {

    private ContactAdapter contactAdapter;
    private ArrayList<ItemContact> contacts;

    private void loadContacts() {
        // Created before setupList passes it to the adapter, and filled later in place on the
        // main thread with the worker thread's own list.
        contacts = new ArrayList<>();
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Appends rather than replaces, so the adapter's reference to the same list stays
                // valid.
                contacts.addAll((ArrayList<ItemContact>) message.obj);
                if (contactAdapter != null) {
                    contactAdapter.showAll();
                    return true;
                }
                return true;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ItemContact> loaded = ContactsHelper.getAllContacts(iCall_ContactSearch.this);
                // Case-insensitive ascending order by getSectionLetter.
                Collections.sort(loaded, new Comparator<ItemContact>() {
                    @Override
                    public int compare(ItemContact c1, ItemContact c2) {
                        return c1.getSectionLetter().compareToIgnoreCase(c2.getSectionLetter());
                    }
                });
                // Message 1 carries the sorted list as its obj.
                handler.sendMessage(handler.obtainMessage(1, loaded));
            }
        }).start();
    }

    private void setupList() {
        LayoutSearch layoutSearch = findViewById(R.id.layout_search);
        layoutSearch.setSearchResult(this);
        RecyclerView rvContact = findViewById(R.id.rv_contact);
        // A vertical list, not reversed.
        rvContact.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        contactAdapter = new ContactAdapter(contacts, this);
        rvContact.setAdapter(contactAdapter);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icallfrag_blocksearch);
        // loadContacts must run first so contacts is non-null when setupList hands it to the
        // adapter. The worker's message is handled on the main thread only after onCreate returns,
        // by which time contactAdapter is set.
        loadContacts();
        setupList();

        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvTitle = findViewById(R.id.tv_title);
        // Dark mode gives white text on black and clears the UI flags for light status bar icons.
        // Light mode is the reverse, with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons.
        if (CallSettings.isDarkMode(this)) {
            tvContent.setTextColor(Color.WHITE);
            tvTitle.setTextColor(Color.WHITE);
            findViewById(R.id.ll_block).setBackgroundColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setNavigationBarColor(getColor(R.color.colorNavi_dark));
            }
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(Color.BLACK);
        } else {
            tvContent.setTextColor(Color.BLACK);
            tvTitle.setTextColor(Color.BLACK);
            findViewById(R.id.ll_block).setBackgroundColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setNavigationBarColor(getColor(R.color.colorNavi));
            }
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    public void onSearch(String s) {
        // The query is lowercased here, so the adapter only ever receives lowercase text.
        contactAdapter.filter(s.toLowerCase());
    }

    @Override
    public void onContactClick(ItemContact contact) {
        FavoritesDialog.FavoritesListener listener = new FavoritesDialog.FavoritesListener() {
            @Override
            public void onFavoritesSelected(ItemFavorites fav) {
                Intent intent = new Intent();
                // The chosen favorite travels as JSON, so the receiving side must parse it back
                // into an ItemFavorites with Gson.
                intent.putExtra("key_fav", new Gson().toJson(fav));
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        // Numbers are loaded only for the clicked contact and stored on it before the dialog is
        // built from it.
        contact.setArrPhone(ContactsHelper.getPhoneNumbers(getContentResolver(), contact.getId()));
        new FavoritesDialog(this, contact, listener).show();
    }
}
