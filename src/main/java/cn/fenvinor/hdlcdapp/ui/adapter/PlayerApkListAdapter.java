/*
 * Lists player APK versions, each either already stored locally or still to be downloaded, and
 * turns taps into selection or download requests. Local files show a checkbox, and only the row at
 * selectedPosition is checked. Remote files show a download icon, which a progress bar replaces
 * while downloading. A tap on a local row moves selectedPosition and redraws every row. A tap on
 * an idle remote row asks the listener to download that file.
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

import com.fenvinor.applibs.entity.model.PlayerApkFileModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerApkListAdapter extends RecyclerView.Adapter<PlayerApkListAdapter.ApkViewHolder> {
    private Context context;
    private List<PlayerApkFileModel> apkFiles;

    /**
     * Read once from the locale in the constructor, so a later language change does not affect
     * this instance.
     */
    private boolean isChinese;
    /**
     * Defaults to 0, so if the first row is a local file and selection is on, that row shows
     * checked until another position is set.
     */
    private int selectedPosition;
    private boolean selectable = true;
    private PlayerApkActionListener listener;

    public PlayerApkListAdapter(Context context) {
        this.context = context;
        this.isChinese = "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
        this.apkFiles = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return apkFiles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ApkViewHolder apkViewHolder, int i) {
        apkViewHolder.bind(apkFiles.get(i));
    }

    @NonNull
    @Override
    public ApkViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_apk_view, viewGroup, false);
        return new ApkViewHolder(view);
    }

    public void setActionListener(PlayerApkActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the contents; the caller must trigger a notify call for the view to redraw.
     */
    public void setApkFiles(List<PlayerApkFileModel> apkFiles) {
        this.apkFiles.clear();
        if (apkFiles != null) {
            this.apkFiles.addAll(apkFiles);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    class ApkViewHolder extends RecyclerView.ViewHolder {
        private PlayerApkFileModel apkFile;
        private TextView versionText;
        private TextView descText;
        private ImageView downloadIcon;
        private ImageView selectIcon;
        private ProgressBar progressBar;

        public ApkViewHolder(@NonNull View itemView) {
            super(itemView);
            versionText = itemView.findViewById(R.id.tv_version);
            descText = itemView.findViewById(R.id.tv_desc);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            selectIcon = itemView.findViewById(R.id.iv_select);
            progressBar = itemView.findViewById(R.id.pb_status);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            int position = getAdapterPosition();
            // A negative position means the holder is no longer tied to an adapter row, so the
            // click is ignored.
            if (position < 0) {
                return;
            }

            if (apkFile.isLocalFile()) {
                if (selectable) {
                    selectedPosition = position;
                    // A full refresh is needed because the previously checked row has to be
                    // rebound with an unchecked box.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onLocalFileSelected(apkFile);
                    }
                }
            } else {
                // Rows already downloading ignore taps, so the same file is not requested twice;
                // the position lets the caller refresh just that row.
                if (!apkFile.isDownloading() && listener != null) {
                    listener.onDownloadRequested(apkFile, position);
                }
            }
        }

        public void bind(PlayerApkFileModel apkFile) {
            this.apkFile = apkFile;
            versionText.setText(apkFile.getVersionName());
            descText.setText(isChinese ? this.apkFile.getDesc() : this.apkFile.getDescEN());

            // Holders are recycled, so every indicator is hidden first and then only the ones this
            // file needs are shown.
            downloadIcon.setVisibility(View.GONE);
            selectIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (this.apkFile.isLocalFile()) {
                if (selectable) {
                    selectIcon.setVisibility(View.VISIBLE);
                    if (selectedPosition == getAdapterPosition()) {
                        selectIcon.setImageResource(R.drawable.ic_checkbox_on);
                    } else {
                        selectIcon.setImageResource(R.drawable.ic_checkbox_off);
                    }
                }
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
            }

            // A download in progress overrides the download icon, e.g. a remote file being fetched
            // shows only the progress bar.
            if (this.apkFile.isDownloading()) {
                downloadIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public interface PlayerApkActionListener {
        void onLocalFileSelected(PlayerApkFileModel file);
        void onDownloadRequested(PlayerApkFileModel file, int position);
    }
}
