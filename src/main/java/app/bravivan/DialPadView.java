/*
 * Builds a 4×3 keypad of text keys in code and reports each pressed key as a string to a
 * DigitListener. buildKeypad adds four rows through createRow and fills each with addDigitButton,
 * which encodes the key in the view id. onClick decodes that id, so the id scheme in
 * addDigitButton and the cases in onClick must stay in step. setItfPadResult must be called before
 * a key is tapped.
 */
package app.bravivan;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.call.view.DigitListener;
import app.dialer.util.DialerUtils;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.BoldText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * In-call dial pad built in code; each key reports its digit, "*" or "#" to
 * the listener. Key ids are the digit plus 60 ("*" is -1, "#" is -2).
 */
public class DialPadView extends LinearLayout implements View.OnClickListener {

    private DigitListener listener;

    public DialPadView(Context context) {
        super(context);
        buildKeypad();
    }

    private void addDigitButton(LinearLayout row, int digit) {
        LinearLayout button = new LinearLayout(this.getContext());
        button.setOnClickListener(this);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER_HORIZONTAL);
        // Digits 0–9 get ids 60–69, "*" (-1) gets 59 and "#" (-2) gets 58.
        button.setId(digit + 60);
        int padding = DialerUtils.dpToPixels(3, this.getContext());
        button.setPadding(padding, padding, padding, padding);

        LayoutParams weighted = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        row.addView(button, weighted);

        BoldText label = new BoldText(this.getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        label.setTextColor(Color.WHITE);
        // A negative value other than -1 or -2 would leave the label empty.
        if (digit == -1) {
            label.setText("*");
        } else if (digit == -2) {
            label.setText("#");
        } else if (digit >= 0) {
            label.setText("" + digit);
        }

        button.setBackgroundResource(R.drawable.sel_tran);

        LayoutParams wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        button.addView(label, wrap);
    }

    private void buildKeypad() {
        this.setOrientation(VERTICAL);

        LinearLayout row = this.createRow();
        this.addDigitButton(row, 1);
        this.addDigitButton(row, 2);
        this.addDigitButton(row, 3);

        row = this.createRow();
        this.addDigitButton(row, 4);
        this.addDigitButton(row, 5);
        this.addDigitButton(row, 6);

        row = this.createRow();
        this.addDigitButton(row, 7);
        this.addDigitButton(row, 8);
        this.addDigitButton(row, 9);

        row = this.createRow();
        this.addDigitButton(row, -1);
        this.addDigitButton(row, 0);
        this.addDigitButton(row, -2);
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(this.getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // With a weight sum of 4 and three weight-1 keys, each key gets a quarter of the row width
        // and one quarter stays empty.
        row.setWeightSum(4.0F);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(row, params);
        return row;
    }

    public void setItfPadResult(DigitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only child keys are handled; a click reported for the pad itself does nothing.
        if (v != this) {
            switch (v.getId()) {
                case 58:
                    this.listener.onDigit("#");
                    return;
                case 59:
                    this.listener.onDigit("*");
                    return;
                // Id 57 hides the pad with the down animation and sends nothing to the listener.
                case 57:
                    this.setVisibility(GONE);
                    this.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.down));
                    break;
                default:
                    // Any other id is turned back into its digit, e.g. 67 - 60 gives "7".
                    this.listener.onDigit("" + (v.getId() - 60));
                    return;
            }

        }
    }
}
