/*
 * A swipeable weather card. setWeatherData turns a WeatherBean into a view model and fills two
 * pages: a current-conditions page and a three-day forecast page. It chooses backgrounds, a PM
 * level color and small icons by matching keywords in the weather text. Both pages are inflated in
 * initView but only attached in onGlobalLayout, once the title row has a measured height, and the
 * forecast page starts GONE. onTouch compares the press and release positions and, through
 * playMoveInOutAnimation, slides and fades one page in while the other goes out; isAlreadySwipUp
 * records which page is showing, so a repeated swipe in the same direction does nothing.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import androidx.core.view.MotionEventCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.WeatherBean;
import com.baidu.voicesearch.chatjump.weather.WeatherLineChartView;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherView extends RelativeLayout implements View.OnTouchListener,ViewTreeObserver.OnGlobalLayoutListener{
    WeatherLineChartView weatherLineChartView;
    TextView firstDayTv, secondDayTv, thirdDayTv;
    /**
     * Each list is filled in initView with exactly three views and indexed by the forecast loop,
     * so each must hold at least SHOW_WEAHTER_DAYS entries.
     */
    ArrayList<TextView> dayTextViews = new ArrayList<>();
    ArrayList<ImageView> weatherIvList = new ArrayList<>();
    TextView weatherCurrentTempTv;
    TextView weatherCurrenttempUnit;
    TextView weatherCurrentWeatherTv;
    TextView weatherCurrentRangTempTv;
    TextView weatherLocationTv;
    TextView weatherPM25LevelTv;
    /**
     * Two pages sized to the screen below the title: weatherView1 holds current conditions and the
     * PM level, weatherView2 the day labels, icons and line chart.
     */
    View weatherView1, weatherView2;
    View rootView;
    View titleLL;
    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP position to detect a vertical swipe.
     */
    float mLastY;
    /**
     * Minimum vertical travel, in MotionEvent pixels, for a release to count as a swipe; a travel
     * of exactly 15 does not count because both tests are strictly greater.
     */
    private static final int FLING_MIN_DISTANCE = 15;
    private static final String WEATHER_DASOU_URL = "http://opendata.baidu.com/api.php?&resource_name=weather&tn=YOUR_TN&query=";
    /**
     * Upper bound on forecast days drawn, matching the three day labels and three icons.
     */
    private static final int SHOW_WEAHTER_DAYS=3;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    /**
     * Display size in pixels, filled once in the constructor; point.y sets the page heights and
     * the swipe animation distance.
     */
    private Point point = new Point();

    /**
     * All other constructors end here. The display size is read before initView because both the
     * layout and the animations depend on point.y; the view then handles its own touches.
     */
    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        setOnTouchListener(this);
        setLongClickable(true);
        initView();
    }

    /**
     * Returns without touching any view for a null bean or one whose checkNull reports true, so
     * earlier content stays. Views exist from the constructor, so this may run before the pages
     * are attached.
     */
    public void setWeatherData(WeatherBean weatherBean) {
        if (weatherBean == null || weatherBean.checkNull()) {
            return;
        }
        final WeatherBean.WeatherViewModel weatherViewModel = new WeatherBean.WeatherViewModel(weatherBean);
        //set background color
        rootView.setBackgroundResource(getBg0ByWeather(weatherViewModel.getWeatherText()));
        weatherView1.setBackgroundResource(getBg1ByWeather(weatherViewModel.getWeatherText()));
        // set location name
        weatherLocationTv.setText(weatherViewModel.getAddress());
        // set pm value
        weatherPM25LevelTv.setText(weatherViewModel.getPmString());
        weatherPM25LevelTv.setVisibility(VISIBLE);
        // set pm background color
        GradientDrawable weatherLevelDrawable = (GradientDrawable) weatherPM25LevelTv.getBackground();
        String pmString = weatherViewModel.getPmString();
        // The default only affects the color choice; the label text set above stays empty.
        if (TextUtils.isEmpty(pmString)) {
            // set default color
            pmString = "良";
        }
        // Three color bands: the two best levels and any unrecognised string get the good color,
        // the two middle levels the bad color, the worst listed level the very-bad color.
        switch (pmString) {
            case "优":
            case "良":
                weatherLevelDrawable.setColor(getResources().getColor(R.color.chatflow_weather_pm_good));
                break;
            case "轻度污染":
            case "中度污染":
                weatherLevelDrawable.setColor(getResources().getColor(R.color.chatflow_weather_pm_bad));
                break;
            case "重度污染":
                weatherLevelDrawable.setColor(getResources().getColor(R.color.chatflow_weather_pm_very_bad));
                break;
            default:
                weatherLevelDrawable.setColor(getResources().getColor(R.color.chatflow_weather_pm_good));
                break;
        }
        // current weather
        weatherCurrentWeatherTv.setText(weatherViewModel.getWeatherText());
        // Today: the main label shows the current number and the unit label a separate degree
        // sign, with the day's range below. For example "23℃" becomes "23" in the main label.
        if (isTodayWeather(weatherViewModel)) {
            String currenTemp = weatherViewModel.getCurrentTemperature().replaceAll("℃", "");
            Spannable wordtoSpan = new SpannableString(currenTemp);
            Spannable unitWordtoSpan = new SpannableString("°");
            // The number and the unit get separate top-aligned spans at 50dp and 36dp, converted
            // to pixels by ScreenUtil.
            wordtoSpan.setSpan(new TopAlignSuperscriptSpan(ScreenUtil.dp2px(getContext(), 50), 0),
                    0, currenTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            unitWordtoSpan.setSpan(new TopAlignSuperscriptSpan(ScreenUtil.dp2px(getContext(), 36), 0.5f),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            weatherCurrentTempTv.setText(wordtoSpan);
            weatherCurrenttempUnit.setText(unitWordtoSpan);
            weatherCurrentRangTempTv.setText(weatherViewModel.getWeatherTemp());
        } else {
            // Another day: the main label shows the range with "/" turned into "~" ("18/26"
            // becomes "18~26"), at 30sp with fixed pixel padding. The unit label is cleared and
            // the small label shows the view model's time instead of the range.
            weatherCurrentTempTv.setText(weatherViewModel.getWeatherTemp().replaceAll("/", "~"));
            weatherCurrentTempTv.setTextSize(30);
            weatherCurrentTempTv.setPadding(0, 45, 0, 50);
            weatherCurrenttempUnit.setText("");
            weatherCurrentRangTempTv.setPadding(0, 0, 0, 0);
            weatherCurrentRangTempTv.setText(weatherViewModel.getTime());

        }
        List<WeatherBean.PayloadBean.WeatherForecastBean> weatherLines = weatherViewModel.getWeatherLines();
        if (isTodayWeather(weatherViewModel)) {
        }
        ArrayList<String> rangTempList = new ArrayList<>();
        if (weatherLines != null) {
            // when today's weather is shown, the forecast starts from the next day
            for (int i = 0; i + (isTodayWeather(weatherViewModel) ? 1 : 0) < weatherLines.size()&&i<SHOW_WEAHTER_DAYS; i++) {
                WeatherBean.PayloadBean.WeatherForecastBean weatherForecastBean = weatherLines.get(i+((isTodayWeather(weatherViewModel)?1:0)));
                // getWeahterIconSmall returns -1 when no keyword matches, so the > 0 check leaves
                // the icon's existing background.
                int smallWeatherIcon = getWeahterIconSmall(weatherForecastBean.getWeatherCondition());
                if (smallWeatherIcon > 0) {
                    weatherIvList.get(i).setBackgroundResource(smallWeatherIcon);
                }
                dayTextViews.get(i).setText(weatherForecastBean.getDay());
                // Degree signs are stripped before values reach the chart. The list may hold fewer
                // than three values, or none when weatherLines is null, and is passed to the chart
                // either way.
                rangTempList.add(weatherForecastBean.getWeatherTemperature().replaceAll("°", ""));
            }
        }
        weatherLineChartView.setViewData(rangTempList);
    }

    /**
     * Any exception from isToday is printed and treated as not today, which sends the display down
     * the other-day branch.
     */
    private boolean isTodayWeather(WeatherBean.WeatherViewModel weatherViewModel) {
        try {
            return weatherViewModel.isToday();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The title is inflated into this view, but both pages are inflated with a null parent, so
     * onGlobalLayout can add them once the title height is known. Labels and icons are stored in
     * slots 0 to 2, the order the forecast loop fills them.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.chatflow_weather_view, this);
        titleLL = rootView.findViewById(R.id.ll_weather_title);
        weatherLocationTv = (TextView) titleLL.findViewById(R.id.chatflow_weather_location);
        weatherView1 = LayoutInflater.from(getContext()).inflate(R.layout.chatflow_weather_view_child_1, null);
        weatherCurrentTempTv = (TextView) weatherView1.findViewById(R.id.weather_current_temp);
        weatherCurrenttempUnit = (TextView) weatherView1.findViewById(R.id.weather_current_temp_unit);
        weatherCurrentWeatherTv = (TextView) weatherView1.findViewById(R.id.weather_current_weather);
        weatherCurrentRangTempTv = (TextView) weatherView1.findViewById(R.id.weather_current_rang_temp);
        weatherPM25LevelTv = (TextView) weatherView1.findViewById(R.id.pm25_level);
        weatherView2 = LayoutInflater.from(getContext()).inflate(R.layout.chatflow_weather_view_child_2, null);
        firstDayTv = (TextView) weatherView2.findViewById(R.id.first_day);
        secondDayTv = (TextView) weatherView2.findViewById(R.id.second_day);
        thirdDayTv = (TextView) weatherView2.findViewById(R.id.third_day);
        dayTextViews.add(firstDayTv);
        dayTextViews.add(secondDayTv);
        dayTextViews.add(thirdDayTv);
        weatherLineChartView = (WeatherLineChartView) weatherView2.findViewById(R.id.line_chart_view);
        weatherIvList.add((ImageView) weatherView2.findViewById(R.id.weather_icon_0));
        weatherIvList.add((ImageView) weatherView2.findViewById(R.id.weather_icon_1));
        weatherIvList.add((ImageView) weatherView2.findViewById(R.id.weather_icon_2));
        // Every later layout pass also calls onGlobalLayout; the parent checks there keep each
        // page from being added twice.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * True while the forecast page is the one showing; it stops a second upward swipe from
     * replaying the same transition.
     */
    private boolean isAlreadySwipUp = false;

    /**
     * Only DOWN and UP are handled. A release more than FLING_MIN_DISTANCE below the press swipes
     * back to the current page, and one more than that above it swipes to the forecast. Returning
     * true consumes every event, so the view's own onTouchEvent does not receive them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int ACTION = MotionEventCompat.getActionMasked(event);
        switch (ACTION) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: press at y = 400 and release at y = 420 is 20 px down, above 15. The
                // downward test runs first and, when it passes, the upward branch is skipped even
                // if no animation plays.
                if (event.getY() - mLastY > FLING_MIN_DISTANCE) {
                    if (isAlreadySwipUp) {
                        // The current page drops back in from above while the forecast slides down
                        // and fades out.
                        playMoveInOutAnimation(weatherView1, true, true);
                        playMoveInOutAnimation(weatherView2, false,true);
                        isAlreadySwipUp = false;
                    }
                } else if (mLastY - event.getY() > FLING_MIN_DISTANCE && !isAlreadySwipUp) {
                    // The forecast rises in from below while the current page slides up and fades
                    // to alpha 0 but stays attached. The forecast is made VISIBLE because
                    // onGlobalLayout added it as GONE.
                    playMoveInOutAnimation(weatherView2, true, false);
                    playMoveInOutAnimation(weatherView1, false, false);
                    weatherView2.setVisibility(VISIBLE);
                    isAlreadySwipUp = true;
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void playMoveInOutAnimation(View v, boolean moveIn, boolean upToDown) {
        playMoveInOutAnimation(v, moveIn, upToDown, 0);
    }

    /**
     * Moving in animates alpha 0 to 1 and translationY from a quarter screen away to 0; moving out
     * reverses both. upToDown picks the sign: moving in starts above, moving out ends below. With
     * point.y = 1920 the offset is 1920 / 4 = 480 px.
     */
    public void playMoveInOutAnimation(View v, boolean moveIn, boolean upToDown, long delay) {
        ObjectAnimator alpha, moveY;
        if (moveIn) {
            alpha = ObjectAnimator.ofFloat(v, "alpha", new float[]{0, 1});
            moveY = ObjectAnimator.ofFloat(v, "translationY", new float[]{upToDown ? -(point.y / 4) : (point.y / 4), 0});
        } else {
            alpha = ObjectAnimator.ofFloat(v, "alpha", new float[]{1, 0});
            moveY = ObjectAnimator.ofFloat(v, "translationY", new float[]{0, upToDown ? (point.y / 4) : -(point.y / 4)});
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(alpha).with(moveY);
        // The delay both postpones the start and lengthens the run: delay 100 waits 100 ms, then
        // animates for 600 ms. The overload above passes 0, giving a plain 500 ms.
        animSet.setDuration(500 + delay);
        animSet.setStartDelay(delay);
        animSet.start();
    }

    /**
     * Each missing page fills the width and the screen height minus the title, with a top margin
     * equal to the title height. With point.y = 1920 and a 160 px title, the height is 1760 px and
     * the margin 160 px.
     */
    @Override
    public void onGlobalLayout() {
        if (weatherView1.getParent() == null) {
            RelativeLayout.LayoutParams relLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    point.y - titleLL.getHeight());
            relLayoutParams.setMargins(0, titleLL.getHeight(), 0, 0);
            addView(weatherView1, relLayoutParams);
        }
        if (weatherView2.getParent() == null) {
            RelativeLayout.LayoutParams relLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    point.y - titleLL.getHeight());
            relLayoutParams.setMargins(0, titleLL.getHeight(), 0, 0);
            // Added GONE so the current page shows first; being added second, the forecast page is
            // drawn above the current page.
            weatherView2.setVisibility(GONE);
            addView(weatherView2, relLayoutParams);
        }
    }

    /**
     * Night is detected on the whole text, but the condition only from the part before the first
     * "转", so for "A转B" only A decides. Tests run in a fixed order and the first match wins.
     * Overcast at night returns a transparent system color, and empty or unmatched text gets
     * chatflow_weather_cloudy_sunny_bg_0.
     */
    public int getBg1ByWeather(String weahter) {
        if (!TextUtils.isEmpty(weahter)) {
            boolean isNight = weahter.contains("晚") || weahter.contains("夜");
            String[] weatherArray = weahter.split("转");
            String s = weatherArray[0];
            if (s.contains("晴")) {
                return isNight ? R.drawable.chatflow_weather_sunny_night_bg_1 : R.drawable.chatflow_weather_sunny_bg_1;
            } else if (s.contains("阴")) {
                return isNight ? android.R.color.transparent : R.drawable.chatflow_weather_overcast_bg_1;
            } else if (s.contains("雨")) {
                return isNight ? R.drawable.chatflow_weather_rain_night_bg_1 : R.drawable.chatflow_weather_rain_bg_1;
            } else if (s.contains("云")) {
                return isNight ? R.drawable.chatflow_weather_cloudy_night_bg_1 : R.drawable.chatflow_weather_cloudy_bg_1;
            } else if (s.contains("尘")) {
                return isNight ? R.drawable.chatflow_weather_sand_dust_night_bg_1 : R.drawable.chatflow_weather_sand_dust_bg_1;
            } else if (s.contains("雾")) {
                return isNight ? R.drawable.chatflow_weather_smog_night_bg_1 : R.drawable.chatflow_weather_smog_bg_1;
            } else if (s.contains("雪")) {
                return isNight ? R.drawable.chatflow_weather_snow_night_bg_1 : R.drawable.chatflow_weather_snow_bg_1;
            }
        }
        return R.drawable.chatflow_weather_cloudy_sunny_bg_0;
    }

    /**
     * Uses the same parsing as getBg1ByWeather, but for the whole card. Several conditions share
     * drawables: "阴" and "雨" both give the rain-overcast image by day and the cloudy-sunny-night
     * image by night.
     */
    public int getBg0ByWeather(String weahter) {
        if (!TextUtils.isEmpty(weahter)) {
            boolean isNight = weahter.contains("晚") || weahter.contains("夜");
            String[] weatherArray = weahter.split("转");
            String s = weatherArray[0];
            if (s.contains("晴")) {
                return isNight ? R.drawable.chatflow_weather_cloudy_sunny_night_bg_0 : R.drawable.chatflow_weather_cloudy_sunny_bg_0;
            } else if (s.contains("阴")) {
                return !isNight ? R.drawable.chatflow_weather_rain_overcast_bg_0 : R.drawable.chatflow_weather_cloudy_sunny_night_bg_0;
            } else if (s.contains("雨")) {
                return !isNight ? R.drawable.chatflow_weather_rain_overcast_bg_0 : R.drawable.chatflow_weather_cloudy_sunny_night_bg_0;
            } else if (s.contains("云")) {
                return !isNight ? R.drawable.chatflow_weather_cloudy_sunny_bg_0 : R.drawable.chatflow_weather_cloudy_sunny_night_bg_0;
            } else if (s.contains("尘")) {
                return isNight ? R.drawable.chatflow_weather_smog_night_bg_0 : R.drawable.chatflow_weather_sand_dust_bg_0;
            } else if (s.contains("雾")) {
                return !isNight ? R.drawable.chatflow_weather_smog_bg_0 : R.drawable.chatflow_weather_smog_night_bg_0;
            } else if (s.contains("雪")) {
                return !isNight ? R.drawable.chatflow_weather_snow_bg_0 : R.drawable.chatflow_weather_cloudy_sunny_night_bg_0;
            }
        }
        return R.drawable.chatflow_weather_cloudy_sunny_bg_0;
    }

    /**
     * contains matches substrings, so a longer keyword must come before any shorter keyword inside
     * it: "雷阵雨" before "阵雨", and "强沙尘暴" before "沙尘暴", "沙" and "尘". Night is read from the whole
     * text and the condition from the part before "转".
     */
    private int getWeahterIconSmall(String weahter) {
        if (!TextUtils.isEmpty(weahter)) {
            boolean isNight = weahter.contains("晚") || weahter.contains("夜");
            String[] weatherArray = weahter.split("转");
            String s = weatherArray[0];
            if (s.contains("晴")) {
                return isNight ? R.drawable.chatflow_ic_sunny_night_small : R.drawable.chatflow_ic_sunny_small;
            } else if (s.contains("雨夹雪")) {
                return R.drawable.chatflow_ic_sleet_small;
            } else if (s.contains("雷阵雨") && s.contains("冰雹")) {
                return R.drawable.chatflow_ic_hailstone_rain_small;
            } else if (s.contains("多云")) {
                return isNight ? R.drawable.chatflow_ic_cloudy_night_small : R.drawable.chatflow_ic_cloudy_small;
            } else if (s.contains("小雨")) {
                return R.drawable.chatflow_ic_small_rain_small;
            } else if (s.contains("中雨")) {
                return R.drawable.chatflow_ic_middle_rain_small;
            } else if (s.contains("大雨")) {
                return R.drawable.chatflow_ic_big_rain_small;
            } else if (s.contains("小雪")) {
                return R.drawable.chatflow_ic_small_snow_small;
            } else if (s.contains("中雪")) {
                return R.drawable.chatflow_ic_middle_snow_small;
            } else if (s.contains("大雪")) {
                return R.drawable.chatflow_ic_big_snow_small;
            } else if (s.contains("雷阵雨")) {
                return R.drawable.chatflow_ic_thunder_shower_small;
            } else if (s.contains("阵雨")) {
                return isNight ? R.drawable.chatflow_ic_shower_night_small : R.drawable.chatflow_ic_shower_small;
            } else if (s.contains("特大暴雨")) {
                return R.drawable.chatflow_ic_torrential_rain_small;
            } else if (s.contains("大暴雨")) {
                return R.drawable.chatflow_ic_heavy_rain_small;
            } else if (s.contains("暴雨")) {
                return R.drawable.chatflow_ic_rainstorm_small;
            } else if (s.contains("阴")) {
                return R.drawable.chatflow_ic_overcast_small;
            } else if (s.contains("阵雪")) {
                return isNight ? R.drawable.chatflow_ic_snow_flurries_night_small : R.drawable.chatflow_ic_snow_flurries_small;
            } else if (s.contains("中度霾")) {
                return R.drawable.chatflow_ic_middle_haze_small;
            } else if (s.contains("严重霾")) {
                return R.drawable.chatflow_ic_severe_haze_small;
            } else if (s.contains("重度霾")) {
                return R.drawable.chatflow_ic_very_severe_haze_small;
            } else if (s.contains("霾")) {
                return R.drawable.chatflow_ic_haze_small;
            } else if (s.contains("雾")) {
                return R.drawable.chatflow_ic_fog_small;
            } else if (s.contains("强沙尘暴")) {
                return R.drawable.chatflow_ic_strong_sandstorm_small;
            } else if (s.contains("沙尘暴")) {
                return R.drawable.chatflow_ic_sandstorm_small;
            } else if (s.contains("沙")) {
                return R.drawable.chatflow_ic_dust_small;
            } else if (s.contains("冻雨")) {
                return R.drawable.chatflow_ic_freezing_rain_small;
            } else if (s.contains("暴雪")) {
                return R.drawable.chatflow_ic_blizzard_small;
            } else if (s.contains("尘")) {
                return R.drawable.chatflow_ic_floating_dust_small;
            }
        }
        // The caller applies an icon only for values above 0, so -1 means "leave the icon as it
        // is".
        return -1;
    }
}
