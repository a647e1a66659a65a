/*
 * Lists contacts by name with section headers, filters them by name or number, and reports name
 * taps through ContactClickListener. contacts is the caller's list, and rows bind to
 * visibleContacts, a copy that filter and showAll rebuild. filterText records the last query, and
 * onBindViewHolder hides every header whenever it is non-empty.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemContact;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import app.dialer.util.CallSettings;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private ArrayList<ItemContact> contacts;       // danh sách gốc
    private ArrayList<ItemContact> visibleContacts; // danh sách sau khi filter
    /**
     * Empty means unfiltered; only filter and showAll change it.
     */
    private String filterText = "";

    public interface ContactClickListener {
        void onContactClick(ItemContact contact);
    }

    private ContactClickListener listener;

    public ContactAdapter(ArrayList<ItemContact> contacts, ContactClickListener listener) {
        this.contacts = contacts;
        this.listener = listener;
        this.visibleContacts = new ArrayList<>(contacts); // ban đầu hiển thị hết
    }

    @Override
    public int getItemCount() {
        return visibleContacts.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        holder.nameView.setText(visibleContacts.get(position).getName());

        // A header shows on the first row of each run of equal getSectionLetter values, so contacts must
        // arrive sorted by it. For example, Anna, Alex, Ben shows headers on Anna and Ben only.
        if (filterText.isEmpty()) {
            String header = null;
            if (position == 0 || !visibleContacts.get(position - 1).getSectionLetter()
                    .equals(visibleContacts.get(position).getSectionLetter())) {
                header = visibleContacts.get(position).getSectionLetter();
            }

            if (header == null) {
                holder.headerView.setVisibility(View.GONE);
            } else {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(header);
            }
        } else {
            // While a filter is active, headers stay hidden even where the section letter changes
            // between rows.
            holder.headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_contactnumadap, viewGroup, false));
    }

    public void filter(String text) {
        // Stored before the rebuild so that the binds following notifyDataSetChanged see the new
        // mode. A contact matches if its lowercased name contains text, or else if one of its
        // numbers, with spaces removed and lowercased, does. For example, "ann" matches "Anna" and
        // "555" matches "555 0101".
        filterText = text;
        visibleContacts.clear();
        if (text.isEmpty()) {
            visibleContacts.addAll(contacts);
        } else {
            for (ItemContact item : contacts) {
                boolean matches = false;
                // Check name
                if (item.getName().toLowerCase().contains(text)) matches = true;
                // Check numbers
                if (!matches && item.getArrPhone() != null) {
                    for (ItemPhone phone : item.getArrPhone()) {
                        if (phone.getNumber().replace(" ", "").toLowerCase().contains(text)) {
                            matches = true;
                            break;
                        }
                    }
                }
                if (matches) visibleContacts.add(item);
            }
        }
        notifyDataSetChanged();
    }


    public void showAll() {
        // Same result as filter(""), and clearing filterText brings the headers back.
        filterText = "";
        visibleContacts.clear();
        visibleContacts.addAll(contacts);
        notifyDataSetChanged();
    }

    // ViewHolder
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView headerView;
        TextView nameView;

        ContactViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.tv_header);
            nameView = view.findViewById(R.id.tv_item_name);
            // Only the name view is clickable. The contact is read from visibleContacts at click
            // time, so after filtering a tap reports the contact now in that row.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onContactClick(visibleContacts.get(getAdapterPosition()));
                }
            });

            View divider = view.findViewById(R.id.v);
            // Dark colours are applied once, when the holder is created; in light mode the
            // layout's own colours stay.
            if (CallSettings.isDarkMode(view.getContext())) {
                divider.setBackgroundColor(divider.getContext().getColor(R.color.color_divider_dark));
                headerView.setBackgroundColor(Color.parseColor("#323234"));
                headerView.setTextColor(Color.WHITE);
                nameView.setTextColor(Color.WHITE);
            }
        }
    }
}
