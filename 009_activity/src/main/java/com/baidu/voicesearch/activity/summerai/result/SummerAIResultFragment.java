/*
 * Shows a result page with a rank list and the user's award cards, both filled from server
 * directives. onCreate reads the type argument and registers for directives; initView builds the
 * views and sends two link requests, one for the theme list and one for awards. onDirective routes
 * each reply by name and namespace, with RenderAiThemeList going to the rank adapter and
 * RenderAwardList to the award adapter or the empty view. Claiming an award shows a loading dialog
 * and re-requests the award list three seconds later; that reply's handler hides the dialog again.
 */
package com.baidu.voicesearch.activity.summerai.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.ActivityStart;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.summerai.SummerAiMainAdapter;
import com.baidu.voicesearch.activity.summerai.bean.AwardBean;
import com.baidu.voicesearch.activity.summerai.bean.RenderAwardListPayload;
import com.baidu.voicesearch.activity.summerai.bean.SummerAiMainBean;
import com.baidu.voicesearch.activity.summerai.rule.RuleFragment;
import com.baidu.voicesearch.activity.summerai.statistics.StatisticUtils;
import com.baidu.voicesearch.activity.summerai.vip.SummerAIVipFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class SummerAIResultFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "SummerAIResultFragment";
    /**
     * Read from the arguments in onCreate, then used in both request URLs, the top image, the
     * statistics reports and the rank adapter, so it must be set before initView runs.
     */
    protected String type;
    private SummerAiMainBean mPayload;

    private View mRuleIv;
    private View mVipIv;
    private View mLoginView;
    private View mEmptyView;
    private AutoLoadImageView mTopIv;
    private RecyclerView mAwardsRv;
    private RecyclerView mRankRv;
    private View mLoadingView;

    private SummerAiAwardAdapter mAwardsAdapter;
    private SummerAiMainAdapter mRankAdapter;
    /**
     * Bound to the main looper, so the delayed loading hide and the delayed award refresh always
     * run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // Both branches require the same namespace; a directive with a matching name but any other
        // namespace, or with no header, is ignored.
        if (directive.header != null && "RenderAiThemeList".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // If the directive text is not valid JSON, this throws before the hide below is
                // scheduled, so the loading view stays visible.
                JSONObject info = new JSONObject(directive.toString());
                // A missing payload key gives an empty string, which Gson turns into null, leading
                // to the early return below.
                mPayload = new Gson().fromJson(info.optString("payload"), SummerAiMainBean.class);
                // The hide is scheduled before the null check, so the loading view disappears one
                // second later even when the payload is null and the rank list is not updated.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }, 1_000);
                if (null == mPayload) {
                    return;
                }
                mRankAdapter.setNewData(mPayload.mainDetailItemBeanList);
            } catch (Exception e) {
                Console.log.e(TAG, "render info, parse json err.." + e.getMessage());
            }
        }else if (directive.header != null && "RenderAwardList".equals(directive.getName()) && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The claim dialog is hidden first, so it closes even if parsing below fails or
                // the list is empty.
                postEvent(new CommonEvent.DialogEvent("", false)); //隐藏Loading
                JSONObject info = new JSONObject(directive.toString());
                RenderAwardListPayload payload = new Gson().fromJson(info.optString("payload"), RenderAwardListPayload.class);
                // A null payload or an empty list shows the empty view in place of the award list.
                if (null == payload || ArrayUtils.isEmpty(payload.list)) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mAwardsRv.setVisibility(View.GONE);
                    return;
                }
                mEmptyView.setVisibility(View.GONE);
                mAwardsRv.setVisibility(View.VISIBLE);
                mAwardsAdapter.setNewData(payload.list);
            } catch (Exception e) {
                Console.log.e(TAG, "RenderAwardList, parse json err.." + e.getMessage());
            }
        }
    }

    @Override
    protected void initView(View view) {
        // The page background colour comes from ActivityConfig rather than from the layout.
        view.findViewById(R.id.root_bg_view).setBackgroundColor(ActivityConfig.getSummerAiColor());
        mRuleIv = view.findViewById(R.id.rule_iv);
        mRuleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                ActivityStart.startWithFragment(getActivity(), RuleFragment.class.getName());
            }
        });
        mTopIv = view.findViewById(R.id.title_iv);
        mTopIv.setImageUrlWithoutCorner(ActivityConfig.getSummerAiTopBgUrl(type));

        mLoginView = view.findViewById(R.id.login_view);
        mEmptyView = view.findViewById(R.id.empty_view);
        mVipIv = view.findViewById(R.id.gift_iv);
        mVipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                // The click is reported with the current type before the VIP page opens; the same
                // type is passed to that page in the bundle.
                StatisticUtils.report("10010", type);
                ActivityStart.startWithFragment(getActivity(), SummerAIVipFragment.class.getName(),bundle);
            }
        });

        mAwardsRv = view.findViewById(R.id.awards_rv);
        mAwardsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; rows appear only after a RenderAwardList directive
        // calls setNewData.
        mAwardsAdapter = new SummerAiAwardAdapter(getActivity(), null);
        mAwardsRv.setAdapter(mAwardsAdapter);
        mAwardsAdapter.setOnItemChildClickListener(R.id.btn_iv, new OnItemChildClickListener<AwardBean>() {
            @Override
            public void onItemChildClick(ViewHolder holder, AwardBean item, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Only status 1 can be claimed; the adapter draws the same state with the
                // claimable button image.
                if (null != item && item.status == 1 && null != holder) {
                    // Opening the item's receive link asks the server to grant the award; the
                    // result is seen only through the refreshed list.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(item.receiveLinkUrl, null, null);
                    postEvent(new CommonEvent.DialogEvent("领取中...", true));
                    // Any refresh still pending is removed before the new one is posted, so
                    // several claims within three seconds lead to one list request, three seconds
                    // after the last claim.
                    mHandler.removeCallbacks(mReceiveGiftRunnable);
                    // 三秒后重新请求奖励列表
                    mHandler.postDelayed(mReceiveGiftRunnable, 3000);
                }
            }
        });

        mRankRv = view.findViewById(R.id.rank_rv);
        mRankRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRankAdapter = new SummerAiMainAdapter(getActivity(), null, type, true, SummerAiMainAdapter.FROM_RESULT);
        mRankRv.setAdapter(mRankAdapter);
        mLoadingView = view.findViewById(R.id.ll_loading_root);

        // Both states start with the award list hidden; a logged-in user sees the empty view until
        // awards arrive, and a logged-out user sees a login view that opens the QR login screen.
        boolean isLogin = AccountManager.getInstance().isLogin();

        if (isLogin) {
            mLoginView.setVisibility(View.GONE);
            mAwardsRv.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.VISIBLE);
            mAwardsRv.setVisibility(View.GONE);
            mLoginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    StartupUtil.startQr(getActivity(), "", "微信扫码登陆", "qr_type_login", "", "");
                }
            });
        }

        // Asks for the first page of the theme list, ten items with scene TOP, for this type; the
        // answer arrives as RenderAiThemeList.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/aiTheme/list?from=%s&page=1&size=10&scene=%s", type, "TOP"), null, null);
        // Asks for skin and VIP awards for this type; the answer arrives as RenderAwardList.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/aiTheme/awards?from=%s&category=SKIN,VIP", type), null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_summerai_fragment_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event bus and the directive listener registered here are released in onDestroy;
        // directives only reach onDirective while this registration is active.
        registerEventBus();
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Without arguments type stays null, which String.format writes as the text null in
            // the request URLs.
            type = arguments.getString("type", "");
        }
        StatisticUtils.report("10008", type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, including the loading hide and the award
        // refresh, so neither runs after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        DuerSdkManager.getDuerSdk().stopTts();
        unregisterEventBus();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    /**
     * Sends the same awards request as initView, but as a user trigger event, so the reply updates
     * the card states after a claim.
     */
    private final Runnable mReceiveGiftRunnable = new Runnable() {
        @Override
        public void run() {
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent(String.format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/aiTheme/awards?from=%s&category=SKIN,VIP", type));
        }
    };
}
