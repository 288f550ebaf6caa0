/*
 * Shows a vertical list of user-center function entries and routes each tap to its destination.
 * init inflates the layout, attaches a UserBaiduFunctionAdapter to the RecyclerView, installs the
 * click listener and calls loadData. loadData takes the remote list from UserConfig, falling back
 * to a list parsed from a bundled asset file. It filters entries by login and debug state and
 * hands the result to the adapter. A tap logs an MtjSdk event and, if login is required, sends a
 * logged-out user to QrActivity; otherwise it opens a URL, an activity or a fragment.
 */
package com.baidu.voicesearch.user.function;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.baidu.voicesearch.user.bean.UserFunctionBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UserBaiduFunctionView extends RelativeLayout {

    private RecyclerView mOtherInfoRv;
    private UserBaiduFunctionAdapter mUserOtherInfoAdapter;
    /**
     * Asset list, cached after its first non-empty parse so later loadData calls skip reading the
     * file; remote data never overwrites it.
     */
    private List<UserFunctionBean> mLocalOtherInfoBeans = new ArrayList<>();

    public UserBaiduFunctionView(Context context) {
        super(context);
        init();
    }

    public UserBaiduFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserBaiduFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化布局
        View view = inflate(getContext(), R.layout.user_baidu_function_layout, this);
        mOtherInfoRv = (RecyclerView) view.findViewById(R.id.baidu_function_rv);
        mOtherInfoRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fixed size lets content changes skip re-measuring the RecyclerView. With nested
        // scrolling off, its scrolls are not dispatched as nested scrolls to a parent.
        mOtherInfoRv.setHasFixedSize(true);
        mOtherInfoRv.setNestedScrollingEnabled(false);
        mUserOtherInfoAdapter = new UserBaiduFunctionAdapter(getContext());
        mOtherInfoRv.setAdapter(mUserOtherInfoAdapter);
        initListeners();
        loadData();
    }

    private void initListeners() {
        mUserOtherInfoAdapter.setOnItemClickListener(new OnItemClickListener<UserFunctionBean>() {
            @Override
            public void onItemClick(ViewHolder holder, final UserFunctionBean data, final int position) {
                if (data == null) {
                    return;
                }
                // The analytics event is sent before the login check, so it is logged even when
                // the tap is redirected to login.
                MtjSdk.sendEvent(getContext(), data.mtjEvent);
                if (data.needLogin && !AccountManager.getInstance().isLogin()) {
                    // 需要登录才能使用的功能
                    LaunchpadUtils.dealwithLaunchUrl(getContext(),
                            "native://activity/com.baidu.voicesearch.user.QrActivity");
                    return;
                }

                // Destination precedence is destUrl, then destActivityName, then destFragmentName,
                // which is used even when empty.
                if (!TextUtils.isEmpty(data.destUrl)) {
                    // 跳转到指定url地址
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), data.destUrl);
                } else if (!TextUtils.isEmpty(data.destActivityName)) {
                    // 启动指定Activity
                    UserStart.startWithActivity(getContext(), data.destActivityName, null, null);
                } else {
                    // 启动指定Fragment
                    UserStart.startWithFragment(getContext(), data.destFragmentName);
                }
            }
        });
    }

    // 加载数据
    public void loadData() {
        // Public, so callers can rerun it; each run rebuilds the filtered list from the current
        // login and debug state.
        List<UserFunctionBean> displayInfoList = new ArrayList<>();
        try {
            // 远端数据
            UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
            // A non-empty remote list wins; the asset file is consulted only when the remote list
            // is null or empty.
            if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
                displayInfoList = userConfigBean.getUserPluginBean().userOtherInfoList;
            }
            // 读取assert目录的文件
            if (ArrayUtils.isEmpty(displayInfoList)) {
                // The asset is re-read until a parse yields a non-empty list. An empty asset
                // string leaves displayInfoList holding the remote value.
                if (ArrayUtils.isEmpty(mLocalOtherInfoBeans)) {
                    String localInfoData = FileUtils.readAssertResource(getContext(), "user_baidu_function_data.json");
                    if (!TextUtils.isEmpty(localInfoData)) {
                        Gson gson = new Gson();
                        mLocalOtherInfoBeans = gson.fromJson(localInfoData,
                                new TypeToken<ArrayList<UserFunctionBean>>() {
                                }.getType());
                        displayInfoList = mLocalOtherInfoBeans;
                    }
                } else {
                    displayInfoList = mLocalOtherInfoBeans;
                }
            }
            // 筛选出需要展示的数据
            List<UserFunctionBean> shownInfoList = new ArrayList<>();
            for (UserFunctionBean infoBean : displayInfoList) {
                // Each flag hides an entry in one state: showWhenLogin when logged out,
                // showWhenDebug outside debug mode, hideWhenLogin when logged in. An entry with no
                // flags set is always shown.
                if ((infoBean.showWhenLogin && !AccountManager.getInstance().isLogin())
                        || (infoBean.showWhenDebug && !DebugUtils.isDebugMode())
                        || (infoBean.hideWhenLogin && AccountManager.getInstance().isLogin())) {
                    continue;
                }
                shownInfoList.add(infoBean);
            }
            // On any exception, such as malformed asset JSON, the stack trace is printed and the
            // adapter keeps its previous data.
            mUserOtherInfoAdapter.setNewData(shownInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
