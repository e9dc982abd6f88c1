/*
 * Opens the settings page from home and then its language entry. It taps the second row of the
 * language list and checks that the page closes and that the language name is stored. It then
 * opens the About entry from the same settings view and checks that the page's first locale is
 * Traditional Chinese and that its feedback label is translated.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import cn.fenvinor.hdlcdapp.R;
import testsupport.TheApp;
import util.ActivityInitHelper;

/**
 * From the app's start: the settings page's language entry; later screens run in
 * the choice and show its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {
    @Rule
    public final TheApp app = new TheApp();

    @Test
    public void choosingALanguageStoresItAndTheNextScreenRunsInIt() {
        View settings = TheApp.openSettings(app.openHome()).getView();
        Activity language = app.openEntry(settings, R.id.btnLanguage, "LanguageSettingsActivity");
        ListView list = language.findViewById(R.id.list_view_language);
        // The row at position 1 is first checked to hold Traditional Chinese, so a reordered list
        // fails here instead of choosing another language.
        int traditional = 1;
        assertEquals(ActivityInitHelper.TRADITIONAL_CHINESE, list.getItemAtPosition(traditional));
        // The row view comes from the adapter itself, and the tap passes 1 as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(traditional, null, list), traditional, traditional);

        assertTrue(language.isFinishing());
        assertEquals(ActivityInitHelper.TRADITIONAL_CHINESE, ActivityInitHelper.getLanguageName(language));
        // The About page is only started after the choice, so its resources are built with the
        // stored language.
        Activity next = app.openEntry(settings, R.id.btnAbout, "AboutUsActivity");
        assertEquals(Locale.TRADITIONAL_CHINESE, next.getResources().getConfiguration().getLocales().get(0));
        // The label is the first child of the feedback row.
        TextView feedback = (TextView) ((ViewGroup) next.findViewById(R.id.about_feedback)).getChildAt(0);
        assertEquals("意見回饋", feedback.getText().toString());
    }
}
