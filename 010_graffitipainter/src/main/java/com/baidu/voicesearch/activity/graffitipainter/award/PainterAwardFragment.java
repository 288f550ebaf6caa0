/*
 * Shows the reward list of a graffiti activity and lets the user claim rewards, using the Duer
 * SDK's link events and directives. The fragment listens for directives for its whole life. When
 * its view is built it asks for the activity page, and it fills the list and participant count
 * when the RenderActivityInfo reply arrives. Claiming a reward sends a second link event. An
 * ActivityReward directive with code 0 then triggers a fresh page request, which redraws the list
 * with updated statuses.
 */
package com.baidu.voicesearch.activity.graffitipainter.award;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.graffitipainter.PainterUtils;
import com.baidu.voicesearch.activity.graffitipainter.bean.RenderRewardPayload;
import com.baidu.voicesearch.activity.graffitipainter.bean.RewardBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PainterAwardFragment extends DuerBaseFragment implements IDirectiveReceivedListener {

    private static final String TAG = "PainterAwardFragment";
    private PainterRewardAdapter mAdapter;
    private RecyclerView mRewardsRv;
    private TextView mJoinNumTv;
    private View mLoadingView;
    private View mVipGiftView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate rather than initView so replies are received for the fragment's
        // whole lifetime; onDestroy removes it, otherwise the listener would stay attached to the
        // SDK after the fragment is gone.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_painter_reward;
    }

    @Override
    protected void initView(final View contentView) {
        mLoadingView = contentView.findViewById(R.id.ll_loading_root);
        mJoinNumTv = (TextView) contentView.findViewById(R.id.join_num_tv);
        mRewardsRv = (RecyclerView) contentView.findViewById(R.id.rewards_rv);
        mRewardsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list starts with no data; rows arrive later through setNewData in onDirective.
        mAdapter = new PainterRewardAdapter(getActivity(), null);
        mRewardsRv.setAdapter(mAdapter);
        mVipGiftView = contentView.findViewById(R.id.vip_gift_iv);
        mVipGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                StartupUtil.startMainActivity(getActivity());
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                // The skill event and VIP call run 200 ms later on the main looper, after finish()
                // below has already run, so the runnable touches only singletons and none of this
                // fragment's views.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                        VipManager.getInstance().openRenewVip("photo_graffiti");
                    }
                }, 200);
                finish();
            }
        });
        mAdapter.setOnItemChildClickListener(R.id.btn_iv, new OnItemChildClickListener<RewardBean>() {
            @Override
            public void onItemChildClick(ViewHolder holder, RewardBean data, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                if (holder == null || data == null) {
                    return;
                }

                // Only status 2 starts a claim, and the adapter draws that status with the get
                // button; taps on rows with any other status do nothing.
                if (data.status == 2) {
                    // After a successful claim this dialog stays up until the refreshed page's
                    // RenderActivityInfo directive closes it.
                    postEvent(new CommonEvent.DialogEvent("领取中...", true));
                    // The reward id is formatted with %d, so RewardBean.id must be an integral
                    // type or String.format throws; the activity id comes from the shared
                    // PainterUtils.sActivityId.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/album/activity/reward?activityId=%s&rewardId=%d", PainterUtils.sActivityId, data.id), null, null);
                }
            }
        });

        getRewards();
    }

    /**
     * The answer comes back later as a RenderActivityInfo directive handled in onDirective, not as
     * a return value.
     */
    private void getRewards() {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/album/activity/page?activityId=%s", PainterUtils.sActivityId), null, null);
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }

        // Only these two directive names in the child_watch namespace are handled; anything else
        // is ignored.
        if (directive.header != null && "RenderActivityInfo".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The dialog is closed before parsing, so it also closes when parsing fails.
                postEvent(new CommonEvent.DialogEvent("", false));

                JSONObject messageJson = new JSONObject(directive.toString());
                RenderRewardPayload renderPayload = new Gson().fromJson(messageJson.optString("payload"), RenderRewardPayload.class);
                mLoadingView.setVisibility(View.GONE);
                // setNewData replaces the rows, so after a claim the refreshed statuses overwrite
                // the old list instead of being appended.
                mAdapter.setNewData(renderPayload.rewards);

                mJoinNumTv.setText(getString(R.string.activity_graffiti_piece_join_num, renderPayload.joinCount));
            } catch (Exception e) {
                Console.log.e(TAG, ("render rewards, parse json err.." + e.getMessage()));
            }
        } else if (directive.header != null && "ActivityReward".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                JSONObject messageJson = new JSONObject(directive.toString());
                JSONObject payloadJsonObj = messageJson.optJSONObject("payload");
                // A missing code defaults to -1 and counts as failure; a missing payload object
                // makes this line throw, and the catch below turns that into the same failure
                // toast.
                int code = payloadJsonObj.optInt("code", -1);
                if (code == 0) {
                    // The dialog is left open here; the reply to this page request closes it.
                    getRewards();
                } else {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "领取失败");
                }
            } catch (Exception e) {
                postEvent(new CommonEvent.DialogEvent("", false));
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "领取失败");
                Console.log.e(TAG, "get reward, parse json err.." + e.getMessage());
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
