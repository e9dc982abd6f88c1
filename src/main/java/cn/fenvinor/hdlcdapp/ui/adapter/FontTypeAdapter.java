/*
 * Lists font models for picking one. Depending on a model's download and selection state, each row
 * shows its name with a progress bar, a download icon or a selected mark. A tap reports the model
 * to OnFontSelectListener. The adapter keeps the caller's list by reference, so changes to it
 * appear once the caller notifies the adapter.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ObjectUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.view.PercentProgressView;

import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import java.util.List;

public class FontTypeAdapter extends RecyclerView.Adapter<FontTypeAdapter.FontTypeViewHolder> {

    private List<FontTypefaceModel> fonts;
    private OnFontSelectListener selectListener;
    private final LayoutInflater inflater;

    public interface OnFontSelectListener {
        void onFontSelected(FontTypefaceModel model);
    }

    public void setSelectListener(OnFontSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public FontTypeAdapter(Context context, List<FontTypefaceModel> fonts) {
        this.fonts = fonts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(fonts) ? 0 : fonts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FontTypeViewHolder holder, int position) {
        holder.bind(fonts.get(position));
    }

    @NonNull
    @Override
    public FontTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontTypeViewHolder(inflater.inflate(R.layout.item_font_type, parent, false));
    }

    class FontTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private PercentProgressView progressView;
        private ImageView statusIcon;

        public FontTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            progressView = itemView.findViewById(R.id.font_type_progress);
            statusIcon = itemView.findViewById(R.id.ic_font_status);
        }

        /**
         * Text color and icon alpha are reset first because a recycled holder may still carry the
         * blue text or half alpha of an earlier row.
         */
        public void bind(FontTypefaceModel model) {
            nameText.setTextColor(Color.parseColor("#999999"));
            nameText.setText(model.getFontName());
            statusIcon.setAlpha(1.0f);
            if (model.isDownloading()) {
                progressView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the icon's space in the layout while the
                // progress bar is shown.
                statusIcon.setVisibility(View.INVISIBLE);
                progressView.setProgress(model.getProgress());
            } else {
                progressView.setVisibility(View.INVISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                // A downloaded font shows its mark and blue name only while selected; an
                // unselected local font has the icon GONE and gray text.
                if (model.isLocalFont()) {
                    statusIcon.setVisibility(model.isSelectState() ? View.VISIBLE : View.GONE);
                    statusIcon.setImageResource(R.drawable.ic_font_download);
                    if (model.isSelectState()) {
                        nameText.setTextColor(Color.parseColor("#0099ff"));
                    }
                } else {
                    // Fonts not yet downloaded are shown dimmed
                    statusIcon.setAlpha(0.5f);
                    statusIcon.setImageResource(R.drawable.ic_download);
                }
            }
            // The click listener is attached only if one is set at bind time, so rows bound before
            // setSelectListener have no tap handler until they are bound again.
            if (selectListener != null) {
                itemView.setOnClickListener(v -> onItemClick(model, v));
            }
        }

        /**
         * Called only from the lambda attached when selectListener was non-null.
         */
        private void onItemClick(FontTypefaceModel model, View view) {
            selectListener.onFontSelected(model);
        }
    }
}
