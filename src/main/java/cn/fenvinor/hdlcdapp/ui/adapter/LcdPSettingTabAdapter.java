/*
 * Backs the tab strip of a settings page: each tab model is a row with a title, a selection mark
 * and an action icon, and row or icon taps are reported by adapter position. Drag reordering
 * through ItemTouchCallback is limited to deletable tabs and never moves anything into or out of
 * position 0. The adapter keeps its own copy of the tab list, whose order follows the drags and
 * can be read back with getTabs.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdPSettingTabModel;

import touch.ItemTouchCallback;

import java.util.ArrayList;
import java.util.List;

public class LcdPSettingTabAdapter extends RecyclerView.Adapter implements ItemTouchCallback {

    /**
     * Owned by the adapter: setTabs copies into a new list, and moves change only this copy.
     */
    private List<LcdPSettingTabModel> tabs = new ArrayList<>();

    public interface TabClickListener {

        void onTabClick(int position);
    }

    public interface TabActionListener {

        void onTabAction(int position);
    }

    public interface TabMoveListener {

        void onTabMoved(int from, int to);
    }

    // 点击选项.
    private TabClickListener tabClickListener;
    private TabActionListener tabActionListener;
    private TabMoveListener tabMoveListener;

    public void setTabs(List<LcdPSettingTabModel> tabs) {
        // Because of the copy, later changes to the caller's list are not seen until setTabs is
        // called again.
        this.tabs = new ArrayList<>(tabs);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so its order reflects the drags made so far.
     */
    public List<LcdPSettingTabModel> getTabs() {
        return tabs;
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setTabActionListener(TabActionListener tabActionListener) {
        this.tabActionListener = tabActionListener;
    }

    public void setTabMoveListener(TabMoveListener tabMoveListener) {
        this.tabMoveListener = tabMoveListener;
    }

    /**
     * The program tab stays first: nothing is dropped before it.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Position 0 is fixed, -1 means a detached holder, and a move onto the same row does
        // nothing.
        if (from < 1 || to < 1 || from == to) {
            return;
        }
        // Remove then insert shifts the rows in between: moving from 3 to 1 turns A,B,C,D into
        // A,D,B,C, unlike a swap, which would give A,D,C,B.
        tabs.add(to, tabs.remove(from));
        notifyItemMoved(from, to);
        if (tabMoveListener != null) {
            // from and to are the adapter positions before the move.
            tabMoveListener.onTabMoved(from, to);
        }
    }

    /**
     * Rows are not removed through the touch callback; this body is empty.
     */
    @Override
    public void onItemRemove(RecyclerView.ViewHolder holder) {
    }

    /**
     * Only area tabs (the deletable ones) are dragged; the program tab is not.
     */
    @Override
    public boolean isItemDraggable(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Bounds are checked because a holder can report -1 or a position outside the list.
        return position >= 0 && position < tabs.size() && tabs.get(position).isCanDelete();
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onDragFinished(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TabViewHolder) holder).bind(tabs.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every row; viewType is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lcd_program_event_tab_item_layout, parent, false);
        return new TabViewHolder(view);
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView actionIcon;
        private View selectedMark;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.program_name);
            actionIcon = itemView.findViewById(R.id.delete_button);
            selectedMark = itemView.findViewById(R.id.view_tab_mark);

            itemView.setOnClickListener(v -> onRowClicked(v));
            actionIcon.setOnClickListener(v -> onActionIconClicked(v));
        }

        private void onRowClicked(View v) {
            notifyRowClicked();
        }

        private void onActionIconClicked(View v) {
            notifyActionClicked();
        }

        private void notifyActionClicked() {
            int position = getAdapterPosition();
            // Taps on a holder with no position, or with no listener set, are dropped.
            if (position < 0 || tabActionListener == null) {
                return;
            }
            tabActionListener.onTabAction(position);
        }

        private void notifyRowClicked() {
            int position = getAdapterPosition();
            if (position < 0 || tabClickListener == null) {
                return;
            }
            tabClickListener.onTabClick(position);
        }

        /**
         * The selected tab is marked, and shows its delete icon when it can be deleted.
         */
        public void bind(LcdPSettingTabModel tab) {
            title.setText(tab.getTxtName());
            title.setSelected(tab.isSelectedState());
            // INVISIBLE keeps the mark's space in the layout, while the action icon below uses
            // GONE and frees its space.
            selectedMark.setVisibility(tab.isSelectedState() ? View.VISIBLE : View.INVISIBLE);
            actionIcon.setVisibility(tab.isSelectedState() && tab.isCanDelete() ? View.VISIBLE : View.GONE);
        }
    }
}
