/*
 * Shows the VIP privilege list in a RecyclerView, with the last item carrying the user's VIP and
 * renewal status. When the view is created, it starts two independent requests: the privilege
 * config over HTTP and the VIP status from VipManager. If the config response is unusable or
 * fails, it falls back to a copy cached in SharedPreferences and then to a bundled asset. Either
 * request may finish first, so the status is merged into the last list item if the list is already
 * loaded, or kept in userStatusItem for showPrivilegeData to apply later.
 */
package com.baidu.voicesearch.vip;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.vip.data.PrivilegeData;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipIntroduceFragment extends DuerBaseFragment {

    private PrivilegeAdapter adapter;
    private RecyclerView recyclerView;

    private View loadingView;

    private Handler handler = new Handler();
    /**
     * Holds the VIP status when it arrives before the privilege list, and is read by
     * showPrivilegeData. It stays null if the status comes second.
     */
    PrivilegeData.PrivilegeItem userStatusItem;

    @Override
    protected int getLayoutId() {
        return R.layout.vip_introduce_layout;
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(R.id.ll_loading_root);
        recyclerView = rootView.findViewById(R.id.vip_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every callback drops the pending loading-view hide posted by showPrivilegeData.
        // The cancel tag must match the tag set on the config request in onViewCreated.
        handler.removeCallbacksAndMessages(null);
        OkHttpUtils.getInstance().cancelTag("VipIntroduceFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no items; showPrivilegeData fills it later through setNewData.
        adapter = new PrivilegeAdapter(getContext(), null, false, getActivity());
        recyclerView.setAdapter(adapter);

        // The URL appends the client id and the privilege_version3 type to the watch config
        // endpoint.
        OkHttpUtils.get().url(NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL + BuildConfigUtils.getClientId() + "&type=privilege_version3").tag("VipIntroduceFragment").build().execute(new StringCallback() {

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response,id);

            }

            public void handleResponse(String response,int id){
                PrivilegeData data = parsePrivilegeData(response);
                Console.log.d("VipIntroduceFragment", "(GetPrivilegeConfig)response = " + response);
                // Only a response that yields a resource_1_1 entry is cached, so a reply that
                // fails to parse never overwrites the last stored copy. Otherwise the cached or
                // bundled JSON is shown instead.
                if (data == null) {
                    data = parsePrivilegeData(getCachedPrivilegeJson());
                } else {
                    SharePreferenceUtil.put("watch_config_privilege_data", response);
                }
                showPrivilegeData(data);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PrivilegeData data = parsePrivilegeData(getCachedPrivilegeJson());
                showPrivilegeData(data);
            }

        });

        // In both branches the last list item is the status slot.
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean vipStatusBean) {
                List<PrivilegeData.PrivilegeItem> dataList = adapter.getPrivilegeItems();
                if (dataList != null && dataList.size() > 0) {
                    PrivilegeData.PrivilegeItem item = dataList.get(dataList.size() - 1);
                    boolean isVip = vipStatusBean.isVip;
                    item.isVip = isVip;

                    if (isVip) {
                        // Renewal is read from the first status entry only: 1 means renewing, and
                        // any other value means not. Name and avatar are filled only for renewing
                        // VIPs, and become empty strings when userInfo is null.
                        item.isRenewal = vipStatusBean.vipStatusList.get(0).isRenewal == 1 ? true : false;
                        if (item.isRenewal) {
                            item.userName = vipStatusBean.userInfo != null ? vipStatusBean.userInfo.userName : "";
                            item.userIconUrl = vipStatusBean.userInfo != null ? vipStatusBean.userInfo.userAvatarUrl : "";
                        }
                    }

                    // Only the status row is redrawn, not the whole list.
                    adapter.notifyItemChanged(dataList.size() - 1);
                } else {
                    // Data not loaded yet: keep the status until the privilege list arrives
                    userStatusItem = new PrivilegeData.PrivilegeItem();
                    boolean isVip = vipStatusBean.isVip;
                    userStatusItem.isVip = isVip;

                    if (isVip) {
                        userStatusItem.isRenewal = vipStatusBean.vipStatusList.get(0).isRenewal == 1 ? true : false;
                        if (userStatusItem.isRenewal) {
                            userStatusItem.userName = vipStatusBean.userInfo != null ? vipStatusBean.userInfo.userName : "";
                            userStatusItem.userIconUrl = vipStatusBean.userInfo != null ? vipStatusBean.userInfo.userAvatarUrl : "";
                        }
                    }
                }

            }
        }, true);
    }

    /**
     * Returns the stored config JSON, or "" when nothing is stored and there is no context. With a
     * context, the bundled asset replaces the stored value when local config is on or nothing is
     * stored. A non-empty asset is written back, so the next read finds it in the store.
     */
    private String getCachedPrivilegeJson() {
        String json = (String) SharePreferenceUtil.get("watch_config_privilege_data", "");
        if (getContext() != null && (DebugUtils.isLocalConfig() || TextUtils.isEmpty(json))) {
            json = FileUtils.readAssertResource(getContext(), "watch_config_privilege.json");
            if (!TextUtils.isEmpty(json)) {
                SharePreferenceUtil.put("watch_config_privilege_data", json);
            }
        }
        return json;
    }

    /**
     * Deserializes with Gson and returns the first element of the top-level data array whose
     * templateType is resource_1_1. Invalid JSON, an empty string or a missing data array throws,
     * is caught and yields null, as does an array with no matching element.
     */
    private PrivilegeData parsePrivilegeData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                Gson gson = new Gson();
                PrivilegeData data = gson.fromJson(str, PrivilegeData.class);
                if (data.templateType.equals("resource_1_1")) {
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showPrivilegeData(PrivilegeData data) {
        // A null result changes nothing, so the loading view stays visible.
        if (adapter != null && data != null) {
            List<PrivilegeData.PrivilegeItem> list = data.privilegeItemList;
            // The last item shows the user's VIP status
            if (userStatusItem != null && list != null && list.size() > 0) {
                PrivilegeData.PrivilegeItem item = list.get(list.size() - 1);
                item.isVip = userStatusItem.isVip;
                item.isRenewal = userStatusItem.isRenewal;
                item.userIconUrl = userStatusItem.userIconUrl;
                item.userName = userStatusItem.userName;
                list.set(list.size() - 1, item);
            }
            adapter.setNewData(list);

            // The loading view is hidden 800 ms after the data is set; onDestroy removes this
            // callback if the fragment goes away first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            }, 800);

        }
    }
}
