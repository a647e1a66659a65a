/*
 * Builds one bottom-aligned vertical stack in the constructor and hands the ringing row and
 * CallControlsView to the inherited incoming and inCall fields. showState passes each state code
 * to the matching control.
 */
package compactview;

import android.content.Context;
import android.widget.LinearLayout;

import app.bravivan.CallControlsView;
import app.call.view.StyledCallView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * Call style 2: everything in one stack at the bottom: photo, name and time in a row, the keypad
 * when open, then decline and answer while ringing or the control rows (CallControlsView, with its
 * own end button) in a call.
 */
public class CompactCallView extends StyledCallView {
    private final CallControlsView controls;

    public CompactCallView(Context context) {
        super(context);
        // All sizes come from the inherited width; at 720 px the margin is 45 and the bottom gap
        // (width / 8) is 90.
        int margin = width / 16;
        LinearLayout stack = new LinearLayout(context);
        stack.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = photoBesideName(width / 7);
        header.setPadding(margin, 0, margin, margin);
        stack.addView(header);
        // The keypad is added here, under the header, so opening it grows the bottom-aligned stack
        // upward.
        stack.addView(pad);

        LinearLayout ringing = new LinearLayout(context);
        ringing.setVisibility(GONE);
        ringing.addView(actionButton(R.drawable.endcall_mate, R.string.decline, v -> onReject()),
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ringing.addView(actionButton(R.drawable.add_call_mate, R.string.answer, v -> onAnswer()),
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        stack.addView(ringing);
        // Both the ringing row and the controls start GONE.
        incoming = ringing;

        controls = new CallControlsView(context);
        controls.setVisibility(GONE);
        controls.setModeCallResult(this);
        stack.addView(controls);
        inCall = controls;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = width / 8;
        addView(stack, params);
    }

    @Override
    protected void showState(int code, boolean on) {
        // Code 21 sets mute and 23 sets the speaker; every other code, say 22, goes to hold.
        if (code == 21) {
            controls.setMuteState(on);
        } else if (code == 23) {
            controls.setSpeakerState(on);
        } else {
            controls.setHoldState(on);
        }
    }
}
