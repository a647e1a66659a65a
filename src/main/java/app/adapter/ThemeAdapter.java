/*
 * Shows call themes as a two-column grid of previews loaded with Glide, each with a label reading
 * apply or download. An item with an empty thumbnail loads its link and is labelled apply;
 * otherwise its thumbnail is loaded and it is labelled download. Tapping the preview sends the
 * position and the label's current text to ThemeApplyListener, so that text is the only sign of
 * which case was tapped.
 */
package app.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemTheme;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ItemTheme> themes;
    private final ThemeApplyListener listener;

    // Interface listener
    public interface ThemeApplyListener {
        /**
         * action is the label's displayed text, so its value comes from the current locale's
         * string resources.
         */
        void onApply(int position, String action);
    }

    public ThemeAdapter(ArrayList<ItemTheme> themes, ThemeApplyListener listener) {
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_callthemeadap, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
        ItemTheme item = themes.get(position);

        // An empty thumb string selects the apply state and loads getLink straight away; a
        // non-empty thumb loads the thumbnail and offers download.
        if (item.getThumb().isEmpty()) {
            themeHolder.applyView.setText(R.string.apply);
            // The text colour is set only on API 23 and up because Context.getColor needs it;
            // older devices keep the layout's colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                themeHolder.applyView.setTextColor(
                        themeHolder.applyView.getContext().getColor(R.color.c_selected)
                );
            }
            // Both branches show the same placeholder while Glide loads into the recycled view.
            Glide.with(themeHolder.gifView.getContext())
                    .load(item.getLink())
                    .placeholder(R.drawable.callload_theme)
                    .into(themeHolder.gifView);
        } else {
            themeHolder.applyView.setText(R.string.download);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                themeHolder.applyView.setTextColor(
                        themeHolder.applyView.getContext().getColor(R.color.c_red)
                );
            }
            Glide.with(themeHolder.gifView.getContext())
                    .load(item.getThumb())
                    .placeholder(R.drawable.callload_theme)
                    .into(themeHolder.gifView);
        }
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView gifView;
        TextView applyView;

        ThemeViewHolder(View itemView) {
            super(itemView);
            gifView = itemView.findViewById(R.id.gif_view);
            applyView = itemView.findViewById(R.id.tv_apply);

            // tính margin & kích thước ảnh
            int margin = (int) itemView.getContext()
                    .getResources()
                    .getDimension(R.dimen._14sdp);
            int screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            // Two columns take three margins off the width: left, middle and right. Height keeps a
            // 360 by 640 ratio. For example, a 1080 px width and a 40 px margin give (1080 - 120)
            // / 2 = 480 wide, and 480 * 640 / 360 = 853.33 truncates to 853 high.
            int imageWidth = (screenWidth - 3 * margin) / 2;
            int imageHeight = (imageWidth * 640) / 360;

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            // Centred in its cell, with the margin above only.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, margin, 0, 0);
            gifView.setLayoutParams(params);

            // click ảnh
            gifView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The action string is read from the label at tap time, so it reflects the last bind
            // of this holder.
            listener.onApply(getAdapterPosition(), applyView.getText().toString());
        }
    }
}
