/*
 * Shows the weather. startFragment stores a URL and a weather JSON string in the arguments.
 * onCreate parses that JSON into a WeatherBean with Gson, and onCreateView adds a WeatherView
 * filled from the bean into the base layout's content container.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.WeatherBean;
import com.baidu.voicesearch.chatflow.widget.WeatherView;
import com.google.gson.Gson;

public class WeatherFragment extends DisplayFragment {

    /**
     * Key under which the raw weather JSON travels from newBundle to onCreate.
     */
    private static final String ARG_PARAM2 = "WeatherJson";
    private WeatherBean weatherBean;

    public static void startFragment(@NonNull Context context, @NonNull String url, @NonNull String weatherJson) {
        ChatFlowStart.startWithFragment(context, WeatherFragment.class.getName(),
            newBundle(url, weatherJson));
    }

    private static Bundle newBundle(@NonNull String url, @NonNull String weatherJson) {
        Bundle args = new Bundle();
        args.putString("URL", url);
        args.putString(ARG_PARAM2, weatherJson);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any parse error is caught and printed, which leaves weatherBean null.
            try {
                String params = bundle.getString(ARG_PARAM2);
                weatherBean = new Gson().fromJson(params, WeatherBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup viewGroup = view.findViewById(R.id.chatflow_content_View);
        // Without a parsed bean the content container stays empty, and only the base view is
        // returned.
        if (weatherBean != null) {
            WeatherView weatherView = new WeatherView(getContext());
            weatherView.setWeatherData(weatherBean);
            // MATCH_PARENT in both directions makes the weather view fill the content container.
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(weatherView, layoutParams);
        }
        return view;
    }
}
