/*
 * Shows a list of strings as single text rows in a RecyclerView, each row inflated from one layout
 * whose root is used directly as the TextView. Each view holder catches clicks on its row and
 * passes the row's adapter position to an optional listener held by the adapter. The list starts
 * empty and rows read from it at bind time.
 */
package cn.fenvinor.view.dropdownmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.view.R;

import java.util.ArrayList;
import java.util.List;

public class SingleTextAdapter extends RecyclerView.Adapter<SingleTextAdapter.TextViewViewHolder> {
    private OnItemClickListener itemClickListener;

    public class TextViewViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TextViewViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast assumes the item layout's root view is itself a TextView; any other root
            // fails here with a ClassCastException.
            textView = (TextView) itemView;
            itemView.setOnClickListener((v) -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or a
            // layout is pending, so the check below drops such clicks instead of reporting a bad
            // index.
            int position = getAdapterPosition();
            if (position >= 0 && itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }

        public void bindText(String text) {
            this.textView.setText(text);
        }
    }

    private List<String> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewViewHolder holder, int position) {
        holder.bindText(items.get(position));
    }

    @NonNull
    @Override
    public TextViewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_textview, parent, false);
        return new TextViewViewHolder(view);
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
