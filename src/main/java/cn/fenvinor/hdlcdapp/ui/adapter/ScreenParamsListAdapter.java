/*
 * Shows screen-parameter files grouped under type headers, with each model's view type deciding
 * which of the two row kinds it gets. A tap on a local file makes its row the single
 * selectedPosition and shows it checked. Remote files show a download icon, or a progress bar
 * while downloading, and a tap asks the listener to download them. selectedPosition counts every
 * adapter row, headers included, so it must be set with positions from the same mixed list.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;

import com.fenvinor.applibs.entity.model.ScreenParamsFileModel;

import java.util.ArrayList;
import java.util.List;

public class ScreenParamsListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ScreenParamsFileModel> items;

    private int selectedPosition;
    private boolean selectable = true;
    private ScreenParamsActionListener listener;

    public ScreenParamsListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the model, so headers and files can appear in any order in the
        // list.
        return items.get(position).getViewType();
    }

    public void setActionListener(ScreenParamsActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ScreenParamsFileModel> items) {
        this.items.clear();
        if (items != null) {
            // No notify call happens here; the caller must refresh the view after replacing items.
            this.items.addAll(items);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ScreenParamsFileModel model = items.get(position);
        if (holder instanceof TypeViewHolder) {
            ((TypeViewHolder) holder).bind(model);
        } else if (holder instanceof ScreenParamsViewHolder) {
            ((ScreenParamsViewHolder) holder).bind(model);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Type 1 builds a file row; every other value builds a type header.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_screen_params_view, parent, false);
            return new ScreenParamsViewHolder(view);
        }

        View view = inflater.inflate(R.layout.item_screen_param_type_view, parent, false);
        return new TypeViewHolder(view);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedPosition(int position) {
        // E.g. for rows [header, file, file], the first file is position 1; the default of 0
        // points at the header, so no file is checked until a position is set.
        this.selectedPosition = position;
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
        }

        private void bind(ScreenParamsFileModel model) {
            typeText.setText(model.getType());
        }
    }

    class ScreenParamsViewHolder extends RecyclerView.ViewHolder {
        private ScreenParamsFileModel model;
        private TextView nameText;
        private ProgressBar progressBar;
        private ImageView downloadIcon;
        private ImageView selectIcon;

        public ScreenParamsViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            progressBar = itemView.findViewById(R.id.pb_status);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            selectIcon = itemView.findViewById(R.id.iv_select);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void bind(ScreenParamsFileModel model) {
            this.model = model;
            nameText.setText(model.getName());

            // A recycled holder may still show indicators from another file, so all are hidden
            // before the right ones are shown.
            downloadIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            selectIcon.setVisibility(View.GONE);

            if (this.model.isLocalFile()) {
                if (selectable) {
                    selectIcon.setVisibility(View.VISIBLE);
                    // At most one row can match, because selectedPosition holds a single position.
                    if (selectedPosition == getAdapterPosition()) {
                        selectIcon.setImageResource(R.drawable.ic_checkbox_on);
                    } else {
                        selectIcon.setImageResource(R.drawable.ic_checkbox_off);
                    }
                }
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
            }

            // A download in progress replaces the download icon with the progress bar.
            if (this.model.isDownloading()) {
                downloadIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        private void onItemClick(View v) {
            int position = getAdapterPosition();
            if (model.isLocalFile()) {
                if (selectable) {
                    selectedPosition = position;
                    // Every row is redrawn so the previously checked file loses its check mark.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onLocalFileSelected(model);
                    }
                }
            } else {
                // Taps on a file that is already downloading are ignored; the position is passed
                // so the caller can refresh that row.
                if (!model.isDownloading() && listener != null) {
                    listener.onDownloadRequested(model, position);
                }
            }
        }


    }

    /**
     * Both callbacks come only from file rows; header rows have no click handler.
     */
    public interface ScreenParamsActionListener {
        void onLocalFileSelected(ScreenParamsFileModel model);
        void onDownloadRequested(ScreenParamsFileModel model, int position);
    }
}
