/*
 * Shows a sortable strip of media entries followed by one add cell, with drag to reorder, single
 * selection and thumbnails. Drag events arrive through the ItemTouchCallback methods. Moves swap
 * entries in the list, renumber each model's position and report the move, and the start and end
 * of a drag scale the row up and back. Thumbnails load by one of two paths chosen by file type:
 * one uses a shared bitmap cache with a background task and a placeholder, the other uses Glide.
 * When the bitmap arrives, both paths check that the holder still shows the same entry before
 * drawing it.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdVideoImgSortingModel;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cache.BitmapCache;

import touch.ItemTouchCallback;

public class LcdVideoImgWidgetsAdapter extends RecyclerView.Adapter implements ItemTouchCallback {
    /**
     * Thumbnail corner radius: 3dp converted to pixels once, using the application context.
     */
    private final int cornerRadius = DensityUtils.dp2px(HDApplication.getContext(), 3.0F);
    private OnVideoWidgetListener listener;
    /**
     * When the constructor receives a list it keeps that list itself, so moves and removals here
     * also change the caller's list.
     */
    private List<LcdVideoImgSortingModel> items = new ArrayList<>();
    private Bitmap placeholder;
    private Context context;

    public LcdVideoImgWidgetsAdapter(Context context, List<LcdVideoImgSortingModel> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
    }

    /**
     * Decoded on first use, then reused for every row that is waiting on a thumbnail.
     */
    private Bitmap getPlaceholder() {
        if (placeholder == null) {
            Resources resources = context.getResources();
            placeholder = BitmapFactory.decodeResource(resources, R.drawable.icon_video_img);
        }
        return placeholder;
    }

    /**
     * Marks only the given index as selected and clears every other entry, then redraws all rows
     * so that the old selection mark disappears.
     */
    private void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelectState(position == i);
        }
        notifyDataSetChanged();
    }

    /**
     * Rewrites each model's position to its current index; it is called after a swap so that the
     * stored positions follow the new order.
     */
    private void updatePositions() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i);
        }
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst) {
        // Positions at or beyond items.size() belong to the add cell, which is never a drop
        // target.
        int toPosition = dst.getAdapterPosition();
        if (toPosition >= items.size()) {
            return;
        }
        // The target entry's flag decides, so a locked entry cannot be swapped with even when the
        // dragged entry is draggable.
        boolean canLongPressDrag = items.get(toPosition).isCanLongPressDrag();
        //不允许拖拽
        if (!canLongPressDrag) {
            return;
        }
        int fromPosition = src.getAdapterPosition();
        if (fromPosition >= items.size()) {
            return;
        }
        if (toPosition < items.size()) {
            // Exchanges exactly the two entries; notifyItemMoved lets the list animate the row
            // instead of rebinding every row.
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            updatePositions();
            if (listener != null) {
                // After the swap, index toPosition holds the dragged item, and that is the item
                // reported.
                LcdVideoImgSortingModel model = items.get(toPosition);
                listener.onItemMoved(model, fromPosition, toPosition);
            }
        }
    }

    @Override
    public void onItemRemove(RecyclerView.ViewHolder holder) {
        // Removes the entry at that position and animates its removal.
        int position = holder.getAdapterPosition();
        if (position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean isItemDraggable(RecyclerView.ViewHolder holder) {
        // The add cell and any position past the list are never draggable.
        int position = holder.getAdapterPosition();
        if (position >= items.size()) {
            return false;
        }
        //判断是否允许拖拽
        return items.get(position).isCanLongPressDrag();
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder holder) {
        // Enlarges the dragged row to 1.2 times its size; onDragFinished and resetScale in bind
        // set it back to 1.
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);
    }

    @Override
    public int getItemCount() {
        // The count is always one more than the number of entries because of the add cell. With 3
        // entries the count is 4 and position 3 is the add cell; an empty list shows the add cell
        // alone.
        return items.size() != 0 ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is the position just past the last entry.
        if (position == items.size()) {
            return LcdVideoImgSortingModel.CellType.ADD.ordinal();
        }
        return LcdVideoImgSortingModel.CellType.COMMON.ordinal();
    }

    @Override
    public void onDragFinished(RecyclerView.ViewHolder dst) {
        // Scale is reset before the position checks, so the row shrinks back even when it no
        // longer maps to an entry.
        dst.itemView.setScaleX(1);
        dst.itemView.setScaleY(1);
        int position = dst.getAdapterPosition();
        if (position >= items.size()) {
            return;
        }
        // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer bound to an
        // adapter position.
        if (position == -1) {
            return;
        }
        if (listener != null) {
            //回调
            listener.onDragEnd(items.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add cell's holder binds nothing, so only thumbnail holders read from the list.
        if (holder instanceof ThumbnailViewHolder) {
            LcdVideoImgSortingModel model = items.get(position);
            ((ThumbnailViewHolder) holder).bind(model);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // View types are the CellType ordinals returned by getItemViewType; any type other than
        // COMMON gets the add layout.
        if (viewType == LcdVideoImgSortingModel.CellType.COMMON.ordinal()) {
            View itemView = inflater.inflate(R.layout.item_temp_video_widget, parent, false);
            return new ThumbnailViewHolder(itemView);
        }

        View itemView = inflater.inflate(R.layout.item_temp_area_add, parent, false);
        return new AddViewHolder(itemView);
    }

    public void setListener(OnVideoWidgetListener listener) {
        this.listener = listener;
    }

    /**
     * Glide target that records the adapter position at request time, so the callback can tell
     * whether its holder has since been rebound to another row.
     */
    private static abstract class ThumbnailTarget extends SimpleTarget<Bitmap> {
        protected int position;

        public ThumbnailTarget(int position) {
            // Requests the bitmap at 50 by 50 pixels.
            super(50, 50);
            this.position = position;
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onAddClick);
        }

        private void onAddClick(View v) {
            if (listener != null) {
                listener.onAddClick();
            }
        }
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView thumbView;
        private View selectedMark;
        private LcdVideoImgSortingModel item;
        private ImageView actionButton;


        public ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_item);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            selectedMark = itemView.findViewById(R.id.layout_select);
            actionButton = itemView.findViewById(R.id.btn_action);
            actionButton.setOnClickListener(this::onActionClick);
            container.setOnClickListener(this::onItemClick);
        }

        private void resetScale() {
            if (itemView.getScaleX() != 1 || itemView.getScaleY() != 1) {
                itemView.setScaleX(1);
                itemView.setScaleY(1);
            }
        }

        private void loadVideoThumbnail() {
            // Allows Glide's memory cache and applies a center crop; the target is created with
            // the position this holder has now.
            com.bumptech.glide.Glide.with(context)
                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(false))
                    .asBitmap()
                    .load(new File(item.getFilePath())).apply(RequestOptions.centerCropTransform()).into(new ThumbnailTarget(getAdapterPosition()) {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    // Compares the recorded position with the holder's current one, so a holder
                    // recycled to another row ignores the late bitmap.
                    if (position == getAdapterPosition() && bitmap != null) {
                        //防止异步回调错乱
                        showBitmap(bitmap);
                    }
                }
            });
        }

        private void onActionClick(View v) {
            if (listener != null) {
                listener.onItemActionClick(item);
            }
        }

        private void onItemClick(View v) {
            int position = getAdapterPosition();
            // Taps are ignored while the holder has no adapter position.
            if (position < 0) return;

            // Selection changes only when a listener is set. Tapping the entry that is already
            // selected does nothing; otherwise the selection moves here first, then the listener
            // is told.
            if (listener != null && !item.isSelectState()) {
                selectItem(position);
                listener.onItemSelected(item);
            }
        }

        private void showBitmap(Bitmap thumbBitmap) {
            // Wraps the bitmap in a rounded drawable that uses the adapter's corner radius before
            // showing it.
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), thumbBitmap);
            dr.setCircular(true);
            dr.setCornerRadius(cornerRadius);
            thumbView.setImageDrawable(dr);
        }

        private void loadImageThumbnail() {
            String path = item.getFilePath();
            // The file path is the cache key, so entries that share a path share one bitmap.
            Bitmap bitmap = BitmapCache.getInstance().get(path);
            if (bitmap != null) {
                showBitmap(bitmap);
            } else {
                showBitmap(getPlaceholder());
                // The placeholder shows until the task finishes. The task result is drawn only if
                // this holder still shows the same file by then.
                new ThumbnailLoadTask().execute(path);
            }
        }

        public void bind(LcdVideoImgSortingModel item) {
            // Scale is reset before the null check, so a recycled row never keeps the enlarged
            // drag size.
            resetScale();
            if (item == null) return;

            this.item = item;
            if (this.item.isSelectState()) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
            selectedMark.setVisibility(this.item.isSelectState() ? View.VISIBLE : View.GONE);
            //加载视频缩略图
            if (item.getFileType() == 0) {
                // File type 0 takes the cached background-task path; every other type is loaded
                // with Glide.
                loadImageThumbnail();
            } else {
                loadVideoThumbnail();
            }
        }

        /**
         * The task is an inner class so it can reach the holder's item and showBitmap, which keeps
         * the holder reachable until the task ends.
         */
        @SuppressLint("StaticFieldLeak")
        private class ThumbnailLoadTask extends AsyncTask<String, Object, Bitmap> {
            private String path;

            @Override
            protected Bitmap doInBackground(String... strings) {
                // The path is saved here so that onPostExecute can use it as the cache key and
                // compare it with the holder's current item.
                path = strings[0];
                // This can return null when no thumbnail can be made, and onPostExecute then
                // leaves the placeholder in place.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                Log.d("LcdVideoImgWidgetsAdapt", "onPostExecute: +++getBitmap" + bitmap);
                if (bitmap != null) {
                    // The bitmap is cached even when the holder has moved on, so the next bind of
                    // that path finds it in the cache.
                    BitmapCache.getInstance().put(path, bitmap);
                    if (item != null && path.equals(item.getFilePath())) {
                        showBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * onItemSelected fires only after the adapter has already moved the selection mark to the
     * tapped entry.
     */
    public interface OnVideoWidgetListener {
        void onDragEnd(LcdVideoImgSortingModel item);

        /**
         * 选中回调
         *
         * @param item 选中的列
         */
        void onItemSelected(LcdVideoImgSortingModel item);

        /**
         * 操作按钮点击回调
         *
         * @param item 对应的列
         */
        void onItemActionClick(LcdVideoImgSortingModel item);

        /**
         * Fired from the add cell, which is always the last position.
         */
        void onAddClick();

        /**
         * Receives the dragged entry and its indexes before and after a single swap.
         */
        void onItemMoved(LcdVideoImgSortingModel item, int from, int to);
    }
}
