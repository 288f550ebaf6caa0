/*
 * Shows the user's favorited music as a paged list whose data arrives as Duer SDK directives, not
 * as a direct reply. A load sends a link-clicked event, arms an 8-second timeout and waits. The
 * directive listener picks out audio-list payloads tagged MUSIC and passes them to
 * handleRenderAudioListPayload, which cancels the timeout and feeds the adapter. isFirstLoad
 * decides whether states appear as full-screen loading, empty and failure views or in the adapter
 * footer, and isLoadingData stops visibility changes from starting a second first load. Tapping an
 * item closes the activity and, 200 ms later, asks the SDK to play it.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.common.ui.adapter.AudioItemDecoration;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.FavoriteMusicAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐收藏
 */
public class FavoriteMusicFragment extends DuerBaseFragment implements OnLoadMoreListener, View.OnClickListener {
    private static final String TAG = "FavoriteMusicFragment";
    private RecyclerView favoriteMusicRcv;
    private FavoriteMusicAdapter mFavoriteMusicAdapter;
    /**
     * Holds only the latest page; each payload replaces it rather than appending to it.
     */
    private List<RenderAudioListPlayload.AudioItemsBean> audioInfoList = new ArrayList<>();
    /**
     * An empty value means there is no further page, and onLoadMore then sends nothing.
     */
    private String nextPageUrl = "";
    private String token = "";
    private RelativeLayout favoriteEmptyRl;
    private RelativeLayout loadingFailRl;
    private View loadingLayout;
    /**
     * True until the first payload arrives. A timeout does not clear it, so a retry still uses the
     * full-screen views.
     */
    private boolean isFirstLoad = true;
    private boolean isLoadingData = false;
    /**
     * Delay in milliseconds given to postDelayed, so 8000 ms pass before failRunnable reports a
     * failure.
     */
    private final int REQUEST_TIME = 8 * 1000;
    private Handler mHandler = new Handler();

    public FavoriteMusicFragment() {
    }

    public static FavoriteMusicFragment getInstance() {
        return new FavoriteMusicFragment();
    }

    protected int getLayoutId() {
        return R.layout.fragment_favorite_music;
    }

    protected void initView(View rootView) {
        loadingLayout = rootView.findViewById(R.id.ll_loading_root);
        loadingFailRl = (RelativeLayout) rootView.findViewById(R.id.rl_loading_favorite_fail);
        favoriteEmptyRl = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_empty);
        favoriteMusicRcv = (RecyclerView) rootView.findViewById(R.id.rcv_favorite_music);
        favoriteMusicRcv.setHasFixedSize(true);
        favoriteMusicRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        favoriteMusicRcv.addItemDecoration(new AudioItemDecoration(getContext()));
        // Relies on onCreate having created the adapter before initView runs.
        favoriteMusicRcv.setAdapter(mFavoriteMusicAdapter);
        mFavoriteMusicAdapter.setOnItemClickListener(onItemClickListener);
        loadingFailRl.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // The listener is added here and again in onResume, and removed in onStop and onDestroy,
        // so directives that arrive while the fragment is stopped are not seen.
        addDirectiveReceivedListener();
        mFavoriteMusicAdapter = new FavoriteMusicAdapter(getContext(), null, true);
        mFavoriteMusicAdapter.setLoadingView(R.layout.load_loading_layout);
        mFavoriteMusicAdapter.setLoadFailedView(R.layout.load_failed_layout);
        mFavoriteMusicAdapter.setLoadEndView(R.layout.load_end_layout);
        mFavoriteMusicAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d(TAG, "onDestroy");
        unregisterEventBus();
        // Cancels a pending timeout so it cannot touch the views after destruction.
        mHandler.removeCallbacks(failRunnable);
        removeDirectiveReceivedListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        Console.log.d(TAG, "onResume");
        addDirectiveReceivedListener();
    }

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onStop() {
        super.onStop();
        Console.log.d(TAG, "onStop");
        removeDirectiveReceivedListener();
    }

    private void addDirectiveReceivedListener() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        if (duerSdk != null) {
            duerSdk.addDirectiveReceivedListener(iDirectiveReceivedListener);
        }
    }

    private void removeDirectiveReceivedListener() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        if (duerSdk != null) {
            duerSdk.removeDirectiveReceivedListener(iDirectiveReceivedListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_loading_favorite_fail) {
            // Retry from the full-screen failure view: hide the empty and failure views, show the
            // spinner and request the first page again. isFirstLoad is still true, so the outcome
            // is again shown full-screen.
            if (!SystemUtils.isFastDoubleClick()) {
                favoriteEmptyRl.setVisibility(View.GONE);
                loadingFailRl.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                getFavorite();
            }
        }
    }

    public void onLoadMore(boolean isReload) {
        // The next page is requested by sending its URL as a link-clicked event, and its reply
        // returns through the directive listener like the first page. The timeout is re-armed so
        // that a lost reply turns the footer into its failed state.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(nextPageUrl, null, null);
            mHandler.removeCallbacks(failRunnable);
            mHandler.postDelayed(failRunnable, REQUEST_TIME);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Console.log.d(TAG, "isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser) {
            // Loads only the first time the tab becomes visible, and only if no request is
            // pending; once a payload has arrived, visibility changes do nothing.
            if (isFirstLoad && !isLoadingData) {
                getFavorite();
            }
        }
    }

    private void getFavorite() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        // Without an SDK nothing is sent, isLoadingData stays false and no timeout is armed.
        if (duerSdk != null) {
            isLoadingData = true;
            duerSdk.sendLinkClickedEvent("dueros://audio_music/search/favorite", "", null);
            // The old timeout is removed first, so repeated requests keep a single pending timeout
            // measured from the latest one.
            mHandler.removeCallbacks(failRunnable);
            mHandler.postDelayed(failRunnable, REQUEST_TIME);
        }
    }

    private Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if no payload cancelled it within REQUEST_TIME. Before any data arrives,
            // the failure view replaces the spinner; after that, the adapter footer shows the
            // failure. Clearing isLoadingData lets a later visibility change try again.
            if (isFirstLoad) {
                loadingLayout.setVisibility(View.GONE);
                favoriteEmptyRl.setVisibility(View.GONE);
                loadingFailRl.setVisibility(View.VISIBLE);
            } else {
                mFavoriteMusicAdapter.loadFailed();
            }
            isLoadingData = false;
        }
    };

    public void handleRenderAudioListPayload(RenderAudioListPlayload payload) {
        if (isFirstLoad) {
            isFirstLoad = false;
            loadingLayout.setVisibility(View.GONE);
            // A null or empty item list in the first payload shows the empty view; the adapter
            // still receives that list below.
            if (payload.getAudioItems() == null || payload.getAudioItems().size() <= 0) {
                favoriteEmptyRl.setVisibility(View.VISIBLE);
            }
        }
        isLoadingData = false;
        mHandler.removeCallbacks(failRunnable);
        nextPageUrl = payload.getNextPageUrl();
        audioInfoList = payload.getAudioItems();
        token = payload.getToken();
        mFavoriteMusicAdapter.setLoadMoreData(audioInfoList);
        // A page without a next URL ends paging, and the footer switches to its end view.
        if (TextUtils.isEmpty(payload.getNextPageUrl())) {
            mFavoriteMusicAdapter.loadEnd();
        }
    }

    OnItemClickListener<RenderAudioListPlayload.AudioItemsBean> onItemClickListener =
            new OnItemClickListener<RenderAudioListPlayload.AudioItemsBean>() {

                @Override
                public void onItemClick(ViewHolder viewHolder, final RenderAudioListPlayload.AudioItemsBean data,
                                        int position) {
                    // Ignores taps when the fragment is detached and ignores a rapid second tap.
                    if (getContext() == null || SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (getActivity() != null) {
                        // Finishes the hosting activity and posts a page-switch event with the
                        // title. After 200 ms the delayed step posts a skill event, stops current
                        // speech and sends the item's URL, if an SDK is available.
                        getActivity().finish();
                    }
                    postEvent(new CommonEvent.ViewPagerEvent(0, data.getTitle()));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postEvent(new CommonEvent.DuerSkillEvent(data.getTitle(), false));
                            IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
                            if (duerSdk != null) {
                                duerSdk.stopSpeaker();
                                duerSdk.sendLinkClickedEvent(data.getUrl(), null, null);
                            }
                        }
                    }, 200);
                }
            };
    IDirectiveReceivedListener iDirectiveReceivedListener = new IDirectiveReceivedListener() {
        @Override
        public void onDirective(Directive directive) {
            String name = directive.getName();
            Console.log.d("directive", "name = " + name + "\ndirective = " + directive.toString());
            String serviceCategory = "";
            try {
                // If the directive lacks property.serviceCategory, the exception is logged and
                // serviceCategory stays empty, so the payload is ignored.
                serviceCategory = directive.getJsonObjectDirective().getJSONObject("property").getString
                        ("serviceCategory");
                Console.log.d("serviceCategory", "serviceCategory = " + serviceCategory);
            } catch (Exception e) {
                e.printStackTrace();
                Console.log.d("serviceCategory", "error = " + e.getMessage());
            }
            Payload payload = directive.getPayload();
            // Only audio-list payloads marked MUSIC are handled, which keeps other audio lists out
            // of this one.
            if (payload instanceof RenderAudioListPlayload && "MUSIC".equals(serviceCategory)) {
                handleRenderAudioListPayload((RenderAudioListPlayload) payload);
            }
        }
    };
}
