/*
 * On create the activity registers on EventBus and asks for the server's font list off the main
 * thread; showFonts rebuilds the list and marks a font local when its file already exists in the
 * font folder. A confirmed tap starts DownloadClient.file, and its progress and result are turned
 * into FontDownloadEvents posted on the bus. The activity's own subscriber applies each event to
 * the font model and refreshes its row, so every state change of a download passes through the
 * bus.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinor.applibs.entity.model.FontDownloadEvent;
import com.fenvinor.applibs.entity.model.FontManageServerModel;
import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.display.font.TypefaceManager;
import app.fenvinor.ToastUtil;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.ui.adapter.FontManagementAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.FontDownloadDialog;
import util.ActivityWindowHelper;

/**
 * The server's fonts: the ones on the phone are marked, a tap on another asks (FontDownloadDialog)
 * and downloads it into the fonts folder the editor's font menus read (TypefaceManager); progress
 * comes as FontDownloadEvent.
 */
public class FontManagementActivity extends BaseActivity {
    private FontManagementAdapter adapter;
    private final List<FontTypefaceModel> fonts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        ActivityWindowHelper.applyWindowStyle(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.ui_font_download);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        adapter = new FontManagementAdapter(this, fonts);
        adapter.setClickListener(this::onFontClick);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Registration must come before any download starts, because the row updates arrive only
        // as bus events; after onDestroy unregisters, later events no longer reach this screen.
        EventBus.getDefault().register(this);
        // The answer arrives on the main thread; a null list means the server could not be asked.
        DownloadClient.list("fonts", FontManageServerModel[].class, this::showFonts);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * For example "fonts/Sans.otf" gives ".otf", and a path with no dot gives ".ttf".
     */
    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? ".ttf" : path.substring(dot);
    }

    private void showFonts(List<FontManageServerModel> server) {
        if (server == null) {
            ToastUtil.show(getString(R.string.network_error));
            return;
        }
        // The list is refilled in place; it is the same list the adapter was built with.
        fonts.clear();
        for (FontManageServerModel item : server) {
            FontTypefaceModel font = new FontTypefaceModel();
            font.setFontName(item.font_name);
            font.setFontPath(item.font_path);
            font.setPrePath(item.font_preview);
            font.setManage(true);
            // The file name is font_name plus the server path's extension, which is the name
            // download() writes, so a finished download shows as local the next time the list
            // loads.
            font.setLocalFont(new File(TypefaceManager.getFontDir(this), item.font_name + extension(item.font_path)).exists());
            fonts.add(font);
        }
        adapter.setFonts(fonts);
    }

    private void onFontClick(FontTypefaceModel font) {
        // Taps on a font already on the phone or still downloading do nothing, so one font never
        // has two downloads running.
        if (font.isLocalFont() || font.isDownloading()) {
            return;
        }
        FontDownloadDialog dialog = new FontDownloadDialog();
        dialog.setListener(download -> {
            if (download) {
                download(font);
            }
        });
        dialog.show(getSupportFragmentManager(), "FontDownloadDialog");
    }

    private void download(FontTypefaceModel font) {
        // The font is marked as downloading before the request starts, so a second tap is ignored
        // and the row shows the running state at once.
        font.setDownloading(true);
        adapter.notifyFontChanged(font);
        File target = new File(TypefaceManager.getFontDir(this), font.getFontName() + extension(font.getFontPath()));
        // A null MD5 lets DownloadClient check against the server's Content-MD5 header; without
        // that header the file is stored unchecked.
        DownloadClient.file(font.getFontPath(), target, null, new DownloadClient.FileCallback() {
            @Override
            public void onProgress(float progress) {
                FontDownloadEvent event = new FontDownloadEvent();
                event.model = font;
                event.progress = progress;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onDone(String error) {
                if (error == null) {
                    // Fonts are reloaded only on success, so the editor's font menus pick up the
                    // new file.
                    TypefaceManager.reloadFonts(FontManagementActivity.this);
                }
                FontDownloadEvent event = new FontDownloadEvent();
                event.model = font;
                // The final event always carries progress 1; success and error tell the outcome
                // apart.
                event.progress = 1;
                event.success = error == null;
                event.error = error != null;
                event.errMsg = error == null ? "" : error;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontDownload(FontDownloadEvent event) {
        FontTypefaceModel font = event.model;
        font.setProgress(event.progress);
        // Progress events leave the downloading flag alone; only the final event clears it.
        if (event.success || event.error) {
            font.setDownloading(false);
            // The font turns local only on success, so a failed font can be tapped and downloaded
            // again.
            font.setLocalFont(event.success);
            ToastUtil.show(getString(event.success ? R.string.account_download_success : R.string.account_download_fail));
        }
        adapter.notifyFontChanged(font);
    }
}
