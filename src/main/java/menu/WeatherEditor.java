/*
 * Binds seven switches from one inflated layout to the matching show flags of a WeatherNode. Set
 * the node before show: onShow copies the node's flags into the switches, and toggles flow back
 * the other way. Without a node, toggles change only the switches and nothing is reported.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.view.CustomSwitch;

/**
 * Switches for the items a weather area shows (city, date, temperature range, condition,
 * humidity, wind, air quality). Each switch writes its item to the node and reports the change.
 */
public class WeatherEditor extends OverlayMenu {
    /**
     * Set by the caller and read on every toggle. It can be replaced between shows, because onShow
     * reads it again.
     */
    private WeatherNode node;
    private OnChangeListener listener;
    /**
     * These stay null until createView runs. onShow is only called from show, which runs
     * createView first.
     */
    private CustomSwitch citySwitch, dateSwitch, tmpRangeSwitch, condSwitch, humiditySwitch, windSwitch, aqiSwitch;

    public WeatherEditor(Context context) {
        super(context);
    }

    public void setWeatherNode(WeatherNode node) {
        this.node = node;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.ui_weather_content);
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_weather_editor, parent, false);
        citySwitch = view.findViewById(R.id.sw_weather_city);
        dateSwitch = view.findViewById(R.id.sw_weather_date);
        tmpRangeSwitch = view.findViewById(R.id.sw_weather_tmp_range);
        condSwitch = view.findViewById(R.id.sw_weather_cond);
        humiditySwitch = view.findViewById(R.id.sw_weather_humidity);
        windSwitch = view.findViewById(R.id.sw_weather_wind);
        aqiSwitch = view.findViewById(R.id.sw_weather_aqi);
        // Each lambda writes one flag. changed() checks the node again, so a null node produces
        // neither a write nor a report.
        citySwitch.setOnCheckedChangeListener((s, on) -> { if (node != null) node.setShowCity(on); changed(); });
        dateSwitch.setOnCheckedChangeListener((s, on) -> { if (node != null) node.setShowDate(on); changed(); });
        tmpRangeSwitch.setOnCheckedChangeListener((s, on) -> { if (node != null) node.setShowTmpRange(on); changed(); });
        condSwitch.setOnCheckedChangeListener((s, on) -> { if (node != null) node.setShowCond(on); changed(); });
        humiditySwitch.setOnCheckedChangeListener((s, on) -> { if (node != null) node.setShowHumidity(on); changed(); });
        windSwitch.setOnCheckedChangeListener((s, on) -> { if (node != null) node.setShowWind(on); changed(); });
        aqiSwitch.setOnCheckedChangeListener((s, on) -> { if (node != null) node.setShowAqi(on); changed(); });
        return view;
    }

    @Override
    protected void onShow() {
        // With no node, the switches keep the state they had last.
        if (node == null) {
            return;
        }
        citySwitch.setChecked(node.isShowCity());
        dateSwitch.setChecked(node.isShowDate());
        tmpRangeSwitch.setChecked(node.isShowTmpRange());
        condSwitch.setChecked(node.isShowCond());
        humiditySwitch.setChecked(node.isShowHumidity());
        windSwitch.setChecked(node.isShowWind());
        aqiSwitch.setChecked(node.isShowAqi());
    }

    private void changed() {
        // The listener gets no detail about which flag changed. The new state is read from the
        // node.
        if (node != null && listener != null) {
            listener.onChange();
        }
    }

    public interface OnChangeListener {
        void onChange();
    }
}
