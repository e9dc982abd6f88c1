package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.fenvinor.hdlcdapp.R;
import testsupport.CloudStandIn;

/** About page (J43): cache size and clearing. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void clearingTheCacheEmptiesTheCacheFolderAndShowsZero() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File sub = new File(cache, "thumbs");
        sub.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(sub, "a.png"))) {
            out.write(new byte[2048]);
        }
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.tv_cache_size);
        assertNotEquals("0 B", size.getText().toString());

        activity.findViewById(R.id.rl_clear_cache).performClick();
        CloudStandIn.until(() -> "0 B".equals(size.getText().toString()));

        String[] left = cache.list();
        assertEquals(0, left == null ? 0 : left.length);
        assertEquals(activity.getString(R.string.de_sa_delcache_success), ShadowToast.getTextOfLatestToast());
    }
}
