/*
 * RecyclerView adapter for weather cards. The overridden onCreateViewHold inflates the weather
 * item layout into a WeatherViewHolder, and onBindViewHold copies a WeatherData's icon, status,
 * date/city and temperature text into it. The overridden itemClick forwards clicks to an optional
 * ItemClickListener, which is set with a chainable setter.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.chatflow.ChatFlowStyleIds;
import com.baidu.voicesearch.chatflow.data.WeatherData;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;

public class WeatherViewAdapterImpl extends AbsClickViewAdapter {

    /**
     * Stays null until setItemClickListener is called; while it is null, clicks are dropped.
     */
    private ItemClickListener itemClickListener;

    @Override
    protected void onBindViewHold(RecyclerView.ViewHolder holder, Object entity) {
        // The casts assume every entity is a WeatherData and every holder came from
        // createViewHolder; anything else throws ClassCastException.
        final WeatherViewHolder viewHolder = (WeatherViewHolder) holder;
        final WeatherData data = (WeatherData) entity;
        bindWeather(viewHolder, data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHold(ViewGroup parent) {
        return createViewHolder(parent);
    }

    protected void bindWeather(WeatherViewHolder viewHolder, WeatherData data) {
        // Set visible on every bind, not only at creation, so the result does not depend on what a
        // recycled holder showed before.
        viewHolder.weatherLeftView.setVisibility(View.VISIBLE);
        // A resId of -1 means no icon, and GONE collapses the image view so it takes no space. Any
        // other value is loaded as a drawable resource.
        if (data.getResId() == -1) {
            viewHolder.weatherImageView.setVisibility(View.GONE);
        } else {
            viewHolder.weatherImageView.setVisibility(View.VISIBLE);
            viewHolder.weatherImageView.setImageResource(data.getResId());
        }
        viewHolder.weatherStatusView.setText(data.getWeatherStatus());
        viewHolder.dateCityView.setText(data.getDateCity());
        viewHolder.temperatureView.setText(data.getTemperature());
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public WeatherViewAdapterImpl setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    protected WeatherViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                ChatFlowStyleIds.LayoutIds.chatflow_weather_item_layout, parent, false);
        return new WeatherViewHolder(view);
    }

    @Override
    protected void itemClick(RecyclerView.ViewHolder holder, int position, Object data) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, data);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, Object data);
    }

    /**
     * Holds the five child views, looked up once per inflated item, so binding needs no further
     * findViewById calls.
     */
    public static final class WeatherViewHolder extends RecyclerView.ViewHolder {
        View weatherLeftView;
        ImageView weatherImageView;
        TextView weatherStatusView;
        TextView temperatureView;
        TextView dateCityView;

        WeatherViewHolder(View itemView) {
            super(itemView);
            weatherLeftView = itemView.findViewById(ChatFlowStyleIds.IdIds.weather_item_left_view);
            weatherImageView = (ImageView) itemView.findViewById(ChatFlowStyleIds.IdIds.weather_image_view);
            weatherStatusView = (TextView) itemView.findViewById(ChatFlowStyleIds.IdIds.item_weather_status);
            temperatureView = (TextView) itemView.findViewById(ChatFlowStyleIds.IdIds.item_temperature);
            dateCityView = (TextView) itemView.findViewById(ChatFlowStyleIds.IdIds.item_date_city);
        }
    }
}
