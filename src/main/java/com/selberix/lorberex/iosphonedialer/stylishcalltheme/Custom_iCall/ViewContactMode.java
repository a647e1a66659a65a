/*
 * Builds a five-tab bottom bar in code, each tab an icon stacked above a label, and highlights the
 * tab stored by CallSettings. initLayout runs from the constructor: it sets the background,
 * creates labels with ids 1 to 5 and icons with ids 6 to 10, then colours the stored mode. A tap
 * on either view of a tab maps its id to a position from 1 to 5. If that position differs from the
 * stored mode, the listener set through setBottomMode is told, the position is saved and the
 * colours are redrawn. The layout rules chain each view to its neighbour by these ids, so changing
 * an id means changing every rule that names it.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import app.dialer.util.CallSettings;

public class ViewContactMode extends RelativeLayout implements View.OnClickListener {

    /**
     * Labels hold ids 1 to 5 and icons hold ids 6 to 10, in tab order; onClick and the END_OF
     * rules both depend on that numbering.
     */
    private MediumText favoritesText, styleText, contactsText, keypadText, settingsText;
    private ImageView favoritesIcon, styleIcon, contactsIcon, keypadIcon, settingsIcon;
    /**
     * Holds one listener and stays null until setBottomMode is called; while it is null, onClick
     * skips the callback but still saves and recolours.
     */
    private BottomModeListener modeListener;

    public ViewContactMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        applyBackground();
        // Labels are built before icons because createImage calls favoritesText.getId(). If that
        // were still null, the call would throw.
        favoritesText = createText(1);
        styleText = createText(2);
        contactsText = createText(3);
        keypadText = createText(4);
        settingsText = createText(5);
        favoritesIcon = createImage(6);
        styleIcon = createImage(7);
        contactsIcon = createImage(8);
        keypadIcon = createImage(9);
        settingsIcon = createImage(10);
        // Highlights the mode saved earlier; a stored value outside 1 to 5 leaves every tab
        // unselected.
        changeColor(CallSettings.getBottomMode(getContext()));
    }

    private ImageView createImage(int i) {
        // Each tab takes a fifth of the screen width. On a 1080-pixel screen itemWidth is 216 and
        // padding is 216 / 14 = 15, so the icon gets 15 pixels on the sides and 30 on top.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 5;
        int padding = itemWidth / 14;
        ImageView img = new ImageView(getContext());
        img.setOnClickListener(this);
        img.setPadding(padding, padding * 2, padding, 0);
        img.setId(i);
        // new layout
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        // Every icon is placed above the first label only; this works because all labels share the
        // bottom row through ALIGN_PARENT_BOTTOM.
        layout.addRule(ABOVE, favoritesText.getId());
        // image
        switch (i) {
            // Icon 6 has no END_OF rule, so it stays at the start edge and anchors the chain of 7
            // after 6, 8 after 7 and so on.
            case 6:
                img.setImageResource(R.drawable.favourites_contact);
                break;
            case 7:
                img.setImageResource(R.drawable.call_style);
                layout.addRule(END_OF, 6);
                break;
            case 8:
                img.setImageResource(R.drawable.contact_people);
                layout.addRule(END_OF, 7);
                break;
            case 9:
                img.setImageResource(R.drawable.call_key);
                layout.addRule(END_OF, 8);
                break;
            case 10:
                img.setImageResource(R.drawable.setting_call);
                layout.addRule(END_OF, 9);
                break;
        }
        addView(img, layout);
        return img;
    }

    private MediumText createText(int i) {
        // Holds one tab's width, a fifth of the screen; at 1080 pixels it is 216, which gives 5
        // pixels of top padding and 21 of bottom padding.
        int screenWidth = getResources().getDisplayMetrics().widthPixels / 5;
        MediumText text = new MediumText(getContext());
        text.setId(i);
        text.setOnClickListener(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.5f);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setSingleLine();
        text.setPadding(0, screenWidth / 40, 0, screenWidth / 10);
        //new layout param
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        layout.addRule(ALIGN_PARENT_BOTTOM);
        //label
        if (i == 1) {
            text.setText(getContext().getString(R.string.favorites));
        } else {
            if (i == 2) {
                text.setText("Style");
                layout.addRule(END_OF, 1);
            } else {
                if (i == 3) {
                    text.setText(getContext().getString(R.string.contacts));
                    layout.addRule(END_OF, 2);
                } else {
                    if (i == 4) {
                        text.setText(getContext().getString(R.string.keypad));
                        layout.addRule(END_OF, 3);
                    } else {
                        if (i == 5) {
                            text.setText(getContext().getString(R.string.setting));
                            layout.addRule(END_OF, 4);
                        }
                    }
                }
            }
        }
        addView(text, layout);
        return text;
    }

    public void changeColor(int mode) {
        // Both colours stay 0 below API 23, because Context.getColor exists only from that level.
        int colorSelect = 0, colorUnSelect = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorUnSelect = getContext().getColor(R.color.c_default);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorSelect = getContext().getColor(R.color.c_selected);
        }

        // Every tab is reset to the unselected colour first, so at most one tab ends up
        // highlighted.
        favoritesIcon.setColorFilter(colorUnSelect);
        styleIcon.setColorFilter(colorUnSelect);
        contactsIcon.setColorFilter(colorUnSelect);
        keypadIcon.setColorFilter(colorUnSelect);
        settingsIcon.setColorFilter(colorUnSelect);

        favoritesText.setTextColor(colorUnSelect);
        styleText.setTextColor(colorUnSelect);
        contactsText.setTextColor(colorUnSelect);
        keypadText.setTextColor(colorUnSelect);
        settingsText.setTextColor(colorUnSelect);

        // Only modes 1 to 5 pick a tab; for example, mode 3 recolours contactsIcon and
        // contactsText.
        if (mode == 1) {
            favoritesIcon.setColorFilter(colorSelect);
            favoritesText.setTextColor(colorSelect);
        } else {

            if (mode == 2) {
                styleIcon.setColorFilter(colorSelect);
                styleText.setTextColor(colorSelect);
            } else {
                if (mode == 3) {
                    contactsIcon.setColorFilter(colorSelect);
                    contactsText.setTextColor(colorSelect);
                } else {
                    if (mode == 4) {
                        keypadIcon.setColorFilter(colorSelect);
                        keypadText.setTextColor(colorSelect);
                    } else {
                        if (mode == 5) {
                            settingsIcon.setColorFilter(colorSelect);
                            settingsText.setTextColor(colorSelect);
                        }
                    }
                }
            }
        }
    }

    public void applyBackground() {
        // Dark mode picks colorNavi_dark and light mode picks colorNavi; below API 23 no
        // background is set in either case.
        if (CallSettings.isDarkMode(getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setBackgroundColor(getContext().getColor(R.color.colorNavi_dark));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setBackgroundColor(getContext().getColor(R.color.colorNavi));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stays 0 for an unknown id; only the ten tab views register this listener, so each tap
        // matches one case.
        int position = 0;
        // The label and icon of the same tab differ by 5 in id, so ids 2 and 7 both give position
        // 2.
        switch (v.getId()) {
            case 1:
            case 6:
                position = 1;
                break;
            case 2:
            case 7:
                position = 2;
                break;
            case 3:
            case 8:
                position = 3;
                break;
            case 4:
            case 9:
                position = 4;
                break;
            case 5:
            case 10:
                position = 5;
                break;
        }
        // Tapping the tab that is already stored does nothing: there is no callback, no save and
        // no redraw.
        if (position != CallSettings.getBottomMode(getContext())) {
            if (modeListener != null) {
                // The listener runs before the new mode is saved, so CallSettings.getBottomMode
                // read inside the callback still returns the previous mode.
                modeListener.onModeChanged(position);
            }
            CallSettings.saveBottomMode(getContext(), position);
            changeColor(position);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setBottomMode(BottomModeListener modeListener) {
        this.modeListener = modeListener;
    }


    public interface BottomModeListener {
        void onModeChanged(int mode);
    }
}
