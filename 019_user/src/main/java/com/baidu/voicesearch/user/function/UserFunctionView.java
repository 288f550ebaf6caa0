/*
 * Shows the user's function entries as a three-column grid that refreshes itself when it is built.
 * The entries come from the user config's function list, or from a bundled JSON asset when that
 * list is empty. They are filtered by login and debug state, extra entries are appended, and the
 * result goes to the adapter. The asset list is cached in mLocalFunctionBeans so later refreshes
 * can reuse it. A tap either sends a logged-out user to a QR activity route for login-only items,
 * or launches the item's URL, activity or fragment.
 */
package com.baidu.voicesearch.user.function;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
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

public class UserFunctionView extends RelativeLayout {
    private RecyclerView mFunctionsRv;
    private UserFunctionAdapter mUserFunctionAdapter;

    /**
     * Filled from the asset only while it is empty, so after a successful parse later loadData
     * calls reuse it instead of reading the asset again.
     */
    private List<UserFunctionBean> mLocalFunctionBeans = new ArrayList<>();

    public UserFunctionView(Context context) {
        super(context);
        init();
    }

    public UserFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rebuilds the grid from the current config, login state and debug state, and can be called
     * again to refresh it. The adapter is only updated when the whole build succeeds.
     */
    public void loadData() {
        List<UserFunctionBean> userFunctionBeans = new ArrayList<>();
        try {
            UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
            if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
                userFunctionBeans = userConfigBean.getUserPluginBean().userFunctionList;
            }
            // The asset is used only when the config has no function list or an empty one; a
            // non-empty config list always wins.
            if (ArrayUtils.isEmpty(userFunctionBeans)) {
                if (ArrayUtils.isEmpty(mLocalFunctionBeans)) {
                    String json = FileUtils.readAssertResource(getContext(), "user_functions_data.json");
                    if (!TextUtils.isEmpty(json)) {
                        // The anonymous TypeToken subclass carries the generic list type to Gson,
                        // which a plain ArrayList.class cannot do.
                        mLocalFunctionBeans = new Gson().fromJson(json, new TypeToken<ArrayList<UserFunctionBean>>() {
                        }.getType());
                        userFunctionBeans = mLocalFunctionBeans;
                    }
                } else {
                    userFunctionBeans = mLocalFunctionBeans;
                }
            }

            // Filtering copies into a new list, so the cached asset list is never changed by the
            // filter or by addExternalFunctions. For example, a logged-out user drops a bean with
            // showWhenLogin true, and a logged-in user drops one with hideWhenLogin true. A bean
            // with showWhenDebug true appears only in debug mode.
            List<UserFunctionBean> filteredList = new ArrayList<>();
            for (UserFunctionBean bean : userFunctionBeans) {
                if ((bean.showWhenLogin && !AccountManager.getInstance().isLogin()) ||
                        (bean.showWhenDebug && !DebugUtils.isDebugMode()) ||
                        (bean.hideWhenLogin && AccountManager.getInstance().isLogin())) {
                    continue;
                }
                filteredList.add(bean);
            }
            // Extra entries are added after filtering, so the login and debug flags never hide
            // them; login is enforced later at click time through needLogin.
            addExternalFunctions(filteredList);

            mUserFunctionAdapter.setNewData(filteredList);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends config-driven extra entries to the filtered list in place. Nothing is added when the
     * filtered list is empty, so extras never appear on their own. Only the "dumi" key is
     * recognised, and only when ExternalFunctionManager has a status payload. A repeated key adds
     * the entry again. Exceptions are dropped, and any entries already appended stay in the list.
     */
    private void addExternalFunctions(List<UserFunctionBean> filteredList) {
        if (ArrayUtils.isEmpty(filteredList)) {
            return;
        }
        try {
            List<String> externalFunctions = new ArrayList<>();
            UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
            if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
                externalFunctions = userConfigBean.getUserPluginBean().userExternalFunctions;
            }
            if (!ArrayUtils.isEmpty(externalFunctions)) {
                for (String externalFuntion : externalFunctions) {
                    if ("dumi".equals(externalFuntion)) {
                        if (ExternalFunctionManager.getInstance().getDumiStatusPayload() != null) {
                            UserFunctionBean userFunctionBean = new UserFunctionBean();
                            userFunctionBean.destUrl = "native://activity/com.baidu.voicesearch.user.dumi.DumiExchangeVipActivity";
                            userFunctionBean.mtjEvent = "";
                            userFunctionBean.picUrl = "file:///android_asset/user_icon_dumi.png";
                            userFunctionBean.title = "度米";
                            // Marks the entry as login-only, so a logged-out user who taps it goes
                            // to the QR activity route instead of the destination.
                            userFunctionBean.needLogin = true;
                            filteredList.add(userFunctionBean);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The adapter must exist before initListeners and loadData run, because both use it.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.user_functions_layout, this);
        mFunctionsRv = view.findViewById(R.id.functions_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mFunctionsRv.setLayoutManager(gridLayoutManager);
        mUserFunctionAdapter = new UserFunctionAdapter(getContext());
        mFunctionsRv.setAdapter(mUserFunctionAdapter);
        // Item changes do not resize the RecyclerView, and disabling nested scrolling leaves
        // scrolling to an enclosing scroll container.
        mFunctionsRv.setHasFixedSize(true);
        mFunctionsRv.setNestedScrollingEnabled(false);

        initListeners();

        loadData();
    }

    private void initListeners() {
        mUserFunctionAdapter.setOnItemClickListener(new OnItemClickListener<UserFunctionBean>() {
            @Override
            public void onItemClick(ViewHolder holder, UserFunctionBean data, int position) {
                if (data == null) {
                    return;
                }
                // The event is sent before the login check, so taps by logged-out users are
                // reported too.
                MtjSdk.sendEvent(getContext(), data.mtjEvent);
                if (data.needLogin && !AccountManager.getInstance().isLogin()) {
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
                } else {
                    // Targets are tried in order: destUrl, then destActivityName, then
                    // destFragmentName as the last resort.
                    if (!TextUtils.isEmpty(data.destUrl)) {
                        LaunchpadUtils.dealwithLaunchUrl(getContext(), data.destUrl);
                    } else if (!TextUtils.isEmpty(data.destActivityName)) {
                        UserStart.startWithActivity(getContext(), data.destActivityName, null, null);
                    } else {
                        UserStart.startWithFragment(getContext(), data.destFragmentName);
                    }
                }
            }
        });
    }


}
