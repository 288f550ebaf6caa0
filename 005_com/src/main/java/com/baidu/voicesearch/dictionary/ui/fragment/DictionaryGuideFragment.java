/*
 * Shows a VIP guide page whose body depends on whether the user has already clicked the VIP trial,
 * inflating one of two layouts into a ViewStub. The VIP source is passed in through the fragment
 * arguments by launch and read back in onCreate, falling back to VIP_INTRODUCE when it is absent.
 * In the open-VIP layout, a "more" link opens the VIP introduction fragment and the open button
 * closes this page and, after a short delay, posts pager and skill events and starts the renew
 * flow. The other layout's button has a click listener but triggers nothing.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;

public class DictionaryGuideFragment extends DuerBaseFragment implements View.OnClickListener, ViewStub.OnInflateListener {

    private ViewStub contentStub;
    /**
     * Default used both before onCreate runs and whenever the arguments carry no usable source.
     */
    private VipManager.OpenVipSource openVipSource = VipManager.OpenVipSource.VIP_INTRODUCE;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (null != getArguments()) {
            // getSerializable returns null when the key is missing, which the following check
            // turns back into the default.
            openVipSource = (VipManager.OpenVipSource) getArguments().getSerializable("vip_open_resource");
        }
        if (null == openVipSource) {
            openVipSource = VipManager.OpenVipSource.VIP_INTRODUCE;
        }
    }

    /**
     * Stores the source under the same "vip_open_resource" key that onCreate reads, then opens
     * this fragment through DictionaryStart.
     */
    public static void launch(Context context, VipManager.OpenVipSource openVipSource) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("vip_open_resource", openVipSource);
        DictionaryStart.startWithFragment(context, DictionaryGuideFragment.class.getName(), bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_guide_layout;
    }

    @Override
    protected void initView(View root) {
        contentStub = root.findViewById(R.id.dictionary_guide_view);
        contentStub.setOnInflateListener(this);
        setupVipView();
    }

    /**
     * A ViewStub can be inflated only once, so this must run once per view; the layout is set
     * before inflate and the branch decides which views and buttons exist afterwards.
     */
    private void setupVipView() {
        boolean isOpen = DictionaryUtil.hasClickVipExperience();
        if (isOpen) {
            contentStub.setLayoutResource(R.layout.dictionary_open_vip);
            View openVipView = contentStub.inflate();

            TextView benefitMore = openVipView.findViewById(R.id.dictionary_vip_more);
            benefitMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String router = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
                    DictionaryStart.startWithFragment(getContext(), router);
                }
            });

            Button openVipButton = openVipView.findViewById(R.id.open_vip_button);
            openVipButton.setOnClickListener(this);
        } else {
            contentStub.setLayoutResource(R.layout.dictionary_vip_layout);
            View rootView = contentStub.inflate();

            SpannableString spannableString = new SpannableString(getString(R.string.dictionary_vip_submit));
            // Both spans cover characters 4 and 5 (the end index 6 is exclusive); the size is 21
            // in dip units because the second argument is true, and the string must be at least
            // six characters long.
            spannableString.setSpan(new AbsoluteSizeSpan(21, true), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//change the text size
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//change the text style
            TextView textView = rootView.findViewById(R.id.dictionary_submit);
            textView.setText(spannableString);//update the text

            Button getVipButton = rootView.findViewById(R.id.get_vip_button);
            getVipButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_vip_button) {
            // no action for the get-vip button

        } else if (id == R.id.open_vip_button) {
            //has open vip
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                    VipManager.getInstance().openRenewVip(openVipSource);
                    postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                }
            }, 200);
            finish();
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {

    }
}
