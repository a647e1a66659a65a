/*
 * Builds two rows of in-call buttons in code and tells a CallControlListener which one was pressed
 * by passing the view id. The constructor lays out a top row (record 25, hold 24, speaker 23, mute
 * 21) and a bottom row (26, end call 3010, dial pad 22). addButton keeps the icon views of 21, 23,
 * 24 and 25, so setHoldState, setSpeakerState, setMuteState and the record click can swap their
 * drawables later. Id 22 toggles the top row here before it is forwarded, and id 25 is forwarded
 * only on its first click. setModeCallResult must be called before any click, because onClick
 * calls the listener without a null check.
 */
package app.bravivan;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.call.view.CallControlListener;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * Rows of in-call action buttons (record, hold, speaker, mute, contacts, end
 * call, dial pad) built in code. Each click reports the button id to the
 * listener.
 */
public class CallControlsView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives every forwarded button id; it stays null until setModeCallResult is called.
     */
    private CallControlListener listener;
    private ImageView holdIcon;
    private ImageView speakerIcon;
    private ImageView muteIcon;
    private ImageView recordIcon;
    private LinearLayout topRow;
    /**
     * Set by the first record click and never cleared in this class, so later record clicks are
     * swallowed.
     */
    private boolean recordingActive;

    public CallControlsView(Context context) {
        super(context);
        this.buildLayout();
    }

    /**
     * Adds one equal-width cell per call: zero width with a weight of 1 splits the parent row
     * evenly, so the four top-row cells each get a quarter. The icon is a square of iconSize,
     * centred in the cell.
     */
    private void addButton(int iconSize, int id, LinearLayout parent, int icon) {
        LinearLayout button = new LinearLayout(this.getContext());
        button.setBackgroundResource(R.drawable.sel_tran);
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        button.setOrientation(LinearLayout.VERTICAL);

        LayoutParams weighted = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        parent.addView(button, weighted);

        ImageView iconView = new ImageView(this.getContext());
        // Only these four icons change after construction, so only they are kept in fields; ids 22
        // and 26 are not stored.
        if (id == 24) {
            this.holdIcon = iconView;
        } else if (id == 23) {
            this.speakerIcon = iconView;
        } else if (id == 21) {
            this.muteIcon = iconView;
        } else if (id == 25) {
            this.recordIcon = iconView;
        }

        iconView.setImageResource(icon);

        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        button.addView(iconView, iconParams);
        // Clicks land on the cell, not the icon, so the whole cell area can be tapped.
        button.setOnClickListener(this);
    }

    private void buildLayout() {
        this.setOrientation(VERTICAL);
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Row height and icon size scale with the screen width.
        int buttonSize = screenWidth * 19 / 100;
        // On a 1080-pixel-wide screen, buttonSize is 1080*19/100 = 205 and iconSize is (int) 77.76
        // = 77.
        int iconSize = (int) (screenWidth * 7.2D / 100.0D);

        this.topRow = new LinearLayout(this.getContext());
        this.topRow.setGravity(Gravity.CENTER);
        this.topRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, buttonSize);
        // The gap below the top row is a quarter of a row height (51 px when the row is 205);
        // CallScreenView's pad offset adds this same quarter.
        topParams.setMargins(0, 0, 0, buttonSize / 4);
        this.addView(this.topRow, topParams);

        this.addButton(iconSize, 25, this.topRow, R.drawable.call_recording);
        this.addButton(iconSize, 24, this.topRow, R.drawable.callhold_galaxy);
        this.addButton(iconSize, 23, this.topRow, R.drawable.volume_img);
        this.addButton(iconSize, 21, this.topRow, R.drawable.call_muted);

        LinearLayout bottomRow = new LinearLayout(this.getContext());
        bottomRow.setGravity(Gravity.CENTER);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, buttonSize);
        this.addView(bottomRow, bottomParams);

        this.addButton(iconSize, 26, bottomRow, R.drawable.galaxy_contact);

        // The end-call button is a bare ImageView rather than an addButton cell, so it has no
        // sel_tran background and its image fills the weighted slot instead of being sized to
        // iconSize.
        ImageView endCall = new ImageView(this.getContext());
        endCall.setImageResource(R.drawable.end_call);
        endCall.setOnClickListener(this);
        endCall.setId(3010);
        bottomRow.addView(endCall, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        this.addButton(iconSize, 22, bottomRow, R.drawable.numpad_galaxy);
    }

    /**
     * Shows the pressed drawable when held is true. holdIcon is set during construction, so these
     * setters work any time after the constructor.
     */
    public void setHoldState(boolean held) {
        if (held) {
            this.holdIcon.setImageResource(R.drawable.callhold_galaxy_press);
        } else {
            this.holdIcon.setImageResource(R.drawable.callhold_galaxy);
        }
    }

    public void setMuteState(boolean muted) {
        if (muted) {
            this.muteIcon.setImageResource(R.drawable.callmuted_press);
        } else {
            this.muteIcon.setImageResource(R.drawable.call_muted);
        }
    }

    public void setSpeakerState(boolean on) {
        if (on) {
            this.speakerIcon.setImageResource(R.drawable.volumepress_img);
        } else {
            this.speakerIcon.setImageResource(R.drawable.volume_img);
        }
    }

    @Override
    public void onClick(View v) {
        // Id 22 flips the top row between VISIBLE and INVISIBLE with a fade; INVISIBLE keeps its
        // space, so the bottom row does not move.
        if (v.getId() == 22) {
            Animation anim;
            if (this.topRow.getVisibility() == VISIBLE) {
                this.topRow.setVisibility(INVISIBLE);
                anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.out_fade);
                this.topRow.startAnimation(anim);
            } else {
                this.topRow.setVisibility(VISIBLE);
                anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.in_fade);
                this.topRow.startAnimation(anim);
            }
        } else if (v.getId() == 25) {
            // Returning here skips the listener too, so the listener sees id 25 only once per
            // view.
            if (this.recordingActive) {
                return;
            }

            this.recordingActive = true;
            this.recordIcon.setImageResource(R.drawable.callrecording_on);
        }

        // Reached for every other id, and after the id-22 toggle and the first record click.
        this.listener.onControlClick(v.getId());
    }

    public void setModeCallResult(CallControlListener listener) {
        this.listener = listener;
    }
}
