/*
 * Turns a weather directive JSON string into a WeatherData of type 1 for display. parseWeatherData
 * picks one forecast day, formats its date through DateTimeUtil, builds the temperature and status
 * text, and maps the condition text to a drawable with getWeatherIcon. Any parsing failure is
 * caught, so the caller always gets a WeatherData, possibly holding only the raw directive.
 */
package com.baidu.voicesearch.chatflow;

import android.text.TextUtils;

import com.baidu.voicesearch.chatflow.data.WeatherBean;
import com.baidu.voicesearch.chatflow.data.WeatherData;
import com.google.gson.Gson;

import java.util.List;

public class WeatherUtils {
    public static WeatherData parseWeatherData(String directiveStr) {
        WeatherData weatherData = new WeatherData(1);
        // The raw directive is stored before parsing, so it survives even when the steps below
        // throw.
        weatherData.setDirectiveStr(directiveStr);
        try {
            Gson gson = new Gson();
            WeatherBean weatherBean = gson.fromJson(directiveStr, WeatherBean.class);
            weatherBean.setType(1);
            WeatherBean.PayloadBean payloadBean = weatherBean.getPayload();
            List<WeatherBean.PayloadBean.WeatherForecastBean> list = payloadBean.getWeatherForecast();
            String askDate = payloadBean.getAskingDate();
            WeatherBean.PayloadBean.WeatherForecastBean weatherForecastBean = null;
            // Uses the first forecast whose date equals the asking date; a null asking date throws
            // and is caught, leaving the result unfilled.
            for (WeatherBean.PayloadBean.WeatherForecastBean item : list) {
                if (askDate.equals(item.getDate())) {
                    weatherForecastBean = item;
                    break;
                }
            }
            // If no date matches, the first entry is used; an empty list throws
            // IndexOutOfBoundsException, which is also caught.
            if (weatherForecastBean == null) {
                weatherForecastBean = list.get(0);
            }
            String data = DateTimeUtil.formatWeatherDate(weatherForecastBean.getDate());
            weatherData.setContent(payloadBean.getDescription());
            weatherData.setDateCity(payloadBean.getCity());
            // Low and high are joined with a tilde, so 3 and 10 give "3~10".
            weatherData.setTemperature(weatherForecastBean.getLowTemperature()
                    + "~" + weatherForecastBean.getHighTemperature());
            String weatherCondition = weatherForecastBean.getWeatherCondition();
            weatherData.setWeatherStatus(data + " | " + weatherCondition);
            int weatherIcon = getWeatherIcon(weatherCondition);
            weatherData.setResId(weatherIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weatherData;
    }

    /**
     * 获取天气图标
     */
    private static int getWeatherIcon(String weahter) {
        // Returns -1 for a null or empty condition; any other text gets a drawable, with sunny as
        // the fallback.
        int resId = -1;
        if (!TextUtils.isEmpty(weahter)) {
            boolean night = false;
            // The night check looks at the whole text, but only the cloudy branch uses it.
            if (weahter.contains("晚") || weahter.contains("夜")) {
                night = true;
            }

            // Only the part before the first 转 picks the icon, so "小雨转多云" shows small rain.
            String weathers[] = weahter.split("转");
            String weather = weathers[0];
            // The branches take the first match, so their order matters: thunderstorm with hail is
            // tested before plain thunderstorm, and 特大暴雨 before 暴雨.
            if (weather.contains("晴")) {
                resId = R.drawable.ic_weather_sunny_new;
            } else if (weather.contains("雨夹雪")) {
                resId = R.drawable.ic_weather_sleet;
            } else if (weather.contains("雷阵雨") && weather.contains("冰雹")) {
                resId = R.drawable.ic_weather_hailstone_rain;
            } else if (weather.contains("多云")) {
                if (night) {
                    resId = R.drawable.ic_weather_night_cloudy;
                } else {
                    resId = R.drawable.ic_weather_day_cloudy;
                }
            } else if (weather.contains("小雨")) {
                resId = R.drawable.ic_weather_small_rain;
            } else if (weather.contains("中雨")) {
                resId = R.drawable.ic_weather_midd_rain;
            } else if (weather.contains("大雨")) {
                resId = R.drawable.ic_weather_big_rain;
            } else if (weather.contains("小雪")) {
                resId = R.drawable.ic_weather_small_snow;
            } else if (weather.contains("中雪")) {
                resId = R.drawable.ic_weather_mid_snow;
            } else if (weather.contains("大雪")) {
                resId = R.drawable.ic_weather_big_snow;
            } else if (weather.contains("雷阵雨")) {
                resId = R.drawable.ic_weather_thunder;
            } else if (weather.contains("特大暴雨")) {
                resId = R.drawable.ic_weather_torrential_rain;
            } else if (weather.contains("暴雨")) {
                resId = R.drawable.ic_weather_heavy_rain;
            } else if (weather.contains("阴")) {
                resId = R.drawable.ic_weather_overcast;
            } else if (weather.contains("阵雪")) {
                resId = R.drawable.ic_weather_flurries_snow;
            } else if (weather.contains("霾")) {
                resId = R.drawable.ic_weather_pm;
            } else if (weather.contains("雾")) {
                resId = R.drawable.ic_weather_fog;
            } else if (weather.contains("沙")) {
                resId = R.drawable.ic_weather_sandstorm;
            } else if (weather.contains("冻雨")) {
                resId = R.drawable.ic_weather_cold_rain;
            } else if (weather.contains("暴雪")) {
                resId = R.drawable.ic_weather_big_snow;
            } else if (weather.contains("台风")) {
                resId = R.drawable.ic_weather_typhoon;
            } else {
                resId = R.drawable.ic_weather_sunny_new;
            }
        }
        return resId;
    }
}
