/*
 * Shows a list of blocked entries, with a text filter and a remove button on each row. The
 * caller's list is kept as allItems, and rows bind to a separate copy, filteredItems, which filter
 * and showAll rebuild from allItems. Tapping a row's remove button deletes the matching entry from
 * both lists. It then writes the first number of every remaining entry in allItems back through
 * CallSettings.saveBlockedNumbers, so after a removal the saved block list mirrors allItems.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.AvatarPeople;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import app.dialer.util.CallSettings;

import java.util.ArrayList;

public class BlockNumberAdapter extends RecyclerView.Adapter<BlockNumberAdapter.BlockViewHolder> {

    /**
     * Rows shown now; kept apart from allItems so that filtering never removes anything from the
     * full list.
     */
    private ArrayList<ItemBase> filteredItems;
    /**
     * Holds the same list object passed to the constructor, so removals here also change the
     * caller's list.
     */
    private ArrayList<ItemBase> allItems;

    public BlockNumberAdapter(ArrayList<ItemBase> items) {
        this.allItems = items;
        this.filteredItems = new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(BlockViewHolder viewHolder, int position) {
        // An entry with an empty name shows its first number as the title, hides the number line,
        // and passes the number to the avatar in place of a name. Every entry needs at least one
        // phone, because get(0) is read without a check.
        ItemBase itemBase = filteredItems.get(position);
        if (itemBase.getName().isEmpty()) {
            viewHolder.numberView.setVisibility(View.GONE);
            viewHolder.nameView.setText(itemBase.getArrPhone().get(0).getNumber());
            viewHolder.avatar.setContact(itemBase.getPhoto(), itemBase.getArrPhone().get(0).getNumber());
            return;
        }

        // Visibility is set back explicitly because a recycled holder may last have shown an
        // unnamed row, which hid this view.
        viewHolder.numberView.setVisibility(View.VISIBLE);
        viewHolder.numberView.setText(itemBase.getArrPhone().get(0).getNumber());
        viewHolder.nameView.setText(itemBase.getName());
        viewHolder.avatar.setContact(itemBase.getPhoto(), itemBase.getName());
    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BlockViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_blocknumadap, viewGroup, false));
    }

    // ✅ Filter theo tên hoặc số
    public void filter(String query) {
        // Rebuilds filteredItems from allItems. An entry matches if its lowercased name contains
        // query, or else if any of its numbers, with spaces removed and lowercased, contains it.
        // For example, query "0901" matches the number "090 123", since "090123" contains "0901".
        filteredItems.clear();

        if (query.isEmpty()) {
            filteredItems.addAll(allItems);
        } else {
            for (ItemBase item : allItems) {
                boolean matches = false;

                // Check theo name
                if (item.getName().toLowerCase().contains(query)) {
                    matches = true;
                }

                // Check theo number
                if (!matches && item.getArrPhone() != null) {
                    for (ItemPhone phone : item.getArrPhone()) {
                        if (phone.getNumber().replace(" ", "").toLowerCase().contains(query)) {
                            matches = true;
                            break;
                        }
                    }
                }

                if (matches) {
                    filteredItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    // ✅ Reset filter (hiện lại toàn bộ)
    public void showAll() {
        // Same result as filter with an empty query.
        filteredItems.clear();
        filteredItems.addAll(allItems);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views; the remove icon is its only click target.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AvatarPeople avatar;
        TextView nameView;
        TextView numberView;
        ImageView removeButton;

        BlockViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.av);
            nameView = view.findViewById(R.id.tv_name);
            numberView = view.findViewById(R.id.tv_num);
            removeButton = view.findViewById(R.id.im_remove);
            removeButton.setOnClickListener(this);

            // Dark mode is read once, when the holder is created, so existing holders keep the
            // text colour they were built with.
            if (CallSettings.isDarkMode(view.getContext())) {
                nameView.setTextColor(Color.WHITE);
                numberView.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onClick(View view) {
            // Xoá khỏi allItems theo số hiển thị
            for (ItemBase it : allItems) {
                // Finds the first entry in allItems whose first number equals the tapped row's
                // first number. It removes that entry there and removes the row from filteredItems
                // at the same position. getAdapterPosition is read before notifyDataSetChanged, so
                // it still points at the tapped row. If no entry matches, neither list changes.
                if (it.getArrPhone().get(0).getNumber()
                        .equals(filteredItems.get(getAdapterPosition()).getArrPhone().get(0).getNumber())) {
                    allItems.remove(it);
                    filteredItems.remove(getAdapterPosition());
                    break;
                }
            }

            notifyDataSetChanged();

            // Lưu lại danh sách block numbers
            ArrayList<String> blockArr = new ArrayList<>();
            // The saved list is rebuilt from allItems, not filteredItems, so entries hidden by an
            // active filter are kept; only each entry's first number is stored.
            for (ItemBase item : allItems) {
                blockArr.add(item.getArrPhone().get(0).getNumber());
            }
            CallSettings.saveBlockedNumbers(removeButton.getContext(), blockArr);
        }
    }
}
