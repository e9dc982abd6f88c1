/*
 * Shows a filtered list of font models for font management. The constructor and setFonts keep only
 * models whose isManage() is true, in the adapter's own list. Each row shows the font name plus
 * either a download icon or a progress bar, and a tap is passed to the OnFontClickListener. After
 * changing a model's download state, callers refresh its row with notifyFontChanged, and the
 * rebind re-reads isDownloading and getProgress.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ObjectUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.view.LinearPercentProgressView;

import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import java.util.ArrayList;
import java.util.List;

public class FontManagementAdapter extends RecyclerView.Adapter<FontManagementAdapter.FontViewHolder> {

    private LayoutInflater inflater;
    private OnFontClickListener clickListener;
    private List<FontTypefaceModel> fonts;

    public interface OnFontClickListener {
        void onFontClick(FontTypefaceModel font);
    }

    public void setClickListener(OnFontClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies only managed models into a fresh list, so later changes to the caller's list don't
     * change the rows; e.g. input [A managed, B not, C managed] gives rows [A, C].
     */
    public FontManagementAdapter(Context context, List<FontTypefaceModel> fonts) {
        inflater = LayoutInflater.from(context);
        this.fonts = new ArrayList<>();
        for (int i = 0; i < fonts.size(); i++) {
            FontTypefaceModel fontTypefaceModel = fonts.get(i);
            if (fontTypefaceModel.isManage()) {
                this.fonts.add(fontTypefaceModel);
            }
        }
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(fonts) ? 0 : fonts.size();
    }

    /**
     * Finds the row by font name, not by object identity, and refreshes only the first match; with
     * rows [A, C], a model named C refreshes position 1, and a name not in the rows refreshes
     * nothing.
     */
    public void notifyFontChanged(FontTypefaceModel font) {
        for (int i = 0; i < fonts.size(); i++) {
            FontTypefaceModel fontTypefaceModel = fonts.get(i);
            if (font.getFontName().equals(fontTypefaceModel.getFontName())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        holder.bind(fonts.get(position), position);
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_font_list_normal, parent, false);
        return new FontViewHolder(view);
    }

    public void setFonts(List<FontTypefaceModel> fonts) {
        // An empty input is ignored, so the old rows stay instead of being cleared.
        if (ObjectUtils.isEmpty(fonts)) {
            return;
        }
        this.fonts.clear();
        for (int i = 0; i < fonts.size(); i++) {
            FontTypefaceModel fontTypefaceModel = fonts.get(i);
            if (fontTypefaceModel.isManage()) {
                this.fonts.add(fontTypefaceModel);
            }
        }
        // A full refresh is used because the filtered size can differ from the previous one.
        notifyDataSetChanged();
    }

    class FontViewHolder extends RecyclerView.ViewHolder {

        private ImageView arrowIcon;
        private TextView nameText;
        private ImageView downloadIcon;
        private LinearPercentProgressView progressView;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            arrowIcon = itemView.findViewById(R.id.ic_arrow);
            nameText = itemView.findViewById(R.id.tv_font_name);
            downloadIcon = itemView.findViewById(R.id.ic_download);
            progressView = itemView.findViewById(R.id.linear_percent_pro);
        }

        /**
         * Every view's visibility is set on each bind because recycled holders keep the previous
         * row's state.
         */
        public void bind(FontTypefaceModel model, int position) {
            arrowIcon.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(model.getFontName());
            if (model.isLocalFont()) {
                downloadIcon.setVisibility(View.GONE);
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
            }
            // Downloading wins over the local check: the download icon is hidden again and the
            // progress bar takes its place.
            if (model.isDownloading()) {
                downloadIcon.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(model.getProgress());
            } else {
                progressView.setVisibility(View.GONE);
            }
            // The listener field is read at click time, so a listener set after binding still
            // receives taps.
            itemView.setOnClickListener(v -> onItemClick(model, v));
        }

        private void onItemClick(FontTypefaceModel model, View v) {
            if (clickListener != null) {
                clickListener.onFontClick(model);
            }
        }
    }
}
