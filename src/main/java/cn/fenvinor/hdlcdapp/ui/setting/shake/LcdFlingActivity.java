/*
 * Lets the user pick several local pictures or videos with the document picker. The result
 * resolves each Uri to a file path, drops those without one, and replaces the grid's list with all
 * entries ticked. The videos flag records which kind was picked last; it decides both GIF probing
 * and what showSelected passes to PictureShowActivity. For videos, showSelected sends ImageRecord
 * entries that carry each video's size; for pictures, it sends bare paths. The current device's id
 * goes with them as "uuid".
 */
package cn.fenvinor.hdlcdapp.ui.setting.shake;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinor.applibs.entity.AbstractCard;

import java.util.ArrayList;
import java.util.List;

import app.display.font.CardManager;
import app.fenvinor.ToastUtil;
import app.fenvinor.UriPathUtils;
import app.store.ImageRecord;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.entity.model.PictureSelectionModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LocalPictureListAdapter;
import image.ImageProbe;
import util.ActivityWindowHelper;
import util.MediaUtil;

/**
 * Throw pictures or videos to the current player: the user picks local pictures or videos (the
 * document picker), ticks them in the grid and opens them full screen in PictureShowActivity,
 * where a shake or an upward swipe sends the one shown.
 */
public class LcdFlingActivity extends BaseActivity {
    /**
     * Request codes for the picker; the one that comes back also sets the videos flag.
     */
    private static final int PICK_PICTURES = 1;
    private static final int PICK_VIDEOS = 2;

    private final List<PictureSelectionModel> pictures = new ArrayList<>();
    private LocalPictureListAdapter adapter;
    /**
     * Set on each successful pick, which also replaces the list, so the grid always holds one kind
     * of media.
     */
    private boolean videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcd_fling);
        ActivityWindowHelper.applyWindowStyle(this);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(title != null ? title : getString(R.string.fc_detail_throw_a_fling));
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_pick_pictures).setOnClickListener(v -> pick("image/*", PICK_PICTURES));
        findViewById(R.id.btn_pick_videos).setOnClickListener(v -> pick("video/*", PICK_VIDEOS));
        findViewById(R.id.btn_throw).setOnClickListener(v -> showSelected());
        // Each cell is a third of the screen width: a 1080 px wide screen gives 360 px cells.
        int columns = 3;
        adapter = new LocalPictureListAdapter(this, pictures, getResources().getDisplayMetrics().widthPixels / (float) columns);
        RecyclerView grid = findViewById(R.id.recycler_view);
        grid.setLayoutManager(new GridLayoutManager(this, columns));
        grid.setAdapter(adapter);
    }

    private void pick(String type, int request) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // If no app can handle the picker, the exception is only logged and nothing else happens.
        try {
            startActivityForResult(intent, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick or a missing result leave the current list as it is.
        if ((requestCode != PICK_PICTURES && requestCode != PICK_VIDEOS) || resultCode != RESULT_OK || data == null) {
            return;
        }
        videos = requestCode == PICK_VIDEOS;
        // The old list is cleared only after a successful result.
        pictures.clear();
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // A single pick arrives through getData with no ClipData; a multiple pick arrives as
        // ClipData items.
        if (clipData == null) {
            uris.add(data.getData());
        } else {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        }
        for (Uri uri : uris) {
            String path = UriPathUtils.getPathFromUri(this, uri);
            // A Uri that yields no file path is left out of the grid.
            if (path != null && !path.isEmpty()) {
                PictureSelectionModel model = new PictureSelectionModel();
                model.picturePath = path;
                // Only pictures are probed for GIF.
                model.isGif = !videos && ImageProbe.isGif(path);
                // Every picked item starts ticked, so the throw button sends all of them unless
                // the user unticks some.
                model.selected = true;
                pictures.add(model);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Opens the ticked pictures or videos full screen, the first one shown. */
    private void showSelected() {
        ArrayList<CharSequence> paths = new ArrayList<>();
        ArrayList<ImageRecord> records = new ArrayList<>();
        for (PictureSelectionModel model : pictures) {
            if (model.selected) {
                paths.add(model.picturePath);
                // for a video the picture show sizes its view by count (width) / index (height)
                ImageRecord record = new ImageRecord();
                // 16 by 9 is the fallback when the video size cannot be read. A 1920×1080 video
                // instead gets count 1920 and index 1080.
                record.count = 16;
                record.index = 9;
                if (videos) {
                    MediaUtil.VideoInfo info = MediaUtil.getVideoInfo(model.picturePath);
                    if (info.width > 0 && info.height > 0) {
                        record.count = info.width;
                        record.index = info.height;
                    }
                }
                // The record carries the file path in its text.
                record.text = model.picturePath;
                records.add(record);
            }
        }
        // Nothing ticked opens nothing and asks the user to pick first.
        if (paths.isEmpty()) {
            ToastUtil.show(getString(R.string.account_fling_pick_first));
            return;
        }
        AbstractCard device = CardManager.getInstance().getCurrentDevice();
        Intent intent = new Intent(this, PictureShowActivity.class);
        // With no current device, the extra is null.
        intent.putExtra("uuid", device != null ? device.getCardId() : (String) null);
        if (videos) {
            intent.putExtra("mediaType", "video");
            // Both modes use the key "child_uri": videos send the record list, while pictures send
            // a CharSequence list of paths.
            intent.putExtra("child_uri", records);
        } else {
            intent.putExtra("mediaType", "picture");
            intent.putCharSequenceArrayListExtra("child_uri", paths);
        }
        startActivity(intent);
    }
}
