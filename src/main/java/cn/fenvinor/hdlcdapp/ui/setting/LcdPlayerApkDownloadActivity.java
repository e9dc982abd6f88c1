/*
 * Fetches the APK list from the server and turns each entry into a row model, marked local when a
 * file of that name is already in the folder; a row's request starts a checked download. Download
 * callbacks are posted as PlayerApkDownloadEvent through EventBus, and onApkDownload, delivered on
 * the main thread, updates the row and shows the outcome. The page registers with EventBus in
 * onCreate and unregisters in onDestroy, so it receives events only while it exists.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinor.applibs.entity.model.PlayerApkDownloadEvent;
import com.fenvinor.applibs.entity.model.PlayerApkFileModel;
import com.fenvinor.applibs.entity.model.PlayerApkServerModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fenvinor.ToastUtil;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.ui.adapter.PlayerApkListAdapter;
import util.ActivityWindowHelper;

/**
 * The player APKs on the server; a tap downloads one (MD5 checked) into the "apk" files folder,
 * which the upgrade page offers. Progress comes as PlayerApkDownloadEvent.
 */
public class LcdPlayerApkDownloadActivity extends BaseActivity implements PlayerApkListAdapter.PlayerApkActionListener {
    private PlayerApkListAdapter adapter;
    /**
     * The rows shown; rebuilt from scratch for each server list so nothing from an earlier list
     * remains.
     */
    private final List<PlayerApkFileModel> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        ActivityWindowHelper.applyWindowStyle(this);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        adapter = new PlayerApkListAdapter(this);
        // Rows here are not selectable; this page only downloads, so onLocalFileSelected does
        // nothing.
        adapter.setSelectable(false);
        adapter.setActionListener(this);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        EventBus.getDefault().register(this);
        DownloadClient.list("apks", PlayerApkServerModel[].class, this::showApks);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private File folder() {
        return getExternalFilesDir("apk");
    }

    private void showApks(List<PlayerApkServerModel> server) {
        // A null list is taken as a failed request: the page shows a network-error toast and keeps
        // the current rows.
        if (server == null) {
            ToastUtil.show(getString(R.string.network_error));
            return;
        }
        files.clear();
        for (PlayerApkServerModel item : server) {
            PlayerApkFileModel file = new PlayerApkFileModel();
            file.setVersionCode(item.versionCode);
            file.setVersionName(item.versionName);
            file.setDesc(item.desc);
            file.setDescEN(item.descEN);
            file.setName(item.name);
            file.setPath(item.path);
            file.setMd5(item.md5);
            // Marked local by file name alone: an existing file of the same name counts as
            // downloaded, whatever its content.
            file.setLocalFile(new File(folder(), item.name).exists());
            files.add(file);
        }
        adapter.setApkFiles(files);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLocalFileSelected(PlayerApkFileModel file) {
    }

    @Override
    public void onDownloadRequested(PlayerApkFileModel file, int position) {
        // The row switches to downloading before the request starts, and notifyItemChanged redraws
        // just that row.
        file.setDownloading(true);
        adapter.notifyItemChanged(position);
        // The file is saved under the server's name, the same name the list checks to mark a row
        // local.
        DownloadClient.file(file.getPath(), new File(folder(), file.getName()), file.getMd5(), new DownloadClient.FileCallback() {
            @Override
            public void onProgress(float progress) {
                PlayerApkDownloadEvent event = new PlayerApkDownloadEvent();
                event.model = file;
                event.progress = progress;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onDone(String error) {
                PlayerApkDownloadEvent event = new PlayerApkDownloadEvent();
                event.model = file;
                // The final event sets progress to 1 and exactly one of success or error; a null
                // error means success, with an empty errMsg.
                event.progress = 1;
                event.success = error == null;
                event.error = error != null;
                event.errMsg = error == null ? "" : error;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkDownload(PlayerApkDownloadEvent event) {
        // Only the final event from onDone sets success or error; it clears the downloading state
        // and marks the row local only on success.
        if (event.success || event.error) {
            event.model.setDownloading(false);
            event.model.setLocalFile(event.success);
            ToastUtil.show(getString(event.success ? R.string.account_download_success : R.string.account_download_fail));
            // The whole list is redrawn because the event carries the model but not its row
            // position.
            adapter.notifyDataSetChanged();
        }
    }
}
