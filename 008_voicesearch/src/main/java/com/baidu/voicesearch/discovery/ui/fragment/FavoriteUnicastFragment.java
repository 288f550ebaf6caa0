/*
 * Shows the user's unicast favorites as a paged list, requested from FavoriteUnicastHttp by page
 * number and page size. Results are handled in onFavoriteUnicastEvent, which EventBus delivers on
 * the main thread; it updates the accumulated list, the page counter and the next-page flag.
 * isFirstLoad chooses between full-screen loading, empty and failure views and the adapter footer
 * states, while isLoadingData stops a second first load while one is pending. onDestroy cancels
 * the timeout and releases the HTTP helper. Tapping an item closes the activity and, 200 ms later,
 * asks the SDK to play it.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.common.ui.adapter.AudioItemDecoration;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.FavoriteUnicastAdapter;
import com.baidu.voicesearch.discovery.bean.FavoriteUnicastResultBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.http.FavoriteUnicastHttp;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单播收藏，数据取自订阅列表
 */
public class FavoriteUnicastFragment extends DuerBaseFragment implements OnLoadMoreListener, View.OnClickListener {
    private static final String TAG = "FavoriteUnicastFragment";
    private RecyclerView favoriteUnicastRcv;
    private FavoriteUnicastAdapter mFavoriteUnicastAdapter;
    /**
     * Collects every page received; its size is compared with the server's total to decide whether
     * more pages exist.
     */
    private List<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> favoriteUnicastBeanList =
            new ArrayList<>();
    private RelativeLayout favoriteEmptyRl;
    private RelativeLayout loadingFailRl;
    private View loadingLayout;
    /**
     * The page to request next. It starts at 1 and grows only after a successful page that leaves
     * items still to fetch.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private boolean isFirstLoad = true;
    private boolean isLoadingData = false;
    private boolean hasNextPage = false;
    private final int REQUEST_TIME = 8 * 1000;
    private Handler mHandler = new Handler();
    /**
     * Read once, when the first load starts, and reused for every later page request.
     */
    private String accessToken;

    public FavoriteUnicastFragment() {
    }

    public static FavoriteUnicastFragment getInstance() {
        return new FavoriteUnicastFragment();
    }

    protected int getLayoutId() {
        return R.layout.fragment_favorite_unicast;
    }

    protected void initView(View rootView) {
        loadingLayout = rootView.findViewById(R.id.ll_loading_root);
        loadingFailRl = (RelativeLayout) rootView.findViewById(R.id.rl_loading_favorite_fail);
        favoriteEmptyRl = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_empty);
        favoriteUnicastRcv = (RecyclerView) rootView.findViewById(R.id.rcv_favorite_unicast);
        favoriteUnicastRcv.setHasFixedSize(true);
        favoriteUnicastRcv.addItemDecoration(new AudioItemDecoration(getContext()));
        favoriteUnicastRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        favoriteUnicastRcv.setAdapter(mFavoriteUnicastAdapter);
        loadingFailRl.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        mFavoriteUnicastAdapter = new FavoriteUnicastAdapter(getContext(), null, true);
        mFavoriteUnicastAdapter.setLoadingView(R.layout.load_loading_layout);
        mFavoriteUnicastAdapter.setLoadFailedView(R.layout.load_failed_layout);
        mFavoriteUnicastAdapter.setLoadEndView(R.layout.load_end_layout);
        mFavoriteUnicastAdapter.setOnLoadMoreListener(this);
        mFavoriteUnicastAdapter.setOnItemClickListener(onItemClickListener);
        mFavoriteUnicastAdapter.setPageSize(pageSize);
    }

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        mHandler.removeCallbacks(failRunnable);
        FavoriteUnicastHttp.getInstance().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteUnicastEvent(final DiscoveryEvent.FavoriteUnicastEvent favoriteUnicastEvent) {
        // Any result, success or failure, clears the pending flag, hides the spinner and cancels
        // the timeout.
        isLoadingData = false;
        loadingLayout.setVisibility(View.GONE);
        mHandler.removeCallbacks(failRunnable);
        if (favoriteUnicastEvent.isLoadSuccess) {
            if (isFirstLoad) {
                isFirstLoad = false;
                // An empty first page shows the empty view and returns, so nothing is added and
                // the footer is not set to its end state.
                if (favoriteUnicastEvent.favoriteUnicastBeanList == null
                        || favoriteUnicastEvent.favoriteUnicastBeanList.size() <= 0) {
                    favoriteEmptyRl.setVisibility(View.VISIBLE);
                    return;
                }
            }

            favoriteUnicastBeanList.addAll(favoriteUnicastEvent.favoriteUnicastBeanList);
            mFavoriteUnicastAdapter.setLoadMoreData(favoriteUnicastEvent.favoriteUnicastBeanList);
            // Example with total 45 and pageSize 20: after page 1 the list holds 20 < 45, so
            // pageNum becomes 2. After page 2 it holds 40 and pageNum becomes 3. After page 3 it
            // holds 45, hasNextPage turns false and the footer shows its end view.
            if (favoriteUnicastBeanList.size() < favoriteUnicastEvent.total) {
                hasNextPage = true;
                pageNum++;
            } else {
                hasNextPage = false;
                mFavoriteUnicastAdapter.loadEnd();
            }
        } else {
            if (isFirstLoad) {
                // A first-load failure clears isFirstLoad, so onClick must set it back before
                // retrying.
                isFirstLoad = false;
                loadingLayout.setVisibility(View.GONE);
                favoriteEmptyRl.setVisibility(View.GONE);
                loadingFailRl.setVisibility(View.VISIBLE);
            } else {
                mFavoriteUnicastAdapter.loadFailed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_loading_favorite_fail) {
            if (!SystemUtils.isFastDoubleClick()) {
                favoriteEmptyRl.setVisibility(View.GONE);
                loadingFailRl.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                // Restored so the retried response is handled as a first page; pageNum is still 1,
                // because it advances only on success.
                isFirstLoad = true;
                getSubscribeList();
            }
        }
    }

    public void onLoadMore(boolean isReload) {
        // Requests only when the previous result reported items still to fetch. The 8-second
        // timeout is armed here and turns the footer to its failed state if no event cancels it.
        if (hasNextPage) {
            getSubscribeList();
            mHandler.removeCallbacks(failRunnable);
            mHandler.postDelayed(failRunnable, REQUEST_TIME);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Console.log.d(TAG, "isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser) {
            // The first time the tab is visible with nothing pending, read the access token and
            // request the current page.
            if (isFirstLoad && !isLoadingData) {
                accessToken = AccountManager.getInstance().getAccessToken();
                getSubscribeList();
            }
        }
    }

    private void getSubscribeList() {
        isLoadingData = true;
        FavoriteUnicastHttp.getInstance().getSubscribeList(accessToken, pageNum, pageSize);
    }

    private Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses the same split as the failure branch of the event handler, but leaves
            // isFirstLoad unchanged; clearing isLoadingData lets a later visibility change start a
            // load again.
            if (isFirstLoad) {
                loadingLayout.setVisibility(View.GONE);
                favoriteEmptyRl.setVisibility(View.GONE);
                loadingFailRl.setVisibility(View.VISIBLE);
            } else {
                mFavoriteUnicastAdapter.loadFailed();
            }
            isLoadingData = false;
        }
    };

    OnItemClickListener<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> onItemClickListener =
            new OnItemClickListener<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean>() {

                @Override
                public void onItemClick(ViewHolder viewHolder,
                                        final FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean data,
                                        int position) {
                    if (getContext() == null || SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    // Finishes the hosting activity and posts a page-switch event with the item's
                    // name. After 200 ms it posts a skill event, stops current speech and sends
                    // the item's URL, if an SDK is available.
                    postEvent(new CommonEvent.ViewPagerEvent(0, data.getName()));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postEvent(new CommonEvent.DuerSkillEvent(data.getName(), false));
                            IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
                            if (duerSdk != null) {
                                duerSdk.stopSpeaker();
                                duerSdk.sendLinkClickedEvent(data.getUrl(), null, null);
                            }
                        }
                    }, 200);
                }
            };
}
