/*
 * Builds a benefits page whose whole content comes from the voice SDK. On view creation the
 * fragment registers as a directive listener, starts a 10-second timeout and sends a link-click
 * request for the count index, and the AIToolCountIndex reply fills the saved claim parameters and
 * chooses which header, claim button and rows to show. Tapping a claimable button sends those
 * saved type and count arrays back in an AiToolAddData request. The BatchAddUserAIToolUseCount and
 * AddUserAIToolUseCount replies then switch button images and mark matching rows as received. The
 * loading view, the fail view and mTimeoutRunnable decide between waiting, failure and retry.
 */
package com.baidu.voicesearch.chatflow.funchat.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.funchat.adapter.FunLifeFestivalAdapter;
import com.baidu.voicesearch.chatflow.funchat.bean.AigcToolCountPayload;
import com.baidu.voicesearch.chatflow.funchat.view.ShowEquityReceiveDialog;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AlignTextView;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FunLifeFestivalFragment extends DuerBaseFragment implements IDirectiveReceivedListener, View.OnClickListener {

    private static final String TAG = "FunLifeFestivalFragment";
    /**
     * Milliseconds. If no AIToolCountIndex directive arrives within 10 s of the first request or a
     * retry, the fail view replaces the loading view.
     */
    private static final long TIME_OUT_DURATION = 10000;
    /**
     * Request URI for the page data; its answer arrives in onDirective as the AIToolCountIndex
     * directive.
     */
    private static final String AI_TOOL_COUNT_INDEX = "dueros://BOT_ID_PLACEHOLDER/aigc/tool/count/index?hasDuModule=1";
    /**
     * Claim URI, sent with an AiToolAddData payload; its answer arrives as the
     * BatchAddUserAIToolUseCount directive.
     */
    private static final String AI_TOOL_COUNT_RECEIVE = "dueros://BOT_ID_PLACEHOLDER/aigc/tool/count/add/batch?hasDuModule=1";

    /**
     * Runs on the main looper so the timeout and the delayed open-membership step can touch views
     * and post events; onDestroy clears every callback it holds.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AlignTextView mActivityRuleTv;
    private ImageView mOpenAiVipIv;
    private AutoLoadImageView mFestivalHeaderIv;
    private TextView mFestivalHeaderTv;
    private AutoLoadImageView mMuturalEquityStatusIv;
    private AutoLoadImageView mVipDailyPackageIv;
    private AutoLoadImageView mMuturalVipEquityIv;
    private FunLifeFestivalAdapter mFunLifeFestivalAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Rows shown by the adapter. Each index reply with a non-empty receiveList replaces it, and
     * the add-count directives change its beans in place. It starts empty, so an add-count
     * directive that arrives before any index reply matches no row.
     */
    private List<AigcToolCountPayload.ToolCountReceiveBean> mDataList = new ArrayList<>();
    private View mLoadedFailView;
    private View mLoadingView;
    private boolean mIsMuturalVip = false;
    /**
     * Claim state of the first button, copied from the index reply: 1 makes a tap send a claim, 2
     * makes it show an already-claimed toast, and any other value makes the tap do nothing. A
     * successful batch reply with receiveType 1 sets it to 2.
     */
    private int mReceiveStatus;
    private int mReceiveCount;
    /**
     * Passed by reference into AiToolAddData on a claim tap; null until the first index reply
     * arrives.
     */
    private int[] mTypeList;
    private int[] mReceiveCountList;
    /**
     * Same role as mReceiveStatus, but for the daily package button, whose claim is sent with type
     * 2.
     */
    private int mVipReceiveStatus;
    private int mVipReceiveCount;
    private int[] mVipTypeList;
    private int[] mVipReceiveCountList;
    private View mMuturalExperienceRoot;

    @Override
    protected int getLayoutId() {
        return R.layout.chatflow_fragment_fun_life_festival;
    }

    /**
     * Binds the views and wires the click handlers; the adapter starts with no data and is filled
     * only by an index reply.
     */
    @Override
    protected void initView(View view) {
        mLoadingView = view.findViewById(R.id.ll_loading_root);
        mLoadedFailView = view.findViewById(R.id.rl_loading_fail);
        mOpenAiVipIv = view.findViewById(R.id.iv_open_ai_vip);
        mFestivalHeaderIv = view.findViewById(R.id.iv_festival_header);
        mFestivalHeaderTv = view.findViewById(R.id.tv_festival_header);
        mMuturalVipEquityIv = view.findViewById(R.id.iv_mutural_vip_equity);
        mMuturalEquityStatusIv = view.findViewById(R.id.iv_mutural_equity_status);
        mVipDailyPackageIv = view.findViewById(R.id.iv_vip_daily_package);
        mActivityRuleTv = view.findViewById(R.id.tv_activity_rule);
        mMuturalExperienceRoot = view.findViewById(R.id.ll_mutural_experience);
        mRecyclerView = view.findViewById(R.id.rv_fun_life);

        mOpenAiVipIv.setOnClickListener(this);
        mMuturalEquityStatusIv.setOnClickListener(this);
        mVipDailyPackageIv.setOnClickListener(this);

        mFunLifeFestivalAdapter = new FunLifeFestivalAdapter(getContext(), null);

        // Returning false stops the list itself from scrolling vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Change animations are turned off so that the notifyItemChanged calls made by the
        // add-count directives redraw a row in place without the default cross-fade.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        mRecyclerView.setAdapter(mFunLifeFestivalAdapter);

        // Tapping a row's iv_item_to_user view hands that row's link to LaunchpadUtils.
        mFunLifeFestivalAdapter.setOnItemChildClickListener(R.id.iv_item_to_user, new OnItemChildClickListener<AigcToolCountPayload.ToolCountReceiveBean>() {
            @Override
            public void onItemChildClick(ViewHolder holder, AigcToolCountPayload.ToolCountReceiveBean bean, int position) {
                Console.log.d(TAG, "onItemChildClick iv_item_to_user: " + new Gson().toJson(bean));
                LaunchpadUtils.dealwithLaunchUrl(getContext(), bean.link);
            }
        });
        // The whole fail view acts as a retry button; onClick resets it to loading and resends the
        // request.
        mLoadedFailView.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener is added before the request is sent, so a fast reply cannot reach the SDK
        // before this fragment listens.
        super.onViewCreated(view, savedInstanceState);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);

        // Removing first keeps at most one timeout pending.
        mHandler.removeCallbacks(mTimeoutRunnable);
        mHandler.postDelayed(mTimeoutRunnable, TIME_OUT_DURATION);

        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AI_TOOL_COUNT_INDEX, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the loading view is visible, a request from onViewCreated or a retry is already
        // waiting, so none is added. Once a reply or the timeout hides it, each resume re-requests
        // the data, but without restarting the timeout or showing the loading view.
        if (mLoadingView.getVisibility() != View.VISIBLE) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AI_TOOL_COUNT_INDEX, null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the directive listener and every pending handler callback, including the timeout
        // and the delayed open-membership runnable.
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChangeEvent(CommonEvent.VipChangeEvent vipChangeEvent) {
        Console.log.d(TAG, "onVipChangeEvent: " + vipChangeEvent.isVip);
        // A membership change re-requests the index so the branch chosen in onDirective matches
        // the new status; no timeout is started for this request.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AI_TOOL_COUNT_INDEX, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuturalVipChangeEvent(CommonEvent.MuturalVipChangeEvent muturalVipChangeEvent) {
        Console.log.d(TAG, "onVipChangeEvent: " + muturalVipChangeEvent.isMuturalVip);
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AI_TOOL_COUNT_INDEX, null, null);
    }
    
    @Override
    public void onClick(View v) {
        // A tap that SystemUtils reports as a fast repeat is dropped before any branch runs, which
        // keeps one quick double tap from sending two claim requests.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Retry: shows loading again, restarts the 10-second timeout and resends the index
        // request, the same steps as onViewCreated.
        if (v.getId() == R.id.rl_loading_fail) {
            mLoadedFailView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler.postDelayed(mTimeoutRunnable, TIME_OUT_DURATION);
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AI_TOOL_COUNT_INDEX, null, null);
        } else if (v.getId() == R.id.iv_open_ai_vip) {
            // Opens the main activity, posts a pager event with index 0, queues the membership
            // step 200 ms later on mHandler, then finishes this page.
            StartupUtil.startMainActivity(getActivity());
            EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通妙趣会员", false));
                    VipManager.getInstance().openRenewMuturalVip("funlife");
                }
            }, 200);
            finish();
        } else if (v.getId() == R.id.iv_mutural_equity_status) {
            // With a status of 1, the claim is sent as type 1, which is the receiveType the batch
            // reply uses to update this button. The button image changes only when that reply
            // comes back.
            if (mReceiveStatus == 1) {
                SystemUtils.showToast(getContext(), "领取中，请稍等");
                AiToolAddData aiToolAddData = new AiToolAddData();
                aiToolAddData.setTypeList(mTypeList);
                aiToolAddData.setCount(mReceiveCount);
                aiToolAddData.setCountList(mReceiveCountList);
                aiToolAddData.setType(1);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AI_TOOL_COUNT_RECEIVE, null, aiToolAddData, null);
            } else if (mReceiveStatus == 2) {
                SystemUtils.showToast(getContext(), "您已领取过福利了");
            }
        } else if (v.getId() == R.id.iv_vip_daily_package) {
            // Same flow for the daily package, sent as type 2. Its success reply comes back with
            // receiveType 2 and switches this button to its received image.
            if (mVipReceiveStatus == 1) {
                SystemUtils.showToast(getContext(), "领取中，请稍等");
                AiToolAddData aiToolAddData = new AiToolAddData();
                aiToolAddData.setTypeList(mVipTypeList);
                aiToolAddData.setCount(mVipReceiveCount);
                aiToolAddData.setCountList(mVipReceiveCountList);
                aiToolAddData.setType(2);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AI_TOOL_COUNT_RECEIVE, null, aiToolAddData, null);
            } else if (mVipReceiveStatus == 2) {
                SystemUtils.showToast(getContext(), "您已领取过福利了");
            }
        }
    }

    /**
     * Fires 10 s after the last request from onViewCreated or a retry, unless an AIToolCountIndex
     * reply removes it first.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingView.setVisibility(View.GONE);
            mLoadedFailView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onDirective(Directive directive) {
        // Only directives in the child_watch namespace are handled; the three directive names are
        // dispatched by name, and any other name is ignored.
        if (directive == null) {
            return;
        }
        if (directive.header != null) {
            String namespace = directive.header.getNamespace();
            if ("ai.dueros.device_interface.thirdparty.child_watch".equals(namespace)) {
                Console.log.d(TAG, "onDirective: directive.toString() = " + directive.toString());
                if ("AIToolCountIndex".equals(directive.getName())) {
                    try {
                        // The timeout is cancelled and both status views are hidden before
                        // parsing, so a malformed payload leaves a blank page instead of a spinner
                        // or the fail view.
                        mHandler.removeCallbacks(mTimeoutRunnable);
                        mLoadingView.setVisibility(View.GONE);
                        mLoadedFailView.setVisibility(View.GONE);
                        // The whole directive is re-read from its toString form, and only
                        // "payload" goes through Gson. A missing payload or data object throws,
                        // and the exception is caught and logged below.
                        JSONObject jsonObject = new JSONObject(directive.toString());
                        JSONObject payload = jsonObject.optJSONObject("payload");
                        AigcToolCountPayload aigcToolCountPayload = new Gson().fromJson(payload.toString(), AigcToolCountPayload.class);
                        AigcToolCountPayload.ToolCountData toolCountData = aigcToolCountPayload.data;
                        mIsMuturalVip = toolCountData.isMuturalVip;
                        String ruleDescription = toolCountData.ruleDescription;
                        // Literal backslash-n pairs in the rule text become real line breaks, so
                        // the text "a\nb" shows on two lines; a null or empty rule clears the
                        // view.
                        mActivityRuleTv.setText(!TextUtils.isEmpty(ruleDescription) ? ruleDescription.replace("\\n", "\n") : "");
                        // These values are kept for onClick, which sends them back unchanged in
                        // the claim request.
                        mReceiveStatus = toolCountData.receiveStatus;
                        mTypeList = toolCountData.typeList;
                        mReceiveCount = toolCountData.receiveCount;
                        mReceiveCountList = toolCountData.receiveCountList;

                        mVipReceiveStatus = toolCountData.vipReceiveStatus;
                        mVipTypeList = toolCountData.vipTypeList;
                        mVipReceiveCount = toolCountData.vipReceiveCount;
                        mVipReceiveCountList = toolCountData.vipReceiveCountList;
                        // Three layouts. A mutural member gets a header with the hasReceiveCount
                        // text, the equity image and no claim buttons. A VIP whose daily package
                        // status is 1 gets the claimable daily-package button and no header text.
                        // Every other user goes through setNonVipResult, which shows the remaining
                        // count and the equity button.
                        if (mIsMuturalVip) {
                            mMuturalExperienceRoot.setVisibility(View.GONE);
                            mOpenAiVipIv.setVisibility(View.GONE);
                            mFestivalHeaderTv.setVisibility(View.VISIBLE);
                            mMuturalVipEquityIv.setVisibility(View.VISIBLE);
                            mMuturalEquityStatusIv.setVisibility(View.GONE);
                            mVipDailyPackageIv.setVisibility(View.GONE);

                            mFestivalHeaderIv.setImageUrl(toolCountData.image);
                            mMuturalVipEquityIv.setImageUrl("https://static.example/imgs/muturalVip/mutural_vip_equity.png");
                            mFestivalHeaderTv.setText("今天已有" + toolCountData.hasReceiveCount + "人抢到福利包");
                        } else {
                            mMuturalExperienceRoot.setVisibility(View.VISIBLE);
                            mOpenAiVipIv.setVisibility(View.VISIBLE);
                            mMuturalVipEquityIv.setVisibility(View.GONE);
                            if (toolCountData.isVip) {
                                mFestivalHeaderIv.setImageUrl(toolCountData.vipImage);
                                mFestivalHeaderTv.setVisibility(View.GONE);
                                if (mVipReceiveStatus == 1) {
                                    mMuturalEquityStatusIv.setVisibility(View.GONE);
                                    mVipDailyPackageIv.setVisibility(View.VISIBLE);

                                    mVipDailyPackageIv.setImageUrl("https://static.example/imgs/muturalVip/receive_vip_daily_package.png");
                                } else {
                                    setNonVipResult(toolCountData.image, toolCountData.leftCount);
                                }
                            } else {
                                setNonVipResult(toolCountData.image, toolCountData.leftCount);
                            }
                        }

                        List<AigcToolCountPayload.ToolCountReceiveBean> receiveList = toolCountData.receiveList;
                        // A null or empty list returns early, so the previous rows and mDataList
                        // stay as they were.
                        if (receiveList == null || receiveList.isEmpty()) {
                            return;
                        }
                        mDataList = receiveList;
                        mFunLifeFestivalAdapter.setNewData(mDataList);
                    } catch (Exception e) {
                        Console.log.i(TAG, "onDirective: Exception = " + e.getMessage());
                        e.printStackTrace();
                    }
                } else if ("AddUserAIToolUseCount".equals(directive.getName())) {
                    try {
                        JSONObject jsonObject = new JSONObject(directive.toString());
                        JSONObject payload = jsonObject.optJSONObject("payload");
                        int type = payload.optInt("type", -1);
                        int countInt = payload.optInt("count", 0);
                        if (type != -1) {
                            for (int i = 0; i < mDataList.size(); i++) {
                                AigcToolCountPayload.ToolCountReceiveBean toolCountReceiveBean = mDataList.get(i);
                                if (type == toolCountReceiveBean.type) {
                                    toolCountReceiveBean.status = 2;
                                    toolCountReceiveBean.count = countInt;
                                    // set stores the same bean it read; the change is already in
                                    // the bean, and notifyItemChanged redraws that row.
                                    mDataList.set(i, toolCountReceiveBean);
                                    mFunLifeFestivalAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("BatchAddUserAIToolUseCount".equals(directive.getName())) {
                    try {
                        JSONObject jsonObject = new JSONObject(directive.toString());
                        JSONObject payload = jsonObject.optJSONObject("payload");
                        int code = payload.optInt("code", -1);
                        JSONObject dataJsonObject = payload.optJSONObject("Data");
                        if (code == 0 && dataJsonObject != null) {
                            int receiveType = dataJsonObject.optInt("receiveType", 0);
                            if (receiveType == 1) {
                                // Setting the status to 2 makes later taps show the
                                // already-claimed toast instead of sending another claim.
                                mReceiveStatus = 2;
                                mVipDailyPackageIv.setVisibility(View.GONE);
                                mMuturalEquityStatusIv.setVisibility(View.VISIBLE);
                                mMuturalEquityStatusIv.setImageUrl("https://static.example/imgs/muturalVip/mutural_equity_received.png");
                            } else if (receiveType == 2) {
                                mVipReceiveStatus = 2;
                                mMuturalEquityStatusIv.setVisibility(View.GONE);
                                mVipDailyPackageIv.setVisibility(View.VISIBLE);
                                mVipDailyPackageIv.setImageUrl("https://static.example/imgs/muturalVip/vip_daily_package_received.png");
                            }
                            ShowEquityReceiveDialog showEquityReceiveSuccessDialog = new ShowEquityReceiveDialog(getContext(), R.drawable.equity_receive_success_window);
                            showEquityReceiveSuccessDialog.show();
                            // Each "res" entry updates rows the same way as AddUserAIToolUseCount;
                            // null entries and entries without a type are skipped.
                            JSONArray jsonArray = dataJsonObject.optJSONArray("res");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject itemJsonObject = jsonArray.optJSONObject(j);
                                    if (itemJsonObject == null) {
                                        continue;
                                    }
                                    int type = itemJsonObject.optInt("type", -1);
                                    int countInt = itemJsonObject.optInt("count", 0);
                                    if (type != -1) {
                                        for (int i = 0; i < mDataList.size(); i++) {
                                            AigcToolCountPayload.ToolCountReceiveBean toolCountReceiveBean = mDataList.get(i);
                                            if (type == toolCountReceiveBean.type) {
                                                toolCountReceiveBean.status = 2;
                                                toolCountReceiveBean.count = countInt;
                                                mDataList.set(i, toolCountReceiveBean);
                                                mFunLifeFestivalAdapter.notifyItemChanged(i);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            ShowEquityReceiveDialog showEquityReceiveLater = new ShowEquityReceiveDialog(getContext(), R.drawable.equity_receive_later_window);
                            showEquityReceiveLater.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the header image with the remaining count, so a leftCount of 3 reads as a remaining
     * value of 3, and shows the equity button. Only a status of 1 picks the unreceived image; 0, 2
     * or any other value shows the received one. It reads mReceiveStatus, so onDirective must set
     * that field before calling it.
     */
    private void setNonVipResult(String url, int leftCount) {
        mFestivalHeaderIv.setImageUrl(url);
        mFestivalHeaderTv.setVisibility(View.VISIBLE);
        mFestivalHeaderTv.setText("当前剩余：" + leftCount);
        mVipDailyPackageIv.setVisibility(View.GONE);
        mMuturalEquityStatusIv.setVisibility(View.VISIBLE);
        if (mReceiveStatus == 1) {
            mMuturalEquityStatusIv.setImageUrl("https://static.example/imgs/muturalVip/mutural_equity_unreceive.png");
        } else {
            mMuturalEquityStatusIv.setImageUrl("https://static.example/imgs/muturalVip/mutural_equity_received.png");
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    /**
     * Parameters sent with the claim URI: type chooses the package (1 for equity, 2 for daily
     * package), and count, typeList and countList carry the values from the last index reply. The
     * setters store the arrays passed to them, so this object holds the same arrays as the
     * fragment fields.
     */
    public static final class AiToolAddData extends LinkClickedPayload.Params {

        private int count;
        private int[] typeList;
        private int type;
        private int[] countList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int[] getTypeList() {
            return typeList;
        }

        public void setTypeList(int[] targetList) {
            this.typeList = targetList;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setCountList(int[] countList) {
            this.countList = countList;
        }

        public int[] getCountList() {
            return countList;
        }

        /**
         * Arrays.toString prints the array elements, not the array references, and prints null for
         * an array that was never set.
         */
        @Override
        public String toString() {
            return "AiToolAddData{" +
                    "count=" + count +
                    ", typeList=" + Arrays.toString(typeList) +
                    ", type=" + type +
                    ", countList=" + Arrays.toString(countList) +
                    '}';
        }
    }

}
