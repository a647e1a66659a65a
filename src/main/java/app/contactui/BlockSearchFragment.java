package app.contactui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BlockNumberAdapter;
import app.dialer.util.CallSettings;
import app.dialer.util.ContactsHelper;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.LayoutSearch;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;

import java.util.ArrayList;

/**
 * Lists the blocked numbers, each paired with the contact name found for it. Search text goes to
 * the adapter's filter lower-cased.
 */
public class BlockSearchFragment extends Fragment implements LayoutSearch.SearchResultListener {

  private BlockNumberAdapter adapter;
  private ArrayList<ItemBase> items;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.icallfrag_blocksearch, container, false);
    return v;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView tvContent = view.findViewById(R.id.tv_content);
    tvContent.setText(getString(R.string.block_content));
    TextView tvTitle = view.findViewById(R.id.tv_title);
    tvTitle.setText(getString(R.string.block_numbers));
    View tvCancel = view.findViewById(R.id.tv_cancel);
    tvCancel.setVisibility(View.VISIBLE);
    tvCancel.setOnClickListener(v -> requireActivity().onBackPressed());
    LayoutSearch layoutSearch = view.findViewById(R.id.layout_search);
    layoutSearch.setSearchResult(this);
    RecyclerView rvContact = view.findViewById(R.id.rv_contact);
    rvContact.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    // The adapter gets the same list object that the message from the loading thread in onCreate fills.
    adapter = new BlockNumberAdapter(items);
    rvContact.setAdapter(adapter);
    if (CallSettings.isDarkMode(getContext())) {
      view.setBackgroundColor(Color.BLACK);
      tvContent.setTextColor(Color.WHITE);
      tvTitle.setTextColor(Color.WHITE);
    }
  }

  @Override
  public void onSearch(String query) {
    adapter.filter(query.toLowerCase());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    items = new ArrayList<>();
    Handler.Callback loadData =
      new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          // The loaded rows join items here, on the main thread. A message that arrives before
          // onViewCreated has built the adapter refreshes nothing; the adapter built later is still
          // given the same items list.
          items.addAll((ArrayList<ItemBase>) msg.obj);
          if (adapter == null) return true;
          adapter.showAll();
          return true;
        }
      };
    Handler uiHandler = new Handler(loadData);

    // Builds the blocked-number list off the main thread, then refreshes the adapter
    new Thread(new Runnable() {
      @Override
      public void run() {
        ArrayList<ItemBase> loaded = new ArrayList<>();
        if (getContext() != null) {
          ArrayList<String> numbers = CallSettings.getBlockedNumbers(getContext());
          // A null or empty stored list adds nothing, but the message below is still sent.
          if (numbers != null && numbers.size() > 0) {
            for (String number : numbers) {
              // getContext() is checked again before each number, so once it returns null the remaining
              // numbers are skipped.
              if (getContext() != null) {
                loaded.add(
                    new ItemBase(
                        ContactsHelper.getContactByPhone(getContext(), number)[0],
                        number
                    ));
              }
            }
          }
        }
        // Always sent, even when nothing was loaded. The callback ignores the what value.
        uiHandler.obtainMessage(1, loaded).sendToTarget();
      }
    }).start();

  }
}
