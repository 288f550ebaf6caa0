/*
 * A fragment that guards a feature behind VIP membership. It reads launch arguments, picks display
 * labels for the source from a fixed map, and shows either an expired-trial "open VIP" state or a
 * plain privilege title. It then asks VipManager for the user's status: a weak-referenced listener
 * either forwards the target fragment through an EventBus VipPrivilegeEvent or hides the loading
 * overlay so the guide stays on screen. Clicks on the guide view claim a trial, start the purchase
 * flow, or open the introduction page. onViewCreated uses mVipPrivilegeView, so initView must
 * already have assigned it.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.baidu.voicesearch.common.ui.utils.VipPrivilegeUtil;
import com.baidu.voicesearch.common.ui.widget.VipPrivilegeView;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.bean.VipGuideBean;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.BaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VipGuideFragment extends BaseFragment implements VipPrivilegeView
        .OnVipPrivilegeClickListener {

    /**
     * Argument key for the key that receiveVip stores the trial claim time under and that
     * VipPrivilegeUtil checks. VIP_OPEN_RESOURCE selects labels and is passed to openRenewVip.
     * FRAGMENT_NAME is the class name to instantiate on success.
     */
    public static final String VIP_KEY = "vip_key";
    public static final String VIP_OPEN_RESOURCE = "vip_open_resource";
    public static final String FRAGMENT_NAME = "fragment_name";
    public static final String FRAGMENT_BUNDLE = "fragment_bundle";

    private VipPrivilegeView mVipPrivilegeView;

    private View loadingRootLl;
    private String openVipSource;
    private String fragmentName;
    /**
     * Maps an open-VIP source to its module and privilege labels. An unknown or null source leaves
     * vipModuleName and vipPrivilegeName as empty strings.
     */
    private HashMap<String, VipGuideBean> hashMap = new HashMap<String, VipGuideBean>() {
        {
            put("dictionary_camera", new VipGuideBean("小度字典拍照查字", "拍照查字"));
            put("open_vip_source_dictionary_hw", new VipGuideBean("小度字典手写查词", "手写查词"));
            put("open_vip_source_homework", new VipGuideBean("拍照搜题", "拍照搜题"));
            put("dictionary_lesson_words", new VipGuideBean("小度字典课后词听写", "课后词听写"));
        }
    };
    private String vipKey = "";
    private String vipModuleName = "";
    private String vipPrivilegeName = "";

    @Override
    protected void userVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_guide_layout;
    }

    @Override
    protected boolean needChangeSkin() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        loadingRootLl = rootView.findViewById(R.id.ll_loading_root);
        mVipPrivilegeView = (VipPrivilegeView) rootView.findViewById(R.id.vpv_vip_guide);
        mVipPrivilegeView.setPrivilegeReceiveClickListener(this);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpannableString spannableString = new SpannableString(getString(R.string.privilege_vip_submit));
        // Enlarges characters at indices 4 and 5 (the end index 6 is exclusive) to 21 dp and makes
        // them bold. The string resource must be at least 6 characters long, or setSpan throws.
        spannableString.setSpan(new AbsoluteSizeSpan(21, true), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVipPrivilegeView.setContent(spannableString);
        if (getArguments() != null) {
            vipKey = getArguments().getString(VIP_KEY, "");
            openVipSource = getArguments().getString(VIP_OPEN_RESOURCE);
            fragmentName = getArguments().getString(FRAGMENT_NAME, "");
            // HashMap accepts a null key here, so a missing VIP_OPEN_RESOURCE simply skips the
            // label lookup.
            if (hashMap.get(openVipSource) != null) {
                VipGuideBean vipGuideBean = hashMap.get(openVipSource);
                vipModuleName = vipGuideBean.vipModuleName;
                vipPrivilegeName = vipGuideBean.vipPrivilegeName;
            }
            // An expired trial switches the view to its open-VIP state and formats the module name
            // into vip_summary. Otherwise only the privilege title is set.
            if (VipPrivilegeUtil.experienceVipOver(vipKey)) {
                mVipPrivilegeView.setVipOpen(true);
                mVipPrivilegeView.setVipOpenTitle(String.format(getString(R.string.vip_summary),
                        vipModuleName));
            } else {
                mVipPrivilegeView.setTitle(vipPrivilegeName);
            }
        }
        // The status request runs even without arguments. In that case vipKey and fragmentName
        // stay empty, so a VIP or trial user gets a VipPrivilegeEvent with a null fragment.
        VipManager.getInstance().getVipStatus(new VipStatusListener(this), false);
    }

    private static class VipStatusListener implements com.baidu.voicesearch.core.vip.listeners.VipStatusListener {
        /**
         * Holding the fragment weakly lets a late status callback be dropped instead of keeping a
         * destroyed fragment alive.
         */
        private final WeakReference<VipGuideFragment> weakReference;

        public VipStatusListener(VipGuideFragment vipGuideFragment) {
            weakReference = new WeakReference<>(vipGuideFragment);
        }

        @Override
        public void onVipStatus(UserVipStatusBean userVipStatusBean) {
            if (weakReference.get() != null) {
                VipGuideFragment vipGuideFragment = weakReference.get();
                // A VIP user is forwarded. A non-VIP user whose trial is expired or was never
                // claimed sees the guide, because the loading overlay is hidden. A non-VIP user
                // with a claimed, unexpired trial is forwarded.
                if (userVipStatusBean.isVip) {
                    vipGuideFragment.startFragment(vipGuideFragment.fragmentName);
                } else {
                    if (VipPrivilegeUtil.experienceVipOver(vipGuideFragment.vipKey)
                            || !VipPrivilegeUtil.hasClickVipExperience(vipGuideFragment.vipKey)) {
                        vipGuideFragment.loadingRootLl.setVisibility(View.GONE);
                    } else {
                        vipGuideFragment.startFragment(vipGuideFragment.fragmentName);
                    }
                }
            }
        }
    }

    @Override
    public void clickMore() {
        if (!SystemUtils.isFastDoubleClick()) {
            // Resolves the intro page's fragment class name from the router table. If there is no
            // entry, the click does nothing.
            String fname = (String) ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
            if (!TextUtils.isEmpty(fname)) {
                StartupUtil.startWithFragment(getContext(), fname);
            }
        }
    }

    @Override
    public void openVip() {
        if (!SystemUtils.isFastDoubleClick()) {
            // 关闭页面，
            finish();
            StartupUtil.startMainActivity(getContext());
            EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, "开通会员"));
            // The purchase call and the skill event run 200 ms after the page switch. The Handler
            // posts on the calling thread's looper, which is the UI thread for a click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 开通会员
                    VipManager.getInstance().openRenewVip(openVipSource);
                    EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                }
            }, 200);
        }
    }

    @Override
    public void receiveVip() {
        if (!SystemUtils.isFastDoubleClick()) {
            // 领取体验会员
            SharePreferenceUtil.put(vipKey,
                    System.currentTimeMillis());
            // Stores the current time under vipKey as the trial claim, then forwards straight to
            // the target without rechecking status.
            startFragment(fragmentName);
        }
    }

    private void startFragment(String fragmentName) {
        try {
            // An empty name posts the event with a null fragment. If instantiate throws for a bad
            // class name, the catch swallows the error and no event is posted.
            if (TextUtils.isEmpty(fragmentName)) {
                EventBus.getDefault().post(new CommonEvent.VipPrivilegeEvent(null));
            } else {
                Fragment fragment = Fragment.instantiate(getContext(), fragmentName);
                EventBus.getDefault().post(new CommonEvent.VipPrivilegeEvent(fragment));
            }

        } catch (Exception e) {
            // ignore
        }
    }
}
