/*
 * Builds a contact detail panel in code from an ItemBase and lets the user message or call one of
 * its numbers. setBaseItem stores the item and calls buildItems, which discards every child view
 * and recreates the card rows and the toolbar, so it can be called again for another contact. Taps
 * on the message row (id 900) or the call row (id 990) switch the card between three states: both
 * rows with the numbers hidden, message only with the numbers, or call only with the numbers. A
 * tap on a phone row (id 1000 plus its index) opens the SMS composer while the message row is
 * visible and places a call otherwise.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import java.util.ArrayList;

import app.dialer.util.ContactsHelper;
import app.dialer.util.DialerUtils;

/**
 * Contact detail panel. It shows a toolbar with avatar and name above a scrollable card. The card
 * holds a message row, a call row and one hidden row per phone number. setBaseItem must run before
 * any click, because msg, call, callDivider and msgDivider are only assigned in buildItems.
 */
public class ViewInfo extends RelativeLayout implements View.OnClickListener {

    private ItemBase baseItem;

    private LinearLayout msg, call;
    /**
     * Kept in the same order as baseItem.getArrPhone(); onClick uses the list index to look up the
     * number, so the two must stay aligned.
     */
    private ArrayList<LinearLayout> phoneRows;
    /**
     * Holds one fewer entry than phoneRows when there is at least one number, because the last row
     * gets no divider.
     */
    private ArrayList<View> phoneDividers;
    /**
     * callDivider ends up as the line under the call row and msgDivider as the line under the
     * message row; createMenuSelect sets both.
     */
    private View callDivider, msgDivider;

    public ViewInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Pads the panel itself, around both the toolbar and the card.
        int padding = (int) getResources().getDimension(R.dimen._8sdp);
        setPadding(padding, padding, padding, padding);
    }

    private void buildItems() {
        // The lists are reused across rebuilds; removeAllViews below detaches the old rows, and
        // clearing the lists stops them from holding those detached views.
        if (phoneRows == null) {
            phoneRows = new ArrayList<>();
            phoneDividers = new ArrayList<>();
        } else {
            phoneRows.clear();
            phoneDividers.clear();
        }
        removeAllViews();
        int padding = (int) getResources().getDimension(R.dimen._8sdp);
        // Row height and icon box are 16.2% of the screen width; for example, 1080 * 16.2 / 100 =
        // 174.96, which is truncated to 174.
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 16.2f / 100);
        // scroll view
        ScrollView view = new ScrollView(getContext());
        // Id 899 lets the toolbar be placed ABOVE this scroll view, and it must not clash with
        // 900, 990 or the ids from 1000 up.
        view.setId(899);
        view.setBackgroundResource(R.drawable.info_content);
        view.setVerticalScrollBarEnabled(false);
        // fix position
        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        l.setMargins(0, padding, 0, 0);
        // The card is centred vertically in the panel and the toolbar hangs above it, rather than
        // both stacking from the top.
        l.addRule(CENTER_VERTICAL);
        addView(view, l);
        // linear layout
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // add layout
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.addView(linearLayout, param);
        // msg
        msg = createMenuSelect(linearLayout, 900, R.drawable.chatmessage_small, getContext().getString(R.string.message), false);
        // call
        call = createMenuSelect(linearLayout, 990, R.drawable.call_small, getContext().getString(R.string.call), true);
        // phone
        for (int i = 0; i < baseItem.getArrPhone().size(); i++) {
            phoneRows.add(createPhoneItem(linearLayout, i + 1000, baseItem.getArrPhone().get(i), i == baseItem.getArrPhone().size() - 1));
        }
        // add tool bar
        LinearLayout toolbar = new LinearLayout(getContext());
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundResource(R.drawable.info_title);
        // new layout
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The toolbar is added after the scroll view, because this rule refers to the scroll
        // view's id.
        params.addRule(ABOVE, view.getId());
        addView(toolbar, params);
        // image view
        AvatarPeople image = new AvatarPeople(getContext());
        image.setContact(baseItem.getPhoto(), baseItem.getName());
        image.setTextSize(15);
        // new layout
        LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(size, size);
        lpi.setMargins(padding, padding, padding, padding);
        toolbar.addView(image, lpi);
// text view
        TextView name = new BoldText(getContext());
        name.setTextColor(Color.BLACK);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setSingleLine();
        // Keeps a long name on one line instead of wrapping and making the toolbar taller.
        name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // set text
        name.setText(baseItem.getName());
        name.setPadding(0, 0, padding, 0);
        //new layout
        LinearLayout.LayoutParams ln = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // add
        toolbar.addView(name, ln);
    }

    /**
     * isCallRow marks the call row. Its divider starts hidden and, as the call row is built last,
     * stays in callDivider, while any other row's divider is kept as msgDivider.
     */
    private LinearLayout createMenuSelect(LinearLayout parent, int id, int res, String textString, boolean isCallRow) {
        int padding = (int) getResources().getDimension(R.dimen._8sdp);
        // Uses the same height as buildItems, so at 1080 pixels each row is 174 pixels tall.
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 16.2f / 100);
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOnClickListener(this);
        menu.setId(id);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        menu.setPadding(padding, 0, 0, 0);
        parent.addView(menu, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
        // add line

        callDivider = new View(getContext());
        callDivider.setBackgroundColor(Color.parseColor("#E4E4E4"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        dividerParams.setMargins(padding, 0, 0, 0);
        parent.addView(callDivider, dividerParams);

        if (!isCallRow) {
            msgDivider = callDivider;
        } else {
            callDivider.setVisibility(GONE);
        }
        // new image
        ImageView img = new ImageView(getContext());
        // Insets the icon by 3/8 of the box on each side; at size 174 that is 3 * 174 / 8 = 65,
        // which leaves a 44-pixel image.
        int p_img = 3 * size / 8;
        img.setPadding(p_img, p_img, p_img, p_img);
        img.setImageResource(res);
        // new layout image
        LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(size, size);
        lp_image.setMargins(0, 0, padding, 0);
        menu.addView(img, lp_image);
// new text view
        MediumText textView = new MediumText(getContext());
        textView.setText(textString);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Zero width with weight 1 lets the label fill the space between the icon and the arrow.
        LinearLayout.LayoutParams lText = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        menu.addView(textView, lText);
        // new image down
        ImageView imgDown = new ImageView(getContext());
        // At size 174 the arrow gets 58 pixels of padding inside a box 145 wide (5 * 174 / 6) and
        // 174 tall.
        int padding_img_down = size / 3;
        imgDown.setPadding(padding_img_down, padding_img_down, padding_img_down, padding_img_down);
        imgDown.setImageResource(R.drawable.arrow_down);
        // layout
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(5 * size / 6, size);
        menu.addView(imgDown, lparam);
        return menu;
    }

    /**
     * Phone rows and their dividers start GONE and are only shown through setPhoneVisibility. Each
     * divider sits below its row, and the last row (isLast true) has none.
     */
    private LinearLayout createPhoneItem(LinearLayout parent, int id, ItemPhone itemPhone, boolean isLast) {
        int padding = (int) getResources().getDimension(R.dimen._8sdp);
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 16.2f / 100);
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOnClickListener(this);
        menu.setId(id);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        menu.setPadding(padding, 0, 0, 0);
        // Phone rows are vertical, with the type label above the number. Both texts are indented
        // by padding + size, so they line up with the labels of the message and call rows.
        parent.addView(menu, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));

        if (!isLast) {
            View divider = new View(getContext());
            divider.setVisibility(GONE);
            divider.setBackgroundColor(Color.parseColor("#E4E4E4"));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
            dividerParams.setMargins(padding, 0, 0, 0);
            parent.addView(divider, dividerParams);
            phoneDividers.add(divider);
        }
        // text type
        MediumText type = new MediumText(getContext());
        type.setText(ContactsHelper.getPhoneTypeLabel(itemPhone.getType()));
        type.setTextColor(Color.BLACK);
        type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // new layout
        LinearLayout.LayoutParams ln1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Negative margins of a quarter of the padding on both texts pull the type and the number
        // closer together.
        ln1.setMargins(padding + size, 0, 0, -padding / 4);
        menu.addView(type, ln1);
// number
        MediumText number = new MediumText(getContext());
        number.setText(itemPhone.getNumber());
        number.setTextColor(getResources().getColor(R.color.color_gray));
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // layout
        LinearLayout.LayoutParams ln2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ln2.setMargins(padding + size, -padding / 4, 0, 0);
        menu.addView(number, ln2);
        // set gone
        menu.setVisibility(GONE);
        return menu;
    }

    // shows or hides the phone number rows and their dividers
    private void setPhoneVisibility(int visibility) {
        // Dividers and rows switch together, so the lines between numbers never show without the
        // numbers.
        for (View view : phoneDividers) {
            view.setVisibility(visibility);
        }
        for (LinearLayout layout : phoneRows) {
            layout.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 900:
                // Tapping message always shows its own divider and hides the call divider, because
                // in message mode the numbers follow the message row.
                callDivider.setVisibility(GONE);
                msgDivider.setVisibility(VISIBLE);
                // select message: toggle the call row and the numbers
                if (call.getVisibility() == VISIBLE) {
                    call.setVisibility(GONE);
                    setPhoneVisibility(VISIBLE);
                } else {
                    call.setVisibility(VISIBLE);
                    setPhoneVisibility(GONE);
                }
                break;
            case 990:
                // select call: toggle the message row and the numbers
                if (msg.getVisibility() == VISIBLE) {
                    msg.setVisibility(GONE);
                    msgDivider.setVisibility(GONE);
                    callDivider.setVisibility(VISIBLE);
                    setPhoneVisibility(VISIBLE);
                } else {
                    msg.setVisibility(VISIBLE);
                    msgDivider.setVisibility(VISIBLE);
                    callDivider.setVisibility(GONE);
                    setPhoneVisibility(GONE);
                }
                break;
            default:
                // message or call the selected number
                for (int i = 0; i < phoneRows.size(); i++) {
                    if (phoneRows.get(i).getId() == v.getId()) {
                        // A visible message row while a number is tapped means message mode,
                        // because call mode hides msg.
                        if (msg.getVisibility() == VISIBLE) {
                            DialerUtils.openSmsComposer(getContext(), baseItem.getArrPhone().get(i).getNumber());
                        } else {
                            // Below API 23, tapping a number in call mode does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                DialerUtils.callNumber(getContext(), baseItem.getArrPhone().get(i).getNumber());
                            }
                        }

                    }
                }
        }
    }

    /**
     * Must run before the panel is used; it rebuilds all views, so a second call replaces the
     * first contact's rows.
     */
    public void setBaseItem(ItemBase baseItem) {
        this.baseItem = baseItem;
        buildItems();
    }
}
