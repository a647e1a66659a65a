/*
 * Builds a centred horizontal row of four round buttons for message, call, video and mail, each an
 * icon above a label. Only the icons, with ids 200 to 203, take clicks. Message and call are
 * passed as true or false to the listener set through setModeInfoResult, while video and mail show
 * a short toast.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

public class ViewModeInfo extends LinearLayout implements View.OnClickListener {

    public interface ModeInfoListener {
        /**
         * isMessage is true for the message button (200) and false for the call button (201).
         */
        void onModeToggled(boolean isMessage);
    }

    /**
     * Stays null until setModeInfoResult is called, and taps on message or call are ignored until
     * then.
     */
    private ModeInfoListener modeListener;

    public ViewModeInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildItems();
    }

    private void createModeIcon(String label, int icon, int id) {
        // On a 1080-pixel screen the icon is 108 pixels square and its padding is 17 * 108 / 64 =
        // 28.
        int size = getResources().getDisplayMetrics().widthPixels / 10;
        int padding = 17 * size / 64;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Each column is 19.6% of the screen width, for example 211 pixels at 1080, so four
        // columns take 844 pixels and the gravity centres them.
        LayoutParams lparams = new LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 19.6 / 100), LayoutParams.WRAP_CONTENT);
        addView(layout, lparams);
        // image view
        ImageView imageView = new ImageView(getContext());
        imageView.setId(id);
        imageView.setOnClickListener(this);
        imageView.setImageResource(icon);
        // Tints the icon white over the sel_im_mode_info background.
        imageView.setColorFilter(Color.WHITE);
        imageView.setBackgroundResource(R.drawable.sel_im_mode_info);
        imageView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams limage = new LinearLayout.LayoutParams(size, size);
        layout.addView(imageView, limage);
        // textview
        TextView textView = new MediumText(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setText(label);
        textView.setTextColor(getResources().getColor(R.color.c_selected));
        // The gap under the icon is a quarter of its padding, which is 7 pixels at 1080.
        textView.setPadding(0, padding / 4, 0, 0);
        LinearLayout.LayoutParams ltext = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(textView, ltext);
    }

    private void buildItems() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Ids 200 to 203 must match the cases in onClick.
        createModeIcon(getResources().getString(R.string.message), R.drawable.chatmessage_small, 200);
        createModeIcon(getResources().getString(R.string.call), R.drawable.call_small, 201);
        createModeIcon(getResources().getString(R.string.video), R.drawable.video_img, 202);
        createModeIcon(getResources().getString(R.string.mail), R.drawable.email_img, 203);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 200:
                if (modeListener != null) {
                    modeListener.onModeToggled(true);
                }
                break;
            case 201:
                if (modeListener != null) {
                    modeListener.onModeToggled(false);
                }
                break;
            case 202:
            case 203:
                // Video and mail have no action here beyond this toast.
                Toast.makeText(getContext(), "not support", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Replaces any earlier listener.
     */
    public void setModeInfoResult(ModeInfoListener modeInfoResult) {
        this.modeListener = modeInfoResult;
    }
}
