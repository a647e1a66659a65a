/*
 * Stacks the photo, name and time at the top. The ringing row and the in-call column (grid plus
 * end button) share one bottom spot; both start hidden and are handed to the inherited incoming
 * and inCall fields. The keypad is anchored above that column and pulled down over the grid.
 * onControlClick adds to the inherited handling: after a keypad tap, every other grid child hides
 * or shows again according to the keypad's visibility.
 */
package themeview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.call.view.StyledCallView;
import app.lorberex.view.CallButtonsView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * Call style 0: photo, name and time centred at the top. Ringing shows decline and answer in the
 * bottom corners; in a call the round button grid (CallButtonsView) with the end button under it,
 * and the keypad opens in the grid's place, just above the end button: the grid hides while it is
 * open, all but the keypad button, which closes it again.
 */
public class CallThemeView extends StyledCallView {

    public CallThemeView(Context context) {
        super(context);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        // The photo is a square a quarter of the width wide: 180 px at 720.
        header.addView(photo, new LinearLayout.LayoutParams(width / 4, width / 4));
        header.addView(nameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(timeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = width / 8;
        addView(header, params);

        LinearLayout ringing = new LinearLayout(context);
        ringing.addView(actionButton(R.drawable.endcall_mate, R.string.decline, v -> onReject()),
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ringing.addView(actionButton(R.drawable.add_call_mate, R.string.answer, v -> onAnswer()),
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        incoming = ringing;

        LinearLayout controls = new LinearLayout(context);
        // The id lets the keypad be placed ABOVE this column.
        controls.setId(generateViewId());
        controls.setOrientation(LinearLayout.VERTICAL);
        controls.setGravity(Gravity.CENTER_HORIZONTAL);
        buttons = new CallButtonsView(context);
        buttons.setModeCallResult(this);
        controls.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width * 62 / 100));
        controls.addView(actionButton(R.drawable.end_call, R.string.end, v -> onControlClick(3010)));
        inCall = controls;

        // Both parts share the bottom spot and the width / 16 margin, so they overlap.
        for (LinearLayout part : new LinearLayout[]{ringing, controls}) {
            part.setVisibility(GONE);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.bottomMargin = width / 16;
            addView(part, params);
        }
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ABOVE, controls.getId());
        // Down over the grid, so the keypad ends at the end button and stays below the header.
        params.bottomMargin = -buttons.getLayoutParams().height;
        addView(pad, params);
    }

    @Override
    public void onControlClick(int code) {
        super.onControlClick(code);
        // This runs after super, so pad's visibility is the one the inherited handling left.
        if (code == CallButtonsView.NOTIFY_NUMPAD) {
            for (int i = 0; i < buttons.getChildCount(); i++) {
                View part = buttons.getChildAt(i);
                // The child whose id equals the keypad code is skipped, so it stays tappable.
                // INVISIBLE keeps the grid's space, so the end button does not move.
                if (part.getId() != code) {
                    part.setVisibility(pad.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
                }
            }
        }
    }
}
