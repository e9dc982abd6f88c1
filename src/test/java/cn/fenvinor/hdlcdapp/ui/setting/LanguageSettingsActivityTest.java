package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import util.ActivityInitHelper;
import cn.fenvinor.hdlcdapp.R;

/** Language settings: the choice is stored and later screens run in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {

    @Test
    public void choosingALanguageStoresItAndTheNextScreenRunsInIt() {
        LanguageSettingsActivity activity = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view_language);
        int traditional = 1;
        assertEquals(ActivityInitHelper.TRADITIONAL_CHINESE, list.getItemAtPosition(traditional));
        list.performItemClick(list.getAdapter().getView(traditional, null, list), traditional, traditional);

        assertTrue(activity.isFinishing());
        assertEquals(ActivityInitHelper.TRADITIONAL_CHINESE, ActivityInitHelper.getLanguageName(activity));
        AboutUsActivity next = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(Locale.TRADITIONAL_CHINESE, next.getResources().getConfiguration().getLocales().get(0));
    }
}
