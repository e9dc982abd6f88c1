/*
 * Lists the three language names from ActivityInitHelper as a single-choice list and ticks the one
 * currently stored. A tap stores the tapped name, re-applies it through ActivityInitHelper.init
 * and closes the page.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import util.ActivityInitHelper;
import util.ActivityWindowHelper;

/**
 * The app's language: one of the languages the app names. The choice is stored and put into the
 * app's resources, so the screens opened after it run in that language.
 */
public class LanguageSettingsActivity extends BaseActivity {
    /**
     * The order of this array fixes the list rows: a row's position indexes it both when ticking
     * the current language and when reading a tap.
     */
    private static final String[] LANGUAGES = {
            ActivityInitHelper.SIMPLIFIED_CHINESE, ActivityInitHelper.TRADITIONAL_CHINESE, ActivityInitHelper.ENGLISH};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        ActivityWindowHelper.applyWindowStyle(this);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.list_view_language);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, LANGUAGES));
        String current = ActivityInitHelper.getLanguageName(this);
        // Compares each entry with the stored name; if the stored name matches none, no row is
        // ticked.
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            ActivityInitHelper.setLanguageName(this, LANGUAGES[position]);
            // Init runs after the name is stored, so it applies the new choice before the page
            // closes.
            ActivityInitHelper.init(this);
            finish();
        });
    }
}
