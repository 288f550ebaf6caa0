/*
 * Shows an animated GIF while waiting and listens on EventBus for CommonEvent.PluginEvent. The
 * screen finishes once an event carries a package, a plugin and an activity name. Registering in
 * onCreate and unregistering in onDestroy limit this listening to the fragment's lifetime.
 */
package com.baidu.voicesearch.discovery.loading;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.discovery.R;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PluginLoadFragment extends DuerBaseFragment {

    private ImageView mLoadingIv;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plugin_load;
    }

    @Override
    protected void initView(View view) {
        mLoadingIv = (ImageView) view.findViewById(R.id.loading_iv);
        // Glide ties the GIF load to this fragment's lifecycle, so leaving the screen stops the
        // load.
        Glide.with(this).asGif().load("https://static-cdn.example/imgs/app/plugin_loading.gif").into(mLoadingIv);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    /**
     * 订阅didp插件加载状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginEvent(CommonEvent.PluginEvent event) {
        try {
            // All three names must be non-empty; an event missing any of them leaves the screen
            // open, and any exception here is swallowed.
            if (!TextUtils.isEmpty(event.pkgName) && !TextUtils.isEmpty(event.pluginName) && !TextUtils.isEmpty(event.activityName)) {
                //结束当前页面
                finish();
            }
        } catch (Exception e) {
            // 忽略异常
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

}
