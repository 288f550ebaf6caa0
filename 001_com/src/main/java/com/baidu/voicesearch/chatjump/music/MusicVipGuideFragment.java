/*
 * Full-screen guide that urges the user to open a membership. One button shows membership details;
 * the other opens the main screen and starts the renewal flow. startFragment packs the source into
 * the arguments, onCreate reads it back with a fallback, and initView wires the buttons. Any
 * speech in progress is stopped when the fragment is destroyed.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.voicesearch.chatjump.ChatJumpConfig;
import com.baidu.voicesearch.chatjump.ChatJumpStart;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.chatjump.data.ChatJumpBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;

public class MusicVipGuideFragment extends DuerBaseFragment {

    private static final String VIP_OPEN_RESOURCE = "vip_open_resource";

    /**
     * Source passed to openRenewVip; the literal here is the fallback when none is supplied.
     */
    private String openVipSource = "TME";

    protected int getLayoutId() {
        return R.layout.chatjump_open_vip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.openVipSource = bundle.getString(VIP_OPEN_RESOURCE);
        }
        // getString gives null when the key is absent or was stored as null, e.g.
        // startFragment(context, null), so the fallback is restored here.
        if (openVipSource == null) {
            openVipSource = "TME";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
    }

    /**
     * 启动会员引导页
     *
     * @param openResource 开通会员的来源
     */
    public static void startFragment(Context context, String openResource) {
        Bundle arg = new Bundle();
        arg.putString(VIP_OPEN_RESOURCE, openResource);
        ChatJumpStart.startWithFragment(context, MusicVipGuideFragment.class.getName(), arg);
    }

    public String getDidpVersion() {
        return null;
    }

    /**
     * Returns an empty string when the chat flow bean or its plugin bean is missing; initView then
     * keeps the layout's own text.
     */
    private String getMusicPayGuideTitle() {
        ChatJumpBean chatJumpBean = ChatJumpConfig.getChatFlowBean();
        if (chatJumpBean != null && chatJumpBean.getChatFlowPluginBean() != null) {
            return chatJumpBean.getChatFlowPluginBean().musicPayGuideTitle;
        }
        return "";
    }

    protected void initView(View view) {
        TextView guideTv = (TextView) view.findViewById(R.id.dictionary_vip_submit);
        String musicPayGuideTitle = getMusicPayGuideTitle();
        if (!TextUtils.isEmpty(musicPayGuideTitle)) {
            guideTv.setText(musicPayGuideTitle);
        }
        TextView vipMoreBtn = view.findViewById(R.id.vip_more_tv);
        vipMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartupUtil.startVipIntroduceActivity(getContext());
            }
        });
        Button openVipBtn = view.findViewById(R.id.open_vip_button);
        openVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartupUtil.startMainActivity(getContext());
                // The Handler is created on the click's thread, and the events and renewal call
                // run 200 ms later. finish() below runs at once, before they are posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Order inside the runnable: page event first, then the renewal with the
                        // stored source, then the skill event.
                        postEvent(new CommonEvent.ViewPagerEvent(0, "开通会员"));
                        VipManager.getInstance().openRenewVip(openVipSource);
                        postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                    }
                }, 200);
                finish();
            }
        });
    }
}
