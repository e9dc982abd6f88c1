package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.enumeration.SettingPageType;
import testsupport.CloudStandIn;

/** Player-APK downloads (J42) from the stand-in's download server, MD5 checked. */
@RunWith(RobolectricTestRunner.class)
public class LcdPlayerApkDownloadActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CloudStandIn cloud;
    private File served;

    @Before
    public void setUp() throws Exception {
        File apk = folder.newFolder("apk");
        served = new File(apk, "MagicPlayer_2.1.0_210.apk");
        Files.write(served.toPath(), "player build 210".getBytes(StandardCharsets.UTF_8));
        cloud = new CloudStandIn("-Dcloud.files=" + folder.getRoot());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private LcdPlayerApkDownloadActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LcdPlayerApkDownloadActivity.class);
        intent.putExtra("title", "Player apps");
        intent.putExtra("pageType", SettingPageType.NORMAL.name());
        LcdPlayerApkDownloadActivity activity = Robolectric.buildActivity(LcdPlayerApkDownloadActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        CloudStandIn.until(() -> list.getAdapter().getItemCount() == 1);
        return activity;
    }

    private static View row(LcdPlayerApkDownloadActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aListedApkIsDownloadedIntoTheApkFolder() throws Exception {
        LcdPlayerApkDownloadActivity activity = open();
        assertEquals("2.1.0", ((android.widget.TextView) row(activity).findViewById(R.id.tv_version)).getText().toString());
        row(activity).performClick();
        String ok = activity.getString(R.string.account_download_success);
        CloudStandIn.until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));

        File stored = new File(activity.getExternalFilesDir("apk"), served.getName());
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void aFileThatDoesNotMatchItsListedMd5IsNotKept() throws Exception {
        LcdPlayerApkDownloadActivity activity = open();
        Files.write(served.toPath(), "tampered".getBytes(StandardCharsets.UTF_8));
        row(activity).performClick();
        String fail = activity.getString(R.string.account_download_fail);
        CloudStandIn.until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));

        String[] left = activity.getExternalFilesDir("apk").list();
        assertEquals(0, left == null ? 0 : left.length);
        assertFalse(new File(activity.getExternalFilesDir("apk"), served.getName()).exists());
    }
}
