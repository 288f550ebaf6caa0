/*
 * Shows weather content by placing a new WeatherFragment in this activity when it is created, with
 * the inherited initialArguments.
 */
package com.baidu.voicesearch.chatjump;

import android.os.Bundle;

import com.baidu.voicesearch.chatjump.weather.WeatherFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;

public class WeatherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialArguments is inherited from BaseActivity and is passed as it stands to the
        // fragment.
        switchToFragment(new WeatherFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
