/*
 * Shows a weather card built from a WeatherBean, with a current-conditions page and a three-slot
 * forecast page that swap with vertical swipe gestures. The constructor reads the screen size once
 * and inflates the title. The two pages are inflated detached and attached in onGlobalLayout, once
 * the title's measured height is known. setWeatherData fills both pages, and keyword matching on
 * the condition text picks the backgrounds and icons. onTouch tracks the vertical drag and calls
 * animateView to fade and slide the pages, with forecastShown recording which page is visible.
 */
package com.baidu.voicesearch.chatflow.widget;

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

import com.baidu.voicesearch.chatflow.ChatFlowStyleIds;
import com.baidu.voicesearch.chatflow.data.WeatherBean;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherView extends RelativeLayout implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * currentView and forecastView are the two swappable pages. titleView stays fixed at the top
     * and its height sets the pages' top margin and height.
     */
    View rootView, currentView, forecastView, titleView;
    TextView locationText, tempText, weatherText, tempUnitText, rangeTempText, pmText;
    TextView firstDayText, secondDayText, thirdDayText;
    WeatherLineChartView lineChartView;
    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP Y to decide the swipe direction.
     */
    float touchStartY;
    /**
     * Index-aligned with iconViews: position i in both lists is forecast slot i, filled in that
     * order by initViews.
     */
    ArrayList<TextView> dayTexts = new ArrayList<>();
    ArrayList<ImageView>iconViews = new ArrayList<>();
    /**
     * Display size read once in the constructor; its height sizes the pages and sets the slide
     * distance of the animations.
     */
    private Point screenSize = new Point();
    /**
     * True while the forecast page is the visible one; only onTouch changes it, and it blocks
     * repeating the same swipe.
     */
    private boolean forecastShown = false;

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
     * Every shorter constructor ends here, so screen size, touch handling and view inflation
     * happen for each construction path.
     */
    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(screenSize);
        setOnTouchListener(this);
        setLongClickable(true);
        initViews();
    }

    public void setWeatherData(WeatherBean weatherBean) {
        // Returns with nothing changed when there is no data or checkNull reports it unusable, so
        // the previous content stays on screen.
        if (weatherBean == null || weatherBean.checkNull()) {
            return;
        }

        WeatherBean.WeatherViewModel model = new WeatherBean.WeatherViewModel(weatherBean);

        rootView.setBackgroundResource(getRootBackground(model.getWeatherText()));
        currentView.setBackgroundResource(getChildBackground(model.getWeatherText()));

        locationText.setText(model.getAddress());

        //空气指数
        pmText.setText(model.getPmString());
        pmText.setVisibility(VISIBLE);
        // Assumes the pm25_level view's layout background is a GradientDrawable; the cast throws
        // otherwise. Tinting it changes only the badge colour, not its shape.
        GradientDrawable bg = (GradientDrawable) pmText.getBackground();
        String pmString = model.getPmString();
        // An empty level falls back to "良", and so does any unlisted text through the default
        // branch, so both get the good colour while the badge shows the original text.
        if (TextUtils.isEmpty(pmString)) {
            pmString = "良";
        }
        switch (pmString) {
            case "优":
            case "良":
                bg.setColor(getResources().getColor(ChatFlowStyleIds.ColorIds.chatflow_weather_pm_good));
                break;
            case "中度污染":
            case "轻度污染":
                bg.setColor(getResources().getColor(ChatFlowStyleIds.ColorIds.chatflow_weather_pm_bad));
                break;
            case "重度污染":
                bg.setColor(getResources().getColor(ChatFlowStyleIds.ColorIds.chatflow_weather_pm_very_bad));
                break;
            default:
                bg.setColor(getResources().getColor(ChatFlowStyleIds.ColorIds.chatflow_weather_pm_good));
        }

        //天气状态
        weatherText.setText(model.getWeatherText());
        // Today's data shows the current temperature large. Other days show the min/max range in
        // its place and the time in the range line.
        if(isTodayModel(model)) {
            // A value such as "25℃" becomes "25" at a 50dp span. The degree sign is set separately
            // in tempUnitText at 36dp with 0.5f as the span's second argument.
            String current = model.getCurrentTemperature().replaceAll("℃", "");
            Spannable temp1 = new SpannableString(current);
            Spannable temp2 = new SpannableString("°");
            temp1.setSpan(new TopAlignSuperscriptSpan(ScreenUtil.dp2px(getContext(), 50.0F), 0), 0, current.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp2.setSpan(new TopAlignSuperscriptSpan(ScreenUtil.dp2px(getContext(), 36.0F), 0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempText.setText(temp1);
            tempUnitText.setText(temp2);

            rangeTempText.setText(model.getWeatherTemp());
        } else {
            // A range such as "18/25" is shown as "18~25" at text size 30. The unit text is
            // cleared because the range has no separate degree mark.
            tempText.setText(model.getWeatherTemp().replaceAll("/", "~"));
            tempText.setTextSize(30);
            tempText.setPadding(0,45,0,50);
            tempUnitText.setText("");
            rangeTempText.setPadding(0, 0, 0, 0);
            rangeTempText.setText(model.getTime());
        }

        List<WeatherBean.PayloadBean.WeatherForecastBean> lines = model.getWeatherLines();
        int size = isTodayModel(model) ? 3 : 3;
        ArrayList<String> temps = new ArrayList<>();
        if (lines != null) {
            // For today's model the first entry is skipped, since the current page already shows
            // it. With five entries, indices 1, 2 and 3 fill slots 0 to 2. Without the today
            // offset, two entries fill slots 0 and 1, and slot 2 keeps whatever it showed before.
            for (int i = 0; (isTodayModel(model) ? 1 : 0) + i < lines.size() && i < size; i++) {
                WeatherBean.PayloadBean.WeatherForecastBean line = lines.get((isTodayModel(model) ? 1 : 0) + i);
                int iconResId = getWeatherIcon(line.getWeatherCondition());
                // getWeatherIcon returns -1 for unmatched text, so a slot with an unknown
                // condition keeps its previous icon.
                if(iconResId>0) {
                    iconViews.get(i).setBackgroundResource(iconResId);
                }
                dayTexts.get(i).setText(line.getDay());
                // Temperatures lose their "°" before charting. temps holds one entry per filled
                // slot and may be empty, in which case the chart gets an empty list.
                temps.add(line.getWeatherTemperature().replaceAll("°", ""));
            }
        }
        lineChartView.setViewData(temps);
    }
    
    /**
     * Any exception from isToday is logged and treated as not today, so the card falls back to the
     * range layout instead of failing.
     */
    private boolean isTodayModel(WeatherBean.WeatherViewModel model) {
        try {
            return model.isToday();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void initViews() {
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // rootView is this WeatherView and its background is set on the whole card.
        rootView = LayoutInflater.from(getContext()).inflate(ChatFlowStyleIds.LayoutIds.chatflow_weather_view, this);
        titleView = rootView.findViewById(ChatFlowStyleIds.IdIds.ll_weather_title);
        locationText = (TextView) titleView.findViewById(ChatFlowStyleIds.IdIds.chatflow_weather_location);

        // Inflated with no parent, so the page is not yet attached; onGlobalLayout adds it once
        // the title has a height.
        currentView = LayoutInflater.from(getContext()).inflate(ChatFlowStyleIds.LayoutIds.chatflow_weather_view_child_1, null);
        tempText = (TextView) currentView.findViewById(ChatFlowStyleIds.IdIds.weather_current_temp);
        tempUnitText = (TextView) currentView.findViewById(ChatFlowStyleIds.IdIds.weather_current_temp_unit);
        weatherText = (TextView) currentView.findViewById(ChatFlowStyleIds.IdIds.weather_current_weather);
        rangeTempText = (TextView) currentView.findViewById(ChatFlowStyleIds.IdIds.weather_current_rang_temp);
        pmText = (TextView) currentView.findViewById(ChatFlowStyleIds.IdIds.pm25_level);

        forecastView = LayoutInflater.from(getContext()).inflate(ChatFlowStyleIds.LayoutIds.chatflow_weather_view_child_2, null);
        firstDayText = (TextView) forecastView.findViewById(ChatFlowStyleIds.IdIds.first_day);
        secondDayText = (TextView) forecastView.findViewById(ChatFlowStyleIds.IdIds.second_day);
        thirdDayText = (TextView) forecastView.findViewById(ChatFlowStyleIds.IdIds.third_day);

        dayTexts.add(firstDayText);
        dayTexts.add(secondDayText);
        dayTexts.add(thirdDayText);

        lineChartView = (WeatherLineChartView) forecastView.findViewById(ChatFlowStyleIds.IdIds.line_chart_view);

        iconViews.add((ImageView) forecastView.findViewById(ChatFlowStyleIds.IdIds.weather_icon_0));
        iconViews.add((ImageView) forecastView.findViewById(ChatFlowStyleIds.IdIds.weather_icon_1));
        iconViews.add((ImageView) forecastView.findViewById(ChatFlowStyleIds.IdIds.weather_icon_2));

        // Adding the pages must wait for layout: titleView.getHeight() is 0 until the first layout
        // pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN and UP matter. Move events are ignored, so the swipe is judged from start and
        // end positions alone.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Y grows downward, so a positive difference over 15px is a drag down. It brings
                // the current page back, and only does so when the forecast is showing.
                if (event.getY() - touchStartY > 15) {
                    if (forecastShown) {
                        animateView(currentView, true, true);
                        animateView(forecastView, false, true);
                        forecastShown = false;
                    }
                } else if (touchStartY - event.getY() > 15 && !forecastShown) {
                    // A drag up over 15px while the current page is showing brings in the
                    // forecast. The forecast must be made VISIBLE because it was attached as GONE.
                    // The current page is only faded to alpha 0, never hidden.
                    animateView(forecastView, true, false);
                    animateView(currentView, false, false);
                    forecastView.setVisibility(VISIBLE);
                    forecastShown = true;
                }
                break;
        }
        // Returning true consumes every event, including those that are not swipes.
        return true;
    }

    public void animateView(View v, boolean show, boolean downToUp) {
        animateView(v, show, downToUp, 0);
    }

    /**
     * The shown view slides to 0 from a quarter of the screen height and fades in. With downToUp
     * true it starts above, and otherwise below. A hidden view fades out while moving the same
     * distance, down with downToUp true and up otherwise. On a 1920px-high screen the offset is
     * 1920/4 = 480px.
     */
    public void animateView(View v, boolean show, boolean downToUp, long delayMills) {
        ObjectAnimator a, b;
        if (show) {
            a = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
            b = ObjectAnimator.ofFloat(v, "translationY", downToUp ? -(screenSize.y / 4) : screenSize.y / 4, 0);
        } else {
            a = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
            b = ObjectAnimator.ofFloat(v, "translationY", 0, downToUp ? screenSize.y / 4 : -(screenSize.y / 4));
        }
        AnimatorSet set = new AnimatorSet();
        set.play(a).with(b);
        // The delay is both waited for and added to the duration. With a 200ms delay the animation
        // starts after 200ms and lasts 700ms; the overload without a delay uses 0, giving 500ms.
        set.setDuration(500 + delayMills);
        set.setStartDelay(delayMills);
        set.start();
    }

    @Override
    public void onGlobalLayout() {
        if (currentView.getParent() == null) {
            // Width -1 is MATCH_PARENT. With a 1920px screen and a 120px title, the page is 1800px
            // high with a 120px top margin, filling the space under the title.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, screenSize.y - titleView.getHeight());
            params.setMargins(0, titleView.getHeight(), 0, 0);
            addView(currentView, params);
        }
        if (forecastView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, screenSize.y - titleView.getHeight());
            params.setMargins(0, titleView.getHeight(), 0, 0);
            // The forecast starts hidden, which matches forecastShown being false at construction.
            forecastView.setVisibility(GONE);
            addView(forecastView, params);
        }
    }

    /* 天气背景
     */
    public int getChildBackground(String weatherText) {
        // The night flag checks the whole text, but the condition keyword only checks the part
        // before the first "转". For "晴转多云" split[0] is "晴". Text starting with "转" yields an empty
        // split[0], which matches nothing and takes the default.
        if(!TextUtils.isEmpty(weatherText)) {
            boolean night = weatherText.contains("晚") || weatherText.contains("夜");
            String[] split = weatherText.split("转");
            String curretnWeatherText = split[0];

            // Keywords are tried in order and the first match wins: "晴", "阴", "雨", "云", "尘", "雾",
            // then "雪". "雷阵雨" therefore resolves to the rain background.
            if(curretnWeatherText.contains("晴")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_sunny_night_bg_1:ChatFlowStyleIds.DrawableIds.chatflow_weather_sunny_bg_1;
            } else if(curretnWeatherText.contains("阴")) {
                // At night an overcast condition gets a transparent child background, leaving the
                // root background to show through.
                return night?android.R.color.transparent:ChatFlowStyleIds.DrawableIds.chatflow_weather_overcast_bg_1;
            } else if(curretnWeatherText.contains("雨")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_rain_night_bg_1:ChatFlowStyleIds.DrawableIds.chatflow_weather_rain_bg_1;
            } else if(curretnWeatherText.contains("云")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_night_bg_1:ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_bg_1;
            } else if(curretnWeatherText.contains("尘")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_sand_dust_night_bg_1:ChatFlowStyleIds.DrawableIds.chatflow_weather_sand_dust_bg_1;
            } else if(curretnWeatherText.contains("雾")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_smog_night_bg_1:ChatFlowStyleIds.DrawableIds.chatflow_weather_smog_bg_1;
            } else if(curretnWeatherText.contains("雪")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_snow_night_bg_1:ChatFlowStyleIds.DrawableIds.chatflow_weather_snow_bg_1;
            }
        }
        // Empty or unmatched text returns the same drawable that getRootBackground uses as its
        // default.
        return ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_bg_0;
    }
    
    /**
     * Matches with the same first-segment and night rules as getChildBackground, but maps to the
     * outer _0 drawables. Several conditions share the cloudy_sunny night drawable.
     */
    public int getRootBackground(String weatherText) {
        if(!TextUtils.isEmpty(weatherText)) {
            boolean night = weatherText.contains("晚") || weatherText.contains("夜");
            String[] split = weatherText.split("转");
            String curretnWeatherText = split[0];

            if(curretnWeatherText.contains("晴")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_night_bg_0:ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_bg_0;
            } else if(curretnWeatherText.contains("阴")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_night_bg_0:ChatFlowStyleIds.DrawableIds.chatflow_weather_rain_overcast_bg_0;
            } else if(curretnWeatherText.contains("雨")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_night_bg_0:ChatFlowStyleIds.DrawableIds.chatflow_weather_rain_overcast_bg_0;
            } else if(curretnWeatherText.contains("云")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_night_bg_0:ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_bg_0;
            } else if(curretnWeatherText.contains("尘")) {
                // Sand and dust at night reuse the smog night drawable.
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_smog_night_bg_0:ChatFlowStyleIds.DrawableIds.chatflow_weather_sand_dust_bg_0;
            } else if(curretnWeatherText.contains("雾")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_smog_night_bg_0:ChatFlowStyleIds.DrawableIds.chatflow_weather_smog_bg_0;
            } else if(curretnWeatherText.contains("雪")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_night_bg_0:ChatFlowStyleIds.DrawableIds.chatflow_weather_snow_bg_0;
            }
        }
        return ChatFlowStyleIds.DrawableIds.chatflow_weather_cloudy_sunny_bg_0;
    }

    // Returns -1 when no icon matches the condition text
    private int getWeatherIcon(String weatherText) {
        if(!TextUtils.isEmpty(weatherText)) {
            boolean night = weatherText.contains("晚") || weatherText.contains("夜");
            String[] split = weatherText.split("转");
            String curretnWeatherText = split[0];

            // Order decides the result for overlapping keywords. "雨夹雪" is checked before "小雨" and
            // "小雪", and hail with thunder is checked before plain "雷阵雨". "雷阵雨" must precede "阵雨",
            // which it contains.
            if(curretnWeatherText.contains("晴")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_ic_sunny_night_small:ChatFlowStyleIds.DrawableIds.chatflow_ic_sunny_small;
            }else if(curretnWeatherText.contains("雨夹雪")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_sleet_small;
            } else if(curretnWeatherText.contains("雷阵雨") && curretnWeatherText.contains("冰雹")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_hailstone_rain_small;
            } else if(curretnWeatherText.contains("多云")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_ic_cloudy_night_small:ChatFlowStyleIds.DrawableIds.chatflow_ic_cloudy_small;
            } else if(curretnWeatherText.contains("小雨")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_small_rain_small;
            } else if(curretnWeatherText.contains("中雨")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_middle_rain_small;
            } else if(curretnWeatherText.contains("大雨")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_big_rain_small;
            } else if(curretnWeatherText.contains("小雪")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_small_snow_small;
            } else if(curretnWeatherText.contains("中雪")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_middle_snow_small;
            } else if(curretnWeatherText.contains("大雪")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_big_snow_small;
            } else if(curretnWeatherText.contains("雷阵雨")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_thunder_shower_small;
            } else if(curretnWeatherText.contains("阵雨")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_ic_shower_night_small:ChatFlowStyleIds.DrawableIds.chatflow_ic_shower_small;
            } else if(curretnWeatherText.contains("特大暴雨")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_torrential_rain_small;
            } else if(curretnWeatherText.contains("大暴雨")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_heavy_rain_small;
            } else if(curretnWeatherText.contains("暴雨")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_rainstorm_small;
            } else if(curretnWeatherText.contains("阴")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_overcast_small;
            } else if(curretnWeatherText.contains("阵雪")) {
                return night?ChatFlowStyleIds.DrawableIds.chatflow_ic_snow_flurries_night_small:ChatFlowStyleIds.DrawableIds.chatflow_ic_snow_flurries_small;
            } else if(curretnWeatherText.contains("中度霾")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_middle_haze_small;
            } else if(curretnWeatherText.contains("严重霾")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_severe_haze_small;
            } else if(curretnWeatherText.contains("重度霾")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_very_severe_haze_small;
            } else if(curretnWeatherText.contains("霾")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_haze_small;
            } else if(curretnWeatherText.contains("雾")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_fog_small;
            } else if(curretnWeatherText.contains("强沙尘暴")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_strong_sandstorm_small;
            } else if(curretnWeatherText.contains("沙尘暴")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_sandstorm_small;
            } else if(curretnWeatherText.contains("沙")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_dust_small;
            } else if(curretnWeatherText.contains("冻雨")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_freezing_rain_small;
            } else if(curretnWeatherText.contains("暴雪")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_blizzard_small;
            } else if(curretnWeatherText.contains("尘")) {
                return ChatFlowStyleIds.DrawableIds.chatflow_ic_floating_dust_small;
            }
        }
        return -1;
    }
}
