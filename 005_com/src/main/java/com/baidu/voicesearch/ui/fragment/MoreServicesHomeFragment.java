/*
 * Shows the configured services as a vertical list and opens the one the user taps.
 * getVisibleServiceItems filters the service list from WatchConfig by debug build, debug prop,
 * client id and phone model. updateBaselineIndex then tells the item decoration where the first
 * item flagged isUnderBaseline sits. A tap stops speech and playback, then either sends a user who
 * is not logged in to the QR login screen, or loads the plugin if needed and starts the item's
 * activity. The fragment is registered on EventBus from onCreate to onDestroy, so a
 * RefreshServicesEvent can replace the list with the event's own items or with a freshly filtered
 * list.
 */
package com.baidu.voicesearch.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.moreservices.SpacesItemDecoration;
import com.baidu.voicesearch.moreservices.adapter.MoreServicesAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多服务
 */
public class MoreServicesHomeFragment extends DuerBaseFragment {
    private RecyclerView recyclerView;
    private MoreServicesAdapter adapter;
    private SpacesItemDecoration spacesDecoration;
    /**
     * Position of the first item flagged isUnderBaseline; it keeps its previous value when a new
     * list has no such item.
     */
    private int baselineIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so refresh events reach
        // onRefreshServicesEvent for the whole fragment lifetime.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moreservices_main_fragment;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.more_service_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration must exist before getVisibleServiceItems runs below, because that call
        // passes the baseline position to it.
        spacesDecoration = new SpacesItemDecoration(getContext());

        recyclerView.addItemDecoration(spacesDecoration);
        adapter = new MoreServicesAdapter(getContext(),getVisibleServiceItems());
        adapter.setOnItemClick(new MoreServicesAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, WatchConfigBean.ServiceItem serviceItem) {
                // MoreServicesAdapter.onClick has already dropped a repeat tap; a second check of the
                // same tap would drop it whenever the clock moved on between the two.

                DuerSdkManager.getDuerSdk().stopTts();
                // Speech output and the player are stopped before any screen is opened, on both
                // the login path and the launch path.
                mDuerPlayer.stop();

                // Items flagged showLogin need an account: without one, the QR login activity
                // opens and the service is not launched, while items without the flag launch
                // whether or not the user is logged in.
                if (!AccountManager.getInstance().isLogin() && serviceItem.showLogin) {
                    LaunchpadUtils.dealwithLaunchUrl
                            (getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
                } else {
                    MtjSdk.sendEvent(getContext(), "70009", "点击内容", serviceItem.title);
                    try {
                        // Plugin services are loaded before their activity is started; an empty
                        // pkgName skips the load, and any exception from loading or starting shows
                        // a failure toast instead of propagating.
                        if (serviceItem.isPlugin && !TextUtils.isEmpty(serviceItem.pkgName)) {
                            PluginEngine.get(getContext()).loadPlugin(serviceItem.pluginName, serviceItem.pkgName);
                        }
                        Intent intent = new Intent();
                        intent.setClassName(serviceItem.pkgName, serviceItem.activityName);
                        startActivity(intent);
                    } catch (Exception e) {
                        SystemUtils.showToast(getContext(), "加载失败");
                        e.printStackTrace();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected boolean needChangeSkin(){
        return true;
    }

    /**
     * Rules are tried in order and the first that applies decides. Debug-only items appear only in
     * debug builds, and items with propShow appear only when the debug prop contains that value.
     * Items whose supportClientIds contains this client id appear. Otherwise supportDevices
     * decides: "ALL" shows the item, and a comma list shows it when the lower-cased phone model
     * contains any entry. For example, "w1,w2" with model "W2Pro" matches on "w2". An item with
     * empty or null supportDevices that matched nothing earlier is left out.
     */
    private List<WatchConfigBean.ServiceItem> getVisibleServiceItems() {
        List<WatchConfigBean.ServiceItem> serviceItemList = WatchConfig.getInstance().getServiceItemList();
        List<WatchConfigBean.ServiceItem> arrayLis = new ArrayList<>();
        if(serviceItemList != null) {
            for (WatchConfigBean.ServiceItem item : serviceItemList) {
                if (item.isDebugService) {
                    if (BuildConfigUtils.isDebug()) {
                        arrayLis.add(item);
                    }
                } else if (!TextUtils.isEmpty(item.propShow)) {
                    //prop显示逻辑获取
                    if (!TextUtils.isEmpty(DebugUtils.getDebugProp()) && DebugUtils.getDebugProp().contains(item.propShow)) {
                        addServiceItem(arrayLis, item);
                    }
                } else if (!TextUtils.isEmpty(item.supportClientIds) && item.supportClientIds.contains(BuildConfigUtils.getClientId())) {
                    addServiceItem(arrayLis, item);
                } else if (!"ALL".equals(item.supportDevices)) { //手机型号
                    if (!TextUtils.isEmpty(item.supportDevices) && DeviceUtil.getPhoneModel() != null) { //不支持全部
                        String[] modelArray = item.supportDevices.split(",");
                        for (String model : modelArray) {
                            if (DeviceUtil.getPhoneModel().toLowerCase().contains(model.toLowerCase())) {
                                addServiceItem(arrayLis, item);
                                // Stopping at the first match keeps an item from being added twice
                                // when several model entries match.
                                break;
                            }
                        }
                    }
                } else {
                    addServiceItem(arrayLis, item);
                }
            }
        }

        // The baseline is computed on the filtered list, so the decoration position refers to
        // indices in the list the adapter actually shows.
        updateBaselineIndex(arrayLis);
        return arrayLis;
    }

    private void addServiceItem(List<WatchConfigBean.ServiceItem> items, WatchConfigBean.ServiceItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    /**
     * Delivered on the main thread because it updates the adapter. A non-empty list from the event
     * is shown as is, without filtering; an empty or null list falls back to the filtered
     * configuration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onRefreshServicesEvent(CommonEvent.RefreshServicesEvent event) {
        if (event.dataList != null && event.dataList.size() > 0) {
            updateBaselineIndex(event.dataList);
            adapter.setServiceItemList(event.dataList);
        } else {
            adapter.setServiceItemList(getVisibleServiceItems());
        }
    }

    /**
     * Scans from the start and stops at the first flagged item, e.g. flags false, false, true,
     * true give index 2. If none is flagged, neither baselineIndex nor the decoration changes.
     */
    private void updateBaselineIndex(List<WatchConfigBean.ServiceItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isUnderBaseline) {
                baselineIndex = i;
                spacesDecoration.changePosition(baselineIndex);
                return;
            }
        }
    }

}
