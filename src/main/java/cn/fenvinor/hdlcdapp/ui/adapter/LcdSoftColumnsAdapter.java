/*
 * Lays out a numbered grid of card slots as one flat list. The first columnCount positions are
 * header cells labelled 1 to columnCount, and the rest are rowCount*columnCount slot cells in
 * order. setCards supplies one model per slot. A slot shows a card's name and id only when its
 * model has a card id and a stored position equal to the slot index; otherwise it shows an empty
 * icon. Taps on slot cells reach the listener with the raw adapter position.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdSoftBindCardInfoModel;

import java.util.ArrayList;
import java.util.List;

public class LcdSoftColumnsAdapter extends RecyclerView.Adapter<LcdSoftColumnsAdapter.ViewHolder> {
    private Context context;
    /**
     * headerType 0 marks header cells; slot cells use view type 1.
     */
    private int headerType = 0, rowCount, columnCount;
    private List<LcdSoftBindCardInfoModel> cards;
    private OnColumnItemClickListener listener;

    public LcdSoftColumnsAdapter(Context context, int rows, int columns) {
        this.context = context;
        this.rowCount = rows;
        this.columnCount = columns;
        this.cards = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One header row plus the slot rows; for 3 rows and 4 columns this gives 4 + 12 = 16
        // positions.
        return columnCount + rowCount * columnCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < columnCount) {
            return headerType;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position < columnCount) {
            // Header labels count from 1, so position 0 shows "1".
            holder.headerText.setText(String.valueOf(position + 1));
            return;
        }
        // Slot content is drawn only when the list holds exactly one model per slot; any other
        // size shows every slot as empty.
        if (cards.size() != columnCount * rowCount) {
            holder.emptyIcon.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            // Removes the header offset; with 4 columns, position 5 maps to slot index 1.
            int index = position - columnCount;
            LcdSoftBindCardInfoModel card = cards.get(index);
            if (card.getCardId() == null) {
                holder.emptyIcon.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
            } else if (card.getCardPosition() == index) {
                holder.emptyIcon.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.nameText.setText(card.getCardName());
                holder.idText.setText(card.getCardId());
            } else {
                holder.emptyIcon.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts use the same ViewHolder class. Views missing from the inflated layout come
        // back null from findViewById and are touched only for the matching type.
        if (viewType == headerType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_lcd_soft_columns_header, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_lcd_soft_columns_cell, parent, false);
        return new ViewHolder(view);
    }

    public void setCards(List<LcdSoftBindCardInfoModel> cards) {
        this.cards.clear();
        if (cards.size() > 0) {
            this.cards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnColumnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText, nameText, idText;
        private LinearLayout contentLayout;
        private ImageView emptyIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tx_number);
            contentLayout = itemView.findViewById(R.id.layout_content);
            nameText = itemView.findViewById(R.id.tx_name);
            idText = itemView.findViewById(R.id.tx_id);
            emptyIcon = itemView.findViewById(R.id.iv_empty);
            itemView.setOnClickListener(this::onCellClick);
        }

        private void onCellClick(View view) {
            // Header taps are ignored. The value passed on includes the header offset, so with 4
            // columns the first slot reports 4, not 0.
            if (getAdapterPosition() < columnCount) return;

            listener.onItemClick(getAdapterPosition());
        }
    }

    public interface OnColumnItemClickListener {
        void onItemClick(int cellNumber);
    }
}
