/*
 * Lays out local pictures as square thumbnails whose selected flag toggles when tapped. The
 * adapter works on the caller's list directly, so a change to picture.selected is visible to
 * whoever owns that list. An optional SelectionGuard can refuse a new selection. Each change
 * redraws only the tapped row through notifyItemChanged, which rebinds it and updates the check
 * mark.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.PictureSelectionModel;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class LocalPictureListAdapter extends RecyclerView.Adapter<LocalPictureListAdapter.PictureViewHolder> {
    private Context context;
    private List<PictureSelectionModel> pictures;
    private float thumbnailSize;
    private SelectionGuard listener;

    public LocalPictureListAdapter(Context context, List<PictureSelectionModel> pictures, float thumbnailSize) {
        this.context = context;
        this.pictures = pictures;
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder pictureViewHolder, int i) {
        pictureViewHolder.bind(i);
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_picture_view, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The float size is truncated to whole pixels on both sides, e.g. 120.7 gives a 120 by 120
        // cell.
        layoutParams.width = (int) thumbnailSize;
        layoutParams.height = (int) thumbnailSize;
        view.setLayoutParams(layoutParams);

        return new PictureViewHolder(view);
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView checkIcon;
        private PictureSelectionModel picture;

        public PictureViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            checkIcon = itemView.findViewById(R.id.iv_check);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            int position = getAdapterPosition();
            // Deselecting is always allowed; only turning a picture on asks the guard.
            if (picture.selected) {
                picture.selected = false;
            } else {
                if (listener != null && !listener.canSelect()) {
                    // A refused selection returns before notifyItemChanged, so the row is not
                    // redrawn.
                    return;
                }
                picture.selected = true;
            }

            notifyItemChanged(position);
        }

        public void bind(int index) {
            picture = pictures.get(index);
            checkIcon.setVisibility(picture.selected ? View.VISIBLE : View.GONE);

            String path = picture.picturePath;
            // Memory caching stays on, a failed load shows the broken-image drawable, and
            // center-crop fills the square without distortion.
            Glide.with(context).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(false).error(R.drawable.ic_broken_image))
                    .load(path).apply(RequestOptions.centerCropTransform()).into(thumbnail);
        }
    }


    /**
     * Asked before each new selection; returning false leaves the tapped picture unselected.
     */
    public interface SelectionGuard {
        boolean canSelect();
    }
}
