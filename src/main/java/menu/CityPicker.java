/*
 * Reads the whole city list into memory once, in the constructor, and tracks the names picked so
 * far as a path. Each level is computed by scanning every full name for those under the path's
 * prefix. A tapped name that is not a full name in the list is pushed onto the path; one that is
 * goes to the listener. Tapping the path bar pops one level, and every show starts again at the
 * top.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.display.text.WeatherHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdWeatherCityAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the weather city level by level (country, province, city, district) from the city list
 * that ships in res/raw/weather_cities.txt, one "code,country/province/city/district" a line.
 * Picking a district reports its code, its full name and the district as the alias.
 */
public class CityPicker extends OverlayMenu {
    /**
     * Maps full name to code in file order, and that order sets the order of each level's list. A
     * repeated full name keeps its first position but takes the last line's code.
     */
    private final Map<String, String> codesByName = new LinkedHashMap<>();
    /**
     * Holds the names picked so far, top level first. An empty path means the country level.
     */
    private final List<String> path = new ArrayList<>();
    private final LcdWeatherCityAdapter adapter = new LcdWeatherCityAdapter();
    private TextView pathText;
    private OnCitySelectedListener listener;

    public CityPicker(Context context) {
        super(context);
        loadCities();
        adapter.setOnCitySelectListener(this::onCityClick);
    }

    private void loadCities() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.weather_cities), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comma = line.indexOf(',');
                // Lines without a comma, or starting with one, are skipped. A read error keeps
                // whatever was loaded before it.
                if (comma > 0) {
                    codesByName.put(line.substring(comma + 1).trim(), line.substring(0, comma).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.ui_city);
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_city_picker, parent, false);
        pathText = view.findViewById(R.id.tv_city_path);
        pathText.setOnClickListener(v -> goUp());
        RecyclerView list = view.findViewById(R.id.rv_city);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    protected void onShow() {
        path.clear();
        showLevel();
    }

    /**
     * The names one level below the current path, in list order, each once.
     */
    private List<WeatherHelper.CityInfo> currentLevel() {
        String prefix = currentPrefix();
        List<String> names = new ArrayList<>();
        for (String fullName : codesByName.keySet()) {
            if (!fullName.startsWith(prefix)) {
                continue;
            }
            // For example, with path [A, B] the prefix is "A/B/", and the key "A/B/C/D" gives rest
            // "C/D" and the name "C". Several keys under C still add C only once.
            String rest = fullName.substring(prefix.length());
            int slash = rest.indexOf('/');
            String name = slash < 0 ? rest : rest.substring(0, slash);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        List<WeatherHelper.CityInfo> cities = new ArrayList<>();
        for (String name : names) {
            cities.add(new WeatherHelper.CityInfo(name));
        }
        return cities;
    }

    private String currentPrefix() {
        StringBuilder prefix = new StringBuilder();
        for (String name : path) {
            prefix.append(name).append('/');
        }
        return prefix.toString();
    }

    private void showLevel() {
        adapter.setCities(currentLevel());
        if (pathText != null) {
            String prefix = currentPrefix();
            // The prefix's trailing slash is dropped, so path [A, B] shows "< A/B". At the top
            // level the bar is hidden.
            pathText.setText(path.isEmpty() ? "" : "< " + prefix.substring(0, prefix.length() - 1));
            pathText.setVisibility(path.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void goUp() {
        if (!path.isEmpty()) {
            path.remove(path.size() - 1);
            showLevel();
        }
    }

    private void onCityClick(WeatherHelper.CityInfo city) {
        String fullName = currentPrefix() + city.getName();
        String code = codesByName.get(fullName);
        // No code for this full name means the name only appears as a prefix of longer names, so
        // it is a level to open. Any level with its own line is reported here, not only a
        // district, and picking never descends below a name that has its own code.
        if (code == null) {
            path.add(city.getName());
            showLevel();
            return;
        }
        if (listener != null) {
            listener.onCitySelected(code, fullName, city.getName());
        }
    }

    public interface OnCitySelectedListener {
        void onCitySelected(String cityCode, String cityName, String alias);
    }
}
