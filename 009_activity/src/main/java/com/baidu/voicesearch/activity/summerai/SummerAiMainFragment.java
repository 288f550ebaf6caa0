/*
 * Shows a paged list of themed works for one `type` and the user's flower count, fetching every
 * page through the voice SDK instead of a direct network call. `startLoading` sends a link-click
 * event for the first-page URL or the last page's `nextPageUrl`. The reply arrives later as a
 * `RenderAiThemeList` directive in `onDirective`, which hands it to `dealWithLoadData` to append
 * items and record the page. `mIsLoading` and `mLoadEnd` gate requests between those two points.
 * Other directives raise or lower `mCurPayload.ownCount` and refresh the header row at adapter
 * position 0. The SDK listener and event bus are registered in `onCreate` and removed in
 * `onDestroy`.
 */
package com.baidu.voicesearch.activity.summerai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.ActivityStart;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.summerai.bean.SummerAiMainBean;
import com.baidu.voicesearch.activity.summerai.mine.SummerAiMineFragment;
import com.baidu.voicesearch.activity.summerai.popup.SummerAiPop;
import com.baidu.voicesearch.activity.summerai.statistics.StatisticUtils;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts both as the screen and as the SDK directive listener, so list results and flower updates
 * all come back through `onDirective` on this instance.
 */
public class SummerAiMainFragment extends DuerBaseFragment implements IDirectiveReceivedListener {

    private static final String TAG = "SummerAiMainFragment";

    protected RecyclerView mSummerMainRv;
    private SummerAiMainAdapter mAdapter;

    /**
     * Last page received, or null while no page has been shown yet; its `nextPageUrl` drives the
     * next request and its `ownCount` is the count the header displays.
     */
    private SummerAiMainBean mCurPayload = null;

    private View mLoadingView;

    private AutoLoadImageView mGameIv;

    /**
     * True from sending a request until a list directive is processed, so the load-more callback
     * and the initial call cannot send the same page twice.
     */
    private boolean mIsLoading = false;

    /**
     * Once set, `startLoading` returns at once for the rest of this fragment's life.
     */
    private boolean mLoadEnd = false;

    /**
     * Read from the "type" argument in `onCreate`, defaulting to "" when the key is absent; it
     * feeds the adapter, each request URL and the preference keys in `SummerAiUtils`.
     */
    protected String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_summerai_main;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.root_bg_view).setBackgroundColor(ActivityConfig.getSummerAiColor());
        mLoadingView = view.findViewById(R.id.ll_loading_root);

        mGameIv = view.findViewById(R.id.game_iv);
        mGameIv.setImageUrlWithoutCorner(ActivityConfig.getSummerAiStartGameUrl());

        mSummerMainRv = view.findViewById(R.id.id_rv_SummerMain);
        mSummerMainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; rows arrive only through `setLoadMoreData` in
        // `dealWithLoadData`.
        mAdapter = new SummerAiMainAdapter(getActivity(), null, type,true, SummerAiMainAdapter.FROM_MAIN);
        mAdapter.setPageSize(2);
        mAdapter.setOpenLoadMore(true);
        mAdapter.openAutoLoadMore();
        mAdapter.setLoadFailedView(R.layout.activity_load_failed_layout);
        mAdapter.setLoadingView(R.layout.activity_loading_more);
        mAdapter.setLoadEndView(R.layout.activity_load_end);

        // `reLoad` is ignored; retries and scroll-triggered loads both go through the same guarded
        // `startLoading`.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean reLoad) {
                startLoading();
            }
        });

        mSummerMainRv.setAdapter(mAdapter);
        mSummerMainRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The floating game button is hidden while the list is dragged or settling and
                // shown again when it comes to rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mGameIv.setVisibility(View.VISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mGameIv.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mGameIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // A user who is not logged in is sent to the QR login screen and this screen
                // closes, so the "mine" screen opens only for logged-in users.
                if (!AccountManager.getInstance().isLogin()) {
                    StartupUtil.startQr(getActivity(), "",
                            "微信扫码登陆","qr_type_login", "", "");
                    finish();
                    return;
                }
                // The statistics code depends on the static VIP flag in `SummerAiUtils`, which
                // nothing in this class sets.
                StatisticUtils.report(SummerAiUtils.sIsVip ? "10002" : "10003", type);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                ActivityStart.startWithFragment(getActivity(),
                        SummerAiMineFragment.class.getName(), bundle);
            }
        });

        // Requests the first page as soon as the views exist; the result comes back asynchronously
        // through `onDirective`.
        startLoading();
    }

    private void startLoading() {
        if (mIsLoading || mLoadEnd) return;
        mIsLoading = true;
        // First page: for type "summer" the request is `WORKS_URL` with from=summer, page=1,
        // size=10 and scene=SQUARE. Later pages use the server-supplied URL as is.
        if (mCurPayload == null) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                    String.format(SummerAiUtils.WORKS_URL, type, "SQUARE"), null, null);
        } else {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(mCurPayload.nextPageUrl, null, null);
        }
    }

    private void dealWithLoadData(SummerAiMainBean payload) {
        // Cleared even for a null payload so that the end-of-list check below still runs.
        mIsLoading = false;
        if (payload != null) {
            // The header row at position 0 shows the flower count, so it is refreshed on every
            // page.
            mAdapter.setOwenCount(payload.ownCount);
            mAdapter.notifyItemChanged(0);
            List<SummerAiMainBean.MainDetailItemBean> items = new ArrayList<>();
            // Only the first page gets a synthetic header item carrying the own-works count, and
            // only then is the daily sign-in checked.
            if (mCurPayload == null) {
                // 让第一页上show我的作品
                SummerAiMainBean.MainDetailItemBean own = new SummerAiMainBean.MainDetailItemBean();
                own.from = type;
                own.count = payload.ownCount;
                own.manualIsHeader = true;
                items.add(own);
                // 加载第一页的时候判断需要签到不
                signIfNeeded();
            }
            if (!ArrayUtils.isEmpty(payload.mainDetailItemBeanList)) {
                items.addAll(payload.mainDetailItemBeanList);
            }
            mAdapter.setLoadMoreData(items);
            // Stored after the items are appended, so later pages take the `mCurPayload != null`
            // branch and skip the header.
            mCurPayload = payload;
        }

        // Paging ends when no payload or no next URL comes back. For example, a third page with an
        // empty `nextPageUrl` shows the end footer, and later scroll events no longer send
        // requests.
        if (payload == null || TextUtils.isEmpty(payload.nextPageUrl)) {
            mAdapter.loadEnd();
            mLoadEnd = true;
        }
    }

    /**
     * Sends the sign-in request at most once a day per type. The day is recorded only when an
     * `AddFlowerCount` directive arrives, not when the request is sent.
     */
    private void signIfNeeded() {
        if (!SummerAiUtils.hasSignedToday(type)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                    String.format("dueros://YOUR_BOT_ID/aiTheme/signIn?from=%s", type), null, null);
        }
    }

    /**
     * Undoes the registrations made in `onCreate` so that directives and events stop reaching this
     * instance after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
        unregisterEventBus();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // Without this listener no page ever arrives, because every list and flower result comes
        // back as a directive.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type", "");
        }
        // Reports the page view, with `type` possibly still null when no arguments were passed.
        StatisticUtils.report("10001", type);
    }

    @Override
    public void onDirective(Directive directive) {
        // Only three directive names in one namespace are handled; any other directive falls
        // through and is ignored.
        if (directive == null) return;
        if (directive.header != null &&
                "RenderAiThemeList".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The whole directive is turned back into JSON, and its "payload" member is taken
                // as a string and parsed again with Gson.
                JSONObject object = new JSONObject(directive.toString());
                String payloadString = object.optString("payload");
                SummerAiMainBean payload = new Gson().fromJson(payloadString, SummerAiMainBean.class);
                // Lists for other scenes are dropped here, so only SQUARE pages reach the adapter.
                if (!"SQUARE".equals(payload.scene)) {
                    return;
                }
                // The full-screen loading view is hidden only once a matching list has been
                // parsed.
                mLoadingView.setVisibility(View.GONE);
                dealWithLoadData(payload);
            } catch (Exception e){
                Console.log.e(TAG, "render themes, parse json err.." + e.getMessage());
            }
        } else if (directive.header != null &&
                "AddFlowerCount".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            // 回赠鲜花或者签到成功下发，更新领取的花的数量即可
            try {
                // Any `AddFlowerCount` directive, whether a sign-in or a return gift, marks today
                // as signed for this type before its payload is read.
                SummerAiUtils.markSignedToday(type);
                JSONObject object = new JSONObject(directive.toString());
                JSONObject obj = object.optJSONObject("payload");
                int count = obj.optInt("count");
                // For example, an `ownCount` of 3 and a count of 2 give 5, the header is refreshed
                // and the popup image ends in "_get_2.png". A count of zero or less changes
                // nothing.
                if (count > 0) {
                    mCurPayload.ownCount += count;
                    mAdapter.setOwenCount(mCurPayload.ownCount);
                    mAdapter.notifyItemChanged(0);
                    // The count is already updated by this point; only the popup is skipped when
                    // the activity is gone or closing.
                    if (getActivity() == null ||
                            getActivity().isFinishing() ||
                            getActivity().isDestroyed()) {
                        return;
                    }
                    SummerAiPop pop = new SummerAiPop(getActivity(),
                            "https://static.example/image/watch-activity/summerai/activity_summerai_flower_get_"
                                    + count + ".png");
                    pop.show();
                }
            } catch (Exception e) {

            }
        } else if (directive.header != null &&
                "RenderAiThemeInfo".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            // 送出鲜花success
            try {
                // 关闭dialog
                postEvent(new CommonEvent.DialogEvent("", false));
                // A sent flower takes one from the count, clamped at zero, so 0 stays 0. The
                // dialog-close event is posted before this.
                mCurPayload.ownCount --;
                if (mCurPayload.ownCount < 0) {
                    mCurPayload.ownCount = 0;
                }
                mAdapter.setOwenCount(mCurPayload.ownCount);
                mAdapter.notifyItemChanged(0);
                if (getActivity() == null ||
                        getActivity().isFinishing() ||
                        getActivity().isDestroyed()) {
                    return;
                }
                SummerAiPop pop = new SummerAiPop(getActivity(),
                        "https://static.example/image/watch-activity/summerai/activity_summerai_flower_sent.png");
                pop.show();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Runs on the main thread. It marks the first loaded item whose id matches the event as liked,
     * then redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpEvent(SummerAIEvent.LikeEvent event) {
        if (event == null) return;
        // With nothing loaded yet the event is ignored, and the like is not applied to pages
        // loaded later.
        if (ArrayUtils.isEmpty(mAdapter.getAllBeans())) return;
        for (SummerAiMainBean.MainDetailItemBean bn : mAdapter.getAllBeans()) {
            if (bn != null && bn.id == event.id) {
                bn.manualHasLiked = true;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
