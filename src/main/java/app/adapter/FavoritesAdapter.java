/*
 * Fills an ArrayAdapter with favourites, each row showing an avatar, a name and whether the
 * favourite is for messaging or calling. getView reuses a row view through a holder stored in the
 * view's tag. setEditMode shows or hides the drag handle on every row by forcing a redraw. Taps on
 * the info icon go, with the row position, to the listener given to setListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.AvatarPeople;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;

import app.dialer.util.CallSettings;

import java.util.List;

public class FavoritesAdapter extends ArrayAdapter<ItemFavorites> {

    /**
     * Controls only the drag handle's visibility; changed through setEditMode.
     */
    private boolean isEditMode;
    /**
     * setListener must be called before any info icon is tapped, because the click handler calls
     * this field directly.
     */
    private FavoriteClickListener listener;

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    public interface FavoriteClickListener {
        void onInfoClick(int position);
    }

    public FavoritesAdapter(Context context, int resource, List<ItemFavorites> list) {
        super(context, resource, list);
    }

    public void setListener(FavoriteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FavoriteViewHolder holder;
        // A null view means nothing can be reused, so the row is inflated and its holder is
        // attached as the tag; a recycled view already carries its holder.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favouritelistadap, viewGroup, false);
            holder = new FavoriteViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) view.getTag();
        }
        ItemFavorites item = getItem(position);
        if (item != null) {
            if (isEditMode) {
                holder.dragHandle.setVisibility(View.VISIBLE);
            } else {
                holder.dragHandle.setVisibility(View.GONE);
            }
            holder.infoIcon.setVisibility(View.VISIBLE);


            holder.avatar.setContact(item.getPhoto(), item.getName());
            // Type 0 marks a message favourite; any other value is shown as a phone call.
            if (item.getType() == 0) {
                holder.typeIcon.setImageResource(R.drawable.chatmessage_small);
                holder.typeView.setText(holder.typeView.getContext().getString(R.string.message));
            } else {
                holder.typeIcon.setImageResource(R.drawable.call_small);
                holder.typeView.setText(holder.typeView.getContext().getString(R.string.phone));
            }
            holder.nameView.setText(item.getName());

        }
        // A new listener is set on every call, so a recycled row reports its current position
        // rather than the position it was created for.
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onInfoClick(position);
            }
        });
        return view;
    }

    private class FavoriteViewHolder {
        AvatarPeople avatar;
        ImageView typeIcon;
        ImageView infoIcon;
        ImageView dragHandle;
        TextView nameView;
        TextView typeView;

        FavoriteViewHolder(View view) {
            this.avatar = view.findViewById(R.id.av_favorites);
            this.typeIcon = view.findViewById(R.id.im_type);
            this.infoIcon = view.findViewById(R.id.im_info);
            this.dragHandle = view.findViewById(R.id.drag_handle);
            this.nameView = view.findViewById(R.id.tv_name);
            this.typeView = view.findViewById(R.id.tv_type);
            if (CallSettings.isDarkMode(view.getContext())) {
                this.nameView.setTextColor(Color.WHITE);
                // Context.getColor(int) needs API 23, so on older devices the divider keeps its
                // default colour while the name still turns white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.findViewById(R.id.v).setBackgroundColor(view.getContext().getColor(R.color.color_divider_dark));
                }
            }
        }
    }
}
