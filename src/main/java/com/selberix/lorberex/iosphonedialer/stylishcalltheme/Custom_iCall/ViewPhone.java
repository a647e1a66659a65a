/*
 * Lists a contact's phone numbers as tappable rows, optionally under a header that describes one
 * recent call. setData stores the numbers, reloads favourites from settings and rebuilds every
 * child view. Each row shows the number's type label and the number, plus a star when the number
 * loosely matches any favourite's number. A tap on a row maps its id back to a list index and
 * passes that number to the OnPhoneClickListener. setItemRecents must be called before setData,
 * because the rebuild reads the recent call without a null check.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemRecents;

import java.util.ArrayList;
import java.util.Date;

import app.dialer.util.CallSettings;
import app.dialer.util.ContactsHelper;
import app.dialer.util.DialerUtils;

public class ViewPhone extends LinearLayout implements View.OnClickListener {
    /**
     * Supplies ids for each row's label and number so that sibling views can be placed against
     * them. It only ever grows, so ids stay distinct across rebuilds.
     */
    private int nextId = 450;
    private ArrayList<ItemPhone> phones;
    private ArrayList<ItemFavorites> favourites;
    private OnPhoneClickListener phoneClickListener;
    /**
     * The recent call shown in the header. If its number is null, no header is added.
     */
    private ItemRecents recents;

    public ViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private void refresh() {
        // The whole list is rebuilt from scratch on each call, dropping the old rows.
        removeAllViews();

        if (recents.getNum() != null) {
            addRecentHeader();
        }

        if (phones != null && phones.size() > 0) {
            // Walks the list backwards, so the last phone appears at the top. Row ids are the
            // index plus 120: index 2 becomes id 122, and onClick subtracts 120 to get back to
            // index 2.
            for (int i = phones.size() - 1; i >= 0; i--) {
                addPhoneRow(i + 120, phones.get(i));
            }
        }
    }

    private void addPhoneRow(int id, ItemPhone phone) {
        int margin = (int) getResources().getDimension(R.dimen._15sdp);

        RelativeLayout phoneLayout = new RelativeLayout(getContext());
        phoneLayout.setId(id);
        phoneLayout.setOnClickListener(this);
        phoneLayout.setPadding(margin, 0, 0, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(phoneLayout, layoutParams);

        MediumText phoneLabelText = new MediumText(getContext());
        // The label needs an id because the star and number rules refer to it.
        phoneLabelText.setId(nextId++);
        phoneLabelText.setText(ContactsHelper.getPhoneTypeLabel(phone.getType()));
        phoneLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        phoneLabelText.setPadding(0, margin * 2 / 3, 0, 0);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phoneLayout.addView(phoneLabelText, labelParams);

        ImageView starPhoneImage = new ImageView(getContext());
        starPhoneImage.setImageResource(R.drawable.favourites_contact);
        starPhoneImage.setColorFilter(Color.parseColor("#c0bfc5"));
        starPhoneImage.setPadding(margin / 7, margin / 7, margin / 7, 0);
        // The star is four-thirds of the margin wide, and the top and bottom alignment rules
        // stretch it to the label's height.
        RelativeLayout.LayoutParams starParams = new RelativeLayout.LayoutParams(margin * 4/3, LayoutParams.MATCH_PARENT);
        starParams.addRule(RelativeLayout.ALIGN_TOP, phoneLabelText.getId());
        starParams.addRule(RelativeLayout.ALIGN_BOTTOM, phoneLabelText.getId());
        starParams.addRule(RelativeLayout.END_OF, phoneLabelText.getId());
        starParams.setMargins(margin / 3, 0, 0, 0);
        phoneLayout.addView(starPhoneImage, starParams);

        MediumText phoneNumberText = new MediumText(getContext());
        phoneNumberText.setText(phone.getNumber());
        phoneNumberText.setId(nextId++);
        phoneNumberText.setText(phone.getNumber());
        phoneNumberText.setTextColor(getResources().getColor(R.color.c_selected));
        phoneNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        phoneNumberText.setPadding(0, 0, 0, margin * 2 / 3);
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numberParams.addRule(RelativeLayout.BELOW, phoneLabelText.getId());
        phoneLayout.addView(phoneNumberText, numberParams);

        View divider = new View(getContext());
        // A hairline divider one-fifteenth of the margin tall, so 2 px for a 30 px margin.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, margin / 15);
        dividerParams.addRule(RelativeLayout.BELOW, phoneNumberText.getId());
        phoneLayout.addView(divider, dividerParams);

        // Marks the row as a favourite if any phone of any favourite matches under
        // PhoneNumberUtils.compare, which tolerates formatting differences. The outer loop stops
        // at the first favourite that contains a match.
        boolean isFavorite = false;
        if (favourites != null && favourites.size() > 0) {
            for (ItemFavorites favorite : favourites) {
                if (favorite.getArrPhone() != null && favorite.getArrPhone().size() > 0) {
                    for (ItemPhone favPhone : favorite.getArrPhone()) {
                        if (PhoneNumberUtils.compare(favPhone.getNumber(), phone.getNumber())) {
                            isFavorite = true;
                        }
                    }
                }
                if (isFavorite) {
                    break;
                }
            }
        }

        starPhoneImage.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

        if (CallSettings.isDarkMode(getContext())) {

            // The divider colour is set only on API 23 and up, where Context.getColor is
            // available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                divider.setBackgroundColor(getContext().getColor(R.color.color_divider_dark));
            }

            phoneLabelText.setTextColor(Color.WHITE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                divider.setBackgroundColor(getContext().getColor(R.color.divider));
            }
            phoneLabelText.setTextColor(Color.BLACK);
        }
    }

    /**
     * Builds the recent-call header: a date label, below it the 24-hour time followed by the call
     * type, under those the duration, and then a divider. Fixed ids 150 to 152 anchor the
     * placement rules. The call-type label has no id because nothing is placed against it.
     */
    @SuppressLint("ResourceType")
    private void addRecentHeader() {
        int margin = (int) getResources().getDimension(R.dimen._15sdp);

        RelativeLayout headerLayout = new RelativeLayout(getContext());
        headerLayout.setPadding(0, margin, 0, 0);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerLayout, headerParams);

        TextView timeLabel = new MediumText(getContext());
        timeLabel.setId(150);
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        timeLabel.setTextColor(Color.BLACK);
        timeLabel.setPadding(margin, 0, 0, margin / 3);
        timeLabel.setText(DialerUtils.formatDateLabel(getContext(), recents.getDate()));
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerLayout.addView(timeLabel, labelParams);

        TextView dateLabel = new Lighttext(getContext());
        dateLabel.setId(151);
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        dateLabel.setTextColor(Color.BLACK);
        dateLabel.setPadding(margin, 0, margin / 2, 0);
        // HH:mm gives 24-hour time, such as 14:05, and the Date constructor reads getDate as epoch
        // milliseconds.
        dateLabel.setText(DateFormat.format("HH:mm", new Date(recents.getDate())).toString());
        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateParams.addRule(RelativeLayout.BELOW, timeLabel.getId());
        headerLayout.addView(dateLabel, dateParams);

        TextView callTypeLabel = new BoldText(getContext());
        callTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        callTypeLabel.setTextColor(Color.BLACK);
        callTypeLabel.setText(ContactsHelper.getCallTypeLabel(recents.getType()));
        RelativeLayout.LayoutParams callTypeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        callTypeParams.addRule(RelativeLayout.BELOW, timeLabel.getId());
        callTypeParams.addRule(RelativeLayout.RIGHT_OF, dateLabel.getId());
        headerLayout.addView(callTypeLabel, callTypeParams);

        TextView callDurationLabel = new Lighttext(getContext());
        callDurationLabel.setId(152);
        callDurationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        callDurationLabel.setTextColor(getResources().getColor(R.color.color_gray));
        callDurationLabel.setPadding(0, 0, 0, margin / 4);
        callDurationLabel.setText(DialerUtils.formatSecondsOrMinutes(recents.getTime()));
        RelativeLayout.LayoutParams callDurationParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        callDurationParams.addRule(RelativeLayout.BELOW, dateLabel.getId());
        // Placed below the time and right of it, so the duration lines up under the call type.
        callDurationParams.addRule(RelativeLayout.RIGHT_OF, dateLabel.getId());
        callDurationParams.setMargins(0, 0, 0, margin * 2 / 3);
        headerLayout.addView(callDurationLabel, callDurationParams);

        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.divider));
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, margin / 15);
        dividerParams.addRule(RelativeLayout.BELOW, callDurationLabel.getId());
        headerLayout.addView(divider, dividerParams);
    }


    @Override
    public void onClick(View v) {
        if (phoneClickListener != null) {
            // Only rows get this listener, so the view id minus 120 recovers the index into phones
            // that refresh used.
            phoneClickListener.onPhoneClick(phones.get(v.getId() - 120).getNumber());
        }
    }


    public void setData(ArrayList<ItemPhone> arrPhone) {
        this.phones = arrPhone;
        // Favourites are reread on every setData, so the stars reflect the saved list as it is
        // now.
        this.favourites = CallSettings.getFavorites(getContext());
        refresh();
    }

    public void setPhoneClick(OnPhoneClickListener listener) {
        this.phoneClickListener = listener;
    }

    /**
     * Only stores the call. It takes effect at the next setData.
     */
    public void setItemRecents(ItemRecents data) {
        this.recents = data;
    }

    public interface OnPhoneClickListener {
        void onPhoneClick(String num);
    }
}
