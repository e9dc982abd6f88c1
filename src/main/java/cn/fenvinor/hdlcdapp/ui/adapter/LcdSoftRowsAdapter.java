/*
 * Shows a fixed column of row numbers, one cell per row labelled 1 to rowCount, with no data of
 * its own and no click handling.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;

public class LcdSoftRowsAdapter extends RecyclerView.Adapter<LcdSoftRowsAdapter.ViewHolder> {
    private Context context;
    private int rowCount;

    public LcdSoftRowsAdapter(Context context, int rowCount) {
        this.context = context;
        this.rowCount = rowCount;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at construction; nothing in this class changes rowCount afterwards.
        return rowCount;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position 0 shows "1", so the last cell shows rowCount.
        holder.indexText.setText(String.valueOf(position + 1));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lcd_soft_rows_number, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tx_row);
        }
    }

}
