/*
 * Shows a paged list of audio VIP resources fetched over HTTP; tapping a row sends its link
 * through the Duer SDK and closes the screen. onCreate builds the adapter with its header and
 * load-state views, arms an 8-second timeout and requests page 1, and any reply or error cancels
 * that timeout. The fragment is the adapter's load-more listener and fetches whatever page
 * mCurrentPage holds, which advances only after a non-empty page. A banner shown on downward
 * scrolling starts the main activity and then sends a VIP link event.
 */
package com.baidu.voicesearch.chatjump.music;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.chatjump.ChatJumpConstants;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.chatjump.data.AudioVipData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

public class AudioVipFragment extends DuerBaseFragment implements OnLoadMoreListener {
    private static final String TAG = "vip";

    private RecyclerView recyclerView;
    private AudioVipListAdapter audioListAdapter;
    //加载界面提示
    private View loadingLayout;
    private ImageView mUnicastVipBanner;
    /**
     * Runs the load timeout and the banner's delayed link event. Built with the no-argument
     * constructor, so it posts to the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Next page to request, starting at 1. It is incremented only after a non-empty list is
     * appended, so a retry or failed page asks for the same number again; after pages 1 and 2 load
     * it holds 3.
     */
    private int mCurrentPage = 1;
    /**
     * Timeout action posted from onCreate: if the fragment is visible to the user it toasts and
     * closes the screen, otherwise it does nothing.
     */
    private Runnable mLoadErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (getUserVisibleHint()) {
                // 提示加载失败
                if (getContext() != null) {
                    SystemUtils.showToast(getContext(), "加载失败了");
                }
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        audioListAdapter = new AudioVipListAdapter(getContext(), null);
        View headerViewView = LayoutInflater.from(getContext()).inflate(R.layout.chatjump_vip_head_layout, null);
        dripScreenAdapter(headerViewView);
        audioListAdapter.addHeaderView(headerViewView);
        audioListAdapter.setLoadingView(R.layout.chatjump_load_loading_layout);
        audioListAdapter.setLoadFailedView(R.layout.chatjump_load_failed_layout);
        audioListAdapter.setLoadEndView(R.layout.chatjump_load_end_layout);
        audioListAdapter.setOnLoadMoreListener(this);
        // Armed only here, before the first request, so a first request that never answers still
        // ends the screen after 8000 ms; later page loads are not timed.
        mHandler.postDelayed(mLoadErrorRunnable, 8000);
        getVipResourcesList(mCurrentPage);
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.chtflow_vip_recycler_view);
        loadingLayout = view.findViewById(R.id.chatjump_loading_view);
        mUnicastVipBanner = view.findViewById(R.id.id_iv_UnicastBanner);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CommonLinearLayoutManager(getContext()));
        recyclerView.setAdapter(audioListAdapter);
        audioListAdapter.setOnItemClickListener(new OnItemClickListener<AudioVipData.AudioVipBean>() {
            @Override
            public void onItemClick(ViewHolder holder, AudioVipData.AudioVipBean audioVipBean, int position) {
                // A tap that the fast double click check flags sends nothing and keeps the screen
                // open.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // 跳转资源详情
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(audioVipBean.getLinkUrl(), null, null);
                finish();
            }
        });
        // 显示banner
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only steps larger than 5 pixels change the banner: down shows it, up hides it.
                // Because of the visibility checks, the click listener is attached each time the
                // banner goes from hidden to shown, not on every scroll event.
                if (dy > 5 && mUnicastVipBanner.getVisibility() == View.GONE) {
                    mUnicastVipBanner.setVisibility(View.VISIBLE);
                    mUnicastVipBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartupUtil.startMainActivity(getContext());
                            postEvent(new CommonEvent.ViewPagerEvent(0, ""));
                            // 短暂延迟后，跳转到vip页
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://YOUR_SKILL_ID/buyXiaoduWatchVip?source=vip_area_banner",
                                            null, null);
                                }
                            }, 300);
                        }
                    });
                } else if (dy < -5 && mUnicastVipBanner.getVisibility() == View.VISIBLE) {
                    mUnicastVipBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatjump_audio_vip_layout;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * A fresh load and a reload both request mCurrentPage, so a reload repeats the page that last
     * failed or came back empty.
     */
    @Override
    public void onLoadMore(boolean isReload) {
        Log.d(TAG, "onLoadMore: " + isReload);
        getVipResourcesList(mCurrentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Drops the pending timeout so it cannot toast or finish after the fragment is destroyed.
        mHandler.removeCallbacks(mLoadErrorRunnable);
    }

    /**
     * 加载结束，没有更多内容
     */
    private void loadEndWithNothing() {
        // Puts the adapter into its end state (given chatjump_load_end_layout) and hides the
        // loading view. Errors, empty pages and unparsable replies all end here, so pages already
        // shown stay in the list.
        if (audioListAdapter != null) {
            audioListAdapter.loadEnd();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取音乐会员资源列表
     * resourceType:audio
     */
    private void getVipResourcesList(final int currentPage) {
        // Page size is fixed at 20; page 2 gives VIP_RESOURCE_URL followed by
        // ?resourceType=audio&page=2&pageSize=20.
        String url = String.format(ChatJumpConstants.VIP_RESOURCE_URL + "?resourceType=audio&page=%d&pageSize=20",
                currentPage);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.d(TAG, "error response:" + e.getMessage());
                // Any answer, even an error, cancels the timeout.
                mHandler.removeCallbacks(mLoadErrorRunnable);
                loadEndWithNothing();
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.i(TAG, "response:" + response);
                mHandler.removeCallbacks(mLoadErrorRunnable);
                try {
                    Gson gson = new Gson();
                    AudioVipData audioVipData = gson.fromJson(response, AudioVipData.class);
                    List<AudioVipData.AudioVipBean> list = audioVipData.getAudioVipList();
                    // A non-empty list is appended and advances the page; a null or empty list
                    // ends paging.
                    if (list != null && list.size() > 0) {
                        if (audioListAdapter != null) {
                            audioListAdapter.setLoadMoreData(list);
                            loadingLayout.setVisibility(View.GONE);
                            mCurrentPage++;
                        }
                    } else {
                        loadEndWithNothing();
                    }
                } catch (Exception e) {
                    loadEndWithNothing();
                    Log.d(TAG, "onResponse: json error...");
                }
            }
        });
    }
}
