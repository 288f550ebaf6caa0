/*
 * Shows the word list of one textbook unit, with a membership prompt, a loading timeout and
 * per-word audio playback. The GradeDetailBean argument decides the path: a locked unit only shows
 * the prompt, otherwise loadingData either requests the unit at once or first has
 * ReciteWordsDownloadHelper check, download and unzip the unit resource, and its callbacks and
 * UnitWordsDownloadEvent lead on to getUnitData. The English.StageList directive that answers is
 * parsed into the adapter and cancels an 8-second timeout that otherwise shows the failure view. A
 * weakly referenced listener on the shared LocalMediaPlayer keeps the playing-row highlight in
 * step with playback.
 */
package com.baidu.voicesearch.recitewords.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.ReciteWordsStart;
import com.baidu.voicesearch.recitewords.adapter.ReciteWordsUnitWordsAdapter;
import com.baidu.voicesearch.recitewords.bean.GradeDetailBean;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.baidu.voicesearch.recitewords.bean.RenderUnitWordsCardBean;
import com.baidu.voicesearch.recitewords.event.ReciteWordsEvent;
import com.baidu.voicesearch.recitewords.helper.ReciteWordsDownloadHelper;
import com.baidu.voicesearch.recitewords.http.RecitewordsHttpImpl;
import com.baidu.voicesearch.recitewords.listener.OnItemImageClickListener;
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
        implements OnItemClickListener<ReciteWordsWordBean>, View.OnClickListener, OnItemImageClickListener<ReciteWordsWordBean>, ReciteWordsDownloadHelper.OnReciteWordsDownloadListener {

    private View vipOpenPromptSv;
    private TextView vipOpenContentTv;
    private Button vipOpenBtn;
    private TextView vipMoreInformationTv;
    private RelativeLayout loadingFailedRl;

    private TextView unitTitleTv;
    private TextView unitStatusTv;
    private RecyclerView unitRcv;
    private List<ReciteWordsWordBean> unitDataList;
    private ReciteWordsUnitWordsAdapter mAdapter;
    private ReciteWordsDownloadHelper mDownloadHelper;

    private SimpleMediaPlayerListener mediaPlayerListener;

    /**
     * mCurrentPlayPosition is the row most recently tapped for audio and mLastPlayPosition the row
     * whose playback was last started or requested; -1 means none. onStopped compares them to
     * decide whether to start the newly tapped word.
     */
    private int mCurrentPlayPosition = -1;
    private int mLastPlayPosition = -1;

    /**
     * Filled from the payload's getDefaultInt and used as the detail-screen start position when
     * the unit status text is tapped.
     */
    private int defaultPosition = 0;
    private String mCurrentPlayUrl = "";


    private String unitUrl = "";
    /**
     * Set by a UnitWordsEvent so the next word list that arrives is scrolled back to its top once.
     */
    private boolean isFromUnitResult = false;

    private String unitWordsResourceName;
    private String unitWordsResourceMd5;
    private String unitWordsResourceUrl;
    private String unitNumber;

    /**
     * Timeout in milliseconds for one load attempt, counted from each call to loadingData.
     */
    private static final long TIME_OUT_DURATION = 8000;
    private Handler mHandler = new Handler();
    /**
     * Posted by loadingData and removed when words arrive, when unzipping fails, or in onDestroy;
     * if it fires it swaps loading for the failure view and releases the shared HTTP client.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
            loadingFailedRl.setVisibility(View.VISIBLE);
            RecitewordsHttpImpl.getInstance().release();
        }
    };

    private boolean isVisibleToUser;

    public String getDidpVersion() {
        return "11";
    }

    @Override
    public void onResume() {
        super.onResume();
        // True from onResume until onStop, so it also stays true while the fragment is paused but
        // not yet stopped.
        isVisibleToUser = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisibleToUser = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received across
        // pause and stop.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.learningenglish_fragment_unit_words;
    }

    @Override
    protected void initView(View rootView) {
        vipOpenPromptSv = rootView.findViewById(R.id.sv_vip_open_prompt);
        vipOpenContentTv = rootView.findViewById(R.id.tv_vip_open_content);
        vipOpenBtn = rootView.findViewById(R.id.btn_vip_open);
        vipOpenBtn.setOnClickListener(this);
        vipMoreInformationTv = rootView.findViewById(R.id.tv_vip_more_information);
        vipMoreInformationTv.setClickable(true);
        vipMoreInformationTv.setOnClickListener(this);
        loadingFailedRl = rootView.findViewById(R.id.rl_loading_fail);
        loadingFailedRl.setOnClickListener(this);
        loadingRootLl = rootView.findViewById(R.id.ll_loading_root);
        unitRcv = rootView.findViewById(R.id.rcv_unit);
        ((SimpleItemAnimator) unitRcv.getItemAnimator()).setSupportsChangeAnimations(false);
        unitRcv.setNestedScrollingEnabled(false);
        unitRcv.setFocusable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.learningenglish_unit_words_header, null);
        unitTitleTv = headerView.findViewById(R.id.tv_unit_title);
        unitStatusTv = headerView.findViewById(R.id.tv_unit_status);
        unitStatusTv.setOnClickListener(this);
        unitDataList = new ArrayList<>();
        mAdapter = new ReciteWordsUnitWordsAdapter(getContext(), unitDataList, false);
        mAdapter.addHeaderView(headerView);
        mAdapter.setDataList(unitDataList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemImageClickListener(this);
        unitRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        unitRcv.setAdapter(mAdapter);
        mediaPlayerListener = new SimpleMediaPlayerListener(this);
        // The player is a shared singleton; this listener is removed again in onDestroy.
        LocalMediaPlayer.getInstance().addMediaPlayerListener(mediaPlayerListener);
        if (getArguments() != null) {
            GradeDetailBean data = (GradeDetailBean) getArguments().getSerializable("unitWordsData");
            unitNumber = getArguments().getString("unitNumber", "");
            if (data != null) {
                if (data.getResource() != null) {
                    unitWordsResourceUrl = data.getResource().getResourceUrl();
                    unitWordsResourceName = data.getResource().getResourceName();
                    unitWordsResourceMd5 = data.getResource().getFileHash();
                }
                unitUrl = data.getLinkUrl();
            }
            // The helper is built even when there is no resource URL; loadingData checks the URL
            // first and then never uses it.
            mDownloadHelper = new ReciteWordsDownloadHelper(getContext(), unitWordsResourceUrl, false, this);
            // A locked unit shows only the prompt; loadingData is not called, so no request is
            // sent and no timeout starts.
            if (data != null && data.getGradeStatus() == GradeDetailBean.GradeStatus.LOCK) {
                vipOpenContentTv.setText(getString(R.string.recitewords_vip_prompt));
                vipOpenPromptSv.setVisibility(View.VISIBLE);
            } else {
                loadingData();
            }
        }
    }

    /**
     * With no resource URL the unit link is sent directly, otherwise the resource file is checked
     * first. The timeout is removed and reposted on every call, so a retry from the failure view
     * gets a full 8 seconds again.
     */
    private void loadingData() {
        if (TextUtils.isEmpty(unitWordsResourceUrl)) {
            getUnitData();
        } else if (mDownloadHelper != null) {
            mDownloadHelper.checkResourceFile(unitWordsResourceName, unitWordsResourceMd5);
        }
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.postDelayed(timeoutRunnable, TIME_OUT_DURATION);
    }

    @Override
    public void fileExisted() {
        // Called directly, while the unzip callbacks below post to mHandler before touching views.
        getUnitData();
    }

    @Override
    public void unzipSuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getUnitData();
            }
        });
    }

    @Override
    public void unzipFailure() {
        // Unzip failure cancels the timeout and shows the failure view at once instead of waiting
        // for it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(timeoutRunnable);
                loadingFailedRl.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getUnitData() {
        // Callbacks can arrive after the fragment is detached, and getString throws
        // IllegalStateException when it is not attached to a context.
        if (isAdded()) {
            sendLinkClick(unitUrl);
            // The title is filled from the unit number here; handleDirective later replaces it
            // with the payload title.
            unitTitleTv.setText(String.format(getString(R.string.learningenglish_unit), unitNumber));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsEvent(ReciteWordsEvent.UnitWordsEvent event) {
        if (TextUtils.isEmpty(event.unitUrl)) {
            return;
        }
        // Only a non-empty link replaces the current one, and the flag makes the next word list
        // scroll back to its top.
        unitUrl = event.unitUrl;
        isFromUnitResult = true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsRefreshEvent(ReciteWordsEvent.UnitWordsRefreshEvent event) {
        // unitUrl is read when the runnable runs, 500 ms later, so a UnitWordsEvent that lands in
        // that window decides which link is queried.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitUrl)) {
                    return;
                }
                DuerSdkManager.getDuerSdk().sendQuery(unitUrl);
            }
        }, 500);
    }

    @Override
    public void handleDirective(Directive directive) {
        if ("English.StageList".equals(directive.getName())) {
            try {
                // The timeout is cancelled only once words arrive, so a malformed directive or an
                // empty list still ends in the failure view.
                String dataString = directive.toString();
                Gson gson = new Gson();
                RenderUnitWordsCardBean bean = gson.fromJson(dataString, RenderUnitWordsCardBean.class);
                LearningUnitWordsPayload payload = bean.payload;
                // The field is replaced by the parsed list even when it is null or empty; only a
                // non-empty list reaches the adapter.
                unitDataList = payload.getData();
                unitTitleTv.setText(payload.getTitle());
                unitStatusTv.setText(payload.getIconText());
                defaultPosition = payload.getDefaultInt();
                if (unitDataList != null && unitDataList.size() > 0) {
                    mHandler.removeCallbacks(timeoutRunnable);
                    dismissLoading();
                    mAdapter.setDataList(unitDataList);
                    // The flag is cleared here, so only the first list after a UnitWordsEvent
                    // scrolls to the top.
                    if (isFromUnitResult) {
                        isFromUnitResult = false;
                        unitRcv.scrollToPosition(0);
                    }
                }
            } catch (Exception e) {
                Console.log.e("LearningEnglishBaseFragment", "onDirectiveEvent exception = " + e.getMessage());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitWordsDownloadEvent(ReciteWordsEvent.UnitWordsDownloadEvent event) {
        // Events flagged isFromUnitResult are ignored here. On success the archive is expected at
        // recitewords/<resource name>.zip in the app's external files directory, for example
        // recitewords/unit3.zip for unit3.
        if (!event.isFromUnitResult) {
            if (event.isSuccess) {
                File zipFile = new File(getContext().getExternalFilesDir("recitewords"), unitWordsResourceName + ".zip");
                if (mDownloadHelper != null) {
                    mDownloadHelper.startUnzip(zipFile, unitWordsResourceName);
                }
            } else {
                loadingFailedRl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first so no further events reach this fragment; MainDataEvent is
        // then posted for other subscribers, and clearing the handler drops a pending timeout,
        // refresh query or membership runnable before playback is stopped and the listener
        // removed.
        super.onDestroy();
        unregisterEventBus();
        postEvent(new ReciteWordsEvent.MainDataEvent());
        mHandler.removeCallbacksAndMessages(null);
        RecitewordsHttpImpl.getInstance().release();
        LocalMediaPlayer.getInstance().stop();
        LocalMediaPlayer.getInstance().removeMediaPlayerListener(mediaPlayerListener);
    }

    @Override
    public void onClick(View view) {
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        // The status text opens the detail screen at the payload's default word.
        if (view.getId() == R.id.tv_unit_status) {
            gotoWordsDetailFragment(defaultPosition);
        } else if (view.getId() == R.id.tv_vip_more_information) {
            String fname = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
            ReciteWordsStart.startWithFragment(getContext(), fname);
        } else if (view.getId() == R.id.btn_vip_open) {
            // 需要返回主界面
            StartupUtil.startMainActivity(getContext());
            // Switches the main screen to its first page; the 300 ms delayed runnable then posts
            // the skill event and opens renewal with the recite_words source.
            postEvent(new CommonEvent.ViewPagerEvent(0, ""));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.DuerSkillEvent("\u5f00\u901a\u4f1a\u5458", false));
                    VipManager.getInstance().openRenewVip("recite_words");
                }
            }, 300);
        } else if (view.getId() == R.id.rl_loading_fail) {
            // Retrying hides the failure view, shows loading and reruns the whole load, restarting
            // the timeout.
            loadingFailedRl.setVisibility(View.GONE);
            showLoading();
            loadingData();
        }
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, ReciteWordsWordBean data, int position) {
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        gotoWordsDetailFragment(position);
    }

    private void gotoWordsDetailFragment(int position) {
        Bundle bundle = new Bundle();
        // The cast holds for the ArrayList made in onViewCreated and for the ArrayList Gson builds
        // by default for a List field.
        bundle.putSerializable("unitDataList", (ArrayList<ReciteWordsWordBean>) unitDataList);
        bundle.putInt("position", position);
        // folderName is the unit's resource name, null when the unit came without a resource.
        bundle.putString("folderName", unitWordsResourceName);
        StartupUtil.startWithActivity(getContext(), LearningEnglishWordsDetailActivity.class, LearningEnglishWordsDetailFragment.class.getName(), bundle);
    }

    @Override
    public void onItemImageClick(ImageView imageView, ReciteWordsWordBean data, int position) {
        // 处理播放逻辑
        mCurrentPlayPosition = position;
        // While anything plays, a tap only stops it and onStopped starts the new word. Trace: row
        // 2 playing (last 2), tap row 5: current 5, stop, onStopped sees 5 != 2, plays row 5, last
        // 5. Tapping row 5 again just stops it.
        mCurrentPlayUrl = data.getOriginalUrl();
        if (LocalMediaPlayer.getInstance().isPlaying()) {
            LocalMediaPlayer.getInstance().stop();
        } else {
            LocalMediaPlayer.getInstance().play(data.getOriginalUrl());
        }
    }

    /**
     * Holds the fragment weakly so the player singleton cannot keep a destroyed fragment alive;
     * each callback does nothing once it is cleared.
     */
    private static class SimpleMediaPlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {
        private WeakReference<LearningEnglishUnitWordsFragment> weakReference;

        public SimpleMediaPlayerListener(LearningEnglishUnitWordsFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onPlaying() {
            if (weakReference.get() != null) {
                LearningEnglishUnitWordsFragment fragment = weakReference.get();
                // Highlights the current row and unmarks the previous one, then records the
                // current row as last.
                fragment.mAdapter.setPlayingPosition(fragment.mCurrentPlayPosition, fragment.mLastPlayPosition);
                fragment.mLastPlayPosition = fragment.mCurrentPlayPosition;
            }
        }


        @Override
        public void onStopped() {
            if (weakReference.get() != null) {
                LearningEnglishUnitWordsFragment fragment = weakReference.get();
                fragment.mAdapter.resetPlayingPosition();
                // Positions differ only when a different row was tapped during playback, so that
                // word is started; stopping the same row leaves playback off.
                if (fragment.mLastPlayPosition != fragment.mCurrentPlayPosition) {
                    LocalMediaPlayer.getInstance().play(fragment.mCurrentPlayUrl);
                    fragment.mLastPlayPosition = fragment.mCurrentPlayPosition;
                }
            }
        }

        @Override
        public void onCompletion() {
            if (weakReference.get() != null) {
                LearningEnglishUnitWordsFragment fragment = weakReference.get();
                // Completion and errors only clear the highlight; the positions are kept, so the
                // next tap compares against the last played row.
                fragment.mAdapter.resetPlayingPosition();
            }
        }

        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {
            if (weakReference.get() != null) {
                LearningEnglishUnitWordsFragment fragment = weakReference.get();
                fragment.mAdapter.resetPlayingPosition();
            }
        }
    }
}
