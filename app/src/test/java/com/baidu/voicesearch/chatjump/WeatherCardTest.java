/*
 * Checks that a RenderWeather directive opened through StartupUtil.startWeatherActivity reaches
 * WeatherActivity and fills its views: the city, today's condition, temperature, range and air
 * quality on the first panel, and the following three days on the forecast panel. The directive
 * JSON is built on each run with the current date. The host launch is recorded by Robolectric and
 * replayed by building the activity from the captured intent. The SDK is initialised before each
 * test and released after it.
 */
package com.baidu.voicesearch.chatjump;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.StartupUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherCardTest {

    @Before
    public void setUp() {
        // Paired with release in tearDown, so every test works against a freshly initialised SDK.
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DuerSdkManager.release();
    }

    /**
     * Builds the directive with four forecast entries: the run's own date (yyyy-MM-dd in the China
     * locale) as both askingDate and the first entry's date, then three entries with the
     * placeholder dates d2, d3 and d4.
     */
    private static String weatherJson() {
        // Computed on every call from new Date(), so askingDate and the first forecast entry
        // always carry the same day as the run.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return "{\"header\":{\"namespace\":\"ai.dueros.device_interface.screen_extended_card\","
                + "\"name\":\"RenderWeather\"},\"payload\":{\"city\":\"杭州\",\"askingDate\":\"" + today + "\","
                + "\"description\":\"杭州今天晴\",\"currentTemperature\":\"23℃\",\"currentAirQuality\":\"良\","
                + "\"weatherForecast\":["
                + "{\"date\":\"" + today + "\",\"day\":\"周一\",\"weatherCondition\":\"晴\","
                + "\"lowTemperature\":\"15°\",\"highTemperature\":\"25°\"},"
                + "{\"date\":\"d2\",\"day\":\"周二\",\"weatherCondition\":\"小雨\","
                + "\"lowTemperature\":\"14°\",\"highTemperature\":\"20°\"},"
                + "{\"date\":\"d3\",\"day\":\"周三\",\"weatherCondition\":\"多云\","
                + "\"lowTemperature\":\"12°\",\"highTemperature\":\"19°\"},"
                + "{\"date\":\"d4\",\"day\":\"周四\",\"weatherCondition\":\"阴\","
                + "\"lowTemperature\":\"11°\",\"highTemperature\":\"18°\"}]}}";
    }

    /**
     * The weather answer opens the card through the host's StartupUtil.startWeatherActivity, with
     * the RenderWeather directive JSON.
     */
    @Test
    public void weatherCardShowsTheCityTodayAndTheNextDays() {
        // A plain Activity stands for the host screen. Robolectric records the intent it starts
        // instead of launching the target.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartupUtil.startWeatherActivity(home, "https://weather.example/hangzhou", weatherJson());
        // Takes the intent that startWeatherActivity recorded on the host, so the class check
        // below verifies the route the weather answer takes.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is fed to a real build of WeatherActivity, then drained so views
        // filled by posted tasks are ready.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();

        assertEquals("杭州", text(activity, R.id.chatjump_weather_location));
        assertEquals("晴", text(activity, R.id.weather_current_weather));
        // The payload's "23℃" is shown as "23": the current temperature is displayed without its
        // unit.
        assertEquals("23", text(activity, R.id.weather_current_temp));
        // The range joins today's entry's low and high with a slash: "15°" + "/" + "25°" gives
        // "15°/25°".
        assertEquals("15°/25°", text(activity, R.id.weather_current_rang_temp));
        assertEquals("良", text(activity, R.id.pm25_level));
        // Today is on the first panel; the forecast panel starts with tomorrow.
        assertEquals("周二", text(activity, R.id.first_day));
        assertEquals("周三", text(activity, R.id.second_day));
        assertEquals("周四", text(activity, R.id.third_day));
    }

    /**
     * Casts without checking. A missing id fails with a NullPointerException, and a view that is
     * not a TextView fails with a ClassCastException.
     */
    private static String text(WeatherActivity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
