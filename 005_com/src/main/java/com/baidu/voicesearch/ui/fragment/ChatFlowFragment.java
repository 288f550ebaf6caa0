/*
 * Hosts the CHATFLOW plugin and adds its own side effects around the plugin fragment lifecycle.
 * When the view is created, it registers for events, marks the chat flow adapter view as alive,
 * refetches the skill control config and schedules a location request 2 seconds later. On resume
 * it cancels a running alarm and sets the global product version. On destroy it undoes the event
 * registration, drops pending location runs, releases the location helper and marks the adapter
 * view as destroyed.
 */
package com.baidu.voicesearch.ui.fragment;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.DuerApplication;
import com.baidu.voicesearch.alarmservice.Alarm;
import com.baidu.voicesearch.core.Plugin;
import com.baidu.voicesearch.core.adapter.ChatFlowAdapter;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.http.SkillControlHttpImpl;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.startup.LocationHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对话流
 */
public class ChatFlowFragment extends PluginFragment {

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, and the
     * delayed location task runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected Plugin.Type getPluginType() {
        return Plugin.Type.CHATFLOW;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any alarm still running when this page resumes is cancelled.
        if (Alarm.get(SystemServiceManager.getAppContext()).isRunning()) {
            Alarm.get(SystemServiceManager.getAppContext()).cancel();
        }
        // This overwrites a global shared by HTTP code with this fragment's version on every
        // resume.
        HttpConfig.PRODUCT_VERSION = getDidpVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Every post uses this same Runnable instance, so one call removes all pending runs and
        // none can fire after destroy.
        handler.removeCallbacks(showGuideTask);
        LocationHelper.release();
        ChatFlowAdapter.mViewDestroy = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userVisibleHint(true);
        registerEventBus();
        ChatFlowAdapter.mViewDestroy = false;
        DuerApplication.getInstance().setOtherHomePageShown(true);
        SkillControlHttpImpl.hasGetSkillConfig = false;
        SkillControlHttpImpl.getHttp().getSkillControlConfig();
        // 2 * 1000 gives a delay of 2000 ms.
        handler.postDelayed(showGuideTask, 2 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationRequestEvent(CommonEvent.LocationRequestEvent locationRequestEvent) {
        // Each event posts another run without removing earlier ones, so several events close
        // together can each trigger a location request.
        handler.postDelayed(showGuideTask, 2 * 1000);
    }

    private Runnable showGuideTask = new Runnable() {
        public void run() {
            // getContext() is null once the fragment is detached, so a late run does nothing. Runs
            // are also skipped while the platform reports a monkey test user.
            if (getContext() != null && !ActivityManager.isUserAMonkey()) {
                LocationHelper.requestLocation(getContext());
            }
        }
    };

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
