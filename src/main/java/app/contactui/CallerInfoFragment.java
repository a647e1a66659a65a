/*
 * Shows one contact or recent caller and lets the user call, message, edit, create, favorite,
 * block or unblock it. newInstance packs the item as JSON with a back label into the arguments.
 * onCreate parses that JSON twice, once as ItemBase into item and once as ItemRecents into
 * itemRecents, and loads the stored blocked numbers. onViewCreated binds the views and sets the
 * block button's label. Clicks then run through onClick, onModeToggled and the phone chooser to
 * the dialer utilities. Block and unblock edit the shared blockedNumbers list, save it and refresh
 * the label; results from the contacts editor come back through onActivityResult, which rebinds
 * and broadcasts.
 */
package app.contactui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dialer.util.CallSettings;
import app.dialer.util.ContactsHelper;
import app.dialer.util.DialerUtils;
import calldialog.BlockDialog;
import calldialog.FavoritesDialog;
import calldialog.PhoneChooserDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Main;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.AvatarPeople;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.ViewModeInfo;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.ViewPhone;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemRecents;

import java.util.ArrayList;

public class CallerInfoFragment extends Fragment
  implements ViewPhone.OnPhoneClickListener, View.OnClickListener, ViewModeInfo.ModeInfoListener {

  /**
   * The back button's label, also compared with the favorites and contacts strings in
   * onActivityResult to pick which tab to refresh.
   */
  private String source;
  private TextView tvName;
  private ViewPhone viewPhone;
  /**
   * The contact whose name, photo and numbers are shown, parsed from the "dataf" JSON in onCreate.
   */
  private ItemBase item;
  /**
   * Loaded once in onCreate and kept in step with storage: each block or unblock edits this list
   * and then saves it whole, and updateBlockButton reads it.
   */
  private ArrayList<String> blockedNumbers;
  private AvatarPeople avInfo;
  /**
   * Set by onModeToggled before the chooser opens; the chooser's callback reads it when a number
   * is picked.
   */
  private boolean mode; // false:call  true:message
  /**
   * The same JSON read as ItemRecents. An empty name switches the favorites button to contact
   * creation and shows the edit button.
   */
  private ItemRecents itemRecents;
  /**
   * Its text also serves as the block state: onClick compares it with the block_this_caller string
   * to choose between blocking and unblocking.
   */
  private TextView tvBlock;


  /**
   * The item travels as JSON under "dataf" and the back label under "fa". onCreate reads these same keys
   * back.
   */
  public static CallerInfoFragment newInstance(ItemBase item, String source) {
    CallerInfoFragment fragment = new CallerInfoFragment();
    Bundle args = new Bundle();
    args.putString("dataf", new Gson().toJson(item));
    args.putString("fa", source);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Opens a picker over all of item's numbers. The picked number is sent to the SMS composer or
   * dialed, depending on mode at the moment of selection.
   */
  private void showPhoneChooser(){
    if(getContext() == null)
      return;
    PhoneChooserDialog dialog = new PhoneChooserDialog(getContext(),
        mode,
        item.getArrPhone(), new PhoneChooserDialog.NumberListener() {
      @Override
      public void onNumberSelected(String number) {
        // The context is checked again at selection time, since the fragment may be detached while
        // the dialog is open.
        if(getContext() == null)
          return;
        if(mode){
          DialerUtils.openSmsComposer(getContext(), number);
        }else{
          DialerUtils.callNumber(getContext(), number);
        }
      }
    });
    dialog.show();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.icallfrag_callerinfo, container, false);
    return v;
  }

  /**
   * Resets the label to "block", then switches it to "unblock" at the first pair where a blocked
   * number matches one of the contact's numbers under PhoneNumberUtils.compare, which ignores
   * formatting such as spaces and dashes. A contact with no phone list keeps the "block" label.
   */
  public void updateBlockButton() {
    tvBlock.setText(getResources().getString(R.string.block_this_caller));
    if (item == null || item.getArrPhone() == null) return;
    for (String blockNumber : blockedNumbers) {
      for (ItemPhone itemPhone : item.getArrPhone()) {
        if (PhoneNumberUtils.compare(blockNumber, itemPhone.getNumber())) {
          tvBlock.setText(getResources().getString(R.string.unblock_this_caller));
          return;
        }
      }
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView tvEdit = view.findViewById(R.id.tv_edit);
    tvEdit.setOnClickListener(this);
    View imBack = view.findViewById(R.id.im_back);
    imBack.setOnClickListener(this);

    View tvMessage = view.findViewById(R.id.tv_message);
    tvMessage.setOnClickListener(this);
    View tvAddEme = view.findViewById(R.id.tv_add_eme);
    tvAddEme.setOnClickListener(this);
    TextView tvAddFav = view.findViewById(R.id.tv_add_fav);
    tvAddFav.setOnClickListener(this);
    // An empty name means the number has no saved contact.
    if (itemRecents.getName().isEmpty()) {
      tvAddFav.setText(getString(R.string.create_new_contact));
      tvEdit.setVisibility(View.VISIBLE);
    }
    tvBlock = view.findViewById(R.id.tv_block);
    tvBlock.setOnClickListener(this);
    TextView tvBack = view.findViewById(R.id.tv_back);
    // The label passed to newInstance is shown as the back text.
    tvBack.setText(source);
    tvBack.setOnClickListener(this);
    ViewModeInfo viewMode = view.findViewById(R.id.view_mode);
    viewMode.setModeInfoResult(this);
    viewPhone = view.findViewById(R.id.view_phone);
    viewPhone.setItemRecents(itemRecents);
    viewPhone.setPhoneClick(this);
    avInfo = view.findViewById(R.id.av_info);
    avInfo.setTextSize(23);
    tvName = view.findViewById(R.id.tv_name);
    // bindItem writes into tvName, avInfo and viewPhone, and updateBlockButton writes into
    // tvBlock, so both must run after those views are found.
    bindItem(item);
    updateBlockButton();
    // Dark mode recolors the seven dividers v1 to v7 and the block row's background.
    if (CallSettings.isDarkMode(getContext())) {
      tvName.setTextColor(Color.WHITE);
      int[] divider = {
          R.id.v1, R.id.v2, R.id.v3, R.id.v4, R.id.v5, R.id.v6, R.id.v7,
      };
      for (int vResId : divider) {
        view
            .findViewById(vResId)
            .setBackgroundColor(view.getContext().getColor(R.color.color_divider_dark));
      }
      view
          .findViewById(R.id.v_block)
          .setBackgroundColor(view.getContext().getColor(R.color.colorNavi_dark));
    }
  }

  /**
   * Pushes the given item's name, photo and numbers into the views. It does not change the item
   * field, so a caller that reloads a contact assigns item itself.
   */
  public void bindItem(ItemBase item) {
    tvName.setText(item.getName());
    avInfo.setContact(item.getPhoto(), item.getName());
    viewPhone.setData(item.getArrPhone());
  }

  /**
   * Tapping a number dials it at once. On API levels below 23 (M) the tap does nothing.
   */
  @Override
  public void onPhoneClick(String number) {
    if (getContext() == null) return;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      DialerUtils.callNumber(getContext(), number);
    }
  }

  /**
   * Shared path for the call and message actions. With exactly one number it acts at once; with
   * zero or several it opens the chooser. For example, a contact with two numbers and isChatMode
   * true gets the chooser in SMS mode.
   */
  @Override
  public void onModeToggled(boolean isChatMode) {
    if(item == null || item.getArrPhone() == null) {
      Toast.makeText(getContext(), "Empty", Toast.LENGTH_SHORT).show();
      return;
    }
    mode = isChatMode; // call or sms
    if(item.getArrPhone().size() != 1) {
      showPhoneChooser();
    }else{
      if(getContext() == null)
        return;
      if(mode){
        DialerUtils.openSmsComposer(getContext(), item.getArrPhone().get(0).getNumber());
      } else {
        DialerUtils.callNumber(getContext(), item.getArrPhone().get(0).getNumber());
      }
    }

  }



  /**
   * Dispatches every clickable view in this layout by its id.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_edit:
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // item's id must be a numeric string here, since Long.parseLong throws
        // NumberFormatException otherwise.
        intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(item.getId())));
        // This extra asks the contacts editor to finish after saving instead of staying open.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        // Request code 1 is handled in onActivityResult, which reloads the contact and broadcasts
        // "action_update".
        startActivityForResult(intent, 1);
        break;
      case R.id.im_back:
      case R.id.tv_back:
        if (getActivity() != null) getActivity().onBackPressed();
        break;
      case R.id.tv_message:
        // The message button takes the same path as the mode toggle, in message mode.
        onModeToggled(true);
        break;
      case R.id.tv_add_eme:
        Toast.makeText(getContext(), "Not Support", Toast.LENGTH_SHORT).show();
        break;
      case R.id.tv_add_fav:
        // An unsaved number opens the system contact inserter prefilled with it; a saved contact
        // gets the favorites dialog instead.
        if (itemRecents.getName().isEmpty()) {
          Intent i = new Intent(Intent.ACTION_INSERT);
          i.setType(ContactsContract.Contacts.CONTENT_TYPE);
          i.putExtra(ContactsContract.Intents.Insert.PHONE, itemRecents.getNum());
          i.putExtra("finishActivityOnSaveCompleted", true);
          // Request code 4 is handled in onActivityResult, which reads the new contact's id and broadcasts
          // "action_add_new".
          startActivityForResult(i, 4);
        } else {
          // The favorites dialog needs at least one phone number.
          if (getContext() != null && item != null && item.getArrPhone() != null && item.getArrPhone().size() > 0) {
            FavoritesDialog dialog = new FavoritesDialog(
                getContext(),
                item,
                new FavoritesDialog.FavoritesListener() {
                  @Override
                  public void onFavoritesSelected(ItemFavorites item) {
                    // The new favorite is appended to the stored list, which is saved whole; a
                    // missing list starts empty.
                    ArrayList<ItemFavorites> items = CallSettings.getFavorites(getActivity());
                    if (items == null) items = new ArrayList<>();
                    items.add(item);
                    CallSettings.saveFavorites(getActivity(), items);
                    if (getContext() != null) {
                      // The new favorite is broadcast as JSON under "key_fav", limited to this
                      // app's package.
                      Intent intent = new Intent("action_fav");
                      intent.setPackage(getContext().getPackageName()); // the contact stays in this app
                      intent.putExtra("key_fav", new Gson().toJson(item));
                      getContext().sendBroadcast(intent);
                    }
                    // Rebinds the outer item, since the callback's own parameter shadows the name
                    // item.
                    bindItem(CallerInfoFragment.this.item);
                    Toast.makeText(getContext(), "Complete", Toast.LENGTH_SHORT).show();
                  }
                });
            dialog.show();
          } else {
            Toast.makeText(getContext(), "Contact Empty", Toast.LENGTH_SHORT).show();
          }
        }
        break;
      case R.id.tv_block:
        // A contact without a phone list has nothing to block or unblock.
        if (getContext() == null || item.getArrPhone() == null) return;
        // The state is read back from the label, so updateBlockButton must have set it first.
        boolean isBlock = tvBlock.getText().toString().equals(getString(R.string.block_this_caller));
        if (isBlock) {
          BlockDialog dialog = new BlockDialog(getContext(), new BlockDialog.BlockListener() {

            @Override
            public void onBlock() {
              // Inside the loop, item is the ItemPhone loop variable, while item.getArrPhone() in
              // the header still refers to the fragment's field. Numbers already in the list are
              // added again.
              for (ItemPhone item : item.getArrPhone()) {
                blockedNumbers.add(item.getNumber());
              }
              CallSettings.saveBlockedNumbers(getContext(), blockedNumbers);
              updateBlockButton();
            }
          });
          dialog.show();
        } else {
          for (ItemPhone item : item.getArrPhone()) {
            // Walks backwards so that removing index i does not shift entries still to be checked.
            // Every stored entry that matches any of the contact's numbers is removed, duplicates
            // included.
            for (int i = blockedNumbers.size() - 1; i >= 0; i--) {
              if (PhoneNumberUtils.compare(blockedNumbers.get(i), item.getNumber())) {
                blockedNumbers.remove(i);
              }
            }
          }
          CallSettings.saveBlockedNumbers(getContext(), blockedNumbers);
          updateBlockButton();
        }
        break;
    }
  }

  /**
   * Request 1 (edit) accepts RESULT_OK or result code 3, and code 3 also refreshes the tab the
   * screen was opened from. Request 4 (insert) accepts only RESULT_OK.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if ((resultCode == Activity.RESULT_OK || resultCode == 3) && requestCode == 1) {
      if (getContext() == null) return;
      ItemBase newItem = ContactsHelper.getContactById(getContext(), item.getId());
      if (newItem != null) {
        // The edited numbers serve later calls, messages and blocks too.
        item = newItem;
        bindItem(newItem);
        updateBlockButton();
      }
      if (getActivity() != null && resultCode == 3) {
        // The favorites label refreshes tab 1 and the contacts label tab 3; any other label
        // refreshes no tab.
        if (source.equals(getString(R.string.favorites)))
          ((iCall_Main) getActivity()).updateTab(1);
        else if (source.equals(getString(R.string.contacts)))
          ((iCall_Main) getActivity()).updateTab(3);
      }
      // The raw result code travels under "key_is_del" along with the id.
      Intent intent = new Intent("action_update");
      intent.putExtra("key_update", item.getId());
      intent.putExtra("key_is_del", resultCode);
      getContext().sendBroadcast(intent);
    } else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
      if (getContext() == null) return;
      // Adding a contact refreshes tab 2.
      if (getActivity() != null) ((iCall_Main) getActivity()).updateTab(2);
      if (data != null && data.getData() != null) {
        // The returned URI points at the new contact; only the _ID column of its first row is
        // read.
        Cursor cursor = getContext().getContentResolver().query(data.getData(), null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          @SuppressLint("Range") String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
          Intent intent = new Intent("action_add_new");
          intent.putExtra("key_update", id);
          getContext().sendBroadcast(intent);
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) cursor.close();
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, source, item and itemRecents stay null.
    if (getArguments() != null) {
      source = getArguments().getString("fa");
      String json = getArguments().getString("dataf");
      if (json != null && !json.isEmpty()) {
        // The same JSON is parsed twice, into the ItemBase and ItemRecents objects that different
        // buttons use.
        item = new Gson().fromJson(json, new TypeToken<ItemBase>() {
        }.getType());
        itemRecents = new Gson().fromJson(json, new TypeToken<ItemRecents>() {
        }.getType());
      }
    }
    // A missing stored list becomes an empty one, so later adds and removes have a list to work
    // on.
    blockedNumbers = CallSettings.getBlockedNumbers(getContext());
    if (blockedNumbers == null) blockedNumbers = new ArrayList<>();
  }
}
