/*
 * Backs a RecyclerView of display widgets shown as icons, followed by one add cell at the end, and
 * supports drag reordering through ItemTouchCallback. Each widget's icon is chosen from its node's
 * tag. Most tags map to a fixed drawable. Image nodes are loaded from their file through Glide,
 * and video nodes get a frame extracted in the background and kept in a shared bitmap cache keyed
 * by path. Because loads finish after binding, each async result checks that its holder still
 * shows the same item before drawing. Tapping selects one widget at a time, and setItems supplies
 * the list that all holders share.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import cache.BitmapCache;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdWidgetSortingModel;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.Node;
import cn.fenvinor.lcd.display.model.VideoNode;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import touch.ItemTouchCallback;

/**
 * Sortable list of widgets, followed by an add item.
 */
public class LcdCustomWidgetsAdapter extends Adapter implements ItemTouchCallback {

    /**
     * Used for inflating, for loading resources and as the Glide context.
     */
    private Context context;

    // the data
    private List<LcdWidgetSortingModel> items;

    public LcdCustomWidgetsAdapter(Context context) {
        this.context = context;
        // Starts empty, so before setItems the list shows only the add cell.
        this.items = new ArrayList<>();
    }

    /**
     * Callbacks for selection, drag end, moves, the add cell and the edit icon.
     */
    public interface WidgetListener {

        void onWidgetSelected(LcdWidgetSortingModel item);

        void onWidgetTapped(LcdWidgetSortingModel item);

        void onItemMoved(LcdWidgetSortingModel item, int fromPosition, int toPosition);

        void onAddClicked();

        void onWidgetEditRequested( LcdWidgetSortingModel model);
    }

    private WidgetListener listener;

    /**
     * Decoded once on first need and then reused by every holder; it is shown while a video
     * thumbnail is being made.
     */
    private Bitmap placeholderBitmap;

    /**
     * Keeps the bound model so clicks and background loads can tell which widget this view
     * currently shows.
     */
    class CustomWidgetViewHolder extends ViewHolder {

        private LcdWidgetSortingModel widget;
        private FrameLayout container;
        private ImageView icon;
        private View selectedMark;
        private ImageView deleteButton;

        public CustomWidgetViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            icon = itemView.findViewById(R.id.icon_image);
            selectedMark = itemView.findViewById(R.id.select_border);
            deleteButton = itemView.findViewById(R.id.delete_button);

            deleteButton.setOnClickListener(v -> onDeleteClicked(v));
            container.setOnClickListener(v -> onContainerClicked(v));
        }

        private void resetScale() {
            if (itemView.getScaleX() != 1.f || itemView.getScaleY() != 1.f) {
                itemView.setScaleX(1.f);
                itemView.setScaleY(1.f);
            }
        }

        private Bitmap placeholderBitmap() {
            if (placeholderBitmap == null) {
                placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_default);
            }
            return placeholderBitmap;
        }

        /**
         * The delete icon does not remove anything itself; it asks the listener to edit the bound
         * model.
         */
        private void onDeleteClicked(View v) {
            if (listener != null) {
                listener.onWidgetEditRequested(widget);
            }
        }

        private void onContainerClicked(View v) {
            int position = getAdapterPosition();
            // Position -1 means the holder is no longer attached; an already selected widget is
            // ignored so repeated taps send no second callback.
            if (position < 0 || listener == null || widget.isSelectedState()) {
                return;
            }
            selectItem(position);
            listener.onWidgetSelected(widget);
        }

        private void bind(LcdWidgetSortingModel item) {
            resetScale();
            if (null == item) {
                return;
            }
            this.widget = item;
            Node node = item.getLcdNode();
            if (widget.isSelectedState()) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
            String tag = node.getTag();
            // Tags match exactly and case-sensitively, and a tag not listed leaves the icon from
            // the previous bind; the Image and Video branches cast the node, so those tags must
            // belong to ImageNode and VideoNode instances.
            if (tag.equals("Text")) {
                icon.setImageResource(R.mipmap.icon_program_resource_text);
            } else if (tag.equals("Clock")) {
                icon.setImageResource(R.mipmap.icon_weather_quejiangyu2);
            } else if (tag.equals("EWatch")) {
                icon.setImageResource(R.mipmap.icon_ewatch);
            } else if (tag.equals("Image")) {
                String imagePath = ((ImageNode)node).getImagePath();
                loadImage(imagePath);
            } else if (tag.equals("Video")) {
                String videoPath = ((VideoNode)node).getVideoPath();
                loadVideoThumbnail(videoPath);
            } else if (tag.equals("Html")) {
                icon.setImageResource(R.mipmap.icon_6624);
            } else if (tag.equals("Weather")) {
                icon.setImageResource(R.mipmap.icon_tianqi_);
            } else if (tag.equals("Timer")) {
                icon.setImageResource(R.mipmap.default_thumb);
            } else if (tag.equals("QrCode")) {
                icon.setImageResource(R.mipmap.icon_qrcode);
            } else if (tag.equals("LiveStream")) {
                icon.setImageResource(R.mipmap.icon_img_default);
            } else if (tag.equals("Button")) {
                icon.setImageResource(R.mipmap.icon_weather_dayuxue2);
            }
        }

        private void loadImage(String path) {
            // The memory cache stays enabled, and images are center-cropped to the target's 50 by
            // 50 request size.
            RequestOptions options = RequestOptions.skipMemoryCacheOf(false);
            RequestOptions extraOptions = RequestOptions.centerCropTransform();
            // The target records the adapter position at request time so it can be compared with
            // the position when the bitmap arrives.
            com.bumptech.glide.Glide.with(context).applyDefaultRequestOptions(options).asBitmap().load(new File(path)).apply(extraOptions).into( new SizedBitmapTarget(getAdapterPosition()) {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    // Skip results for a holder that has been rebound meanwhile.
                    if (this.position != getAdapterPosition() || resource == null) {
                        return;
                    }
                    showThumbnail(resource);
                }
            });
        }

        private void showThumbnail(Bitmap bitmap) {
            // Wraps the bitmap in a rounded drawable marked circular, with a 25 dp radius
            // converted to pixels for this screen's density.
            int radius = DensityUtils.dp2px(context, 25.0f);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            roundedBitmapDrawable.setCircular(true);
            roundedBitmapDrawable.setCornerRadius(radius);
            icon.setImageDrawable(roundedBitmapDrawable);
        }

        private void loadVideoThumbnail(String path) {
            // Thumbnails are cached by video path, so a later bind of the same path shows at once
            // without starting a new task.
            Bitmap thumbnail = BitmapCache.getInstance().get(path);
            if (thumbnail != null) {
                showThumbnail(thumbnail);
            } else {
                // The placeholder shows until the task finishes; every bind that misses the cache
                // starts a new task.
                showThumbnail(placeholderBitmap());
                new VideoThumbnailTask().execute(path);
            }
        }

        /**
         * An inner, non-static task tied to this holder so it can draw into it when it finishes.
         */
        @SuppressLint("StaticFieldLeak")
        private class VideoThumbnailTask extends AsyncTask<String, Object, Bitmap> {

            private String videoPath;

            /**
             * Captured when the task is created, so it is the widget bound at that moment;
             * onPostExecute compares it with whatever the holder shows by then.
             */
            private final LcdWidgetSortingModel boundWidget = widget;

            @Override
            protected Bitmap doInBackground(String... strings) {
                videoPath = strings[0];
                // Runs off the main thread; when the platform call returns null, such as for an
                // unreadable file, nothing is cached or drawn and the placeholder stays.
                return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                Log.d("LcdCustomWidgetsAdapter", "onPostExecute: +++getBitmap" + bitmap);
                if (null != bitmap) {
                    // The result is cached even if the holder was rebound, so the next bind of
                    // this path hits the cache.
                    BitmapCache.getInstance().put(videoPath, bitmap);
                    if (boundWidget == widget) {
                        showThumbnail(bitmap);
                    }
                }
            }
        }
    }

    class AddWidgetViewHolder extends ViewHolder {

        public AddWidgetViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onAddViewClicked(v));
        }

        private void onAddViewClicked(View v) {
            if (listener != null) {
                listener.onAddClicked();
            }
        }
    }

    /**
     * Single selection across all items, then a full rebind so every selection border matches its
     * flag.
     */
    private void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelectedState(position == i);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(ViewHolder source, ViewHolder target) {
        // Do not allow if it were the addview.
        int targetPosition = target.getAdapterPosition();
        // Index size is the add cell, so moves onto it or from it are refused.
        if (targetPosition >= items.size()) {
            return;
        }
        int position = source.getAdapterPosition();
        if (position >= items.size()) {
            return;
        }
        if (targetPosition < items.size()) {
            // Swapping changes only the two entries involved and keeps the add cell last.
            Collections.swap(items, position, targetPosition);
            notifyItemMoved(position, targetPosition);
            if (listener != null) {
                LcdWidgetSortingModel item = items.get(position);
                listener.onItemMoved(item, position, targetPosition);
            }
        }
    }

    @Override
    public void onItemRemove(ViewHolder source) {
        // The add cell at index size is never removed.
        int position = source.getAdapterPosition();
        if (position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean isItemDraggable(ViewHolder holder) {
        // Long pressable as long as it isn't the add widget.
        int position = holder.getAdapterPosition();
        // Every widget cell can be dragged.
        return position < items.size();
    }

    @Override
    public void onDragStarted(ViewHolder holder) {
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);
    }

    @Override
    public int getItemCount() {
        // One cell more than the items: with two items, positions 0 and 1 are widgets and 2 is the
        // add cell.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a widget cell and type 1 the add cell; onCreateViewHolder relies on the same
        // two values.
        if (position == items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onDragFinished(ViewHolder holder) {
        // Undoes the 1.2 scale from onDragStarted before any early return.
        holder.itemView.setScaleX(1.0f);
        holder.itemView.setScaleY(1.0f);
        int position = holder.getAdapterPosition();
        if (position >= items.size()) {
            return;
        }
        // Position is -1 when the holder has left the adapter; then, as for the add cell, no
        // callback is sent.
        if (position == -1) {
            return;
        }
        if (listener != null) {
            // The drop is reported as a tap on the widget now at the holder's position.
            listener.onWidgetTapped(items.get(position));
        }
    }

    public void setListener(WidgetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The add cell carries no data, so only widget cells are bound.
        if (holder instanceof CustomWidgetViewHolder) {
            LcdWidgetSortingModel model = items.get(position);
            ((CustomWidgetViewHolder) holder).bind(model);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new CustomWidgetViewHolder(inflater.inflate(R.layout.program_custom_group_widget_item_layout, parent, false));
        } else {
            return new AddWidgetViewHolder(inflater.inflate(R.layout.program_event_add_widget_item_layout, parent, false));
        }
    }

    public void setItems(List<LcdWidgetSortingModel> items) {
        if (items == null) {
            // A null list is ignored and the current items are kept.
            return;
        }
        // The list is kept by reference and no change is announced, so the view shows it after the
        // next refresh.
        this.items = items;
    }

    /**
     * A Glide target with a fixed request size that remembers the adapter position it was created
     * for.
     */
    private static abstract class SizedBitmapTarget extends SimpleTarget<Bitmap> {

        protected int position;

        public SizedBitmapTarget(int position) {
            // Requests the bitmap at 50 by 50 pixels.
            super(50, 50);
            this.position = position;
        }
    }
}
