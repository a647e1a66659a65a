/*
 * Keeps the user's favorite contacts in a drag-sortable list and saves every change to the list
 * through CallSettings. onCreate starts a background thread that reads the saved favorites,
 * refreshes their names and photos from contacts, and posts the remaining ones back to the main
 * thread. Message 1 then makes onFavoritesLoaded refresh the adapter. Edits come from dragging,
 * swipe removal, the contact search result and updateContact, and each one rewrites the stored
 * list. A tap texts or calls the first number; a long press or the info button opens contact
 * details.
 */
package app.contactui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.FavoritesAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.dialer.util.CallSettings;
import app.dialer.util.ContactsHelper;
import app.dialer.util.DialerUtils;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_ContactSearch;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.list.DragSortListView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;

import java.util.ArrayList;
import java.util.Iterator;

public class FavoritesFragment extends Fragment implements View.OnClickListener, FavoritesAdapter.FavoriteClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Created once in onCreate and handed to the adapter in onViewCreated; every change is made
     * with add or remove on this list, followed by notifyDataSetChanged.
     */
    private ArrayList<ItemFavorites> favorites;
    private FavoritesAdapter adapter;
    private TextView editButton;
    private ImageView addButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.icallfrag_favourite, container, false);
        return view;
    }

    /**
     * Uses editButton's context, so it needs onViewCreated to have run first.
     */
    public void addFavorite(ItemFavorites favorite) {
        this.favorites.add(favorite);
        adapter.notifyDataSetChanged();
        CallSettings.saveFavorites(editButton.getContext(), this.favorites);
    }

    /**
     * The adapter is still null if loading finishes before the view exists; the later
     * onViewCreated builds the adapter over the already filled list. Returning true marks the
     * message as handled.
     */
    public boolean onFavoritesLoaded(Message msg) {
        if (adapter == null) return true;
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editButton = view.findViewById(R.id.tv_edit);
        addButton = view.findViewById(R.id.im_add);
        editButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        adapter = new FavoritesAdapter(view.getContext(), R.layout.item_favouritelistadap, favorites);
        adapter.setListener(this);
        DragSortListView lv = view.findViewById(R.id.lv);
        lv.setDividerHeight(0);
        // The drop and remove callbacks are fields declared below; both edit the list in place and
        // save it again.
        lv.setDropListener(dropListener);
        lv.setRemoveListener(removeListener);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);

        if (CallSettings.isDarkMode(getContext())) {
            TextView tv = view.findViewById(R.id.tv_title_lag);
            tv.setTextColor(Color.WHITE);
            // Context.getColor(int) needs API 23, so older devices keep the layout's divider
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.findViewById(R.id.v).setBackgroundColor(view.getContext().getColor(R.color.color_divider_dark));

            }
        }
    }

    // Runs off the main thread: refreshes saved favorites from contacts and drops those whose contact is gone.
    public void loadFavorites(Handler handler) {
        // This local copy shadows the field and is touched only on this thread until it is posted
        // back.
        ArrayList<ItemFavorites> favorites = CallSettings.getFavorites(getContext());
        String[] nameAndAvatar;
        if (favorites != null) {
            if (favorites.size() > 0) {
                // The loop runs backwards so that removing index i does not shift entries still to
                // be visited: with 3 entries, removing index 2 leaves indexes 0 and 1 in place.
                for (int i = favorites.size() - 1; i >= 0; i--) {
                    // Only the first phone number is looked up; a favorite with none is kept as it
                    // is. An empty name means no matching contact, and that favorite is dropped.
                    if (favorites.get(i).getArrPhone().isEmpty()) continue;
                    nameAndAvatar = ContactsHelper.getContactByPhone(getContext(), favorites.get(i).getArrPhone().get(0).getNumber());
                    if (nameAndAvatar[0].isEmpty()) {
                        favorites.remove(i);
                    } else {
                        favorites.get(i).setName(nameAndAvatar[0]);
                        favorites.get(i).setPhoto(nameAndAvatar[1]);
                    }
                }
            }
            // Surviving entries are appended on the main thread to whatever the list already
            // holds; nothing is replaced.
            if (favorites.size() > 0)
                handler.post(() -> this.favorites.addAll(favorites));
        }
        // Sent even when nothing was saved, so the refresh still happens. It queues behind the
        // posted addAll on the same handler, so the list is filled before onFavoritesLoaded runs.
        handler.sendEmptyMessage(1);
    }

    /**
     * Updates every favorite with this id, or removes each of them when contact is null. The
     * iterator makes removal during the loop possible. The list is saved and redrawn even when
     * nothing matched.
     */
    public void updateContact(String id, ItemBase contact) {
        Iterator<ItemFavorites> iterator = this.favorites.iterator();
        while (iterator.hasNext()) {
            ItemFavorites favorite = iterator.next();
            if (favorite.getId().equals(id)) {
                if (contact == null) {
                    iterator.remove();
                } else {
                    favorite.update(contact);
                }
            }
        }
        CallSettings.saveFavorites(editButton.getContext(), this.favorites);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInfoClick(int position) {
        // The host activity is expected to be iCall_Main; a detached fragment (null activity) does
        // nothing.
        iCall_Main activity = (iCall_Main) getActivity();
        if (activity != null) {
            // The phone numbers are read again from contacts by id rather than taken from the
            // stored favorite.
            activity.showFragment(CallerInfoFragment.newInstance(new ItemBase(favorites.get(position).getId()
                    , favorites.get(position).getName()
                    , favorites.get(position).getPhoto()
                    , ContactsHelper.getPhoneNumbers(activity.getContentResolver(), favorites.get(position).getId()))
                    , getString(R.string.favorites)), true);
        }
    }

    @Override
    public void onClick(View v) {
        // The button's own label holds the edit state: "edit" switches edit mode on and "done"
        // switches it off. The add button is made visible in both cases.
        if (v.getId() == editButton.getId()) {
            if (editButton.getText().equals(getString(R.string.edit))) {
                editButton.setText(getString(R.string.done));
                adapter.setEditMode(true);
            } else {
                editButton.setText(getString(R.string.edit));
                adapter.setEditMode(false);
            }
            addButton.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(getContext(), iCall_ContactSearch.class);
            // Request code 1 is matched in onActivityResult to receive the chosen contact.
            startActivityForResult(intent, 1);
        }
    }

    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Remove, then insert at the target index: moving from 0 to 2 on [A,B,C] gives [B,C]
            // and then [B,C,A].
            ItemFavorites moved = favorites.remove(from);
            favorites.add(to, moved);
            adapter.notifyDataSetChanged();
            CallSettings.saveFavorites(getContext(), favorites);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemFavorites item = favorites.get(position);
        if (item.getArrPhone().size() > 0) {
            if (getContext() == null) {
                return;
            }
            // Only the first number is used; type 0 opens the SMS composer and any other type
            // places a call. A favorite with no numbers does nothing.
            if (item.getType() == 0) DialerUtils.openSmsComposer(getContext(), item.getArrPhone().get(0).getNumber());
            else DialerUtils.callNumber(getContext(), item.getArrPhone().get(0).getNumber());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        iCall_Main activity = (iCall_Main) getActivity();
        // Returns true in every case, which consumes the long press.
        if (activity == null) return true;
        activity.showInfo(favorites.get(position));
        return true;
    }

    private final DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Swipe removal drops only the list entry and then saves the shortened list.
            favorites.remove(which);
            adapter.notifyDataSetChanged();
            CallSettings.saveFavorites(getContext(), favorites);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data == null) return;
            // The search screen returns the favorite as JSON under "key_fav"; Gson turns it back
            // into an ItemFavorites.
            String json = data.getStringExtra("key_fav");
            if (json == null || json.isEmpty()) return;
            ItemFavorites favorite = new Gson().fromJson(json, new TypeToken<ItemFavorites>() {
            }.getType());
            this.favorites.add(favorite);
            adapter.notifyDataSetChanged();
            CallSettings.saveFavorites(getContext(), this.favorites);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts only when the list does not exist yet, so a repeated onCreate on the same
        // instance neither reloads nor duplicates entries.
        if (favorites == null) {
            favorites = new ArrayList<>();
            // The Handler is built here on the main thread, so both its callback and the runnable
            // that loadFavorites posts run on that thread.
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return onFavoritesLoaded(msg);
                }
            });
            // Contact lookups for each favorite run on this thread to keep them off the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadFavorites(handler);
                }
            }).start();
        }
    }
}
