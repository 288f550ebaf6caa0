/*
 * Guards a VIP-only feature. It reads a target fragment class name, a preference key and the open
 * source from its arguments, fills a privilege card with names from a source-to-name table, then
 * asks VipManager for the user's status. Members, and users whose trial is still running, go
 * straight on to the target; others see the card and can take the trial, read more or open VIP.
 * Moving on means posting a VipPrivilegeEvent on EventBus that carries a new instance of the named
 * fragment, or null when no name was given.
 */
package com.baidu.voicesearch.core.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.common.ui.utils.VipPrivilegeUtil;
import com.baidu.voicesearch.common.ui.widget.VipPrivilegeView;
import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.bean.VipGuideBean;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Vip引导页面
 */
public class VipGuideFragment extends BaseFragment implements VipPrivilegeView.OnVipPrivilegeClickListener {

    /**
     * Holds the fragment weakly so a slow status reply does not keep a closed page in memory; if
     * the fragment is gone the reply is ignored.
     */
    private static class VipStatusListener implements com.baidu.voicesearch.core.vip.listeners.VipStatusListener {

        private final WeakReference<VipGuideFragment> weakReference;

        public VipStatusListener(VipGuideFragment vipGuideFragment) {
            this.weakReference = new WeakReference<>(vipGuideFragment);
        }

        /**
         * VIP users are forwarded at once, as are non-VIP users who clicked the trial while it is
         * not over; in every other case the loading overlay is hidden so the guide card shows.
         */
        @Override
        public void onVipStatus(UserVipStatusBean vipStatusBean) {
            if (weakReference.get() != null) {
                VipGuideFragment vipGuideFragment = weakReference.get();
                if (vipStatusBean.isVip) {
                    vipGuideFragment.startFragment(vipGuideFragment.fragmentName);
                    return;
                }
                if (!VipPrivilegeUtil.experienceVipOver(vipGuideFragment.vipKey)
                        && VipPrivilegeUtil.hasClickVipExperience(vipGuideFragment.vipKey)) {
                    vipGuideFragment.startFragment(vipGuideFragment.fragmentName);
                } else {
                    vipGuideFragment.loadingRootLl.setVisibility(View.GONE);
                }
            }
        }

    }

    public static final String VIP_KEY = "vip_key";
    public static final String VIP_OPEN_RESOURCE = "vip_open_resource";
    public static final String FRAGMENT_NAME = "fragment_name";
    public static final String FRAGMENT_BUNDLE = "fragment_bundle";

    private View loadingRootLl;
    private VipPrivilegeView mVipPrivilegeView;

    /**
     * Sources absent from this table keep the empty module and privilege names, so the card shows
     * no feature name for them.
     */
    private HashMap<VipManager.OpenVipSource, VipGuideBean> hashMap = new HashMap<VipManager.OpenVipSource, VipGuideBean>() {
        {
            put(VipManager.OpenVipSource.DICTIONARY_CAMERA,
                    new VipGuideBean("小度字典拍照查字", "拍照查字"));

            put(VipManager.OpenVipSource.DICTIONARY_HW,
                    new VipGuideBean("小度字典手写查词", "手写查词"));

            put(VipManager.OpenVipSource.HOMEWORK,
                    new VipGuideBean("拍照搜题", "拍照搜题"));

            put(VipManager.OpenVipSource.DICTIONARY_LESSON_WORDS,
                    new VipGuideBean("小度字典课后词听写", "课后词听写"));
        }
    };

    private VipManager.OpenVipSource openVipSource;

    private String vipKey = "";
    private String vipModuleName = "";
    private String vipPrivilegeName = "";

    private String fragmentName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_guide_layout;
    }

    @Override
    protected void userVisibleHint(boolean visible) {

    }

    @Override
    protected boolean needChangeSkin() {
        return false;
    }

    @Override
    protected void initView(View view) {
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        mVipPrivilegeView = view.findViewById(R.id.vpv_vip_guide);
        mVipPrivilegeView.setPrivilegeReceiveClickListener(this);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpannableString secondPrivilegeText = new SpannableString(getString(R.string.privilege_vip_submit));
        // Characters at indices 4 and 5 are drawn at 21dp and bold; the string must be at least
        // six characters long or setSpan throws.
        secondPrivilegeText.setSpan(new AbsoluteSizeSpan(21, true), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondPrivilegeText.setSpan(new StyleSpan(Typeface.BOLD), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVipPrivilegeView.setContent(secondPrivilegeText);

        // Missing keys read as empty strings, so an absent fragment name later posts an event with
        // a null fragment.
        if (getArguments() != null) {
            vipKey = getArguments().getString(VIP_KEY, "");
            openVipSource = (VipManager.OpenVipSource)getArguments().getSerializable(VIP_OPEN_RESOURCE);
            fragmentName = getArguments().getString(FRAGMENT_NAME, "");
            if (hashMap.get(openVipSource) != null) {
                VipGuideBean guideBean = hashMap.get(openVipSource);
                vipModuleName = guideBean.vipModuleName;
                vipPrivilegeName = guideBean.vipPrivilegeName;
            }
            // An ended trial switches the card to its open-VIP form with a summary naming the
            // module; otherwise the card is titled with the privilege name so the trial is still
            // offered.
            if (VipPrivilegeUtil.experienceVipOver(vipKey)) {
                mVipPrivilegeView.setVipOpen(true);
                mVipPrivilegeView.setVipOpenTitle(
                        String.format(getString(R.string.vip_summary), vipModuleName));
            } else {
                mVipPrivilegeView.setTitle(vipPrivilegeName);
            }
        }
        VipStatusListener vipStatusListener = new VipStatusListener(this);
        // Requested only after the arguments are read, since the listener uses vipKey and
        // fragmentName.
        VipManager.getInstance().getVipStatus(vipStatusListener, false);
    }

    @Override
    public void receiveVip() {
        // Each of the three click handlers drops taps that SystemUtils reports as a fast double
        // click.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Only the handwriting source sends a statistic here; other sources record nothing.
        switch (openVipSource) {
            case DICTIONARY_HW:
                MtjSdk.sendEvent(getContext(), "Du60607");
                break;
            default:
                break;
        }
        // Stores the current time in milliseconds under vipKey before forwarding to the target.
        SharePreferenceUtil.put(vipKey, System.currentTimeMillis());
        startFragment(fragmentName);
    }

    /**
     * Any exception, such as from instantiating an unknown or non-fragment class name, is
     * swallowed and no event is posted, so the user stays on this page.
     */
    private void startFragment(String fragmentName) {
        try {
            if (TextUtils.isEmpty(fragmentName)) {
                EventBus.getDefault().post(new CommonEvent.VipPrivilegeEvent(null));
            } else {
                Fragment fragment = Fragment.instantiate(getContext(), fragmentName);
                EventBus.getDefault().post(new CommonEvent.VipPrivilegeEvent(fragment));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void clickMore() {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Resolves the introduction page through the router path table and does nothing if that
        // path has no mapping.
        String fragName = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
        if (!TextUtils.isEmpty(fragName)) {
            StartupUtil.startWithFragment(getContext(), fragName);
        }
    }

    @Override
    public void openVip() {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // This page closes and the main activity returns and switches its pager to index 0 first;
        // only 200 ms later, on a Handler, is the renew-VIP flow opened for this source and the
        // skill event posted.
        finish();
        StartupUtil.backToMainActivity();
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, "开通会员"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VipManager.getInstance().openRenewVip(openVipSource);
                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
            }
        }, 200);
    }
}
