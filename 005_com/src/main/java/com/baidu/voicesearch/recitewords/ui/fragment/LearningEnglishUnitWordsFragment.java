/*
 * Shows one unit's word list. onViewCreated reads the grade data from the arguments and either
 * shows a VIP prompt for a locked grade or starts loading the unit resource. When the resource is
 * ready, showUnitInfo passes linkUrl to openLink, and an "English.StageList" directive fills the
 * adapter. An 8-second timeout shows the retry view unless words arrive first. Tapping a word or
 * the status text opens the detail activity with the whole list. playWord and the nested playback
 * listener share pendingPosition, playingPosition and playingUrl to switch between words on the
 * LocalMediaPlayer singleton.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.recitewords.FragmentLauncher;
import com.baidu.voicesearch.recitewords.ReciteWordsResources.LayoutIds;
import com.baidu.voicesearch.recitewords.ReciteWordsResources.StringIds;
import com.baidu.voicesearch.recitewords.ReciteWordsResources.ViewIds;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsUnitWordsAdapter;
import com.baidu.voicesearch.recitewords.download.ResourceDownloader;
import com.baidu.voicesearch.recitewords.session.ReciteSessionManager;
import com.baidu.voicesearch.recitewords.events.recite.MainDataEvent;
import com.baidu.voicesearch.recitewords.events.recite.ReciteSessionFinishEvent;
import com.baidu.voicesearch.recitewords.events.recite.UnitWordsDownloadEvent;
import com.baidu.voicesearch.recitewords.events.recite.UnitWordsEvent;
import com.baidu.voicesearch.recitewords.listener.ItemDataListener;
import com.baidu.voicesearch.recitewords.bean.GradeDetailBean;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.baidu.voicesearch.recitewords.bean.RenderUnitWordsCardBean;
import com.baidu.voicesearch.recitewords.payload.LearningUnitWordsPayload;
import com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishWordsDetailActivity;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearningEnglishUnitWordsFragment extends LearningEnglishBaseFragment
        implements View.OnClickListener, OnItemClickListener, ResourceDownloader.ResourceCallback, ItemDataListener<ReciteWordsWordBean> {

    private TextView unitTitleView;
    private TextView unitStatusView;
    private RecyclerView unitRecyclerView;
    private ReciteWordsUnitWordsAdapter unitAdapter;
    private RelativeLayout loadingFailView;

    /**
     * Position asked for by the latest playWord call; -1 until a word is played.
     */
    private int pendingPosition = -1;
    /**
     * Position the playback listener last marked as playing. It is compared with pendingPosition
     * to tell a switch of words from a stop of the same word.
     */
    private int playingPosition = -1;
    /**
     * URL of the pending word, started again by onStopped when the user switched words.
     */
    private String playingUrl = "";

    /**
     * Kept in a field so onDestroy removes the same instance it added to the player.
     */
    private FragmentPlaybackListener playbackListener;

    /**
     * Starts as the empty list given to the adapter and is replaced by the list parsed from each
     * StageList directive.
     */
    private List<ReciteWordsWordBean> wordList;
    private boolean isResumed;
    /**
     * Index from the payload's default value, opened when the status text is tapped.
     */
    private int defaultPosition = 0;
    private View vipPromptView;
    private TextView vipOpenContentView;
    private Button vipOpenButton;
    private TextView vipMoreInfoView;

    private String unitNumber;
    private String linkUrl = "";
    /**
     * Set when UnitWordsEvent brings a new link, so the next directive that carries words scrolls
     * the list back to the top.
     */
    private boolean linkUpdated = false;

    private ResourceDownloader resourceLoader;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the posted tasks below run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * These three stay null when the grade data or its resource is absent, and loadUnitData then
     * skips the download.
     */
    private String resourceUrl;
    private String resourceName;
    private String resourceHash;

    /**
     * Armed by loadUnitData. It is removed when words arrive, when a load fails and in onDestroy.
     * If it fires, it hides loading, shows the retry view and resets the session manager.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            loadingFailView.setVisibility(View.VISIBLE);
            ReciteSessionManager.getInstance().reset();
        }
    };

    @Override
    public void onItemClick(ViewHolder holder, Object entity, int position) {
        // The cast assumes the adapter delivers a ReciteWordsWordBean for every item click.
        ReciteWordsWordBean wordBean = (ReciteWordsWordBean)entity;
        handleWordClick(holder, wordBean, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate until onDestroy, so the @Subscribe methods receive
        // events for the fragment's whole lifetime, not only while it is visible.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.learningenglish_fragment_unit_words;
    }

    @Override
    protected void initView(View parentView) {
        // VIP开通提示卡片
        vipPromptView = parentView.findViewById(ViewIds.sv_vip_open_prompt);
        // The VIP prompt views are bound even for unlocked grades, because onViewCreated decides
        // later whether the prompt is shown.
        vipOpenContentView = parentView.findViewById(ViewIds.tv_vip_open_content);
        vipOpenButton = parentView.findViewById(ViewIds.btn_vip_open);
        vipOpenButton.setOnClickListener(this);

        vipMoreInfoView = parentView.findViewById(ViewIds.tv_vip_more_information);
        vipMoreInfoView.setClickable(true);
        vipMoreInfoView.setOnClickListener(this);

        loadingFailView = parentView.findViewById(ViewIds.rl_loading_fail);
        loadingFailView.setOnClickListener(this);

        // loadingView is not declared here, so it is assigned for the base class's showLoading and
        // hideLoading.
        loadingView = parentView.findViewById(ViewIds.ll_loading_root);

        unitRecyclerView = parentView.findViewById(ViewIds.rcv_unit);

        // The cast relies on the default animator being a SimpleItemAnimator. Turning off change
        // animations stops selection updates from cross-fading the rows.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) unitRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        unitRecyclerView.setNestedScrollingEnabled(false);
        unitRecyclerView.setFocusable(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is inflated without a parent and handed to the adapter, so the title and
        // status views live in the list's first row.
        View headView = LayoutInflater.from(getContext()).inflate(LayoutIds.learningenglish_unit_words_header, null);
        unitTitleView = headView.findViewById(ViewIds.tv_unit_title);
        unitStatusView = headView.findViewById(ViewIds.tv_unit_status);
        unitStatusView.setOnClickListener(this);

        wordList = new ArrayList<>();
        unitAdapter = new ReciteWordsUnitWordsAdapter(getContext(), wordList, false);
        unitAdapter.addHeaderView(headView);
        unitAdapter.setWords(wordList);
        unitAdapter.setOnItemClickListener(this);
        unitAdapter.setListener(this);
        unitRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        unitRecyclerView.setAdapter(unitAdapter);

        playbackListener = new FragmentPlaybackListener(this);
        // The player is a shared singleton, so the listener must be removed in onDestroy.
        LocalMediaPlayer.getInstance().addMediaPlayerListener(playbackListener);

        // Without arguments nothing is loaded and no timeout is armed, so the list stays empty.
        if (getArguments() != null) {
            GradeDetailBean gradeData = (GradeDetailBean) getArguments().getSerializable("unitWordsData");
            unitNumber = getArguments().getString("unitNumber", "");
            if (gradeData != null) {
                if (gradeData.getResource() != null) {
                    resourceUrl = gradeData.getResource().getResourceUrl();
                    resourceName = gradeData.getResource().getResourceName();
                    resourceHash = gradeData.getResource().getFileHash();
                }
                linkUrl = gradeData.getLinkUrl();
            }

            // 创建资源下载器
            resourceLoader = new ResourceDownloader(getContext(), resourceUrl, false, this);

            // 处理锁定状态
            if (gradeData != null && gradeData.getGradeStatus() == GradeDetailBean.GradeStatus.LOCK) {
                vipOpenContentView.setText(getString(StringIds.recitewords_vip_prompt));
                vipPromptView.setVisibility(View.VISIBLE);
            } else {
                loadUnitData();
            }
        }
    }

    /**
     * With no resource URL the unit info is shown at once. Otherwise load is started. In both
     * cases the timeout is removed before it is posted again, so a retry leaves only one pending
     * 8000 ms task.
     */
    private void loadUnitData() {
        // 如果没有资源文件，直接显示信息
        if (TextUtils.isEmpty(resourceUrl)) {
            showUnitInfo();
        } else {
            // 加载资源
            if (resourceLoader != null) {
                resourceLoader.load(resourceName, resourceHash);
            }
        }

        // 设置超时处理
        handler.removeCallbacks(loadTimeoutTask);
        handler.postDelayed(loadTimeoutTask, 8000);
    }

    @Override
    public void onLoadSuccess() {
        // Calls showUnitInfo on the callback's own thread, whereas onLoadComplete and onLoadFailed
        // post to the handler first.
        showUnitInfo();
    }

    @Override
    public void onLoadComplete() {
        // 切换到主线程执行UI操作
        handler.post(new Runnable() {
            @Override
            public void run() {
                showUnitInfo();
            }
        });
    }

    @Override
    public void onLoadFailed() {
        // Cancels the timeout before showing the retry view, so the timeout cannot reset the
        // session after the failure is already shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(loadTimeoutTask);
                loadingFailView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showUnitInfo() {
        // getString needs an attached fragment and throws otherwise, so a callback that arrives
        // after detach does nothing. For example, with unitNumber "3" the title is the unit string
        // template formatted with "3".
        if (isAdded()) {
            openLink(linkUrl);
            // 更新标题
            unitTitleView.setText(String.format(getString(StringIds.learningenglish_unit), unitNumber));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsEvent(UnitWordsEvent event) {
        // An empty link is ignored, so the previous linkUrl is kept.
        if (!TextUtils.isEmpty(event.linkUrl)) {
            linkUrl = event.linkUrl;
            linkUpdated = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsRefreshEvent(ReciteSessionFinishEvent event) {
        // 500 ms after a recite session finishes, the current linkUrl is sent again as a query.
        // Nothing is sent when the link is empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(linkUrl)) {
                    DuerSdkManager.getDuerSdk().sendQuery(linkUrl);
                }
            }
        }, 500);
    }


    @Override
    public void handleDirective(Directive directive) {
        // Only "English.StageList" is handled, and other directive names are ignored. The title,
        // status text and default position are applied even when the payload has no words.
        if ("English.StageList".equals(directive.getName())) {
            try {
                // The timeout is cancelled only once words arrive, so an empty list or a parse
                // error still ends in the retry view.
                String payload = directive.toString();
                Gson gson = new Gson();
                RenderUnitWordsCardBean renderUnitWordsCardBean = gson.fromJson(payload, RenderUnitWordsCardBean.class);
                LearningUnitWordsPayload learningUnitWordsPayload = renderUnitWordsCardBean.payload;
                wordList = learningUnitWordsPayload.getData();
                unitTitleView.setText(learningUnitWordsPayload.getTitle());
                unitStatusView.setText(learningUnitWordsPayload.getIconText());
                defaultPosition = learningUnitWordsPayload.getDefaultInt();
                // The adapter is updated only when the list is non-empty, so an empty payload
                // leaves the previous rows on screen.
                if (wordList != null && wordList.size() > 0) {
                    handler.removeCallbacks(loadTimeoutTask);
                    hideLoading();
                    unitAdapter.setWords(wordList);
                    if (linkUpdated) {
                        // 链接更新后让RecyclerView滚动到第一个位置
                        linkUpdated = false;
                        unitRecyclerView.scrollToPosition(0);
                    }
                }
            } catch (Exception e) {
                Console.log.e("LearningEnglishBaseFragment", "onDirectiveEvent exception = " + e.getMessage());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsDownloadEvent(UnitWordsDownloadEvent event) {
        // A cancelled download changes nothing on screen.
        if (event.cancelled) {
            return;
        }

        if (event.success) {
            // The archive is expected in the "recitewords" external files folder, named after the
            // resource. For resourceName "unit1" that is recitewords/unit1.zip. A failed download
            // shows the retry view but leaves the timeout armed.
            File cacheFile = new File(getContext().getExternalFilesDir("recitewords"), resourceName + ".zip");
            if (resourceLoader != null) {
                resourceLoader.unzip(cacheFile, resourceName);
            }
        } else {
            loadingFailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown goes in this order: stop receiving events, post MainDataEvent, drop the pending
        // timeout, reset the session, then stop playback before detaching the player listener.
        super.onDestroy();
        unregisterEventBus();
        postEvent(new MainDataEvent());
        handler.removeCallbacks(loadTimeoutTask);
        ReciteSessionManager.getInstance().reset();
        LocalMediaPlayer.getInstance().stop();
        LocalMediaPlayer.getInstance().removeMediaPlayerListener(playbackListener);
    }

    @Override
    public void onClick(View view) {
        // Every branch is skipped when the fragment has no context or when the click comes too
        // soon after the previous one.
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }

        if (view.getId() == ViewIds.tv_unit_status) {
            openWordDetail(defaultPosition);
        } else if (view.getId() == ViewIds.tv_vip_more_information) {
            String fragmentName = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
            FragmentLauncher.openFragment(getContext(), fragmentName);
        } else if (view.getId() == ViewIds.btn_vip_open) {
            // 开通会员，返回主界面
            StartupUtil.backToMainActivity();
            postEvent(new CommonEvent.ViewPagerEvent(0, ""));
            // The skill event and the VIP page are sent 300 ms later, so they run after the return
            // to the main activity and the switch to page 0 have been requested.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                    // 打开会员开通页面
                    VipManager.getInstance().openRenewVip(VipManager.OpenVipSource.RECITE_WORDS);
                }
            }, 300);
        } else if (view.getId() == ViewIds.rl_loading_fail) {
            // Retry hides the failure view, shows loading again and calls loadUnitData, which arms
            // a fresh timeout.
            loadingFailView.setVisibility(View.GONE);
            showLoading();
            loadUnitData();
        }
    }

    /**
     * 单元单词点击
     */
    public void handleWordClick(ViewHolder holder, ReciteWordsWordBean wordBean, int position) {
        // Uses the same guard as onClick. Only the position is passed on, so the detail screen
        // opens at that index of wordList.
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }

        openWordDetail(position);
    }

    // 进入单词详情
    private void openWordDetail(int position) {
        // The whole list is passed as an ArrayList together with the start position. Gson builds a
        // List field as an ArrayList, and the initial list is one, so the cast holds for both
        // sources. folderName passes resourceName to the detail screen.
        Bundle data = new Bundle();
        data.putSerializable("unitDataList", (ArrayList<ReciteWordsWordBean>)wordList);
        data.putInt("position", position);
        data.putString("folderName", resourceName);
        StartupUtil.startWithActivity(getContext(), LearningEnglishWordsDetailActivity.class,
                LearningEnglishWordsDetailFragment.class.getName(), data);
    }

    /**
     * Example of a switch: word 2 is playing (playingPosition 2) and word 5 is tapped.
     * pendingPosition becomes 5 and playback is only stopped. onStopped sees 5 != 2 and plays
     * playingUrl, then onPlaying moves the selection to row 5. Tapping the playing word again
     * makes pending equal playing, so the stop is not followed by a restart. If nothing is
     * playing, the word is played directly.
     */
    public void playWord(ImageView iconView, ReciteWordsWordBean wordBean, int position) {
        pendingPosition = position;
        playingUrl = wordBean.getOriginalUrl();
        if (LocalMediaPlayer.getInstance().isPlaying()) {
            LocalMediaPlayer.getInstance().stop();
        } else {
            LocalMediaPlayer.getInstance().play(wordBean.getOriginalUrl());
        }
    }

    @Override
    public String getDidpVersion() {
        return "11";
    }

    /**
     * Holds the fragment through a WeakReference, so the player singleton does not keep a
     * destroyed fragment alive. Every callback does nothing once the reference is cleared.
     */
    private static class FragmentPlaybackListener extends IMediaPlayer.SimpleMediaPlayerListener {

        private WeakReference<LearningEnglishUnitWordsFragment> fragmentRef;

        public FragmentPlaybackListener(LearningEnglishUnitWordsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlaying() {
            if (fragmentRef.get() != null) {
                LearningEnglishUnitWordsFragment fragment = fragmentRef.get();
                // The old and new positions are both passed so the adapter can move the highlight.
                // Then the pending word becomes the playing one.
                fragment.unitAdapter.updateSelection(fragment.pendingPosition, fragment.playingPosition);
                fragment.playingPosition = fragment.pendingPosition;
            }
        }

        @Override
        public void onStopped() {
            if (fragmentRef.get() != null) {
                LearningEnglishUnitWordsFragment fragment = fragmentRef.get();
                fragment.unitAdapter.clearSelection();
                // Different positions mean the stop came from a switch to another word, so the
                // pending URL is started. Equal positions mean a plain stop, and the selection
                // just stays cleared.
                if (fragment.playingPosition != fragment.pendingPosition) {
                    LocalMediaPlayer.getInstance().play(fragment.playingUrl);
                    fragment.playingPosition = fragment.pendingPosition;
                }
            }
        }

        @Override
        public void onCompletion() {
            if (fragmentRef.get() != null) {
                // On completion and on error only the highlight is cleared. playingPosition keeps
                // the last word, so tapping that word again plays it directly when the player is
                // idle.
                fragmentRef.get().unitAdapter.clearSelection();
            }
        }

        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().unitAdapter.clearSelection();
            }
        }
    }
}
