/*
 * Lays out the header, button grid, end button, keypad and answer slider in the constructor,
 * linked to one another by generated ids. The slider is the incoming part and the end-button row
 * is the inCall part. The grid belongs to neither, so setCallActive copies inCall's visibility
 * onto it after the inherited switch.
 */
package simpleview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.bravivan.SlideAnswerView;
import app.call.view.StyledCallView;
import app.lorberex.view.CallButtonsView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * Call style 1: photo, name and time in a row at the top left. Ringing shows the answer slider
 * (SlideAnswerView) at the bottom; in a call the round button grid (CallButtonsView) sits under
 * the name, the keypad opens just above the end button, which stays at the bottom.
 */
public class SimpleCallView extends StyledCallView {

    public SimpleCallView(Context context) {
        super(context);
        int margin = width / 16;
        LinearLayout header = photoBesideName(width / 6);
        // The ids let the grid sit BELOW the header and the keypad ABOVE the end row.
        header.setId(generateViewId());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, width / 8, margin, 0);
        addView(header, params);

        buttons = new CallButtonsView(context);
        buttons.setId(generateViewId());
        buttons.setModeCallResult(this);
        // The grid is 62% of the width tall: 446 px at a width of 720.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, width * 62 / 100);
        params.addRule(BELOW, header.getId());
        addView(buttons, params);

        LinearLayout controls = new LinearLayout(context);
        controls.setId(generateViewId());
        controls.setGravity(Gravity.CENTER_HORIZONTAL);
        // 3010 is the code this view sends through onControlClick for its end button.
        controls.addView(actionButton(R.drawable.end_call, R.string.end, v -> onControlClick(3010)));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = margin;
        addView(controls, params);
        inCall = controls;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ABOVE, controls.getId());
        addView(pad, params);

        SlideAnswerView slider = new SlideAnswerView(context);
        slider.setItfAddCall(this);
        // The slider is 19% of the width tall (136 px at 720) and lifted width / 8 off the bottom.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, width * 19 / 100);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(margin, 0, margin, width / 8);
        addView(slider, params);
        incoming = slider;
        // The grid, the end row and the slider all start hidden; setCallActive decides which of
        // them shows.
        for (View part : new View[]{buttons, controls, slider}) {
            part.setVisibility(GONE);
        }
    }

    @Override
    public void setCallActive(boolean ringing) {
        super.setCallActive(ringing);
        // This runs after super, so the grid follows whatever the inherited code just set on
        // inCall.
        buttons.setVisibility(inCall.getVisibility());
    }
}
