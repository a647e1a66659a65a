/*
 * Shows a grid of call-screen style previews from drawable resource ids and marks with a check
 * icon the row whose index equals CallSettings.getCallStyle. A tap passes the row position to
 * StyleSelectListener. The adapter stores no selection of its own and re-reads the saved style on
 * each bind.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import app.dialer.util.CallSettings;

import java.util.ArrayList;

public class CallStyleAdapter extends RecyclerView.Adapter<CallStyleAdapter.StyleViewHolder> {

    private final ArrayList<Integer> resIds;
    private final StyleSelectListener listener;

    public CallStyleAdapter(ArrayList<Integer> resIds, StyleSelectListener listener) {
        this.resIds = resIds;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return resIds.size();
    }

    @Override
    public void onBindViewHolder(StyleViewHolder holder, int position) {
        holder.imageView.setImageResource(this.resIds.get(position));
        // Read on every bind, so a changed style shows only on rows that are rebound; the saved
        // value is an index into resIds. Resource 0 clears the status icon.
        int selectedStyle = CallSettings.getCallStyle(holder.statusView.getContext());
        holder.statusView.setImageResource(selectedStyle == position ? R.drawable.style_done : 0);
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StyleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_callstyleadap, viewGroup, false));
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ImageView statusView;

        StyleViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.imageView = view.findViewById(R.id.image);
            // Width is half of what remains of the screen width after six times _10sdp is taken
            // off, and the height is twice the width (a 720 by 1440 ratio). For example, a 1080 px
            // screen with _10sdp = 30 px gives (1080 - 180) / 2 = 450 by 900.
            int width = ((int) (view.getContext().getResources().getDisplayMetrics().widthPixels - (6f * view.getContext().getResources().getDimension(R.dimen._10sdp)))) / 2;
            this.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, (width * 1440) / 720));
            this.statusView = view.findViewById(R.id.im_status);
        }

        @Override
        public void onClick(View view) {
            CallStyleAdapter.this.listener.onStyleSelected(getAdapterPosition());
        }
    }

    public interface StyleSelectListener {
        void onStyleSelected(int position);
    }

}
