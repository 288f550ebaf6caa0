/*
 * Base fragment that loads a plugin at runtime and shows its view. A subclass picks a Plugin.Type.
 * initView finds the container, loading and fail views, then calls loadPlugin. loadPlugin looks up
 * the plugin info, loads the package through PluginEngine and calls inflatePlugin. inflatePlugin
 * hooks the activity resources to that package, resolves the layout by name and inflates it into
 * the container. A failure shows the fail view, and tapping it hides the view and retries. Resume,
 * stop and destroy are passed on to pluginView once it exists.
 */
package com.baidu.voicesearch.ui.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.Plugin;
import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.PluginBaseView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.didi.virtualapk.internal.utils.PluginUtil;

/**
 * plugin基类Fragment
 */
public abstract class PluginFragment extends DuerBaseFragment {

    private ViewGroup pluginContainer;

    private View loadingView;
    private View failView;

    /**
     * Stays null until inflation succeeds. loadPlugin checks it so that a loaded plugin is not
     * loaded again.
     */
    protected PluginBaseView pluginView;

    private Plugin.PluginInfo pluginInfo;

    /**
     * Set to true in initView before the first load, and not read in this class.
     */
    protected boolean initialized;

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    protected abstract Plugin.Type getPluginType();

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plugin_mapping;
    }

    private void loadPlugin() {
        // A null type means there is nothing to load, and a non-null view means the plugin is
        // already shown.
        if (getPluginType() == null || pluginView != null) {
            return;
        }
        // If the map has no entry for this type, nothing is loaded and the fail view stays hidden.
        pluginInfo = Plugin.mPluginMap.get(getPluginType());
        if (pluginInfo != null) {
            try {
                PluginEngine.get(getContext()).loadPlugin(pluginInfo.pluginName, pluginInfo.pkgName);
                inflatePlugin();
            } catch (Exception e) {
                if (failView != null) {
                    failView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void inflatePlugin() {
        // Returning here leaves pluginView null, so a later loadPlugin call tries again.
        if (getActivity() == null) {
            return;
        }
        try {
            // Runs before the lookup so that the activity resources used next can resolve names in
            // the plugin package.
            PluginUtil.hookActivityResources(getActivity(), pluginInfo.pkgName);
            final int resId =
                getActivity().getResources().getIdentifier(pluginInfo.layoutName, "layout", pluginInfo.pkgName);
            Console.log.d("PluginFragment", "prepareLoadPlugin: resId->" + resId);
            // Inflated without a parent. If the root is not a PluginBaseView, the cast throws and
            // the catch below handles it.
            pluginView = (PluginBaseView) LayoutInflater.from(getContext()).inflate(resId, null, false);
            // The container's current children are removed first, so the plugin view becomes its
            // only child.
            pluginContainer.removeAllViews();
            pluginContainer.addView(pluginView);
            if (pluginView != null) {
                pluginView.onPluginViewCreate(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (failView != null) {
                failView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PluginFragment", "onResume: " + getClass().getName());
        if (pluginView != null) {
            pluginView.onPluginViewResume(getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("PluginFragment", "onStop: " + getClass().getName());
        if (pluginView != null) {
            pluginView.onPluginViewStop(getContext());
        }
    }

    @Override
    public void onDestroy() {
        Log.d("PluginFragment", "onDestroy: " + getClass().getName());
        super.onDestroy();
        if (pluginView != null) {
            pluginView.onPluginViewDestory(getContext());
        }
    }

    @Override
    protected void initView(View view) {
        pluginContainer = view.findViewById(R.id.rl_mapping_root);
        loadingView = view.findViewById(R.id.ll_mapping_loading);
        failView = view.findViewById(R.id.rl_loading_fail);
        // Retry hides the fail view and calls loadPlugin again, which returns at once if
        // pluginView is already set.
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failView.setVisibility(View.GONE);
                loadPlugin();
            }
        });
        initialized = true;
        loadPlugin();
    }
}
