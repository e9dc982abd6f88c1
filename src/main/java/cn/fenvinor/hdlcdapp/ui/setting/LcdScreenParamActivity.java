/*
 * Builds its list from the regular files in the folder under a single local header and keeps the
 * row the user picks. Confirm turns the picked name back into a full path in the same folder and
 * hands it to sendFile. The progress and result texts come from the three ids passed to the
 * superclass.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.adapter.ScreenParamsListAdapter;

import com.fenvinor.applibs.entity.model.ScreenParamsFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen-parameter update: lists the parameter files on the phone (the app's "screen_params"
 * files folder, where downloads land) under a section header, and sends the chosen one to the
 * player, with the transfer progress and the result.
 */
public class LcdScreenParamActivity extends LcdFileSendActivity implements ScreenParamsListAdapter.ScreenParamsActionListener {
    /**
     * Tag for the send request; the replies are handled by LcdFileSendActivity.
     */
    private static final int SEND = 1;

    private File folder;
    private ScreenParamsFileModel selectedFile;

    public LcdScreenParamActivity() {
        // The progress format, success and failure texts that LcdFileSendActivity shows for this
        // page.
        super(R.string.sending_progress, R.string.send_screen_params_file_success, R.string.send_screen_params_file_fail);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.activity_lcd_screen_param);
        folder = getExternalFilesDir("screen_params");
        List<ScreenParamsFileModel> rows = new ArrayList<>();
        // Only regular files are listed; subfolders are skipped, and a null listing counts as
        // empty.
        File[] files = folder.listFiles(File::isFile);
        if (files != null && files.length > 0) {
            // The header is a row with only its type set; file rows are told apart by view type 1.
            ScreenParamsFileModel header = new ScreenParamsFileModel();
            header.setType(getString(R.string.local));
            rows.add(header);
            for (File file : files) {
                ScreenParamsFileModel row = new ScreenParamsFileModel();
                row.setViewType(1);
                row.setName(file.getName());
                row.setLocalFile(true);
                rows.add(row);
            }
        } else {
            // With no files there is no header either, and the result line says so.
            resultText.setText(R.string.none_screen_params_file);
        }
        ScreenParamsListAdapter adapter = new ScreenParamsListAdapter(this);
        adapter.setItems(rows);
        adapter.setActionListener(this);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.btn_commit).setOnClickListener(v -> sendParams());
    }

    private void sendParams() {
        if (selectedFile == null) {
            showToast(getString(R.string.not_select_screen_param_file));
            return;
        }
        // The path is rebuilt from the folder and the picked row's name, the same folder the list
        // was read from.
        String path = new File(folder, selectedFile.getName()).getAbsolutePath();
        sendFile(R.string.sending_screen_params_file, () -> session().sendScreenParam(path, SEND));
    }

    @Override
    public void onLocalFileSelected(ScreenParamsFileModel model) {
        // Only the last picked row is kept; confirm sends that one.
        selectedFile = model;
    }

    @Override
    public void onDownloadRequested(ScreenParamsFileModel model, int position) {
    }
}
