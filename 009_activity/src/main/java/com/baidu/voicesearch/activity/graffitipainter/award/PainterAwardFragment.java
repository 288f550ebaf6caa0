/*
 * Rewards page for the painting activity. initView builds the views and asks for the reward list
 * through getRewards. The answer arrives as a RenderActivityInfo directive that fills the list and
 * the participant count. Tapping the button of a claimable item (status 2) shows a claiming dialog
 * and sends a claim request. The ActivityReward reply either refetches the list, whose render
 * closes the dialog, or closes it and reports failure. The VIP button leaves for the main activity
 * and starts VIP purchase.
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
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PainterAwardFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "PainterAwardFragment";

    private AutoLoadImageView mVipGiftView;
    private TextView mJoinNumTv;
    private RecyclerView mRewardsRv;
    private View mLoadingView;

    private PainterRewardAdapter mAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy; both reply directives, list and claim, come in
        // through this listener.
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
    protected void initView(View root) {
        mLoadingView = root.findViewById(R.id.ll_loading_root);

        mJoinNumTv = root.findViewById(R.id.join_num_tv);

        //我的奖励
        mRewardsRv = root.findViewById(R.id.rewards_rv);
        mRewardsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty until the RenderActivityInfo directive supplies rewards.
        mAdapter = new PainterRewardAdapter(getActivity(), null);
        mRewardsRv.setAdapter(mAdapter);
        //立即开通
        mVipGiftView = root.findViewById(R.id.vip_gift_iv);
        String btnUrl = "https://static.painter.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/vip.png";
        mVipGiftView.setImageUrlWithoutCorner(btnUrl);
        mVipGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Starts the main activity and posts a ViewPagerEvent with index 0 to EventBus
                // subscribers before the VIP flow is triggered.
                StartupUtil.startMainActivity(getActivity());
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                //开通会员
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                        // VIP_SOURCE is passed as the source of the purchase flow.
                        VipManager.getInstance().openRenewVip(PainterUtils.VIP_SOURCE);
                    }
                }, 200);
                finish();
            }
        });
        //点击item
        mAdapter.setOnItemChildClickListener(R.id.btn_iv,
                new OnItemChildClickListener<RewardBean>() {
                    @Override
                    public void onItemChildClick(ViewHolder holder, RewardBean item, int position) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }

                        if (holder == null || item == null) {
                            return;
                        }

                        // Only status 2 items can be claimed, the same status for which the
                        // adapter shows the get_award button; taps on items with any other status
                        // do nothing.
                        if (item.status == 2) {
                            // The claiming dialog stays up until a RenderActivityInfo directive or
                            // a failed ActivityReward reply dismisses it.
                            postEvent(new CommonEvent.DialogEvent("领取中...", true));
                            String rewardUri = "dueros://BOT_ID_PLACEHOLDER/album/activity/reward?activityId=%s&rewardId=%d";
                            // For sActivityId "abc" and id 7 this gives
                            // ...reward?activityId=abc&rewardId=7. The %d needs an integral id.
                            rewardUri = String.format(rewardUri, PainterUtils.sActivityId, item.id);
                            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(rewardUri, null, null);
                        }
                    }
                });

        AutoLoadImageView myAwardIv = root.findViewById(R.id.myaward_iv);
        String rewardUrl = "https://static.painter.example/image/watch-activity/painter/"
                + PainterUtils.sActivityId + "/my_award.png";
        myAwardIv.setImageUrlWithoutCorner(rewardUrl);
        //获取我的奖励
        getRewards();
    }

    /**
     * Called once from initView and again after every successful claim; the list arrives later as
     * a RenderActivityInfo directive.
     */
    private void getRewards() {
        String rewardUri = "dueros://BOT_ID_PLACEHOLDER/album/activity/page?activityId=%s";
        rewardUri = String.format(rewardUri, PainterUtils.sActivityId);
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(rewardUri, null, null);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        if (directive.header != null && "RenderActivityInfo".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The dialog is dismissed before parsing, so a refresh started by a claim closes
                // "claiming" even if the payload then fails to parse.
                postEvent(new CommonEvent.DialogEvent("", false));
                String response = directive.toString();
                JSONObject jsonObject = new JSONObject(response);
                // Unlike ExamplePhoto, the whole payload is used: optString turns the payload
                // object back into JSON text, and Gson reads it as RenderRewardPayload.
                String json = jsonObject.optString("payload");
                Gson gson = new Gson();
                // A null result makes the next accesses throw into the catch, which only logs, so
                // the loading view stays shown and the page stays open.
                RenderRewardPayload payload = gson.fromJson(json, RenderRewardPayload.class);
                //到这里了，隐藏loading
                mLoadingView.setVisibility(View.GONE);
                //展示奖励
                mAdapter.setNewData(payload.rewards);
                //展示参与活动的人数
                mJoinNumTv.setText(getString(R.string.activity_graffiti_piece_join_num, payload.joinCount));
            } catch (Exception e) {
                Console.log.e(TAG, "render rewards, parse json err.." + e.getMessage());
            }
        } else if (directive.header != null && "ActivityReward".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                String response = directive.toString();
                JSONObject jsonObject = new JSONObject(response);
                JSONObject payloadObject = jsonObject.optJSONObject("payload");
                // A missing code defaults to -1 and counts as a failed claim.
                int code = payloadObject.optInt("code", -1);
                // On success the dialog stays up, and the refetched list's RenderActivityInfo
                // closes it and shows the new button states.
                if (code == 0) {
                    //领取成功,重新获取
                    getRewards();
                } else {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "领取失败");
                }
            } catch (Exception e) {
                // A reply that cannot be parsed is handled like a failed claim: the dialog closes
                // and a failure toast appears.
                postEvent(new CommonEvent.DialogEvent("", false));
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "领取失败");
                Console.log.e(TAG, "get reward, parse json err.." + e.getMessage());
            }
        }
    }
}
