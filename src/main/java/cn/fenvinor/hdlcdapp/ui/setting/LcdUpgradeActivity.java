/*
 * Lists the .apk files in the app's external "apk" folder as local PlayerApkFileModel entries in a
 * list with nothing preselected. Picking a row only stores the model. The commit button then hands
 * the stored path to session().requestUpgrade through the inherited sendFile. The three strings
 * given to the super constructor are used for progress, success and failure.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.adapter.PlayerApkListAdapter;

import com.fenvinor.applibs.entity.model.PlayerApkFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Player upgrade: lists the player APKs on the phone (the app's "apk" files folder, where
 * downloads land), and sends the chosen one to the player as an upgrade file, with the transfer
 * progress and the result.
 */
public class LcdUpgradeActivity extends LcdFileSendActivity implements PlayerApkListAdapter.PlayerApkActionListener {
    private static final int UPGRADE = 1;

    private PlayerApkFileModel selectedFile;

    public LcdUpgradeActivity() {
        // Progress text, success message (telling the user to reboot the device) and failure
        // message, in that order, for LcdFileSendActivity.
        super(R.string.upgrade_progress_text, R.string.firmware_upgrade_success_please_reboot_device, R.string.upgrade_fail);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.activity_lcd_upgrade);
        List<PlayerApkFileModel> files = new ArrayList<>();
        // The filter keeps names ending in ".apk". listFiles returns null when the folder cannot
        // be listed, which the check below handles.
        File[] apks = getExternalFilesDir("apk").listFiles((dir, name) -> name.endsWith(".apk"));
        if (apks != null) {
            for (File apk : apks) {
                PlayerApkFileModel model = new PlayerApkFileModel();
                model.setName(apk.getName());
                // No version is read from the APK; the file name is used as the version name as
                // well.
                model.setVersionName(apk.getName());
                model.setPath(apk.getAbsolutePath());
                model.setLocalFile(true);
                files.add(model);
            }
        }
        // An empty folder leaves the list empty and shows the hint in the inherited result text.
        if (files.isEmpty()) {
            resultText.setText(R.string.none_player_apk_file);
        }
        PlayerApkListAdapter adapter = new PlayerApkListAdapter(this);
        adapter.setApkFiles(files);
        // Position -1 selects no row, matching selectedFile, which stays null until the first
        // pick.
        adapter.setSelectedPosition(-1);
        adapter.setActionListener(this);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.btn_commit).setOnClickListener(v -> upgrade());
    }

    private void upgrade() {
        if (selectedFile == null) {
            showToast(getString(R.string.not_select_apk_file));
            return;
        }
        // The path is read now, so a later pick does not change the file this upgrade sends.
        String path = selectedFile.getPath();
        sendFile(R.string.upgrading_now, () -> session().requestUpgrade(path, UPGRADE));
    }

    @Override
    public void onLocalFileSelected(PlayerApkFileModel file) {
        selectedFile = file;
    }

    @Override
    public void onDownloadRequested(PlayerApkFileModel file, int position) {
    }
}
