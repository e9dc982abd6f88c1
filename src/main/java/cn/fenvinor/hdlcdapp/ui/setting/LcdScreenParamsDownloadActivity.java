/*
 * Fetches the parameter list from the server and lays it out as headers and file rows, keeping a
 * map from each file row back to its server entry. A download request looks up that entry for the
 * path, name and MD5 and marks the row downloading. On completion it updates the row's local flag
 * and shows the outcome.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinor.applibs.entity.model.ScreenParamsFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.fenvinor.ToastUtil;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.entity.model.DownloadSourceServerModel;
import cn.fenvinor.hdlcdapp.ui.adapter.ScreenParamsListAdapter;
import util.ActivityWindowHelper;

/**
 * The screen-parameter files on the server, under a header per type; a tap downloads one (MD5
 * checked) into the "screen_params" files folder, which the screen-parameter page offers.
 */
public class LcdScreenParamsDownloadActivity extends BaseActivity implements ScreenParamsListAdapter.ScreenParamsActionListener {
    private ScreenParamsListAdapter adapter;
    private final List<ScreenParamsFileModel> rows = new ArrayList<>();
    /**
     * Maps each file row to its server entry so a tap can find the path and MD5; headers have no
     * entry.
     */
    private final Map<ScreenParamsFileModel, DownloadSourceServerModel> sources = new HashMap<>();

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
        adapter = new ScreenParamsListAdapter(this);
        adapter.setSelectable(false);
        adapter.setActionListener(this);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        DownloadClient.list("params", DownloadSourceServerModel[].class, this::showParams);
    }

    private File folder() {
        return getExternalFilesDir("screen_params");
    }

    private void showParams(List<DownloadSourceServerModel> server) {
        if (server == null) {
            ToastUtil.show(getString(R.string.network_error));
            return;
        }
        rows.clear();
        // Rows and map are cleared together so the map never points at rows from an earlier list.
        sources.clear();
        // A header is added whenever the type differs from the previous item, so one header per
        // type needs a server list grouped by type: types A, A, B, A give headers A, B, A.
        String type = null;
        for (DownloadSourceServerModel item : server) {
            if (!item.type.equals(type)) {
                type = item.type;
                ScreenParamsFileModel header = new ScreenParamsFileModel();
                header.setType(type);
                rows.add(header);
            }
            ScreenParamsFileModel row = new ScreenParamsFileModel();
            row.setViewType(1);
            row.setName(item.name);
            row.setType(item.type);
            // A row counts as downloaded when a file of that name already exists in the folder.
            row.setLocalFile(new File(folder(), item.name).exists());
            rows.add(row);
            sources.put(row, item);
        }
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLocalFileSelected(ScreenParamsFileModel model) {
    }

    @Override
    public void onDownloadRequested(ScreenParamsFileModel model, int position) {
        DownloadSourceServerModel source = sources.get(model);
        model.setDownloading(true);
        adapter.notifyItemChanged(position);
        DownloadClient.file(source.path, new File(folder(), source.name), source.md5, new DownloadClient.FileCallback() {
            // Progress is not shown; the row only switches between downloading and done.
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onDone(String error) {
                model.setDownloading(false);
                // Any error sets the row not local, whatever is already in the folder.
                model.setLocalFile(error == null);
                adapter.notifyItemChanged(position);
                ToastUtil.show(getString(error == null ? R.string.account_download_success : R.string.account_download_fail));
            }
        });
    }
}
