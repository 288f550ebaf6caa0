package com.baidu.voicesearch.chatflow.data;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The RenderWeather directive as the weather cards read it (Gson, from the directive JSON):
 * the city, the day asked about and the forecast list, first entry today.
 */
public class WeatherBean {
    private int type;
    private PayloadBean payload;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    /**
     * True when there is nothing to show: no payload or no forecast.
     */
    public boolean checkNull() {
        return payload == null || payload.weatherForecast == null || payload.weatherForecast.isEmpty();
    }

    public static class PayloadBean {
        private String city;
        private String askingDate;
        private String description;
        private String currentTemperature;
        private String currentAirQuality;
        private List<WeatherForecastBean> weatherForecast;

        public String getCity() {
            return city;
        }

        public String getAskingDate() {
            return askingDate;
        }

        public String getDescription() {
            return description;
        }

        public String getCurrentTemperature() {
            return currentTemperature;
        }

        public String getCurrentAirQuality() {
            return currentAirQuality;
        }

        public List<WeatherForecastBean> getWeatherForecast() {
            return weatherForecast;
        }

        public static class WeatherForecastBean {
            private String date;
            private String day;
            private String weatherCondition;
            private String highTemperature;
            private String lowTemperature;

            public String getDate() {
                return date;
            }

            public String getDay() {
                return day;
            }

            public String getWeatherCondition() {
                return weatherCondition;
            }

            public String getHighTemperature() {
                return highTemperature;
            }

            public String getLowTemperature() {
                return lowTemperature;
            }

            /**
             * The day's range for the chart, low first: "3°~12°".
             */
            public String getWeatherTemperature() {
                return lowTemperature + "~" + highTemperature;
            }
        }
    }

    /**
     * What a weather card shows for the day asked about; the forecast entry of that day, else the
     * first entry.
     */
    public static class WeatherViewModel {
        private final PayloadBean payload;
        private final PayloadBean.WeatherForecastBean askedDay;

        public WeatherViewModel(WeatherBean weatherBean) {
            payload = weatherBean.getPayload();
            PayloadBean.WeatherForecastBean day = payload.weatherForecast.get(0);
            for (PayloadBean.WeatherForecastBean item : payload.weatherForecast) {
                if (item.date != null && item.date.equals(payload.askingDate)) {
                    day = item;
                    break;
                }
            }
            askedDay = day;
        }

        public String getAddress() {
            return payload.city;
        }

        public String getPmString() {
            return payload.currentAirQuality;
        }

        public String getWeatherText() {
            return askedDay.weatherCondition;
        }

        public String getCurrentTemperature() {
            return payload.currentTemperature;
        }

        /**
         * The asked day's range, low first: "3/12".
         */
        public String getWeatherTemp() {
            return askedDay.lowTemperature + "/" + askedDay.highTemperature;
        }

        public String getTime() {
            return TextUtils.isEmpty(askedDay.day) ? askedDay.date : askedDay.date + " " + askedDay.day;
        }

        public List<PayloadBean.WeatherForecastBean> getWeatherLines() {
            return payload.weatherForecast;
        }

        /**
         * Whether the day asked about is today on this device (dates as yyyy-MM-dd).
         */
        public boolean isToday() {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            return today.equals(askedDay.date);
        }
    }
}
