/*
 * Fills weather card rows from a WeatherData item: a status text, a date-and-city text, a
 * temperature and an optional icon. Row clicks go to an optional listener registered through
 * setClickListener.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.WeatherData;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;

/**
 * 天气卡片adapter
 */

public class WeatherViewAdapterImpl extends AbsClickViewAdapter<WeatherData, WeatherViewAdapterImpl.WeatherViewHolder> {

    private WeatherItemViewClickListener viewClickListener;

    @Override
    protected void onBindViewHold(WeatherViewHolder holder, WeatherData item) {
        // Rows are recycled, so both visibility branches are set explicitly. A resource id of -1
        // hides the icon, and the else branch shows it again on a row that had hidden it for an
        // earlier item.
        holder.leftView.setVisibility(View.VISIBLE);
        if(item.getResId() == -1){
            holder.imageView.setVisibility(View.GONE);
        }else{
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(item.getResId());
        }
        holder.weatherView.setText(item.getWeatherStatus());
        holder.cityView.setText(item.getDateCity());
        holder.temperView.setText(item.getTemperature());
    }

    /**
     * Returns this so registration can be chained; with no listener set, itemClick drops clicks.
     */
    public WeatherViewAdapterImpl setClickListener(WeatherItemViewClickListener viewClickListener){
        this.viewClickListener = viewClickListener;
        return this;
    }

    @Override
    protected WeatherViewHolder onCreateViewHold(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatflow_weather_item_layout, parent, false);
        WeatherViewHolder holder = new WeatherViewHolder(view);
        return holder;
    }

    /**
     * Runs for a click on a row and hands the position and item to the listener when one is set.
     */
    protected void itemClick(RecyclerView.ViewHolder holder, int pos, Object data) {
        if (viewClickListener != null) {
            viewClickListener.weatherItemClick(pos, data);
        }
    }


    public interface WeatherItemViewClickListener{
        void weatherItemClick(int pos, Object data);
    }

    /**
     * Static, so it holds no reference to the adapter; its fields are package-private so
     * onBindViewHold can read them directly.
     */
    public static final class WeatherViewHolder extends RecyclerView.ViewHolder{
        View leftView;
        ImageView imageView;
        TextView weatherView,temperView,cityView;

        WeatherViewHolder(View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.weather_item_left_view);
            imageView = itemView.findViewById(R.id.weather_image_view);
            weatherView = itemView.findViewById(R.id.item_weather_status);
            temperView = itemView.findViewById(R.id.item_temperature);
            cityView = itemView.findViewById(R.id.item_date_city);
        }
    }
}
