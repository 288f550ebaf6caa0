/*
 * Opens the weather page through WeatherFragment.startFragment with a query link and a three-day
 * forecast, builds the SubActivity from the recorded intent, and checks the city and the weather
 * shown for the day asked about.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.activity.SubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

/**
 * The weather detail page opened with the weather directive's JSON: the city and the day asked
 * about are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

    @Test
    public void weatherPageShowsTheCityAndTheDayAskedAbout() {
        Application app = RuntimeEnvironment.getApplication();
        // The day asked about is tomorrow, whatever day the test runs on.
        LocalDate today = LocalDate.now();
        // LocalDate.toString gives yyyy-MM-dd, and building from today means askingDate always
        // equals the second forecast entry's date.
        String day0 = today.toString(), day1 = today.plusDays(1).toString(), day2 = today.plusDays(2).toString();
        WeatherFragment.startFragment(app, "dueros://server.dueros.ai/query?q=北京天气",
                "{\"type\":1,\"payload\":{\"city\":\"北京\",\"askingDate\":\"" + day1 + "\",\"description\":\"明天晴\","
                        + "\"weatherForecast\":[{\"date\":\"" + day0 + "\",\"day\":\"周二\",\"weatherCondition\":\"多云\","
                        + "\"highTemperature\":\"5\",\"lowTemperature\":\"-4\"},{\"date\":\"" + day1 + "\",\"day\":\"周三\","
                        + "\"weatherCondition\":\"晴\",\"highTemperature\":\"6\",\"lowTemperature\":\"-3\"},"
                        + "{\"date\":\"" + day2 + "\",\"day\":\"周四\",\"weatherCondition\":\"小雪\","
                        + "\"highTemperature\":\"1\",\"lowTemperature\":\"-6\"}]}}");
        SubActivity page = Robolectric.buildActivity(SubActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();
        // Idling lets the page's posted work fill in its views before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals("北京", ((TextView) page.findViewById(R.id.chatflow_weather_location)).getText().toString());
        // "晴" is only day1's condition (day0 is "多云", day2 "小雪"), and it is not the description
        // "明天晴", so this passes only if the page shows the entry whose date equals askingDate.
        assertEquals("晴", ((TextView) page.findViewById(R.id.weather_current_weather)).getText().toString());
    }
}
