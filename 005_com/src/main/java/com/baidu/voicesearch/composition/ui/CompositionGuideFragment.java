/*
 * First-visit page that inflates one of two layouts into a ViewStub. When
 * CompositionLink.freeVipClick() returns true it shows the open-vip layout, with a link to the vip
 * introduction route and an open-vip button; otherwise it shows the trial layout, with styled
 * submit text and a get button. The get button saves a trial timestamp and a flag in preferences
 * and switches to the grade page; the open-vip button closes this page and then starts the
 * membership flow after a delay.
 */
package com.baidu.voicesearch.composition.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.composition.CompositionEvent;
import com.baidu.voicesearch.composition.CompositionStart;
import com.baidu.voicesearch.composition.CompositionLink;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.lorvara.mtj.MtjSdk;

/**
 * 首次引导页
 */
public class CompositionGuideFragment extends DuerBaseFragment
        implements View.OnClickListener, ViewStub.OnInflateListener {

    /**
     * A ViewStub inflates only once, so showGuideView must run at most once for each inflated
     * view.
     */
    private ViewStub guideStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.composition_guide_layout;
    }

    @Override
    protected void initView(View rootView) {
        guideStub = (ViewStub) rootView.findViewById(R.id.composition_guide_view);
        // The inflate listener is registered but onInflate does nothing, so setup happens in
        // showGuideView.
        guideStub.setOnInflateListener(this);
        showGuideView();
    }

    private void showGuideView() {
        if (CompositionLink.freeVipClick()) {
            guideStub.setLayoutResource(R.layout.composition_open_vip);
            View guideView = guideStub.inflate();
            TextView vipMore = (TextView) guideView.findViewById(R.id.composition_vip_more);
            vipMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment path is looked up in the ArouterPath map under
                    // "/vip/VipIntroduceFragment" and opened through CompositionStart.
                    String vipPath = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
                    CompositionStart.startWithFragment(getContext(), vipPath);
                }
            });
            Button payVipBtn = (Button) guideView.findViewById(R.id.open_vip_button);
            payVipBtn.setOnClickListener(this);
        } else {
            guideStub.setLayoutResource(R.layout.composition_vip_layout);
            View guideView = guideStub.inflate();
            SpannableString submitSpan = new SpannableString(getString(R.string.composition_vip_submit));
            // Characters 4 to 6 (two characters) get 21 dp bold; the string resource must be at
            // least six characters long or setSpan throws IndexOutOfBoundsException.
            submitSpan.setSpan(new AbsoluteSizeSpan(21, true), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            submitSpan.setSpan(new StyleSpan(Typeface.BOLD), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView submitTv = (TextView) guideView.findViewById(R.id.composition_submit);
            submitTv.setText(submitSpan);
            Button experBtn = (Button) guideView.findViewById(R.id.get_vip_button);
            experBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_vip_button) {
            MtjSdk.sendEvent(getContext(), "Du60100");

            // Saves the current time in milliseconds and sets the free-vip flag before switching
            // to the grade page.
            SharePreferenceUtil.put("composition_experience_vip_time", System.currentTimeMillis());
            SharePreferenceUtil.put("dictionary_free_vip_click", true);

            CompositionEvent.SwitchEvent navigateEvent = new CompositionEvent.SwitchEvent();
            navigateEvent.fragment = CompositionGradeFragment.class.getName();
            postEvent(navigateEvent);
        } else if (id == R.id.open_vip_button) {
            // Finishes first; the two events and the renew call run 200 ms later on a new Handler
            // bound to the calling thread's looper, so they do not depend on this fragment's
            // views.
            finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                    VipManager.getInstance().openRenewVip(VipManager.OpenVipSource.COMPOSITION);
                    postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                }
            }, 200);
        }
    }

    @Override
    public String getDidpVersion() {
        return "8";
    }

    /**
     * No work is done on inflate; both layouts are set up in showGuideView after inflate returns.
     */
    @Override
    public void onInflate(ViewStub stub, View inflated) {
    }
}
