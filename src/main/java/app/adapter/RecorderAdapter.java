/*
 * Lists call recordings with avatar, name or number, call direction, file size and time. In normal
 * mode a row tap is passed as a position to RecorderClickListener. In selection mode the tap
 * instead flips the item's chosen flag and swaps the avatar for a check mark in place. recorders
 * is the caller's own list, so chosen flags set here are visible to anyone holding that list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.AvatarPeople;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemRecorder;

import app.dialer.util.DialerUtils;

import java.util.ArrayList;

public class RecorderAdapter extends RecyclerView.Adapter<RecorderAdapter.RecorderViewHolder> {

    private ArrayList<ItemRecorder> recorders;
    private boolean selectionMode;
    private RecorderClickListener listener;

    /**
     * Does not notify the adapter, so rows already shown keep their look until they are rebound.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public interface RecorderClickListener {
        void onItemClick(int position);
    }

    public RecorderAdapter(ArrayList<ItemRecorder> recorders, RecorderClickListener listener) {
        this.recorders = recorders;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return recorders.size();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(RecorderViewHolder holder, int position) {
        ItemRecorder item = recorders.get(position);

        // Outside selection mode the chosen flag is ignored and the contact avatar is shown.
        if (selectionMode && item.isChoose()) {
            holder.avatar.setImage(R.drawable.style_done);
        } else {
            holder.avatar.setContact(item.getUri(), item.getName());
        }

        // Falls back to the number when the name is null or empty.
        holder.nameView.setText(item.getName() == null || item.getName().isEmpty()
                ? item.getNum() : item.getName());
        // status 2 = incoming call
        if (item.getStatus() == 2) {
            holder.statusView.setImageResource(R.drawable.callin_info);
        } else {
            holder.statusView.setImageResource(R.drawable.call_out_info);
        }
        holder.sizeView.setText(DialerUtils.formatFileSize(item.getSize()));
        holder.timeView.setText(DialerUtils.formatTimeOrDate(holder.timeView.getContext(), item.getTime()));
    }

    @Override
    public RecorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecorderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recorderlistadap, parent, false));
    }

    public class RecorderViewHolder extends RecyclerView.ViewHolder {

        AvatarPeople avatar;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        ImageView statusView;

        RecorderViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.im_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            sizeView = itemView.findViewById(R.id.tv_size);
            statusView = itemView.findViewById(R.id.im_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the position matches the list as
                    // it is now.
                    if (!selectionMode) {
                        listener.onItemClick(getAdapterPosition());
                        return;
                    }

                    // Flips the flag and redraws only this row's avatar, without notifying the
                    // adapter. It uses the same rule as onBindViewHolder: a check mark when
                    // chosen, the contact avatar otherwise.
                    recorders.get(getAdapterPosition()).setChoose(!recorders.get(getAdapterPosition()).isChoose());
                    if (recorders.get(getAdapterPosition()).isChoose()) {
                        avatar.setImage(R.drawable.style_done);
                    } else {
                        avatar.setContact(recorders.get(getAdapterPosition()).getUri(), recorders.get(getAdapterPosition()).getName());
                    }
                }
            });
        }

    }
}
