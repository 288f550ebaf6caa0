/*
 * Shows a paged audio list and highlights the item being played. startFragment opens it with the
 * id of the current audio item. onCreate registers for EventBus, builds the adapter with a header
 * and load views, and starts an 8-second failure timer. Each page arrives as a
 * CommonEvent.AudioEvent in onAudioList on the main thread. That handler cancels the timer, marks
 * the matching item as playing, passes the page to the adapter and stores the next-page URL.
 * onLoadMore requests that URL through the SDK, and the reply comes back as another AudioEvent. If
 * no page arrives in time, the timer hides the loading view, shows a toast and closes the
 * fragment.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.chatjump.ChatJumpStart;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.AudioItemDecoration;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioListFragment extends DuerBaseFragment implements OnLoadMoreListener {
    private static final String AUDIO_ITEM_ID = "audioItemId";
    private static final String AUDIO_ITEM_REFRESH = "audioItemRefresh";
    private RecyclerView recyclerView;
    private AudioListAdapter audioListAdapter;
    private View loadingLayout;
    private View listLayout;

    private List<RenderAudioListPlayload.AudioItemsBean> audioInfoList = new ArrayList<>();
    /**
     * The value each item's audio item id is compared against in onAudioList; arguments from
     * onCreate replace this default.
     */
    private String audioItemId = "testId";
    private boolean isRefresh = true;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment. It
     * is used only for the load-failure timeout.
     */
    private Handler mHandler = new Handler();
    /**
     * Index of the playing item within a received page. It stays 0 when no item matches, so the
     * first scroll then goes to the first item.
     */
    private int tempSize = 0;
    /**
     * An empty value means there is no further page: onLoadMore does nothing, and onAudioList
     * marks the list as ended.
     */
    private String nextPageUrl = "";
    private String token = "";
    private boolean isFirstLoad = true;

    public AudioListFragment() {

    }

    public static AudioListFragment newInstance() {
        return new AudioListFragment();
    }

    /**
     * Only the item id is put in the bundle, so getBoolean for AUDIO_ITEM_REFRESH gives false and
     * isRefresh ends up false.
     */
    public static void startFragment(Context context, String audioItemId) {
        Bundle bundle = new Bundle();
        bundle.putString(AUDIO_ITEM_ID, audioItemId);

        ChatJumpStart.startWithFragment(context, AudioListFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            audioItemId = bundle.getString(AUDIO_ITEM_ID);
            isRefresh = bundle.getBoolean(AUDIO_ITEM_REFRESH);
        }
        // The adapter starts with no data; rows only come from setLoadMoreData in onAudioList.
        audioListAdapter = new AudioListAdapter(getContext(), null, true);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.chatjump_audiolist_head_layout, null);
        dripScreenAdapter(headView);
        audioListAdapter.addHeaderView(headView);
        audioListAdapter.setLoadingView(R.layout.chatjump_load_loading_layout);
        audioListAdapter.setLoadFailedView(R.layout.chatjump_load_failed_layout);
        audioListAdapter.setLoadEndView(R.layout.chatjump_load_end_layout);
        audioListAdapter.setOnLoadMoreListener(this);
        // Fails the screen after 8000 ms unless onAudioList receives a non-null list first, or
        // onDestroy removes the runnable.
        mHandler.postDelayed(mLoadErrorRunnable, 8000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.audio_recycler_view);
        loadingLayout = view.findViewById(R.id.list_container);
        listLayout = view.findViewById(R.id.audio_list_layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new AudioItemDecoration(getContext()));
        recyclerView.setLayoutManager(new CommonLinearLayoutManager(getContext()));
        recyclerView.setAdapter(audioListAdapter);
        audioListAdapter.setOnItemClickListener(new OnItemClickListener<RenderAudioListPlayload.AudioItemsBean>() {
            @Override
            public void onItemClick(ViewHolder holder, RenderAudioListPlayload.AudioItemsBean t, int position) {
                // Drops a tap that follows the previous one too quickly, so one item is not
                // requested twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // The item is not played here; its URL is reported to the SDK as a clicked link.
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(t.getUrl(), null, null);
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.chatjump_fragment_audio_list;
    }

    protected boolean needChangeSkin() {
        return true;
    }

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onLoadMore(boolean isReload) {
        // Each load-more asks the SDK for the next page. The result arrives later through
        // onAudioList, not as a return value.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(nextPageUrl, null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioList(CommonEvent.AudioEvent audioEvent) {
        // The loading view is swapped for the list even when the event has no list. In that case
        // the timeout is not cancelled and can still close the screen.
        loadingLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        if (audioEvent.audioList == null) {
            return;
        }
        mHandler.removeCallbacks(mLoadErrorRunnable);
        nextPageUrl = audioEvent.audioList.getNextPageUrl();
        audioInfoList = audioEvent.audioList.getAudioItems();
        token = audioEvent.audioList.getToken();
        // The scan stops at the first item with the current id; that item is flagged as playing
        // and its index is kept for scrolling.
        for (int i = 0; i < audioInfoList.size(); i++) {
            RenderAudioListPlayload.AudioItemsBean infoBean = audioInfoList.get(i);
            if (audioItemId.equals(infoBean.getAudioItemId())) {
                infoBean.setPlaying(true);
                tempSize = i;
                break;
            }
        }
        audioListAdapter.setLoadMoreData(audioInfoList);
        if (isFirstLoad) {
            // The +1 skips the header view at adapter position 0. A playing item at index 3
            // scrolls to position 4. This happens only for the first page, so later pages do not
            // move the list.
            recyclerView.scrollToPosition(tempSize + 1);
            isFirstLoad = false;
        }
        // With no next-page URL the adapter shows its end view, and load-more stops being useful.
        if (TextUtils.isEmpty(nextPageUrl)) {
            audioListAdapter.loadEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here and removing the timer mean no AudioEvent or timeout reaches a
        // destroyed fragment.
        unregisterEventBus();
        mHandler.removeCallbacks(mLoadErrorRunnable);
    }

    private Runnable mLoadErrorRunnable = new Runnable() {
        @Override
        public void run() {
            // The timeout acts only while the fragment's user-visible hint is true; otherwise it
            // does nothing and the fragment stays open.
            if (getUserVisibleHint()) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (getContext() != null) {
                    SystemUtils.showToast(getContext(), "加载失败");
                }
                finish();
            }
        }
    };

}
