/*
 * Shows a list of weather cities, one name per row, and reports the tapped row's city to a
 * registered listener. setCities replaces the adapter's own copy of the list and then redraws
 * every row; each view holder keeps the city it was last bound to, so its click handler can hand
 * that object back.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;

import app.display.text.WeatherHelper;

import java.util.ArrayList;
import java.util.List;

public class LcdWeatherCityAdapter extends RecyclerView.Adapter<LcdWeatherCityAdapter.CityViewHolder> {
    /**
     * The adapter owns this list, so later changes to a list passed to setCities do not reach it.
     */
    private final List<WeatherHelper.CityInfo> cities = new ArrayList<>();
    private OnCitySelectListener listener;

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        holder.bind(cities.get(position));
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new CityViewHolder(inflater.inflate(R.layout.item_lcd_weather_city, viewGroup, false));
    }

    public void setCities(List<WeatherHelper.CityInfo> cities) {
        // A null argument leaves the list empty, so the view shows no rows.
        this.cities.clear();
        if (cities != null) {
            this.cities.addAll(cities);
        }
        notifyDataSetChanged();
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        /**
         * Set on each bind, so after recycling a click reports the city now shown, not an earlier
         * one.
         */
        private WeatherHelper.CityInfo city;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            itemView.setBackgroundResource(R.drawable.sl_bg_item_list);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void bind(WeatherHelper.CityInfo city) {
            this.city = city;
            nameText.setText(city.getName());
        }

        private void onItemClick(View v) {
            // The listener is read at click time, so it can be registered or replaced after rows
            // are built.
            if (listener != null) {
                listener.onCitySelected(city);
            }
        }
    }

    public interface OnCitySelectListener {
        void onCitySelected(WeatherHelper.CityInfo city);
    }
}
