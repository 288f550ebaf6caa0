/*
 * Shows a weather card with two swappable pages under a shared title bar: current conditions with
 * air-quality level, and a forecast of up to three days with icons and a temperature line chart.
 * The constructor inflates both pages, but they are added to the layout only in onGlobalLayout,
 * once the title height is known, so each can fill the screen height below it. setWeatherData
 * fills text, colours, backgrounds and icons, chosen by matching keywords in the Chinese condition
 * text. Vertical swipes, handled in onTouch, cross-fade and slide the pages by a quarter of the
 * screen height. The screen size in point and the page flag isAlreadySwipUp are shared across
 * these paths.
 */
package com.baidu.voicesearch.chatjump.weather;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.chatflow.data.WeatherBean;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherView extends RelativeLayout implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Caps the forecast loop in setWeatherData, and matches the three day labels and three icon
     * views built in initView.
     */
    private static final int SHOW_WEAHTER_DAYS = 3;
    private static final String WEATHER_DASOU_URL = "http://opendata.baidu.com/api.php?&resource_name=weather&tn=YOUR_TN&query=";

    /**
     * Minimum vertical travel, in touch-event pixels, between ACTION_DOWN and ACTION_UP for a
     * gesture to count as a swipe.
     */
    private static final int FLING_MIN_DISTANCE = 15;
    View rootView;
    View titleLL;
    TextView weatherLocationTv;
    View weatherView1;
    TextView weatherCurrentTempTv;
    TextView weatherCurrenttempUnit;
    TextView weatherCurrentWeatherTv;
    TextView weatherCurrentRangTempTv;
    TextView weatherPM25LevelTv;
    View weatherView2;
    TextView firstDayTv;
    TextView secondDayTv;
    TextView thirdDayTv;
    ArrayList<TextView> dayTextViews = new ArrayList<TextView>();
    ArrayList<ImageView> weatherIvList = new ArrayList<ImageView>();
    WeatherLineChartView weatherLineChartView;

    /**
     * Y of the last ACTION_DOWN; onTouch compares it with the ACTION_UP position to tell the swipe
     * direction.
     */
    float mLastY;
    /**
     * Display size in pixels, filled once in the constructor; point.y sets both page heights and
     * the slide distance of the animations.
     */
    private Point point = new Point();
    /**
     * True while the forecast page is showing; it stops a second swipe in the same direction from
     * replaying the animations.
     */
    private boolean isAlreadySwipUp = false;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // The display size is read before initView so it is ready when onGlobalLayout and the
        // animations use point.y.
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        setOnTouchListener(this);
        setLongClickable(true);
        // initView must run last here, because it registers this view as a layout listener that
        // reads point and the title view.
        initView();
    }

    /**
     * Does nothing for a null bean or one whose checkNull() is true, so earlier content stays on
     * screen. The child pages exist from the constructor, so this works even before they are
     * attached in onGlobalLayout.
     */
    public void setWeatherData(WeatherBean weatherBean) {
        if (weatherBean != null && !weatherBean.checkNull()) {
            WeatherBean.WeatherViewModel weatherViewdAModel = new WeatherBean.WeatherViewModel(weatherBean);
            // rootView is this view itself, since initView inflates with attach set to true. The
            // outer background and the first page's background are picked separately from the same
            // condition text.
            rootView.setBackgroundResource(getBg0ByWeather(weatherViewdAModel.getWeatherText()));
            weatherView1.setBackgroundResource(getBg1ByWeather(weatherViewdAModel.getWeatherText()));
            weatherLocationTv.setText(weatherViewdAModel.getAddress());
            weatherPM25LevelTv.setText(weatherViewdAModel.getPmString());
            weatherPM25LevelTv.setVisibility(VISIBLE);
            // The cast holds only while the pm25_level background in the layout is a
            // GradientDrawable; its colour is changed in place below.
            GradientDrawable bg = (GradientDrawable) weatherPM25LevelTv.getBackground();
            String level = weatherViewdAModel.getPmString();
            // An empty level falls back to "良", so it gets the good colour just as the level-1
            // case does.
            if (TextUtils.isEmpty(level)) {
                level = "良";
            }
            int levelNum;
            // Two-step mapping: text to a level 0 to 4, then level to one of three colours. Levels
            // 0 and 1 share the good colour, 2 and 3 the bad one, 4 the very bad one, and unknown
            // text (-1) also gets the good colour.
            switch (level) {
                case "优":
                    levelNum = 0;
                    break;
                case "良":
                    levelNum = 1;
                    break;
                case "轻度污染":
                    levelNum = 2;
                    break;
                case "中度污染":
                    levelNum = 3;
                    break;
                case "重度污染":
                    levelNum = 4;
                    break;
                default:
                    levelNum = -1;
                    break;
            }
            switch (levelNum) {
                case 0:
                case 1:
                    bg.setColor(getResources().getColor(R.color.chatjump_weather_pm_good));
                    break;
                case 2:
                case 3:
                    bg.setColor(getResources().getColor(R.color.chatjump_weather_pm_bad));
                    break;
                case 4:
                    bg.setColor(getResources().getColor(R.color.chatjump_weather_pm_very_bad));
                    break;
                default:
                    bg.setColor(getResources().getColor(R.color.chatjump_weather_pm_good));
                    break;
            }
            weatherCurrentWeatherTv.setText(weatherViewdAModel.getWeatherText());
            // Today shows the current temperature large, with a raised degree sign. Any other day
            // shows its temperature range in the big text view and the time in the range view.
            if (isTodayWeather(weatherViewdAModel)) {
                String currentTemp = weatherViewdAModel.getCurrentTemperature();
                // The Celsius sign is removed because the separate unit view draws its own "°" at
                // 36dp, raised by half, next to the 50dp digits.
                currentTemp = currentTemp.replaceAll("℃", "");
                Spannable span = new SpannableString(currentTemp);
                Spannable unitSpan = new SpannableString("°");

                span.setSpan(new TopAlignSuperscriptSpan(ScreenUtil.dp2px(getContext(), 50), 0), 0,
                        currentTemp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                unitSpan.setSpan(new TopAlignSuperscriptSpan(ScreenUtil.dp2px(getContext(), 36), 0.5f), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                weatherCurrentTempTv.setText(span);
                weatherCurrenttempUnit.setText(unitSpan);
                weatherCurrentRangTempTv.setText(weatherViewdAModel.getWeatherTemp());
            } else {
                // A "/" separator becomes "~" in the range (for example "10/18" becomes "10~18").
                // The smaller size and the padding fit this longer text into the space the large
                // digits use.
                weatherCurrentTempTv.setText(weatherViewdAModel.getWeatherTemp().replaceAll("/", "~"));
                weatherCurrentTempTv.setTextSize(30f);
                weatherCurrentTempTv.setPadding(0, 45, 0, 50);
                // Clears the degree sign, since the range text already sits in the large view.
                weatherCurrenttempUnit.setText("");
                weatherCurrentRangTempTv.setPadding(0, 0, 0, 0);
                weatherCurrentRangTempTv.setText(weatherViewdAModel.getTime());
            }

            List<WeatherBean.PayloadBean.WeatherForecastBean> weatherData = weatherViewdAModel.getWeatherLines();
            // For today the first forecast entry matches the day shown on the first page, so the
            // loop reads from index i+1. For example, five entries give indices 1, 2 and 3; two
            // entries give only index 1, because at i=1 the check 2 < 2 fails.
            boolean isToday = isTodayWeather(weatherViewdAModel);
            ArrayList<String> temps = new ArrayList<>();
            if (weatherData != null) {
                // When today is shown above, the forecast starts from the next entry
                for (int i = 0; i + (isToday ? 1 : 0) < weatherData.size() && i < SHOW_WEAHTER_DAYS; i++) {
                    WeatherBean.PayloadBean.WeatherForecastBean entity = weatherData
                            .get(i + (isTodayWeather(weatherViewdAModel) ? 1 : 0));
                    // getWeahterIconSmall returns -1 when no keyword matches, and then the icon
                    // view keeps the background it already had.
                    int imageRes = getWeahterIconSmall(entity.getWeatherCondition());
                    if (imageRes > 0) {
                        weatherIvList.get(i).setBackgroundResource(imageRes);
                    }
                    dayTextViews.get(i).setText(entity.getDay());
                    // The degree sign is removed so the chart gets bare numbers. temps therefore
                    // has one value per day filled, from zero to three.
                    temps.add(entity.getWeatherTemperature().replaceAll("°", ""));
                }
            }
            // Called even when weatherData is null; the chart then gets an empty list.
            weatherLineChartView.setViewData(temps);
        }
    }

    /**
     * Any exception thrown by isToday() is printed and treated as not today, which sends
     * setWeatherData down the temperature-range layout.
     */
    private boolean isTodayWeather(WeatherBean.WeatherViewModel weatherViewdAModel) {
        try {
            return weatherViewdAModel.isToday();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initView() {
        // With this as parent and attach defaulting to true, inflate returns this view, so
        // rootView and this are the same object.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.chatjump_weather_view, this);
        titleLL = rootView.findViewById(R.id.ll_weather_title);
        weatherLocationTv = (TextView) titleLL.findViewById(R.id.chatjump_weather_location);
        // Both pages are inflated with no parent, so they stay detached until onGlobalLayout adds
        // them with heights that depend on the title bar.
        weatherView1 = LayoutInflater.from(getContext()).inflate(R.layout.chatjump_weather_view_child_1, null);
        weatherCurrentTempTv = (TextView) weatherView1.findViewById(R.id.weather_current_temp);
        weatherCurrenttempUnit = (TextView) weatherView1.findViewById(R.id.weather_current_temp_unit);
        weatherCurrentWeatherTv = (TextView) weatherView1.findViewById(R.id.weather_current_weather);
        weatherCurrentRangTempTv = (TextView) weatherView1.findViewById(R.id.weather_current_rang_temp);
        weatherPM25LevelTv = (TextView) weatherView1.findViewById(R.id.pm25_level);

        weatherView2 = LayoutInflater.from(getContext()).inflate(R.layout.chatjump_weather_view_child_2, null);
        firstDayTv = (TextView) weatherView2.findViewById(R.id.first_day);
        secondDayTv = (TextView) weatherView2.findViewById(R.id.second_day);
        thirdDayTv = (TextView) weatherView2.findViewById(R.id.third_day);
        // The order of insertion makes index i in dayTextViews and weatherIvList refer to the same
        // forecast column used by setWeatherData.
        dayTextViews.add(firstDayTv);
        dayTextViews.add(secondDayTv);
        dayTextViews.add(thirdDayTv);
        weatherLineChartView = (WeatherLineChartView) weatherView2.findViewById(R.id.line_chart_view);
        weatherIvList.add((ImageView) weatherView2.findViewById(R.id.weather_icon_0));
        weatherIvList.add((ImageView) weatherView2.findViewById(R.id.weather_icon_1));
        weatherIvList.add((ImageView) weatherView2.findViewById(R.id.weather_icon_2));
        // The listener is never removed, so onGlobalLayout runs on every layout pass; its
        // getParent() checks keep each page from being added twice.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN and UP matter: the swipe is judged by the net vertical distance between them,
        // and MOVE events are ignored.
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // A finger moving down more than 15px is a swipe down. It brings the
                // current-conditions page back only if the forecast page is showing.
                if (event.getY() - mLastY > FLING_MIN_DISTANCE) {
                    if (isAlreadySwipUp) {
                        playMoveInOutAnimation(weatherView1, true, true);
                        playMoveInOutAnimation(weatherView2, false, true);
                        isAlreadySwipUp = false;
                    }
                } else if (mLastY - event.getY() > FLING_MIN_DISTANCE) {
                    if (!isAlreadySwipUp) {
                        playMoveInOutAnimation(weatherView2, true, false);
                        playMoveInOutAnimation(weatherView1, false, false);
                        weatherView2.setVisibility(VISIBLE);
                        isAlreadySwipUp = true;
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so the gesture is not passed to other handlers.
        return true;
    }

    /**
     * Starts the animation with no delay.
     */
    public void playMoveInOutAnimation(View target, boolean isIn, boolean direction) {
        playMoveInOutAnimation(target, isIn, direction, 0l);
    }

    /**
     * Fades the target while sliding it a quarter of the screen height. When coming in, direction
     * true starts from above and false from below. When going out, direction true leaves downward
     * and false upward. With point.y = 1920 the offset is 480px.
     */
    public void playMoveInOutAnimation(View target, boolean isIn, boolean direction, long delay) {
        ObjectAnimator anim1;
        ObjectAnimator anim2;

        if (isIn) {
            anim1 = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1f);
            anim2 = ObjectAnimator.ofFloat(target, "translationY", direction ? -(point.y / 4) : point.y / 4, 0f);
        } else {
            anim1 = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.0f);
            // An outgoing view ends at alpha 0 with its offset kept. Visibility is not changed, so
            // weatherView1 stays VISIBLE but transparent after a swipe up.
            anim2 = ObjectAnimator.ofFloat(target, "translationY", 0f, direction ? point.y / 4 : -(point.y / 4));
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim1).with(anim2);
        // The duration grows with the delay: a 200ms delay gives a 700ms animation that starts
        // 200ms late.
        animSet.setDuration(500l + delay);
        animSet.setStartDelay(delay);
        animSet.start();

    }

    @Override
    public void onGlobalLayout() {
        // The title height is valid only after layout, which is why attaching waits for this
        // callback. Each page is as tall as the screen minus the title, and its top margin places
        // it just under the title.
        if (weatherView1.getParent() == null) {
            final RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, point.y - titleLL.getHeight());
            layoutParams1.setMargins(0, titleLL.getHeight(), 0, 0);
            addView(weatherView1, layoutParams1);
        }
        if (weatherView2.getParent() == null) {
            final RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, point.y - titleLL.getHeight());
            layoutParams1.setMargins(0, titleLL.getHeight(), 0, 0);
            // The forecast page starts hidden; onTouch makes it visible on the first swipe up.
            weatherView2.setVisibility(GONE);
            addView(weatherView2, layoutParams1);
        }
    }

    /**
     * Picks the first page's background. A "晚" or "夜" anywhere in the text marks night, but only
     * the text before the first "转" picks the condition. Conditions are tried in a fixed order, so
     * "阴转雨" counts as "阴".
     */
    public int getBg1ByWeather(String weatherStr) {
        if (!TextUtils.isEmpty(weatherStr)) {
            boolean isNight = false;
            if (weatherStr.contains("晚") || weatherStr.contains("夜")) {
                isNight = true;
            }
            // split("转")[0] returns the whole string when there is no "转", so a single condition
            // is still matched.
            String tomoreow = weatherStr.split("转")[0];
            int imgResId = -1;
            if (tomoreow.contains("晴")) {
                // 晴
                imgResId = (isNight) ? R.drawable.chatjump_weather_sunny_night_bg_1 : R.drawable.chatjump_weather_sunny_bg_1;
            } else if (tomoreow.contains("阴")) {
                // 阴
                imgResId = (isNight) ? android.R.color.transparent : R.drawable.chatjump_weather_overcast_bg_1;
            } else if (tomoreow.contains("雨")) {
                // 雨
                imgResId = (isNight) ? R.drawable.chatjump_weather_rain_night_bg_1 : R.drawable.chatjump_weather_rain_bg_1;
            } else if (tomoreow.contains("云")) {
                // 云
                imgResId = (isNight) ? R.drawable.chatjump_weather_cloudy_night_bg_1 : R.drawable.chatjump_weather_cloudy_bg_1;
            } else if (tomoreow.contains("尘")) {
                // 尘
                imgResId = (isNight) ? R.drawable.chatjump_weather_sand_dust_night_bg_1
                        : R.drawable.chatjump_weather_sand_dust_bg_1;
            } else if (tomoreow.contains("雾")) {
                // 雾
                imgResId = (isNight) ? R.drawable.chatjump_weather_smog_night_bg_1 : R.drawable.chatjump_weather_smog_bg_1;
            } else if (tomoreow.contains("雪")) {
                // 雪
                imgResId = (isNight) ? R.drawable.chatjump_weather_snow_night_bg_1 : R.drawable.chatjump_weather_snow_bg_1;
            } else {
                // Text that matches no keyword gets the same fallback drawable as empty text.
                imgResId = R.drawable.chatjump_weather_cloudy_sunny_bg_0;
            }
            return imgResId;
        } else {
            return R.drawable.chatjump_weather_cloudy_sunny_bg_0;
        }
    }

    /**
     * Picks the outer view's background with the same night test and keyword order as
     * getBg1ByWeather. Several conditions share one night drawable here.
     */
    public int getBg0ByWeather(String weatherStr) {
        if (!TextUtils.isEmpty(weatherStr)) {
            boolean isNight = false;
            if (weatherStr.contains("晚") || weatherStr.contains("夜")) {
                isNight = true;
            }
            // Only the part before the first "转" decides, as in getBg1ByWeather.
            String tomoreow = weatherStr.split("转")[0];
            int imgResId = -1;
            if (tomoreow.contains("晴")) {
                // 晴
                imgResId = (isNight) ? R.drawable.chatjump_weather_cloudy_sunny_night_bg_0 : R.drawable.chatjump_weather_cloudy_sunny_bg_0;
            } else if (tomoreow.contains("阴")) {
                // 阴
                imgResId = (isNight) ? R.drawable.chatjump_weather_cloudy_sunny_night_bg_0 : R.drawable.chatjump_weather_rain_overcast_bg_0;
            } else if (tomoreow.contains("雨")) {
                // 雨
                imgResId = (isNight) ? R.drawable.chatjump_weather_cloudy_sunny_night_bg_0 : R.drawable.chatjump_weather_rain_overcast_bg_0;
            } else if (tomoreow.contains("云")) {
                // 云
                imgResId = (isNight) ? R.drawable.chatjump_weather_cloudy_sunny_night_bg_0 : R.drawable.chatjump_weather_cloudy_sunny_bg_0;
            } else if (tomoreow.contains("尘")) {
                // 尘
                imgResId = (isNight) ? R.drawable.chatjump_weather_smog_night_bg_0 : R.drawable.chatjump_weather_sand_dust_bg_0;
            } else if (tomoreow.contains("雾")) {
                // 雾
                imgResId = (isNight) ? R.drawable.chatjump_weather_smog_night_bg_0 : R.drawable.chatjump_weather_smog_bg_0;
            } else if (tomoreow.contains("雪")) {
                // 雪
                imgResId = (isNight) ? R.drawable.chatjump_weather_cloudy_sunny_night_bg_0 : R.drawable.chatjump_weather_snow_bg_0;
            } else {
                // Unmatched text falls back to the same drawable as the empty case below.
                imgResId = R.drawable.chatjump_weather_cloudy_sunny_bg_0;
            }

            return imgResId;
        } else {
            return R.drawable.chatjump_weather_cloudy_sunny_bg_0;
        }
    }

    /**
     * Returns -1 for empty or unmatched text, and callers skip the icon then. The first match
     * wins, so the order is important: longer phrases are tested before the shorter ones they
     * contain. Examples are "特大暴雨" before "大暴雨" before "暴雨", "中度霾" before "霾", and "强沙尘暴" before
     * "沙尘暴" before "沙" before "尘".
     */
    private int getWeahterIconSmall(String weather) {
        // 晴，小雨，雷阵雨，暴雨，晴转雨，雨转晴，大到暴雨，阴，多云，阵雨，中雨，
        int res = -1;
        if (!TextUtils.isEmpty(weather)) {
            boolean isNight = false;
            if (weather.contains("晚") || weather.contains("夜")) {
                isNight = true;
            }
            // Only the condition before "转" is matched, so "晴转雨" gives the sunny icon.
            String tomoreow = weather.split("转")[0];
            if (tomoreow.contains("晴")) {
                // sunny_icon
                res = (isNight) ? R.drawable.chatjump_ic_sunny_night_small : R.drawable.chatjump_ic_sunny_small;
            } else if (tomoreow.contains("雨夹雪")) {
                // sleet_icon
                res = R.drawable.chatjump_ic_sleet_small;
            } else if (tomoreow.contains("雷阵雨") && tomoreow.contains("冰雹")) {
                // hailstone_rain_icon
                res = R.drawable.chatjump_ic_hailstone_rain_small;
            } else if (tomoreow.contains("多云")) {
                // cloudy_icon
                res = (isNight) ? R.drawable.chatjump_ic_cloudy_night_small : R.drawable.chatjump_ic_cloudy_small;
            } else if (tomoreow.contains("小雨")) {
                // small_rain_icon
                res = R.drawable.chatjump_ic_small_rain_small;
            } else if (tomoreow.contains("中雨")) {
                // middle_rain_icon
                res = R.drawable.chatjump_ic_middle_rain_small;
            } else if (tomoreow.contains("大雨")) {
                // big_rain_icon
                res = R.drawable.chatjump_ic_big_rain_small;
            } else if (tomoreow.contains("小雪")) {
                // small_snow_icon
                res = R.drawable.chatjump_ic_small_snow_small;
            } else if (tomoreow.contains("中雪")) {
                // middle_snow_icon
                res = R.drawable.chatjump_ic_middle_snow_small;
            } else if (tomoreow.contains("大雪")) {
                // big_snow_icon
                res = R.drawable.chatjump_ic_big_snow_small;
            } else if (tomoreow.contains("阵雨") && !tomoreow.contains("雷阵雨")) {
                // shower_icon
                res = (isNight) ? R.drawable.chatjump_ic_shower_night_small : R.drawable.chatjump_ic_shower_small;
            } else if (tomoreow.contains("雷阵雨")) {
                // thunder_shower_icon
                res = R.drawable.chatjump_ic_thunder_shower_small;
            } else if (tomoreow.contains("特大暴雨")) {
                // torrential_rain_icon
                res = R.drawable.chatjump_ic_torrential_rain_small;
            } else if (tomoreow.contains("大暴雨")) {
                // heavy_rain_icon
                res = R.drawable.chatjump_ic_heavy_rain_small;
            } else if (tomoreow.contains("暴雨")) {
                // rainstorm_icon
                res = R.drawable.chatjump_ic_rainstorm_small;
            } else if (tomoreow.contains("阴")) {
                // overcast_icon
                res = R.drawable.chatjump_ic_overcast_small;
            } else if (tomoreow.contains("阵雪")) {
                // snow_flurries_icon
                res = (isNight) ? R.drawable.chatjump_ic_snow_flurries_night_small : R.drawable.chatjump_ic_snow_flurries_small;
            } else if (tomoreow.contains("中度霾")) {
                // haze_icon
                res = R.drawable.chatjump_ic_middle_haze_small;
            } else if (tomoreow.contains("严重霾")) {
                // haze_icon
                res = R.drawable.chatjump_ic_severe_haze_small;
            } else if (tomoreow.contains("重度霾")) {
                // haze_icon
                res = R.drawable.chatjump_ic_very_severe_haze_small;
            } else if (tomoreow.contains("霾")) {
                // haze_icon
                res = R.drawable.chatjump_ic_haze_small;
            } else if (tomoreow.contains("雾")) {
                // fog_icon
                res = R.drawable.chatjump_ic_fog_small;
            } else if (tomoreow.contains("强沙尘暴")) {
                // strong_sandstorm_icon
                res = R.drawable.chatjump_ic_strong_sandstorm_small;
            } else if (tomoreow.contains("沙尘暴")) {
                // sandstorm_icon
                res = R.drawable.chatjump_ic_sandstorm_small;
            } else if (tomoreow.contains("沙")) {
                // dust_icon
                res = R.drawable.chatjump_ic_dust_small;
            } else if (tomoreow.contains("冻雨")) {
                // freezing_rain_icon
                res = R.drawable.chatjump_ic_freezing_rain_small;
            } else if (tomoreow.contains("暴雪")) {
                // blizzard_icon
                res = R.drawable.chatjump_ic_blizzard_small;
            } else if (tomoreow.contains("尘")) {
                // floating_dust_icon
                res = R.drawable.chatjump_ic_floating_dust_small;
            }
        }

        // Stays -1 when none of the keywords is found.
        return res;
    }
}
