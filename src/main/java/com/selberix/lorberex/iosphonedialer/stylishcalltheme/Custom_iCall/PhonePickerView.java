/*
 * Lists a contact's two actions and phone numbers as tappable rows and reports the number chosen
 * for an action. setContact rebuilds everything: two header rows with ids 10 and 11, then one row
 * per phone with id 100 plus its index. The chosen action lives in the action field. The first tap
 * on a header picks that action and reveals the numbers, and a second header tap collapses back to
 * both headers. A tap on a number row passes that phone and the action to the listener.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import java.util.ArrayList;

import app.dialer.util.ContactsHelper;

/**
 * A Message row and a Call row; tapping one opens the contact's numbers under it. The picked
 * number is reported with the action as position: 0 message, 1 call (read as ItemFavorites' type).
 */
public class PhonePickerView extends LinearLayout implements View.OnClickListener {
    private ItemBase item;
    private OnPhonePickListener listener;
    private final ArrayList<View> rows = new ArrayList<>();
    private View[] headers;
    /**
     * -1 while no action is chosen, otherwise 0 for message or 1 for call.
     */
    private int action = -1;

    public PhonePickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setContact(ItemBase item, OnPhonePickListener listener) {
        this.item = item;
        this.listener = listener;
        // Old rows are removed, so a second setContact call shows no rows from the previous
        // contact.
        removeAllViews();
        rows.clear();
        headers = new View[]{addRow(R.drawable.chatmessage_small, getContext().getString(R.string.message), null, 10),
                addRow(R.drawable.call_small, getContext().getString(R.string.call), null, 11)};
        for (int i = 0; i < item.getArrPhone().size(); i++) {
            ItemPhone phone = item.getArrPhone().get(i);
            // Number-row ids start at 100, so onClick can tell them from header ids 10 and 11 and
            // recover the index. For example, the third phone gets id 102.
            rows.add(addRow(0, ContactsHelper.getPhoneTypeLabel(phone.getType()), phone.getNumber(), 100 + i));
        }
        // Starts collapsed, with both headers shown and all numbers hidden.
        showNumbers(-1);
    }

    private View addRow(int icon, String label, String number, int id) {
        int padding = (int) getResources().getDimension(R.dimen._8sdp);
        // Row height and icon box are 16.2% of the screen width. At 1080 pixels that gives
        // 1080*16.2/100 = 174.96, truncated to 174.
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 16.2f / 100);
        LinearLayout row = new LinearLayout(getContext());
        row.setId(id);
        row.setOnClickListener(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        ImageView image = new ImageView(getContext());
        if (icon != 0) image.setImageResource(icon);
        // The icon is inset by 3/8 of the box on each side. A 174-pixel box gets 65 pixels of
        // padding per side, leaving 44 pixels for the image.
        image.setPadding(size * 3 / 8, size * 3 / 8, size * 3 / 8, size * 3 / 8);
        row.addView(image, new LayoutParams(size, size));
        TextView text = new MediumText(getContext());
        text.setText(number == null ? label : label + "\n" + number);
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        return row;
    }

    // -1 shows both actions and no numbers; 0 or 1 shows only that action with the numbers.
    private void showNumbers(int action) {
        this.action = action;
        // Header i stays visible when nothing is chosen or when i is the chosen action.
        for (int i = 0; i < 2; i++) headers[i].setVisibility(action == -1 || action == i ? VISIBLE : GONE);
        for (View row : rows) row.setVisibility(action == -1 ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() >= 100) {
            // The row id minus 100 is the phone's index in the contact's list. The current action
            // goes to the listener as position.
            listener.onPhonePicked(item, item.getArrPhone().get(v.getId() - 100), action);
        } else {
            // When collapsed, header id 10 or 11 becomes action 0 or 1. Any header tap while an
            // action is chosen collapses back to -1.
            showNumbers(action == -1 ? v.getId() - 10 : -1);
        }
    }

    public interface OnPhonePickListener {
        void onPhonePicked(ItemBase item, ItemPhone phone, int position);
    }
}
