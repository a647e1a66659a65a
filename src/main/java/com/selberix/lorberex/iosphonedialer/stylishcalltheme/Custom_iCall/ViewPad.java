/*
 * Builds a phone dial pad in code: twelve key images in a four-row grid, a call button, a delete
 * button, and a display above the keys that shows the typed number and a contact name. Every key,
 * the call and delete buttons, and the name label send their taps to one onClick. onClick changes
 * the shared input buffer through updateInput, plays a DTMF tone or vibrates according to the pad
 * sound setting, and hands the number to the registered NumResultListener. A long press on delete
 * clears the buffer, and a long press on zero adds a plus sign. The tone generator lives from
 * attach to detach.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import app.dialer.util.CallSettings;
import app.dialer.util.ContactsHelper;
import app.dialer.util.DialerUtils;

/**
 * Child views are told apart by fixed ids: 1 is the spacer, 2 the call button, 3 delete, 4 the
 * name label, and 60 to 71 are keys 0 to 9, star and hash. onClick and onLongClick switch on these
 * numbers, so they must stay distinct.
 */
public class ViewPad extends RelativeLayout
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Receives the typed number. While it is null, the call button and the name label do nothing.
     */
    private NumResultListener numResultListener;
    private ToneGenerator toneGenerator;
    /**
     * Read once at construction from the saved setting. Text colours and key tints are chosen from
     * it and do not follow later changes to the setting.
     */
    private boolean isDark;
    /**
     * Holds the digits and symbols typed so far. It is changed only through updateInput, which
     * also refreshes the display from it.
     */
    private StringBuilder inputBuilder;
    private MediumText contactNameText;
    private MediumText numberText;

    /**
     * Kept as a field so updateInput can show it only while the buffer is non-empty.
     */
    private ImageView deleteButton;

    public ViewPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Initializes the views and layout parameters for the numeric pad.
     */
    private void initViews() {
        isDark = CallSettings.isDarkMode(getContext());
        // One tone generator serves every key press while the view is attached; it is released
        // when the view is detached and made again when it is attached. It plays on the music
        // stream at maximum volume.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        inputBuilder = new StringBuilder();

        // Dimension resources are read in pixels and truncated to int. Every key, the call button
        // and the delete button share the same square size.
        int buttonSize = (int) getResources().getDimension(R.dimen._60sdp);
        int horizontalMargin = (int) getResources().getDimension(R.dimen._20sdp);
        int verticalMargin = (int) getResources().getDimension(R.dimen._10sdp);

        // Bottom spacer
        View bottomSpacer = new View(getContext());
        // The spacer holds the call button two vertical margins above the bottom edge, and every
        // other view hangs from the call button through ABOVE rules.
        bottomSpacer.setId(1);
        LayoutParams bottomLayoutParams = new LayoutParams(buttonSize, verticalMargin * 2);
        bottomLayoutParams.addRule(CENTER_HORIZONTAL);
        bottomLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomSpacer, bottomLayoutParams);

        // Call button
        ImageView callButton = new ImageView(getContext());
        // Id 2 routes taps to the call branch of onClick.
        callButton.setId(2);
        callButton.setImageResource(R.drawable.call_pad);
        callButton.setOnClickListener(this);
        LayoutParams callButtonLayoutParams = new LayoutParams(buttonSize, buttonSize);
        callButtonLayoutParams.addRule(CENTER_HORIZONTAL);
        callButtonLayoutParams.addRule(ABOVE, bottomSpacer.getId());
        addView(callButton, callButtonLayoutParams);

        // Delete button
        deleteButton = new ImageView(getContext());
        deleteButton.setId(3);
        deleteButton.setImageResource(R.drawable.numpad_delete);
        // Insets the icon by nine-thirtieths of the button on each side. With a 180 px button that
        // is 54 px per side, leaving a 72 px icon.
        int padding = buttonSize * 9 / 30;
        deleteButton.setPadding(padding, padding, padding, padding);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(this);
        // Stays hidden until updateInput sees a non-empty buffer.
        deleteButton.setVisibility(GONE);
        LayoutParams deleteButtonLayoutParams = new LayoutParams(buttonSize, buttonSize);
        deleteButtonLayoutParams.addRule(ABOVE, bottomSpacer.getId());
        // Sits right of the centred call button, offset by the horizontal margin, so the call
        // button itself stays centred.
        deleteButtonLayoutParams.addRule(RIGHT_OF, callButton.getId());
        deleteButtonLayoutParams.setMargins(horizontalMargin, 0, 0, 0);
        addView(deleteButton, deleteButtonLayoutParams);

        // Zero Layout
        ImageView zeroLayout = createPadButton(60);
        // Only zero and delete get a long-press listener, and onLongClick relies on this when it
        // treats every id except 3 as zero.
        zeroLayout.setOnLongClickListener(this);
        LayoutParams zeroLayoutParams = new LayoutParams(buttonSize, buttonSize);
        zeroLayoutParams.addRule(CENTER_HORIZONTAL);
        zeroLayoutParams.addRule(ABOVE, callButton.getId());
        zeroLayoutParams.setMargins(0, 0, 0, verticalMargin);
        addView(zeroLayout, zeroLayoutParams);

        // Star Layout
        ImageView starLayout = createPadButton(70);
        LayoutParams starLayoutParams = new LayoutParams(buttonSize, buttonSize);
        // Star and hash share zero's ABOVE rule on the call button, so the three keys form one
        // row, with star to zero's start side and hash to its right.
        starLayoutParams.addRule(START_OF, zeroLayout.getId());
        starLayoutParams.addRule(ABOVE, callButton.getId());
        starLayoutParams.setMargins(0, 0, horizontalMargin, verticalMargin);
        addView(starLayout, starLayoutParams);

        // Hash Layout
        ImageView hashLayout = createPadButton(71);
        LayoutParams hashLayoutParams = new LayoutParams(buttonSize, buttonSize);
        hashLayoutParams.addRule(RIGHT_OF, zeroLayout.getId());
        hashLayoutParams.addRule(ABOVE, callButton.getId());
        hashLayoutParams.setMargins(horizontalMargin, 0, 0, verticalMargin);
        addView(hashLayout, hashLayoutParams);

        // Eight Layout
        ImageView eightLayout = createPadButton(68);
        LayoutParams eightLayoutParams = new LayoutParams(buttonSize, buttonSize);
        eightLayoutParams.addRule(CENTER_HORIZONTAL);
        // Each row's middle key goes above the previous row's middle key (8 above 0, 5 above 8, 2
        // above 5). The side keys copy that ABOVE rule, so the rows build upward from the bottom.
        eightLayoutParams.addRule(ABOVE, zeroLayout.getId());
        eightLayoutParams.setMargins(0, 0, 0, verticalMargin);
        addView(eightLayout, eightLayoutParams);

        // Seven Layout
        ImageView sevenLayout = createPadButton(67);
        LayoutParams sevenLayoutParams = new LayoutParams(buttonSize, buttonSize);
        sevenLayoutParams.addRule(START_OF, zeroLayout.getId());
        sevenLayoutParams.addRule(ABOVE, zeroLayout.getId());
        sevenLayoutParams.setMargins(0, 0, horizontalMargin, verticalMargin);
        addView(sevenLayout, sevenLayoutParams);

        // Nine Layout
        ImageView nineLayout = createPadButton(69);
        LayoutParams nineLayoutParams = new LayoutParams(buttonSize, buttonSize);
        nineLayoutParams.addRule(RIGHT_OF, zeroLayout.getId());
        nineLayoutParams.addRule(ABOVE, zeroLayout.getId());
        nineLayoutParams.setMargins(horizontalMargin, 0, 0, verticalMargin);
        addView(nineLayout, nineLayoutParams);

        // Five Layout
        ImageView fiveLayout = createPadButton(65);
        LayoutParams fiveLayoutParams = new LayoutParams(buttonSize, buttonSize);
        fiveLayoutParams.addRule(CENTER_HORIZONTAL);
        fiveLayoutParams.addRule(ABOVE, eightLayout.getId());
        fiveLayoutParams.setMargins(0, 0, 0, verticalMargin);
        addView(fiveLayout, fiveLayoutParams);

        // Four Layout
        ImageView fourLayout = createPadButton(64);
        LayoutParams fourLayoutParams = new LayoutParams(buttonSize, buttonSize);
        fourLayoutParams.addRule(START_OF, zeroLayout.getId());
        fourLayoutParams.addRule(ABOVE, eightLayout.getId());
        fourLayoutParams.setMargins(0, 0, horizontalMargin, verticalMargin);
        addView(fourLayout, fourLayoutParams);

        // Six Layout
        ImageView sixLayout = createPadButton(66);
        LayoutParams sixLayoutParams = new LayoutParams(buttonSize, buttonSize);
        sixLayoutParams.addRule(RIGHT_OF, zeroLayout.getId());
        sixLayoutParams.addRule(ABOVE, eightLayout.getId());
        sixLayoutParams.setMargins(horizontalMargin, 0, 0, verticalMargin);
        addView(sixLayout, sixLayoutParams);

        // Two Layout
        ImageView twoLayout = createPadButton(62);
        LayoutParams twoLayoutParams = new LayoutParams(buttonSize, buttonSize);
        twoLayoutParams.addRule(CENTER_HORIZONTAL);
        twoLayoutParams.addRule(ABOVE, fiveLayout.getId());
        twoLayoutParams.setMargins(0, 0, 0, verticalMargin);
        addView(twoLayout, twoLayoutParams);

        // One Layout
        ImageView oneLayout = createPadButton(61);
        LayoutParams oneLayoutParams = new LayoutParams(buttonSize, buttonSize);
        oneLayoutParams.addRule(START_OF, zeroLayout.getId());
        oneLayoutParams.addRule(ABOVE, fiveLayout.getId());
        oneLayoutParams.setMargins(0, 0, horizontalMargin, verticalMargin);
        addView(oneLayout, oneLayoutParams);

        // Three Layout
        ImageView threeLayout = createPadButton(63);
        LayoutParams threeLayoutParams = new LayoutParams(buttonSize, buttonSize);
        threeLayoutParams.addRule(RIGHT_OF, zeroLayout.getId());
        threeLayoutParams.addRule(ABOVE, fiveLayout.getId());
        threeLayoutParams.setMargins(horizontalMargin, 0, 0, verticalMargin);
        addView(threeLayout, threeLayoutParams);

        // Numeric Layout
        LinearLayout numericLayout = new LinearLayout(getContext());
        numericLayout.setOrientation(LinearLayout.VERTICAL);
        numericLayout.setGravity(Gravity.CENTER);
        LayoutParams numericLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills all the space above the top row of keys. Centre gravity puts the number and the
        // name in the middle of that space.
        numericLayoutParams.addRule(ABOVE, twoLayout.getId());
        addView(numericLayout, numericLayoutParams);

        // Input Number Text
        numberText = new MediumText(getContext());
        numberText.setTextColor(isDark ? Color.WHITE : Color.BLACK);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
        // A single line with an end ellipsis, so a long number is cut rather than wrapped.
        numberText.setSingleLine();
        numberText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams inputNumberTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numericLayout.addView(numberText, inputNumberTextLayoutParams);

        // Contact Name Text
        contactNameText = new MediumText(getContext());
        // Id 4 lets onClick treat a tap on the name as a create-contact request. No colour is set
        // here; updateInput sets it.
        contactNameText.setId(4);
        contactNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contactNameText.setSingleLine();
        contactNameText.setEllipsize(TextUtils.TruncateAt.END);
        contactNameText.setOnClickListener(this);
        LinearLayout.LayoutParams contactNameTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numericLayout.addView(contactNameText, contactNameTextLayoutParams);
    }

    /**
     * Creates a button for the numeric pad.
     *
     * @param id The unique identifier for the button.
     * @return The created ImageView button.
     */
    private ImageView createPadButton(int id) {
        // The id both picks the key image and becomes the view id, which onClick later turns back
        // into the typed character. An id outside 60 to 71 gives a button with no image.
        ImageView button = new ImageView(getContext());
        switch (id) {
            case 60:
                button.setImageResource(R.drawable.padnum_0_plus);
                break;
            case 61:
                button.setImageResource(R.drawable.padnum_1);
                break;
            case 62:
                button.setImageResource(R.drawable.padnum_2);
                break;
            case 63:
                button.setImageResource(R.drawable.padnum_3);
                break;
            case 64:
                button.setImageResource(R.drawable.padnum_4);
                break;
            case 65:
                button.setImageResource(R.drawable.padnum_5);
                break;
            case 66:
                button.setImageResource(R.drawable.padnum_6);
                break;
            case 67:
                button.setImageResource(R.drawable.padnum_7);
                break;
            case 68:
                button.setImageResource(R.drawable.padnum_8);
                break;
            case 69:
                button.setImageResource(R.drawable.padnum_9);
                break;
            case 70:
                button.setImageResource(R.drawable.padnum_star);
                break;
            case 71:
                button.setImageResource(R.drawable.padnum_hash);
                break;
        }
        button.setId(id);
        // Tints the key image white or black to match the theme.
        button.setColorFilter(isDark ? Color.WHITE : Color.BLACK);
        button.setBackground(createPressBackground());
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Creates a background drawable for button press state.
     *
     * @return The StateListDrawable for button press effect.
     */
    private StateListDrawable createPressBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Released keys fade back to the normal look over 400 ms.
        stateListDrawable.setExitFadeDuration(400);
        // The pressed state is added before the empty state set because a StateListDrawable uses
        // the first entry that matches, and the empty set matches every state. In the other order
        // the pressed look would never show.
        stateListDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                getContext().getDrawable(R.drawable.num_phone_press));
        stateListDrawable.addState(new int[]{}, getContext().getDrawable(R.drawable.num_phone_nomal));
        return stateListDrawable;
    }

    /**
     * Updates the input display based on the provided parameters.
     *
     * @param value  The value to be added or removed.
     * @param clear  Whether to clear the input.
     * @param delete Whether to delete a character.
     */
    public void updateInput(String value, boolean clear, boolean delete) {

        // clear takes precedence over delete. value is used only when neither flag is set.
        if (clear) {
            inputBuilder.delete(0, inputBuilder.length());
        } else {
            if (!delete) {
                inputBuilder.append(value);
            } else {
                // Deleting from an empty buffer does nothing. Otherwise the last character goes,
                // so "123" becomes "12".
                if (inputBuilder.length() > 0) {
                    inputBuilder.delete(inputBuilder.length() - 1, inputBuilder.length());
                }
            }
        }

        // After every edit the display is rebuilt from the buffer. An empty buffer hides delete
        // and blanks both texts.
        if (inputBuilder.length() == 0) {
            deleteButton.setVisibility(View.GONE);
            contactNameText.setText("");
            numberText.setText("");
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            numberText.setText(inputBuilder.toString());
            // Looks the number up among contacts on every keystroke. An empty first element is
            // handled as no match, and the label then invites creating a contact.
            String[] contact = ContactsHelper.getContactByPhone(getContext(), inputBuilder.toString());
            if (contact[0].isEmpty()) {
                contactNameText.setText(getResources().getString(R.string.create_new_contact));
                // The accent colour is applied only on API 23 and up, where Context.getColor
                // exists. Below that the label keeps whatever colour it had.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    contactNameText.setTextColor(getContext().getColor(R.color.c_selected));
                }
            } else {
                contactNameText.setText(contact[0]);
                contactNameText.setTextColor(!isDark ? Color.BLACK : Color.WHITE);
            }
        }
    }

    /**
     * Dispatches by view id to the call button, delete, or the name label. Any other id is treated
     * as a pad key.
     */
    @Override
    public void onClick(View v) {
        int soundId = -1;

        switch (v.getId()) {
            case 2:
                // Only a non-empty number is passed on, with isCall true.
                if (numResultListener != null && inputBuilder.length() > 0) {
                    numResultListener.onNumberResult(true, inputBuilder.toString());
                }
                break;
            case 3:
                // A tap on delete removes one character, while a long press clears everything (see
                // onLongClick).
                updateInput("", false, true);
                break;
            case 4:
                // Acts only while the label shows the create-new-contact text, which means no
                // contact matched. It then reports the number with isCall false.
                if (contactNameText.getText().toString().equals(getResources().getString(R.string.create_new_contact))
                        && numResultListener != null && inputBuilder.length() > 0) {
                    numResultListener.onNumberResult(false, inputBuilder.toString());
                }
                break;
            default:
                // Star and hash use the DTMF star and pound tones.
                if (v.getId() == 70) {
                    updateInput("*", false, false);
                    soundId = ToneGenerator.TONE_DTMF_S;
                } else if (v.getId() == 71) {
                    updateInput("#", false, false);
                    soundId = ToneGenerator.TONE_DTMF_P;
                } else {
                    // For digit keys, id minus 60 is both the digit and its tone, because the DTMF
                    // tone constants for 0 to 9 equal their digits. For example, id 67 types "7"
                    // and plays tone 7.
                    updateInput(v.getId() - 60 + "", false, false);
                    soundId = v.getId() - 60;
                }

                if (soundId != -1) {
                    // Pad sound mode 1 gives a vibration plus a 200 ms tone, and mode 2 gives a
                    // vibration only. Any other value gives neither.
                    int settings = CallSettings.getPadSoundMode(getContext());
                    if (settings == 1) {
                        DialerUtils.vibrateShort(getContext());
                        toneGenerator.startTone(soundId, 200);
                    } else if (settings == 2) {
                        DialerUtils.vibrateShort(getContext());
                    }
                }
                break;
        }
    }


    /**
     * Long-clicking the delete button or zero button
     *
     * @param v The view that was long-clicked.
     * @return True if the long click action was consumed, false otherwise.
     */
    @Override
    public boolean onLongClick(View v) {
        // Any id other than 3 can only be zero, the one other view given this listener, so a long
        // press on zero types a plus sign.
        if (v.getId() == 3) {
            updateInput("", true, false);
        } else {
            updateInput("+", false, false);
        }
        // Returning true consumes the press, so no click follows. This keeps a long press on zero
        // from also typing a 0.
        return true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check skips creation on the first attach, when the generator made in the
        // constructor is still present.
        if (toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        toneGenerator.release();
        toneGenerator = null;
    }

    /**
     * Replaces any earlier listener. Passing null turns off reporting for both the call button and
     * the create-contact label.
     */
    public void setNumResult(NumResultListener listener) {
        this.numResultListener = listener;
    }

    /**
     * isCall is true from the call button and false from the create-contact label, and num is the
     * whole buffer.
     */
    public interface NumResultListener {
        void onNumberResult(boolean isCall, String num);
    }
}
