/*
 * Shows up to three image slots from a list of local file paths supplied through setPhotos. The
 * last entry of the list is drawn as the add-picture button rather than loaded as a file. Every
 * tap goes to an OnItemClickListener with the tapped position.
 */
package com.lanrelor.kuaiqu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.callback.OnItemClickListener;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener listener;
    /**
     * Local file paths. The entry at the last index is shown as the add button, not loaded.
     */
    private List<String> photoPaths;

    public PhotoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Shows at most three slots: 2 paths show 2 slots, and 4 paths show 3.
        return photoPaths.size() < 3 ? photoPaths.size() : 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoHolder itemHolder = (PhotoHolder) holder;
        // The last entry gets bt_add_pic. For example, with 2 entries, position 0 loads its file
        // and position 1 shows the add button.
        if (position == photoPaths.size() - 1) {
            Glide.with(context).load(R.drawable.bt_add_pic)
                    .into(itemHolder.photo);
        } else {
            Glide.with(context).load("file://" + photoPaths.get(position))
                    .centerCrop().into(itemHolder.photo);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set before any tap. Comparing the position with the list size
                // tells the add slot apart from a photo.
                listener.onItemClick(v, position);
            }
        });
    }

    private class PhotoHolder extends RecyclerView.ViewHolder {

        private ImageView photo;

        public PhotoHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.photo);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setPhotos(List<String>photos) {
        this.photoPaths = photos;
    }
}
