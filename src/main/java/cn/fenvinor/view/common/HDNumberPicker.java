/*
 * Shows a horizontal wheel of text or image items, with the selected one under a centered mask. A
 * RecyclerView with a snap helper holds the items. (displayCount-1)/2 blank cells pad each side so
 * the first and last items can reach the center. A scroll listener colors the centered cell while
 * scrolling. When scrolling stops, it maps that cell back to an item index and reports it. Cell
 * and mask widths are both the view width divided by displayCount, and the mask is resized after
 * each global layout.
 */
package cn.fenvinor.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cn.fenvinor.view.R;
import cn.fenvinor.view.recycleview.SnapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮选择器
 */
public class HDNumberPicker extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Item indices here are offset from adapter positions by the padding count.
     */
    private List<ItemData> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private View maskView;
    private ItemAdapter adapter;
    /**
     * An index into items, not an adapter position.
     */
    private int selectedIndex;
    private int displayCount = 7;
    private OnSelectedItemChangedListener selectionListener;
    /**
     * 是否允许滚动选择
     */
    private boolean canScroll = true;

    public HDNumberPicker(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HDNumberPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        // Added before the mask, so the mask draws on top of the cells.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setBackgroundColor(0x1A3399FF);
        // Width 0 until updateMaskWidth knows the view width.
        LayoutParams maskLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        maskLayoutParams.gravity = Gravity.CENTER;
        addView(maskView, maskLayoutParams);
        SnapLinearLayoutManager layoutManager = new SnapLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //滚动停止时使子项对齐到RecyclerView中央
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new ScrollListener());
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returning false leaves touches to RecyclerView; blockTouch returns true and consumes them
     * first, so dragging cannot scroll.
     */
    private static boolean passTouch(View v, MotionEvent event) {
        event.getAction();
        return false;
    }

    private static boolean blockTouch(View v, MotionEvent event) {
        event.getAction();
        return true;
    }

    /**
     * Stored before notifying, so a listener calling getSelectedIndex sees the new value.
     */
    private void dispatchSelection(int newIndex) {
        this.selectedIndex = newIndex;
        if (selectionListener != null) {
            selectionListener.onSelectedItemChanged(this, newIndex);
        }
    }

    /**
     * Waits until the view is measured, and requests layout only when the width differs; since it
     * runs from onGlobalLayout, this keeps it from re-laying out on every pass.
     */
    private void updateMaskWidth() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int itemWidth = getWidth() / displayCount;
        if (maskView.getWidth() != itemWidth) {
            maskView.getLayoutParams().width = itemWidth;
            maskView.requestLayout();
        }
    }

    /**
     * Finds the cell strictly spanning the horizontal center and converts its adapter position to
     * an item index.
     */
    private void updateSelectedFromScroll() {
        int screenCenter = getWidth() / 2;
        int selectedIndex = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            if (itemView.getLeft() < screenCenter && itemView.getRight() > screenCenter) {
                selectedIndex = recyclerView.getChildAdapterPosition(itemView);
                break;
            }
        }
        // No cell spans the center exactly when the center falls on a cell boundary; the previous
        // selection is then kept.
        if (selectedIndex == -1) {
            Log.d("HDNumberPicker", "not find selected index!");
            return;
        }
        // E.g. displayCount 7 pads 3 cells, so the cell at adapter position 5 is item 2.
        selectedIndex = selectedIndex - (displayCount - 1) / 2;
        if (selectedIndex != this.selectedIndex) {
            dispatchSelection(selectedIndex);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the observer holds this view only while
        // attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        updateMaskWidth();
    }

    /**
     * canScroll also gates taps in ItemViewHolder.onClick.
     */
    public void setCanScrollHorizontally(boolean enable) {
        this.canScroll = enable;
        if (enable) {
            recyclerView.setOnTouchListener((v, event) -> passTouch(v, event));
        } else {
            recyclerView.setOnTouchListener((v, event) -> blockTouch(v, event));
        }
    }

    /**
     * Notifying rebinds every cell, so widths and padding follow the new count.
     */
    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
        updateMaskWidth();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all items with text cells; null leaves the list empty.
     */
    public void setItemList(@Nullable List<String> list) {
        items.clear();
        if (list != null) {
            for (String s : list) {
                ItemData itemData = new ItemData();
                itemData.type = 0;
                itemData.text = s;
                items.add(itemData);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemListOfImage(@Nullable List<Integer> list) {
        items.clear();
        if (list != null) {
            for (Integer s : list) {
                ItemData itemData = new ItemData();
                itemData.type = 1;
                itemData.imageRes = s;
                items.add(itemData);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setMaskColor(int color) {
        maskView.setBackgroundColor(color);
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Out-of-range values, including any value when the list is empty, become 0. The listener is
     * not notified here.
     */
    public void setSelectedIndex(int selectedIndex) {
        Log.d("HDNumberPicker", "setSelectedIndex::" + selectedIndex);
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        this.selectedIndex = selectedIndex;
        recyclerView.smoothScrollToPosition(selectedIndex);
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @Override
        public int getItemCount() {
            // E.g. 10 items with displayCount 7 give 16 positions, with 3 blanks at each end.
            return items.size() + (displayCount - 1);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Padding cells fall outside 0..size-1 and bind null.
            int itemIndex = position - (displayCount - 1) / 2;
            if (itemIndex >= 0 && itemIndex < items.size()) {
                holder.bind(items.get(itemIndex));
            } else {
                holder.bind(null);
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_number_picker, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.text_view);
            imageView = itemView.findViewById(R.id.image_view);
        }

        public void bind(ItemData itemData) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Size is reset on every bind from the picker's current size and displayCount.
            layoutParams.width = getWidth() / displayCount;
            layoutParams.height = getHeight();
            itemView.setLayoutParams(layoutParams);
            // Null hides both views, so a padding cell is blank but still takes its width.
            if (itemData == null) {
                imageView.setVisibility(GONE);
                textView.setVisibility(GONE);
            } else if (itemData.type == 0) {
                imageView.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                textView.setText(itemData.text);
            } else {
                imageView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                imageView.setImageResource(itemData.imageRes);
            }
        }

        /**
         * Only the text color changes, so image cells look the same either way.
         */
        public void highlight() {
            textView.setTextColor(0xFF3366FF);
        }

        public void dim() {
            textView.setTextColor(0xFF333333);
        }

        @Override
        public void onClick(View v) {
            if (!canScroll) {
                return;
            }
            // Taps on padding cells map outside the item range and are ignored. A valid tap is
            // reported at once, before the scroll ends.
            int adapterPosition = getAdapterPosition();
            int position = adapterPosition - (displayCount - 1) / 2;
            if (position >= 0 && position < items.size()) {
                recyclerView.smoothScrollToPosition(position);
                dispatchSelection(position);
            }
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateSelectedFromScroll();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Recolors each visible cell on every scroll step; only a cell strictly spanning the
            // center is highlighted.
            int screenCenter = getWidth() / 2;
            for (int i = 0; i < HDNumberPicker.this.recyclerView.getChildCount(); i++) {
                View itemView = HDNumberPicker.this.recyclerView.getChildAt(i);
                ItemViewHolder viewHolder = (ItemViewHolder) HDNumberPicker.this.recyclerView.getChildViewHolder(itemView);
                if (itemView.getLeft() < screenCenter && itemView.getRight() > screenCenter) {
                    viewHolder.highlight();
                } else {
                    viewHolder.dim();
                }
            }
        }
    }

    public interface OnSelectedItemChangedListener {
        void onSelectedItemChanged(View view, int newValue);
    }

    /**
     * type 0 shows text; any other value shows imageRes.
     */
    static class ItemData {
        int type;
        String text;
        int imageRes;
    }

}
