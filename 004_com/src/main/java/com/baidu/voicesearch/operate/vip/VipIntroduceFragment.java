/*
 * Shows the VIP privileges screen: it requests the privilege config over HTTP, falls back to a
 * cached or bundled copy when that fails, picks the block whose template is resource_1_1, and
 * hands that block's items to VipIntroduceAdapter. A VIP status query runs at the same time and
 * writes its result into the last item. If the list has already loaded, the status callback
 * patches that item directly; otherwise the status waits in tempPrivilegeItem for loadDataFinish
 * to merge it. The loading overlay hides 800 ms after data arrives, and onDestroy cancels the
 * pending request and the pending hide.
 */
package com.baidu.voicesearch.operate.vip;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.GetBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.vip.data.PrivilegeData;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipIntroduceFragment extends DuerBaseFragment {

    private static final String TAG = "VipIntroduceFragment";
    private static final String WATCH_CONFIG_PRIVILEGE_FILE_NAME = "watch_config_privilege.json";

    private VipIntroduceAdapter introduceAdapter;

    private RecyclerView recyclerView;
    /**
     * Created on the thread that constructs the fragment and used only for the delayed
     * loading-view hide, so onDestroy can drop that hide.
     */
    private Handler mHandler = new Handler();
    private View mLoadingView;

    /**
     * VIP status that arrived before the list loaded; loadDataFinish copies it into the last item.
     */
    PrivilegeData.PrivilegeItem tempPrivilegeItem;


    public static VipIntroduceFragment newInstance() {
        return new VipIntroduceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_introduce_layout;
    }


    @Override
    protected void initView(View view) {
        mLoadingView = view.findViewById(R.id.ll_loading_root);
        recyclerView = view.findViewById(R.id.vip_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty; the config callback fills it and the status callback patches
        // it.
        introduceAdapter =
                new VipIntroduceAdapter(getContext(), null, false, getActivity());
        recyclerView.setAdapter(introduceAdapter);

        // The URL carries the client id and asks for the privilege_version3 config; tagging the
        // request with TAG lets onDestroy cancel it.
        GetBuilder getBuilder = OkHttpUtils.get().url(
                NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL
                        + BuildConfigUtils.getClientId()
                        + "&type=privilege_version3"
        );
        getBuilder.tag(TAG).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure goes straight to the cached or bundled copy.
                PrivilegeData privilegeData = parsePrivilegeData(getWatchPrivilegeConfigFromLocal());
                loadDataFinish(privilegeData);
            }

            @Override
            public void onResponse(String response, int id) {
                PrivilegeData privilegeData = parsePrivilegeData(response);
                Console.log.d(TAG, "(GetPrivilegeConfig)response = " + response);
                // Only a reply that parses to a resource_1_1 block is cached, so a malformed reply
                // never overwrites a stored copy.
                if (privilegeData == null) {

                    // 远程配置数据获取失败，取本地缓存的数据
                    privilegeData = parsePrivilegeData(getWatchPrivilegeConfigFromLocal());
                } else {
                    // 缓存配置
                    SharePreferenceUtil.put("watch_config_privilege_data",
                            response);
                }

                loadDataFinish(privilegeData);
            }
        });


        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                // The renewal flag comes from the first entry of vipStatusList, where 1 means
                // renewing, and the user name and avatar are kept only for renewing VIPs, as empty
                // strings when userInfo is null.
                List<PrivilegeData.PrivilegeItem> dataList = introduceAdapter.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    PrivilegeData.PrivilegeItem privilegeItem = dataList.get(dataList.size() - 1);
                    privilegeItem.isVip = userVipStatusBean.isVip;
                    if (userVipStatusBean.isVip) {
                        privilegeItem.isRenewal = userVipStatusBean.vipStatusList.get(0).isRenewal == 1;

                        if (privilegeItem.isRenewal) {
                            privilegeItem.userName = userVipStatusBean.userInfo == null ? "" : userVipStatusBean.userInfo.userName;
                            privilegeItem.userIconUrl = userVipStatusBean.userInfo == null ? "" : userVipStatusBean.userInfo.userAvatarUrl;
                        }
                    }

                    introduceAdapter.notifyItemChanged(dataList.size() - 1);

                } else {
                    tempPrivilegeItem = new PrivilegeData.PrivilegeItem();
                    tempPrivilegeItem.isVip = userVipStatusBean.isVip;
                    if (userVipStatusBean.isVip) {
                        tempPrivilegeItem.isRenewal = userVipStatusBean.vipStatusList.get(0).isRenewal == 1;

                        if (tempPrivilegeItem.isRenewal) {
                            tempPrivilegeItem.userName = userVipStatusBean.userInfo == null ? "" : userVipStatusBean.userInfo.userName;
                            tempPrivilegeItem.userIconUrl = userVipStatusBean.userInfo == null ? "" : userVipStatusBean.userInfo.userAvatarUrl;
                        }
                    }
                }
            }

        }, true);
    }

    /**
     * 获取watch_config_privilege.json数据
     */
    private String getWatchPrivilegeConfigFromLocal() {
        // Prefers the copy cached in preferences; the bundled asset is read instead when the debug
        // local-config switch is on or the cache is empty, and a non-empty asset is written back
        // to the cache. Without a context, the cached value, possibly empty, is returned as is.
        String watchConfigShareString = (String) SharePreferenceUtil.get(
                "watch_config_privilege_data", "");
        if (getContext() != null && (DebugUtils.isLocalConfig() || TextUtils.isEmpty(watchConfigShareString))) {
            watchConfigShareString = FileUtils.readAssertResource(getContext(),
                    WATCH_CONFIG_PRIVILEGE_FILE_NAME);
            if (!TextUtils.isEmpty(watchConfigShareString)) {
                SharePreferenceUtil.put("watch_config_privilege_data", watchConfigShareString);
            }
        }
        return watchConfigShareString;
    }


    private PrivilegeData parsePrivilegeData(String privilegeDataString) {
        try {
            // Expects an object whose data array holds blocks; each block is decoded with Gson and
            // the first with templateType resource_1_1 is returned. Null or invalid text, a
            // missing data array, or a block without templateType throws and is caught, which
            // stops the search and yields null, as no match does.
            JSONObject privilegeDataObject = new JSONObject(privilegeDataString);
            JSONArray dataArrayObject = privilegeDataObject.optJSONArray("data");
            for (int i = 0; i < dataArrayObject.length(); i++) {
                String dataObject = dataArrayObject.getString(i);
                Gson gson = new Gson();
                PrivilegeData privilegeData = gson.fromJson(dataObject,
                        PrivilegeData.class);
                if (privilegeData.templateType.equals("resource_1_1")) {
                    return privilegeData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    private List<PrivilegeData.PrivilegeItem> mockList() {
        List<PrivilegeData.PrivilegeItem> dataList = new ArrayList<>();

        return dataList;
    }

    private void loadDataFinish(PrivilegeData privilegeData) {
        // A null result leaves the list empty and the loading view showing.
        if (introduceAdapter != null && privilegeData != null) {
            List<PrivilegeData.PrivilegeItem> privilegeItemList = privilegeData.privilegeItemList;

            // Merges status that arrived first into the last item; if the status comes later, the
            // status callback patches the item instead.
            if (tempPrivilegeItem != null && privilegeItemList != null && privilegeItemList.size() > 0) {
                int lastPosition =  privilegeItemList.size() - 1;
                PrivilegeData.PrivilegeItem privilegeItem = privilegeItemList.get(lastPosition);
                privilegeItem.isVip = tempPrivilegeItem.isVip;
                privilegeItem.isRenewal = tempPrivilegeItem.isRenewal;
                privilegeItem.userIconUrl = tempPrivilegeItem.userIconUrl;
                privilegeItem.userName = tempPrivilegeItem.userName;
                privilegeItemList.set(lastPosition, privilegeItem);

            }
            introduceAdapter.setNewData(privilegeItemList);
            // Posted through mHandler so that onDestroy can remove it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            }, 800);
        }
    }
}
