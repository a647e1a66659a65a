/*
 * Draws a two-tab segmented switch, All and Missed, with a white rounded indicator that slides
 * between the two halves of a grey pill. All sizes are fractions of the screen width. A tap on a
 * tab first tells the OnTitleRecentListener which tab was chosen. If the indicator is at rest at
 * the opposite end, the tap then starts scrollRunnable, which moves the indicator 15 px every 10
 * ms until it reaches the other end.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

public class ViewTitleRecents extends RelativeLayout
        implements View.OnClickListener {

    private OnTitleRecentListener listener;
    private View indicator;
    /**
     * Posts the animation steps. It is created without a looper argument, so it runs them on the
     * thread that built the view.
     */
    private Handler handler;
    /**
     * The indicator's current shift in px: 0 under All, the indicator's width under Missed, and
     * anything in between while it moves.
     */
    private int scrollOffset = 0;
    private boolean scrollingForward;

    public ViewTitleRecents(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        handler = new Handler();

        // All three sizes are percentages of the screen width. On a 1080 px wide screen the height
        // is 88, the width 437 and the padding 6.
        int totalHeight = (int) (8.2f * getResources().getDisplayMetrics().widthPixels / 100.0f);
        int totalWidth = (int) (40.5f * getResources().getDisplayMetrics().widthPixels / 100.0f);
        int padding = (int) (0.6f * getResources().getDisplayMetrics().widthPixels / 100.0f);


        View outerView = new View(getContext());
        outerView.setId(90);
        outerView.setBackground(createRoundedBackground(getResources().getColor(R.color.divider), padding * 4));
        LayoutParams outerLayoutParams = new LayoutParams(totalWidth, totalHeight);
        outerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(outerView, outerLayoutParams);

        indicator = new View(getContext());
        indicator.setBackground(createRoundedBackground(Color.WHITE, padding * 3));
        // The indicator fills half the inner width after padding. With the figures above that is
        // (437 - 12) / 2 = 212 wide and 88 - 12 = 76 tall.
        LayoutParams indicatorLayoutParams = new LayoutParams((totalWidth - padding * 2) / 2, totalHeight - padding * 2);
        indicatorLayoutParams.setMargins(padding, padding, 0, 0);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_START, outerView.getId());
        addView(indicator, indicatorLayoutParams);

        // Ids 91 and 92 tell the All and Missed tabs apart in onClick. Each tab covers half the
        // pill.
        MediumText allText = createTab(91, getResources().getString(R.string.all));
        LayoutParams allTextLayoutParams = new LayoutParams(totalWidth / 2, totalHeight);
        allTextLayoutParams.addRule(RelativeLayout.ALIGN_START, outerView.getId());
        addView(allText, allTextLayoutParams);

        MediumText missedText = createTab(92, getResources().getString(R.string.missed));
        LayoutParams missedTextLayoutParams = new LayoutParams(totalWidth / 2, totalHeight);
        missedTextLayoutParams.addRule(RelativeLayout.END_OF, allText.getId());
        addView(missedText, missedTextLayoutParams);
    }

    private MediumText createTab(int id, String label) {
        MediumText textView = new MediumText(getContext());
        textView.setId(id);
        textView.setText(label);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setOnClickListener(this);
        return textView;
    }

    private GradientDrawable createRoundedBackground(int color, int radius) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(color);
        backgroundDrawable.setCornerRadius(radius);
        return backgroundDrawable;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener hears every tap, including taps that do not move the indicator.
            listener.onTitleSelected(v.getId() == 91);
        }

        // A tap on All moves the indicator only when it rests fully at Missed, and a tap on Missed
        // only when it rests at 0. Repeat taps and taps during a slide therefore start no second
        // animation.
        if (v.getId() == 91) {
            if (scrollOffset != indicator.getWidth()) {
                return;
            }
            scrollingForward = false;
        } else {
            if (scrollOffset != 0) {
                return;
            }
            scrollingForward = true;
        }
        handler.post(scrollRunnable);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {

            if (scrollingForward) {
                // Each step is clamped to the ends. With a 212 px indicator the slide takes 15
                // steps, and the last one is cut from 225 to 212.
                scrollOffset += 15;
                if (scrollOffset > indicator.getWidth()) {
                    scrollOffset = indicator.getWidth();
                }
            } else {
                scrollOffset -= 15;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }

            indicator.setTranslationX(scrollOffset);
            // Stops re-posting once either end is reached.
            if (scrollOffset != 0 && scrollOffset != indicator.getWidth()) {
                handler.postDelayed(this, 10);
            }
        }
    };

    public void setTitleRecentResult(OnTitleRecentListener listener) {
        this.listener = listener;
    }

    public interface OnTitleRecentListener {
        void onTitleSelected(boolean isAllSelected);
    }
}
