/*
 * Shows one weather result as a screen. startFragment packs a URL and a weather JSON string into
 * arguments and hands the fragment class name to ChatJumpStart. onCreate turns the JSON into a
 * WeatherBean with Gson, and onCreateView puts a WeatherView filled from that bean into the
 * content area of the layout built by DisplayFragment.
 */
package com.baidu.voicesearch.chatjump.weather;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.chatjump.ChatJumpStart;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.chatjump.base.DisplayFragment;
import com.baidu.voicesearch.chatflow.data.WeatherBean;
import com.google.gson.Gson;

public class WeatherFragment extends DisplayFragment {

    private final static String ARG_PARAM2 = "WeatherJson";
    private WeatherBean weatherBean;

    public static void startFragment(Context context, String url, String weatherJson) {
        ChatJumpStart.startWithFragment(context, WeatherFragment.class.getName(),
                WeatherFragment.newBundle(url, weatherJson));
    }

    public static Bundle newBundle(String url, String weatherJson) {
        Bundle args = new Bundle();
        args.putString("URL", url);
        args.putString(ARG_PARAM2, weatherJson);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                String data = getArguments().getString(ARG_PARAM2);
                // Malformed JSON is caught and leaves weatherBean null; with no string stored,
                // Gson returns null as well.
                weatherBean = new Gson().fromJson(data, WeatherBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The base layout must contain this view id, or addView below fails once a bean exists.
        ViewGroup contentLayout = (ViewGroup) contentView.findViewById(R.id.chatjump_content_View);

        // Without parsed data, the base layout is returned with nothing added.
        if (weatherBean == null) {
            return contentView;
        }

        WeatherView weatherView = new WeatherView(getContext());
        weatherView.setWeatherData(weatherBean);

        contentLayout.addView(weatherView, new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return contentView;
    }
}
