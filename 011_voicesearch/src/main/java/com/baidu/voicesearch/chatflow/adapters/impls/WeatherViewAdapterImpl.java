/*
 * Binds weather data into a RecyclerView row that shows status, date and city, temperature, and an
 * optional icon, and passes row clicks to an optional listener. Each bind writes every view in the
 * holder, so reused holders carry nothing over from earlier rows.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.WeatherData;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;

public class WeatherViewAdapterImpl extends   AbsClickViewAdapter<WeatherData, WeatherViewAdapterImpl.WeatherViewHolder> {
    @Override
    protected void onBindViewHold(@NonNull WeatherViewHolder viewHolder, WeatherData weatherData) {
        viewHolder.leftView.setVisibility(View.VISIBLE);
        // A resource id of -1 means no icon, so the image is hidden instead of loading that id.
        // Any other value is set as the image resource.
        if(weatherData.getResId()==-1){
            viewHolder.imageView.setVisibility(View.GONE);
        }else{
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(weatherData.getResId());
        }
        viewHolder.weatherView.setText(weatherData.getWeatherStatus());
        viewHolder.cityView.setText(weatherData.getDateCity());
        viewHolder.temperView.setText(weatherData.getTemperature());

    }

    @Override
    protected WeatherViewHolder onCreateViewHold(@NonNull ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view =layoutInflater.inflate(R.layout.chatflow_weather_item_layout, viewGroup, false);
        WeatherViewHolder viewHolder = new WeatherViewHolder(view);
        return viewHolder;
    }

    //itemview事件
    public interface WeatherItemViewClickListener{
        void weatherItemClick(int position, Object tag);
    }
    private WeatherItemViewClickListener viewClickListener;
    /**
     * Returns the adapter so the setter can be chained; with a null listener, clicks do nothing.
     */
    public WeatherViewAdapterImpl setClickListener(WeatherItemViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
        return this;
    }
    /**
     * Forwards the position and tag unchanged, without checking their types.
     */
    protected void itemClick(RecyclerView.ViewHolder holder, int position, Object tag) {
                if(viewClickListener!=null){
                    viewClickListener.weatherItemClick(position,tag);
                }

    }


    /**
     * Looks up the row's views once at creation, so that each bind writes to stored references.
     */
    public final static class WeatherViewHolder extends RecyclerView.ViewHolder{

        //left--start
        View leftView;
        ImageView imageView;
        TextView weatherView;
        TextView temperView;
        TextView cityView;
        //left--end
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
