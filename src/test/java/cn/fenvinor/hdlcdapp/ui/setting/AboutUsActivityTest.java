/*
 * Puts a 2048-byte file in a subfolder of the app's cache directory, opens the about page from
 * settings and checks that a non-zero cache size is shown. Tapping clear cache is expected to
 * bring the size to "0 B", to leave the cache directory empty, subfolders included, and to show
 * the success toast.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.fenvinor.hdlcdapp.R;
import testsupport.TheApp;

/** From the app's start: the settings page's about entry, cache size and clearing. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Rule
    public final TheApp app = new TheApp();

    @Test
    public void clearingTheCacheEmptiesTheCacheFolderAndShowsZero() throws Exception {
        File cache = TheApp.context().getCacheDir();
        File sub = new File(cache, "thumbs");
        // A subfolder is used so the check below also covers nested files, not just top-level
        // ones.
        sub.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(sub, "a.png"))) {
            out.write(new byte[2048]);
        }
        Activity about = app.openEntry(TheApp.openSettings(app.openHome()).getView(), R.id.btnAbout, "AboutUsActivity");
        TextView size = about.findViewById(R.id.tv_cache_size);
        assertNotEquals("0 B", size.getText().toString());

        about.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing finishes asynchronously, so the test polls for the label instead of reading it
        // once.
        TheApp.until(() -> "0 B".equals(size.getText().toString()));

        String[] left = cache.list();
        // list() returns null when the path is not a readable directory; that is counted as empty.
        assertEquals(0, left == null ? 0 : left.length);
        assertEquals(about.getString(R.string.de_sa_delcache_success), ShadowToast.getTextOfLatestToast());
    }
}
