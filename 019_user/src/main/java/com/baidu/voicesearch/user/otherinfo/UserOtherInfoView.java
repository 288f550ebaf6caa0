/*
 * Builds the user's "other info" menu as a vertical list and routes taps on its items. loadData
 * takes the item list from the remote user config, falls back to a JSON file in assets when that
 * list is empty, and filters items by login and debug state before handing them to
 * UserOtherInfoAdapter. The click listener reads the same bean fields to choose between the login
 * screen, a URL, an activity or a fragment. Construction inflates the layout, wires up the adapter
 * and loads data once; loadData is public and can be called again.
 */
package com.baidu.voicesearch.user.otherinfo;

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

public class UserOtherInfoView extends RelativeLayout {

    private RecyclerView mOtherInfoRv;

    private UserOtherInfoAdapter mUserOtherInfoAdapter;
    /**
     * Cache of the asset list. The JSON file is parsed again only while this list is empty.
     */
    private List<UserFunctionBean> mLocalOtherInfoBeans = new ArrayList<>();

    public UserOtherInfoView(Context context) {
        super(context);
        init();
    }

    public UserOtherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserOtherInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.user_other_info_layout, this);
        mOtherInfoRv = (RecyclerView) view.findViewById(R.id.other_info_rv);
        mOtherInfoRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mOtherInfoRv.setHasFixedSize(true);
        mOtherInfoRv.setNestedScrollingEnabled(false);
        mUserOtherInfoAdapter = new UserOtherInfoAdapter(getContext());
        mOtherInfoRv.setAdapter(mUserOtherInfoAdapter);

        initListeners();
        loadData();
    }

    private void initListeners() {
        mUserOtherInfoAdapter.setOnItemClickListener(new OnItemClickListener<UserFunctionBean>() {
            @Override
            public void onItemClick(ViewHolder holder, UserFunctionBean item, int position) {
                if (item == null) {
                    return;
                }

                // The event is reported before the login check, so a tap that gets redirected to
                // login is still counted.
                MtjSdk.sendEvent(getContext(), item.mtjEvent);

                // An item marked needLogin sends a logged-out user to the QR login activity
                // instead of to its destination.
                if (item.needLogin && !AccountManager.getInstance().isLogin()) {
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
                    return;
                }

                // Destination precedence: a non-empty destUrl wins, then destActivityName, and
                // destFragmentName is used only when both are empty.
                if (!TextUtils.isEmpty(item.destUrl)) {
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), item.destUrl);
                } else if (!TextUtils.isEmpty(item.destActivityName)) {
                    UserStart.startWithActivity(getContext(), item.destActivityName, null, null);
                } else {
                    UserStart.startWithFragment(getContext(), item.destFragmentName);
                }
            }
        });
    }

    public void loadData() {
        List<UserFunctionBean> data = new ArrayList<>();
        try {
            UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
            if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
                data = userConfigBean.getUserPluginBean().userOtherInfoList;
            }
            // When the config supplies no items, the cached asset list is reused. If the cache is
            // empty too, user_more_info_data.json is parsed with Gson and the result becomes both
            // the cache and the data.
            if (ArrayUtils.isEmpty(data)) {
                if (ArrayUtils.isEmpty(mLocalOtherInfoBeans)) {
                    String dataJson = FileUtils.readAssertResource(getContext(), "user_more_info_data.json");
                    if (!TextUtils.isEmpty(dataJson)) {
                        Gson gson = new Gson();
                        mLocalOtherInfoBeans = gson.fromJson(dataJson, new TypeToken<ArrayList<UserFunctionBean>>() {
                        }.getType());
                        data = mLocalOtherInfoBeans;
                    }
                } else {
                    data = mLocalOtherInfoBeans;
                }
            }

            // Filtering works as follows. While logged out, an item with showWhenLogin true is
            // dropped. While logged in, an item with hideWhenLogin true is dropped. Items with
            // showWhenDebug appear only when DebugUtils.isDebugMode() is true. An item with none
            // of these flags set always stays.
            List<UserFunctionBean> resultData = new ArrayList<>();
            for (UserFunctionBean userInfoBean : data) {
                if (userInfoBean.showWhenLogin && !AccountManager.getInstance().isLogin()) {
                    continue;
                }
                if (userInfoBean.showWhenDebug && !DebugUtils.isDebugMode()) {
                    continue;
                }
                if (userInfoBean.hideWhenLogin && AccountManager.getInstance().isLogin()) {
                    continue;
                }
                resultData.add(userInfoBean);
            }

            mUserOtherInfoAdapter.setNewData(resultData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
