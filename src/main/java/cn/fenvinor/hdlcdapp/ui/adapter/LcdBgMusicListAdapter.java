/*
 * Lists background music choices, with one extra row at position 0 meaning no music, so list index
 * i is shown at position i + 1. The current choice is held in selectedMusic: null checks the
 * default row, otherwise the music row with the same path is checked. A tap changes selectedMusic
 * and redraws all rows. It then tells OnMusicSelectListener whether a music was chosen or the
 * choice cleared.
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

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdBgMusicModel;

import java.util.ArrayList;
import java.util.List;

public class LcdBgMusicListAdapter extends RecyclerView.Adapter<LcdBgMusicListAdapter.MusicViewHolder> {
    private List<LcdBgMusicModel> musics;
    private LcdBgMusicModel selectedMusic;
    private Context context;
    private OnMusicSelectListener listener;

    public interface OnMusicSelectListener {
        void onMusicSelected(LcdBgMusicModel music);
        void onSelectionCleared();
    }

    public LcdBgMusicListAdapter(Context context) {
        this.context = context;
        musics = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One extra entry at position 0 for "no background music"
        return musics.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        // The flag marks a music row rather than a checked one: position 0 gets false and shows
        // the default label. With 3 musics getItemCount is 4 and position 2 binds musics.get(1).
        holder.setSelectMode(position != 0);
        if (position == 0) {
            holder.setRadioChecked(selectedMusic == null);
        } else {
            LcdBgMusicModel musicModel = musics.get(position - 1);
            holder.bind(musicModel);
            if (selectedMusic != null) {
                // Matches by path, so a different model object with the same path is still shown
                // as checked.
                holder.setRadioChecked(musicModel.getPath().equals(selectedMusic.getPath()));
            } else {
                holder.setRadioChecked(false);
            }
        }
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lcd_bg_music, parent, false);
        return new MusicViewHolder(view);
    }

    /**
     * Copies the entries into the adapter's own list without notifying, so the caller must refresh
     * the view.
     */
    public void setMusics(List<LcdBgMusicModel> musics) {
        this.musics.clear();
        if (musics.size() > 0) {
            this.musics.addAll(musics);
        }
    }

    public void setListener(OnMusicSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedMusic(LcdBgMusicModel selectedMusic) {
        this.selectedMusic = selectedMusic;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        private View selectedMark;
        private TextView defaultLabel;
        private TextView nameText;
        private TextView infoText;
        private ImageView radioIcon;
        private boolean selected;
        private LcdBgMusicModel music;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedMark = itemView.findViewById(R.id.selected_mEditer);
            defaultLabel = itemView.findViewById(R.id.tv_default);
            nameText = itemView.findViewById(R.id.tv_music_name);
            infoText = itemView.findViewById(R.id.tv_music_detail);
            radioIcon = itemView.findViewById(R.id.ic_select);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (listener == null) {
                return;
            }
            // The default row clears the choice and reports it on every tap, even when nothing was
            // selected.
            if (!selected) {
                selectedMusic = null;
                // All rows are redrawn because the previously checked row can be anywhere in the
                // list.
                notifyDataSetChanged();
                listener.onSelectionCleared();
            } else if (!music.equals(selectedMusic)) {
                setSelectedMusic(music);
                notifyDataSetChanged();
                listener.onMusicSelected(music);
            }
        }

        public void bind(LcdBgMusicModel item) {
            this.music = item;
            nameText.setText(item.getName());
            infoText.setText(String.format("%s  %s", music.getSize(), music.getDuration()));
        }

        public void setRadioChecked(boolean checked) {
            radioIcon.setImageResource(checked ? R.drawable.ic_item_selected : R.drawable.ic_item_select);
        }

        public void setSelectMode(boolean selected) {
            this.selected = selected;
            selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
            defaultLabel.setVisibility(selected ? View.GONE : View.VISIBLE);
        }
    }
}
