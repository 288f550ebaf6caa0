/*
 * Hosts a screen whose layout lives in a separately loaded plugin package, chosen by the Type
 * passed in the arguments. The first time the fragment becomes visible, it asks PluginEngine to
 * load the plugin for that type, downloading it if needed. On success it hooks the activity
 * resources to the plugin, looks up the layout by name and puts it into the root container. On
 * failure it shows a retry view. Visibility changes, onResume and onStop show or hide the inflated
 * plugin view.
 */
package com.baidu.voicesearch.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.dcs.util.proguard.KeepClassAll;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.didi.virtualapk.internal.utils.PluginUtil;

import java.io.Serializable;
import java.util.HashMap;

public class PluginMappingFragment extends DuerBaseFragment implements View.OnClickListener {
    private static final String TAG = "PluginMappingFragment";

    private ViewGroup rootContainer;
    private View loadingView;
    private View loadFailView;
    private View pluginView;
    /**
     * Default when no arguments are given; onCreate replaces it from the "type" argument.
     */
    private Type type = Type.DISCOVERY;
    /**
     * Stays true until the first visible call starts a load, so becoming visible again does not
     * reload; retries go through the failure view instead.
     */
    private boolean loadRequested = true;

    private LoadPluginBean currentBean;

    /**
     * Maps each Type to the plugin package, the apk file name and the name of the root layout
     * inside that plugin.
     */
    private HashMap<Type, LoadPluginBean> beanByType = new HashMap<Type, LoadPluginBean>() {{
        put(Type.DISCOVERY, new LoadPluginBean("com.baidu.voicesearch.discovery", "skin-discovery.apk", "discovery_root_view"));
        put(Type.USERCENTER, new LoadPluginBean("com.baidu.voicesearch.user", "skin-user.apk", "user_root_view"));
    }};

    @Override
    protected boolean needChangeSkin(){
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            type = (Type)getArguments().getSerializable("type");
        }

        // Every later load and inflate reads currentBean, so it has to be set here before the
        // fragment is shown.
        currentBean = beanByType.get(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plugin_mapping;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Clicking the failure view is the retry path: it switches back to the loading view
            // and loads again.
            case R.id.rl_loading_fail:
                loadingView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                loadPlugin();
                break;
        }
    }

    @Override
    protected void initView(View view) {
        rootContainer = (ViewGroup)view.findViewById(R.id.rl_mapping_root);
        loadingView   = view.findViewById(R.id.ll_mapping_loading);
        loadFailView  = view.findViewById(R.id.rl_loading_fail);
        loadFailView.setOnClickListener(this);
    }

    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
        super.userVisibleHint(isVisibleToUser);

        Console.log.i(TAG, "isVisibleToUser = " + isVisibleToUser);

        if(isVisibleToUser) {
            if(loadRequested) {
                loadRequested = false;
                loadPlugin();
            }

            if (pluginView != null) {
                pluginView.setVisibility(View.VISIBLE);
            }
        } else {
            if (pluginView != null) {
                pluginView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Success and failure come back through the callback; loadStart does nothing.
     */
    private void loadPlugin() {
        PluginEngine.get(getContext()).loadAndDownloadPlugin(currentBean.loadApkName, currentBean.loadPackageName, new PluginEngine.LoadPluginCallback(){

            @Override
            public void loadStart(String packageName) {
            }

            @Override
            public void loadSuccess(LoadedPlugin plugin) {
                Console.log.i(TAG, "loadedPlugin = " + plugin.getPackageName());


                inflatePluginView();
            }

            @Override
            public void loadFail(String packageName) {
                showLoadFailure();
            }
        });
    }

    private void inflatePluginView() {
        try {
            Console.log.i(TAG, "mLoadPluginBean.loadPackageName = " + currentBean.loadPackageName);

            // Hooks the activity resources to the plugin package so that getResources below can
            // resolve identifiers in that package.
            PluginUtil.hookActivityResources(getActivity(), currentBean.loadPackageName);
            // getIdentifier returns 0 for an unknown layout name; inflating id 0 then throws, and
            // the catch shows the failure view.
            int rootViewId = getResources().getIdentifier(currentBean.layoutName, "layout", currentBean.loadPackageName);

            pluginView = LayoutInflater.from(getContext()).inflate(rootViewId, null, false);
            // Whatever the container held is replaced by the plugin view.
            rootContainer.removeAllViews();
            rootContainer.addView(pluginView);
        } catch (Exception e) {
            e.printStackTrace();
            showLoadFailure();
        }
    }

    private void showLoadFailure() {
        // Both views are set in initView; a failure reported before then changes nothing on
        // screen.
        if(loadFailView != null && loadingView != null) {
            loadFailView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // pluginView stays null until inflation succeeds, so this and the other visibility calls
        // do nothing before then.
        if(pluginView != null) {
            pluginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(pluginView != null) {
            pluginView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @KeepClassAll
    public static class LoadPluginBean implements Serializable{
        public String loadPackageName;
        public String loadApkName;
        public String layoutName;

        public LoadPluginBean(String loadPackageName, String loadApkName, String layoutName) {
            this.loadPackageName = loadPackageName;
            this.loadApkName = loadApkName;
            this.layoutName = layoutName;
        }
    }

    /**
     * Selects the entry in beanByType; passed in the arguments as a Serializable under "type".
     */
    public enum Type {
        DISCOVERY,
        USERCENTER
    }
}
