/*
 * Shows the user's favorited unicast items as a paged list. It fetches pages through
 * FavoriteUnicastHttp and receives each result as a FavoriteUnicastEvent on the main thread. The
 * first request starts when the fragment becomes visible. Later pages come from the adapter's
 * load-more callback, which also arms an 8-second timeout. The flags firstLoad, loading and
 * hasMore are shared by the event handler, the timeout runnable and the retry click. firstLoad
 * decides between the full-screen empty/fail layouts and the adapter's footer states. page
 * advances only after a successful page that still leaves items unfetched.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.AudioItemDecoration;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.adapter.FavoriteUnicastAdapter;
import com.baidu.voicesearch.discovery.http.FavoriteUnicastHttp;
import com.baidu.voicesearch.discovery.bean.FavoriteUnicastResultBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteUnicastFragment extends DuerBaseFragment implements View.OnClickListener, OnLoadMoreListener {

    private FavoriteUnicastAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout failLayout;
    private RelativeLayout emptyLayout;
    private View loadingRoot;

    /**
     * Read from UserManager on the first visible load and reused by every later request, including
     * retries and load-more.
     */
    private String accessToken;
    /**
     * Every item received so far; its size compared with the server's total decides whether more
     * pages remain.
     */
    private List<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> beanList = new ArrayList<>();
    /**
     * 1-based number of the next page to request; it grows only after a successful page that
     * leaves items unfetched.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * True until the first response or timeout is handled; a retry click sets it again so the next
     * result uses the full-screen layouts.
     */
    private boolean firstLoad = true;
    /**
     * Set when a request is sent and cleared by the response or the timeout; setUserVisibleHint
     * checks it so it does not send a second first request.
     */
    private boolean loading = false;
    private boolean hasMore = false;
    private final int TIMEOUT_MS = 8000;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the load-more
     * timeout and the delayed SDK calls after an item click.
     */
    private Handler handler = new Handler();

    public static FavoriteUnicastFragment newInstance() {
        return new FavoriteUnicastFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // The adapter starts with no data; the three layouts are its loading, failed and end
        // footers, and it gets the same page size of 20 that requests use.
        adapter = new FavoriteUnicastAdapter(getContext(), null, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setPageSize(pageSize);
    }

    OnItemClickListener<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean>
            itemClickListener = new OnItemClickListener<FavoriteUnicastResultBean.FavoriteUnicastData
            .FavoriteUnicastBean>() {
        @Override
        public void onItemClick(ViewHolder holder, FavoriteUnicastResultBean.FavoriteUnicastData
                .FavoriteUnicastBean bean, int position) {
            // Ignores clicks after the fragment is detached and repeated taps that SystemUtils
            // treats as a double click.
            if (getContext() == null || SystemUtils.isFastDoubleClick()) {
                return;
            }
            if(getActivity() != null){
                getActivity().finish();
            }
            // The page-0 ViewPagerEvent is posted at once, after the host activity is asked to
            // finish. The skill event, speaker stop and link click with the item URL run 200 ms
            // later on the handler.
            postEvent(new CommonEvent.ViewPagerEvent(0, bean.getName()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.DuerSkillEvent(bean.getName(), false));
                    IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
                    // Without an SDK instance only the skill event is posted.
                    if (duerSdk != null) {
                        duerSdk.stopSpeaker();
                        duerSdk.sendLinkClickedEvent(bean.getUrl(), null, null);
                    }
                }
            }, 200);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite_unicast;
    }

    @Override
    protected void initView(View contentView) {
        loadingRoot = contentView.findViewById(R.id.ll_loading_root);
        failLayout = (RelativeLayout) contentView.findViewById(R.id.rl_loading_favorite_fail);
        emptyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_favorite_empty);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_favorite_unicast);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new AudioItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        failLayout.setOnClickListener(this);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Cancelling the pending timeout keeps it from touching views after destroy; then the
        // shared HTTP singleton is released.
        handler.removeCallbacks(timeoutRunnable);
        FavoriteUnicastHttp.getInstance().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteUnicastEvent(DiscoveryEvent.FavoriteUnicastEvent event) {
        // Every response, success or failure, clears loading, hides the loading view and cancels
        // the timeout before a state is chosen.
        loading = false;
        loadingRoot.setVisibility(View.GONE);
        handler.removeCallbacks(timeoutRunnable);
        if (event.isLoadSuccess) {
            if (firstLoad) {
                firstLoad = false;
                // An empty first page shows the empty layout and returns, leaving page at 1 and
                // hasMore false, so load-more requests nothing.
                if (event.favoriteUnicastBeanList == null || event.favoriteUnicastBeanList.size() <= 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            beanList.addAll(event.favoriteUnicastBeanList);
            adapter.setLoadMoreData(event.favoriteUnicastBeanList);
            // Example with total 45 and pageSize 20: after page 1 there are 20 < 45 items, so page
            // becomes 2; after page 2 there are 40, so page becomes 3; after page 3 there are 45,
            // so hasMore is false and the end footer shows.
            if (beanList.size() < event.total) {
                hasMore = true;
                page += 1;
            } else {
                hasMore = false;
                adapter.loadEnd();
            }
        } else {
            // A failed first load shows the full-screen fail layout, whose click retries; later
            // failures only switch the adapter to its failed footer.
            if (firstLoad) {
                firstLoad = false;
                loadingRoot.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            } else {
                adapter.loadFailed();
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_loading_favorite_fail) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            loadingRoot.setVisibility(View.VISIBLE);
            // Retry keeps the current page and marks the request as a first load, so an empty or
            // failed result uses the full-screen layouts again.
            firstLoad = true;
            requestData();
        }
    }

    @Override
    public void onLoadMore(boolean cancel) {
        // When hasMore is false, either because the end was reached or because nothing was loaded,
        // no request is sent. Removing before posting keeps only one 8-second countdown pending.
        if (hasMore) {
            requestData();
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        }
    }

    /**
     * Runs only if no response cancelled it within TIMEOUT_MS after a load-more request. It picks
     * the fail layout or the failed footer by firstLoad, as the failure branch does.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (firstLoad) {
                loadingRoot.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            } else {
                adapter.loadFailed();
            }
            loading = false;
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Console.log.d("FavoriteUnicastFragment", "isVisibleToUser = " + isVisibleToUser);
        // Loads only on the first visible moment with no request in flight, so repeated visibility
        // callbacks do not send duplicate first-page requests.
        if (isVisibleToUser && firstLoad && !loading) {
            accessToken = UserManager.getAccessToken();
            requestData();
        }
    }

    /**
     * Sends the request for the current page; the result comes back only through
     * onFavoriteUnicastEvent.
     */
    private void requestData() {
        loading = true;
        FavoriteUnicastHttp.getInstance().getSubscribeList(accessToken, page, pageSize);
    }
}
