/*
 * Shows the interactive adventure stories in a two-column grid and routes taps to the rule,
 * waiting, feedback and VIP screens. The list is not fetched directly: initView sends a
 * link-clicked event to the Duer SDK, and the stories come back as a RenderAiInteractiveStoryList
 * directive that onDirective parses into the adapter. The fragment registers as a directive
 * listener in onCreate and removes itself in onDestroy. VIP status is read asynchronously into the
 * static flag AdventureUtils.sIsVip, which chooses the reported event codes and the text of the
 * no-times panel.
 */
package com.baidu.voicesearch.aistory.adventure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.aistory.AIStoryStart;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.adventure.bean.RenderStoryListPayload;
import com.baidu.voicesearch.aistory.adventure.bean.StoryBean;
import com.baidu.voicesearch.aistory.adventure.rule.RuleFragment;
import com.baidu.voicesearch.aistory.adventure.waiting.AdventureWaitingFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AdventureFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "AdventureFragment";
    private View mBtnsView;
    private View mUrgeView;
    private View mFeedbackView;
    private View mRuleIv;
    private RecyclerView mMainRv;
    private AdventureAdapter mAdapter;
    private View mTimesRootView;
    private TextView mTimesDescView;
    private View mTimesOpenVipView;

    /**
     * Hidden only once a story list directive has been parsed. Until then it stays visible.
     */
    private View mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This pairs with the removal in onDestroy. Between the two calls, onDirective receives
        // every directive the SDK delivers and filters them by name and namespace itself.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(AdventureFragment.this);
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                // A null bean counts as non-VIP. If an item is tapped before this callback has
                // run, the flag still holds its earlier value.
                AdventureUtils.sIsVip = userVipStatusBean != null && userVipStatusBean.isVip;
            }
        },false);
        AdventureUtils.report(AdventureUtils.EVENT_ENTER_MAIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(AdventureFragment.this);
    }

    @Override
    protected void initView(View v) {
        mLoadingView =v.findViewById(R.id.ll_loading_root);
        mMainRv = v.findViewById(R.id.main_rv);
        // The adapter starts with a null list, so the grid stays empty until onDirective supplies
        // data.
        mMainRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new AdventureAdapter(getActivity(), null);
        mMainRv.setAdapter(mAdapter);
        mBtnsView = v.findViewById(R.id.btns_view);
        mUrgeView = v.findViewById(R.id.urge_iv);
        mFeedbackView = v.findViewById(R.id.feedback_iv);
        mRuleIv = v.findViewById(R.id.rule_iv);
        mTimesRootView = v.findViewById(R.id.show_times_root_view);
        mTimesDescView = v.findViewById(R.id.times_desc_tv);
        mTimesOpenVipView = v.findViewById(R.id.times_open_vip_iv);
        mRuleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                AIStoryStart.startWithFragment(getActivity(), RuleFragment.class.getName());
            }
        });
        mUrgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Urging is limited per day through AdventureUtils. A second tap on the same day
                // only shows the already-urged toast, and nothing is marked or reported.
                if (AdventureUtils.hasUrgedToday()) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), R.string.aistory_adventure_today_urged);
                    return;
                }
                SystemUtils.showToast(SystemServiceManager.getAppContext(), R.string.aistory_adventure_has_urged);
                AdventureUtils.markUrgedToday();
                AdventureUtils.report(AdventureUtils.EVENT_CLICK_URGE_UPDATE);
            }
        });
        mFeedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                AdventureUtils.report(AdventureUtils.EVENT_CLICK_FEEDBACK);
                LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user." +
                        "UserSupportActivity?source=ai_adventure");
                // Closes this screen after launching user support, with ai_adventure as the source
                // parameter.
                finish();
            }
        });
        mTimesRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Tapping anywhere on the no-times panel dismisses it.
                mTimesRootView.setVisibility(View.GONE);
            }
        });
        mTimesOpenVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                AdventureUtils.report(AdventureUtils.EVENT_CLICK_NO_TIMES_OPEN_VIP);
                // First opens the main activity and posts a ViewPagerEvent for index 0. The skill
                // event and the VIP renewal call with source ai_adventure run 200 ms later on the
                // main looper, after this fragment has already called finish().
                StartupUtil.startMainActivity(getActivity());
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                        VipManager.getInstance().openRenewVip("ai_adventure");
                    }
                }, 200);
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener<StoryBean>() {
            @Override
            public void onItemClick(ViewHolder vh, StoryBean itemData, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (itemData == null) {
                    return;
                }
                // The VIP flag only chooses which event code is reported. Every non-null item
                // opens the waiting screen with the story's rootUrl as link_url and its cover as
                // bg_url.
                AdventureUtils.report(AdventureUtils.sIsVip ? AdventureUtils.EVENT_CLICK_MAIN_ITEM_VIP : AdventureUtils.EVENT_CLICK_MAIN_ITEM_NOVIP);
                Bundle bundle = new Bundle();
                bundle.putString("link_url", itemData.rootUrl);
                bundle.putString("bg_url", itemData.cover);
                AIStoryStart.startWithFragment(getActivity(), AdventureWaitingFragment.class.getName(), bundle);
            }
        });

        // Requests the story list, whose answer is handled in onDirective. The request is sent on
        // each initView, so recreating the view asks for the list again.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://YOUR_BOT_ID/ai" +
                "/interactive/story/index", null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_adventure_main_fragment;
    }

    /**
     * VIP users are told to try tomorrow and do not see the open-VIP button. Other users see the
     * no-times hint with that button shown.
     */
    private void showNoTimes() {
        mTimesRootView.setVisibility(View.VISIBLE);
        if (AdventureUtils.sIsVip) {
            mTimesDescView.setText(R.string.aistory_adventure_no_times_hint_tomorrow);
            mTimesOpenVipView.setVisibility(View.GONE);
        } else {
            mTimesDescView.setText(R.string.aistory_adventure_no_times_hint);
            mTimesOpenVipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }

        // The name and namespace must both match. The header is null-checked first because the
        // namespace is read from it.
        if (directive.header != null && "RenderAiInteractiveStoryList".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The directive is turned back into JSON text through toString and parsed again to
                // extract the raw payload string. Gson then maps that string onto
                // RenderStoryListPayload.
                JSONObject o = new JSONObject(directive.toString());
                String payload = o.optString("payload");
                RenderStoryListPayload storyListPayload = new Gson().fromJson(payload, RenderStoryListPayload.class);
                // A malformed payload throws before this line, is only logged below, and leaves
                // the loading view visible. On success, setNewData replaces the whole list with
                // the directive's list.
                mLoadingView.setVisibility(View.GONE);
                mAdapter.setNewData(storyListPayload.list);
            } catch (Exception e) {
                Console.log.e(TAG, "render adventure stories, parse json err.." + e.getMessage());
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
