/*
 * Shows a list of audio items and highlights and scrolls to the item whose id was passed in.
 * onCreate registers for EventBus, builds the adapter with a header and footer states, and starts
 * an eight-second load timeout. Each page arrives through onAudioList, which passes its items to
 * the adapter, records the next-page URL, and shows the load-end footer when no URL is left. The
 * adapter calls onLoadMore as the load-more listener, and onLoadMore asks the SDK to open the
 * next-page URL as a link click. If no non-null list arrives before the timeout and the fragment
 * is visible, it closes with a toast.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.adapters.impls.AudioListAdapter;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.common.ui.adapter.AudioItemDecoration;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音详情列表页
 */

public class AudioListFragment extends DuerBaseFragment implements
        OnLoadMoreListener {

    /**
     * Holds only the most recent page: onAudioList assigns each new page's list here rather than
     * appending to it.
     */
    private List<RenderAudioListPlayload.AudioItemsBean> audioItems = new ArrayList();
    private RecyclerView recyclerView;
    private AudioListAdapter adapter;
    private View listContainer;
    private View audioListLayout;
    /**
     * Id of the item to highlight. onCreate reads it from the "audioItemId" argument, and
     * onAudioList compares it with each item's id.
     */
    private String audioItemId = "testId";
    private boolean audioItemRefresh = true;
    private Handler handler = new Handler();
    /**
     * Index within the current page's list. It keeps its previous value (0 at first) when no item
     * on a page matches.
     */
    private int playingIndex = 0;
    /**
     * Empty means there is no further page. onLoadMore then sends nothing, and onAudioList
     * switches the adapter to its load-end view.
     */
    private String nextPageUrl = "";
    private String token = "";
    private boolean scrollPending = true; // 首次加载后滚动到播放项

    /**
     * Passes only "audioItemId" in the arguments, so onCreate reads audioItemRefresh as false.
     */
    public static void startAudioList(Context context, String audioItemId) {
        Bundle bundle = new Bundle();
        bundle.putString("audioItemId", audioItemId);
        ChatFlowStart.startWithFragment(context,
                AudioListFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with unregisterEventBus in onDestroy, so AudioEvents are
        // delivered for the whole fragment lifetime.
        registerEventBus();

        Bundle bundle = getArguments();
        if (null != bundle) {
            audioItemId = bundle.getString("audioItemId");
            audioItemRefresh = bundle.getBoolean("audioItemRefresh");
        }
        // The header is added before any data, so adapter position 0 is the header and list item i
        // sits at position i + 1.
        adapter = new AudioListAdapter(getContext(), null, true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View head = inflater.inflate(R.layout.chatflow_audiolist_head_layout, null);
        dripScreenAdapter(head);
        adapter.addHeaderView(head);
        // These loading, failed and end layouts are the footer states the adapter shows while
        // paging; loadEnd in onAudioList selects the end state.
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_failed_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);
        adapter.setOnLoadMoreListener(this);

        // Only a non-null list in onAudioList or onDestroy cancels this timeout.
        handler.postDelayed(loadTimeoutTask, 8000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatflow_fragment_audio_list;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.audio_recycler_view);
        listContainer = view.findViewById(R.id.list_container);
        audioListLayout = view.findViewById(R.id.audio_list_layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new AudioItemDecoration(getContext()));
        RecyclerView.LayoutManager layoutManager = new CommonLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener<RenderAudioListPlayload.AudioItemsBean>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, RenderAudioListPlayload.AudioItemsBean audioItemsBean, int position) {
                onAudioItemClicked(viewHolder, audioItemsBean, position);
            }

            // Ignores rapid repeated taps, then asks the SDK to open the tapped item's URL as a
            // link click.
            public void onAudioItemClicked(ViewHolder viewHolder, RenderAudioListPlayload.AudioItemsBean audioItemsBean, int position) {
                if (com.baidu.voicesearch.utils.SystemUtils.isFastDoubleClick()) {
                    return;
                }
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(audioItemsBean.getUrl(), null, null);
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onLoadMore(boolean isReload) {
        if (!TextUtils.isEmpty(nextPageUrl)) {
            MtjSdk.sendEvent(getContext(), "Du60015");
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(nextPageUrl, null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioList(CommonEvent.AudioEvent event) {
        // The placeholder is swapped out even when the event has no list. In that case the return
        // below leaves the timeout pending.
        listContainer.setVisibility(View.GONE);
        audioListLayout.setVisibility(View.VISIBLE);
        if (event.audioList == null) {
            return;
        }
        handler.removeCallbacks(loadTimeoutTask);
        nextPageUrl = event.audioList.getNextPageUrl();
        audioItems = event.audioList.getAudioItems();
        token = event.audioList.getToken();
        // Marks only the first item whose id matches. For example, a match at index 3 sets
        // playingIndex to 3.
        for (int i = 0; i < audioItems.size(); i++) {
            RenderAudioListPlayload.AudioItemsBean audioItem = audioItems.get(i);
            if (audioItemId.equals(audioItem.getAudioItemId())) {
                audioItem.setPlaying(true);
                playingIndex = i;
                break;
            }
        }
        adapter.setLoadMoreData(audioItems);
        if (scrollPending) {
            // Adding 1 skips the header, so index 3 scrolls to adapter position 4. Clearing the
            // flag means later pages never move the list.
            recyclerView.scrollToPosition(playingIndex + 1);
            scrollPending = false;
        }
        // An empty or null next-page URL ends paging, so the adapter stops offering load-more.
        if (TextUtils.isEmpty(nextPageUrl)) {
            adapter.loadEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Removing the pending timeout stops it from calling finish after the fragment is
        // destroyed.
        handler.removeCallbacks(loadTimeoutTask);
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The task does nothing when the fragment is not visible, and it is not posted again.
            if (getUserVisibleHint()) {
                if (null != listContainer) {
                    listContainer.setVisibility(View.GONE);
                }
                if (null != getContext()) {
                    com.baidu.voicesearch.utils.SystemUtils.showToast(getContext(), "加载失败");
                }
                finish();
            }
        }
    };
}
