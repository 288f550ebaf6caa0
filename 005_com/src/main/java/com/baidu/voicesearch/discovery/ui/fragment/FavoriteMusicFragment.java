/*
 * Loads the user's favorite music through the voice SDK. requestFavoriteMusic sends a link-click
 * event and arms an 8-second timeout. The answer comes back as a directive, and directiveListener
 * passes it to handleAudioList only for an audio list from the music service. handleAudioList
 * cancels the timeout, stores the next-page URL and feeds the adapter. Scrolling further calls
 * onLoadMore, which requests that URL under the same timeout. firstLoad decides whether a failure
 * shows the full-page fail layout or the adapter's footer.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class FavoriteMusicFragment extends DuerBaseFragment implements View.OnClickListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private FavoriteMusicAdapter adapter;
    private RelativeLayout emptyLayout;
    private RelativeLayout failLayout;
    private View loadingRootView;
    /**
     * Replaced by each page's items in handleAudioList, not accumulated here.
     */
    private List<RenderAudioListPlayload.AudioItemsBean> audioItems = new ArrayList<>();
    /**
     * Empty means there is no further page, so onLoadMore sends nothing.
     */
    private String nextPageUrl = "";
    private String token = "";

    /**
     * True until the first audio list arrives; it decides between the full-page states and the
     * adapter's footer states.
     */
    private boolean firstLoad = true;

    /**
     * True from requestFavoriteMusic until a response or timeout; it stops setUserVisibleHint from
     * sending a second initial request.
     */
    private boolean loading = false;
    /**
     * Each request arms the timeout 8000 ms ahead; it fires unless handleAudioList removes it
     * first.
     */
    private final int timeoutMs = 8000;
    private Handler handler = new Handler();

    OnItemClickListener<RenderAudioListPlayload.AudioItemsBean> itemClickListener = new OnItemClickListener<RenderAudioListPlayload.AudioItemsBean>() {
        @Override
        public void onItemClick(ViewHolder holder, RenderAudioListPlayload.AudioItemsBean data, int position) {
            handleItemClick(holder, data, position);
        }

        public void handleItemClick(ViewHolder holder, final RenderAudioListPlayload.AudioItemsBean data, int position) {
            // Ignores clicks with no context or when SystemUtils.isFastDoubleClick reports true.
            if (getContext() == null || SystemUtils.isFastDoubleClick()) {
                return;
            }
            // Finishes the activity, switches the pager to page 0 with the title, and sends the
            // track URL to the SDK 200 ms later.
            if (getActivity() != null) {
                getActivity().finish();
            }
            postEvent(new CommonEvent.ViewPagerEvent(0, data.getTitle()));
            handler.postDelayed(new Runnable() {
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

    public static FavoriteMusicFragment newInstance() {
        return new FavoriteMusicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The directive listener is also added in onResume and removed in onStop and onDestroy.
        registerEventBus();

        addDirectiveListener();

        // The adapter is built before the view exists, with no data; initView attaches it. The
        // footer views for loading, failure and end are set here.
        adapter = new FavoriteMusicAdapter(getContext(), null, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite_music;
    }

    @Override
    protected void initView(View rootView) {
        loadingRootView = rootView.findViewById(R.id.ll_loading_root);
        failLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading_favorite_fail);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_favorite_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_favorite_music);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new AudioItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);

        failLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d("FavoriteMusicFragment", "onDestroy");
        unregisterEventBus();

        // Drops a pending timeout so it cannot touch views after destroy.
        handler.removeCallbacks(timeoutRunnable);

        removeDirectiveListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        Console.log.d("FavoriteMusicFragment", "onResume");
        // Adds the listener again after onStop removed it, so directives are handled while the
        // page is resumed.
        addDirectiveListener();
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onStop() {
        super.onStop();
        Console.log.d("FavoriteMusicFragment", "onStop");

        // While stopped, directives are not handled, so a response that arrives then is not
        // applied and the timeout takes over.
        removeDirectiveListener();
    }

    IDirectiveReceivedListener directiveListener = new IDirectiveReceivedListener() {
        @Override
        public void onDirective(Directive directive) {
            String name = directive.getName();
            Console.log.d("directive", "name = " + name + "\ndirective = " + directive.toString());
            // Stays empty when the property object or key is missing and parsing throws; the
            // category check below then rejects the payload.
            String serviceCategory = "";
            try {
                serviceCategory = directive.getJsonObjectDirective().getJSONObject("property").getString("serviceCategory");
                Console.log.d("serviceCategory", "serviceCategory = " + serviceCategory);
            } catch (Exception e) {
                e.printStackTrace();
                Console.log.d("serviceCategory", "error = " + e.getMessage());
            }

            // Only audio lists from the music service belong to this page
            final Payload payload = directive.getPayload();
            if (payload instanceof RenderAudioListPlayload && "MUSIC".equals(serviceCategory)) {
                handleAudioList((RenderAudioListPlayload) payload);
            }
        }
    };

    private void addDirectiveListener() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        if(duerSdk != null){
            duerSdk.addDirectiveReceivedListener(directiveListener);
        }
    }

    private void removeDirectiveListener() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        if(duerSdk != null){
            duerSdk.removeDirectiveReceivedListener(directiveListener);
        }
    }

    @Override
    public void onClick(View v) {
        // firstLoad is still true when the fail layout is visible, so the response or timeout
        // again drives the full-page views.
        if (v.getId() == R.id.rl_loading_favorite_fail) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            loadingRootView.setVisibility(View.VISIBLE);
            requestFavoriteMusic();
        }
    }

    @Override
    public void onLoadMore(boolean containFooterView) {
        // Without a next-page URL, nothing is sent and no timeout is armed; loading is not set
        // here, since it only gates the initial request.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(nextPageUrl, null, null);

            // Remove-then-post keeps a single pending timeout, and a new request restarts the
            // 8-second window.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeoutMs);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Console.log.d("FavoriteMusicFragment", "isVisibleToUser = " + isVisibleToUser);
        // Requests only on the first visible moment with no request in flight; becoming visible
        // twice before a reply sends one request, and after the first reply none.
        if (isVisibleToUser) {
            if (firstLoad && !loading) {
                requestFavoriteMusic();
            }
        }
    }

    private void requestFavoriteMusic() {
        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
        // With no SDK nothing is sent and loading stays false, so the next visibility change tries
        // again.
        if(duerSdk != null){
            loading = true;
            duerSdk.sendLinkClickedEvent("dueros://audio_music/search/favorite", "", null);

            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeoutMs);
        }
    }

    // Shows the failure state when no audio list arrives before the timeout
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // With firstLoad true the page shows the full-page fail layout; otherwise the adapter
            // shows its failed footer. Either way loading is reset.
            if (firstLoad) {
                loadingRootView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            } else {
                adapter.loadFailed();
            }
            loading = false;
        }
    };

    public void handleAudioList(RenderAudioListPlayload payload) {
        // Only the first response hides the loading view and may show the empty layout, for null
        // or zero items; later pages leave these alone.
        if (firstLoad) {
            firstLoad = false;
            loadingRootView.setVisibility(View.GONE);
            if (payload.getAudioItems() == null || payload.getAudioItems().size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        loading = false;
        handler.removeCallbacks(timeoutRunnable);

        nextPageUrl = payload.getNextPageUrl();
        audioItems = payload.getAudioItems();
        token = payload.getToken();

        // This page's items go to the adapter before the end check below.
        adapter.setLoadMoreData(audioItems);

        // For example, a last page with 20 items and no next URL: the items are shown, then
        // loadEnd marks the end of the list.
        if (TextUtils.isEmpty(payload.getNextPageUrl())) {
            adapter.loadEnd();
        }

    }
}
