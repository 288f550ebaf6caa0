/*
 * Displays weather data, passed in as JSON, inside the DisplayFragment layout. show packs a url
 * and the JSON into arguments under "URL" and "WeatherJson" and launches the fragment through
 * FragmentLauncher. onCreate parses the JSON with Gson into weatherBean. onCreateView adds a
 * full-size WeatherView to the content container only when parsing produced a bean.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.chatflow.FragmentLauncher;
import com.baidu.voicesearch.chatflow.ChatFlowStyleIds.IdIds;
import com.baidu.voicesearch.chatflow.data.WeatherBean;
import com.baidu.voicesearch.chatflow.widget.WeatherView;
import com.google.gson.Gson;

public class WeatherFragment extends DisplayFragment {

    public static void show(Context context, String url, String weatherJson) {
        FragmentLauncher.launch(context, WeatherFragment.class.getName(), buildArguments(url, weatherJson));
    }

    private static Bundle buildArguments(String url, String weatherJson) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("WeatherJson", weatherJson);
        return bundle;
    }

    private WeatherBean weatherBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A parse error is caught and printed, and a missing string makes Gson return null. In
            // both cases weatherBean stays null.
            try {
                String weatherJson = getArguments().getString("WeatherJson");
                Gson gson = new Gson();
                weatherBean = gson.fromJson(weatherJson, WeatherBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup contentView = root.findViewById(IdIds.chatflow_content_View);
        // With no bean, the base layout is returned without a weather view.
        if (weatherBean == null) {
            return root;
        }
        WeatherView weatherView = new WeatherView(getContext());
        weatherView.setWeatherData(weatherBean);
        // Match-parent in both directions, so the WeatherView fills the content container.
        contentView.addView(weatherView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
