/*
 * Builds a call screen panel of six image buttons in two rows of three, each with a text label,
 * and passes taps to a listener. An invisible square view with id 20 sits at the centre. The lower
 * row (hold, record, contacts) and its labels go below that square. The upper row's labels sit
 * just above the square, one over each lower column, and the upper buttons (mute, keypad, speaker)
 * sit above those labels. Each button's id equals its NOTIFY constant, and that id is the value
 * reported to the listener. Callers switch button looks through the three state setters.
 */
package app.lorberex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.call.view.CallControlListener;
import app.dialer.util.DialerUtils;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.MediumText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

public class CallButtonsView extends RelativeLayout implements OnClickListener {

    /**
     * Stays null until setModeCallResult is called, and every click is ignored while it is null.
     */
    private CallControlListener callback;
    private ImageView holdButton;
    private ImageView muteButton;

    /**
     * These constants are both view ids for layout rules and click codes, so they must not clash
     * with the ids 20, 11, 12, 13, 121 and 122 used below.
     */
    public static final int NOTIFY_PICK = 26;


    public static final int NOTIFY_NUMPAD = 22;


    public static final int NOTIFY_SPEAKER = 23;


    public static final int NOTIFY_MUTE = 21;


    public static final int NOTIFY_HOLD = 24;


    public static final int NOTIFY_RECORD = 25;
    private ImageView recordButton;
    private ImageView speakerButton;
    /**
     * The label under the record button is added with id -1, so it gets no view id; this field is
     * the only handle onClick has for reading and changing its text.
     */
    private TextView recordLabel;

    public CallButtonsView(Context context) {
        super(context);
        buildLayout();
    }

    /**
     * Padding is a quarter of the _75sdp dimension on all sides, so if that dimension is 100 px
     * the icon gets 25 px of padding. An id with no matching case leaves the button without an
     * image.
     */
    private ImageView createButton(int id) {

        int padding = (int) getResources().getDimension(R.dimen._75sdp) / 4;

        ImageView button = new ImageView(getContext());
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        switch (id) {
            case NOTIFY_HOLD:
            button.setImageResource(R.drawable.call_hold);
            break;
            case NOTIFY_SPEAKER:
            button.setImageResource(R.drawable.volume_img);
            break;
            case NOTIFY_RECORD:
            button.setImageResource(R.drawable.call_recording);
            break;
            case NOTIFY_PICK:
            button.setImageResource(R.drawable.contact_img);
            break;
            case NOTIFY_NUMPAD:
            button.setImageResource(R.drawable.call_key);
            break;
            case NOTIFY_MUTE:
            button.setImageResource(R.drawable.call_muted);
            break;
        }
        button.setId(id);
        button.setBackground(DialerUtils.createNumPadButtonDrawable(getContext()));
        return button;
    }

    private void buildLayout() {
        // For a 1080 px wide screen, buttons are 216 px square, gaps between columns are 77 px and
        // the centre square is 46 px.
        int size = getResources().getDisplayMetrics().widthPixels / 5;

        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 7.2f / 100);
        int dummySize = (int) (getResources().getDisplayMetrics().widthPixels * 4.3f / 100);


        // The id 20 is also written as a literal in addLabel, so both places must change together.
        View dummy = new View(getContext());
        dummy.setId(20);
        LayoutParams lp = new LayoutParams(dummySize, dummySize);
        lp.addRule(CENTER_IN_PARENT);
        addView(dummy, lp);

        // Record is the middle column; the other two lower buttons are positioned left and right
        // of its id.
        recordButton = createButton(NOTIFY_RECORD);
        lp = new LayoutParams(size, size);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, dummy.getId());
        addView(recordButton, lp);

        ImageView pickButton = createButton(NOTIFY_PICK);
        lp = new LayoutParams(size, size);
        lp.addRule(RIGHT_OF, recordButton.getId());
        lp.addRule(BELOW, dummy.getId());
        lp.setMargins(padding, 0, 0, 0);
        addView(pickButton, lp);

        holdButton = createButton(NOTIFY_HOLD);
        lp = new LayoutParams(size, size);
        lp.addRule(LEFT_OF, recordButton.getId());
        lp.addRule(BELOW, dummy.getId());
        lp.setMargins(0, 0, padding, 0);
        addView(holdButton, lp);

        // These labels go below their buttons. The record label passes -1 so that it is stored in
        // recordLabel instead of getting an id.
        addLabel(getResources().getString(R.string.rec), recordButton, -1, false);
        addLabel(getResources().getString(R.string.contacts), pickButton, 122, false);
        addLabel(getResources().getString(R.string.hold), holdButton, 121, false);

        // These labels go above the centre square and span the hold, record and contacts columns.
        // Their ids 11, 12 and 13 anchor the upper buttons, so they are added before those
        // buttons.
        addLabel(getResources().getString(R.string.mute), holdButton, 11, true);
        addLabel(getResources().getString(R.string.keypad), recordButton, 12, true);
        addLabel(getResources().getString(R.string.speaker), pickButton, 13, true);

        // Because label 11 spans the hold column, mute lands directly above hold.
        muteButton = createButton(NOTIFY_MUTE);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_LEFT, 11);
        lp.addRule(ABOVE, 11);

        addView(muteButton, lp);

        ImageView numPadButton = createButton(NOTIFY_NUMPAD);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_LEFT, 12);
        lp.addRule(ABOVE, 12);
        addView(numPadButton, lp);

        speakerButton = createButton(NOTIFY_SPEAKER);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_LEFT, 13);
        lp.addRule(ABOVE, 13);
        addView(speakerButton, lp);

    }


    /**
     * A MATCH_PARENT width is narrowed by ALIGN_LEFT and ALIGN_RIGHT to the button's column.
     * alignWithDummy puts the label above the centre square; otherwise it goes below the button.
     */
    private void addLabel(String text, ImageView button, int id, boolean alignWithDummy) {
        TextView label = new MediumText(getContext());
        if (id != -1) {
            label.setId(id);
        } else {
            recordLabel = label;
        }
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
        label.setGravity(Gravity.CENTER);
        // A fixed two lines keeps every label the same height, and longer text is cut with an
        // ellipsis.
        label.setLines(2);
        label.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        lp.addRule(ALIGN_LEFT, button.getId());
        lp.addRule(ALIGN_RIGHT, button.getId());
        lp.addRule(alignWithDummy ? ABOVE : BELOW, alignWithDummy ? 20 : button.getId());

        addView(label, lp);
    }

    /**
     * On sets the callmode background and tints the icon black. Off clears the tint and rebuilds
     * the same default background that createButton used. The mute and speaker setters below
     * follow the same pattern.
     */
    public void setHoldState(boolean on) {
        if (on) {
            holdButton.setBackgroundResource(R.drawable.callmode);
            holdButton.setColorFilter(Color.BLACK);
        } else {
            holdButton.clearColorFilter();
            holdButton.setBackground(DialerUtils.createNumPadButtonDrawable(getContext()));
        }
    }

    public void setMuteState(boolean on) {
        if (on) {
            muteButton.setBackgroundResource(R.drawable.callmode);
            muteButton.setColorFilter(Color.BLACK);
        } else {
            muteButton.clearColorFilter();
            muteButton.setBackground(DialerUtils.createNumPadButtonDrawable(getContext()));
        }
    }

    public void setSpeakerState(boolean on) {
        if (on) {
            speakerButton.setBackgroundResource(R.drawable.callmode);
            speakerButton.setColorFilter(Color.BLACK);
        } else {
            speakerButton.clearColorFilter();
            speakerButton.setBackground(DialerUtils.createNumPadButtonDrawable(getContext()));
        }
    }


    /**
     * The first record tap changes the label to rec_on and swaps the icon. Later record taps
     * return early because the label already shows rec_on, so the listener hears record only once.
     * Every other id is forwarded on each tap.
     */
    @Override
    public void onClick(View v) {
        if (callback != null) {
            if (v.getId() == NOTIFY_RECORD) {
                if (recordLabel.getText().toString().equals(getContext().getString(R.string.rec_on))) {
                    return;
                }
                recordLabel.setText(R.string.rec_on);
                recordButton.setImageResource(R.drawable.callrecording_on);

            }
            callback.onControlClick(v.getId());

        }

    }

    /**
     * Passing null turns click handling off again.
     */
    public void setModeCallResult(CallControlListener callResultsCallback) {
        this.callback = callResultsCallback;
    }
}
