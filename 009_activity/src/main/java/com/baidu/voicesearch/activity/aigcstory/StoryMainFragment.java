/*
 * Shows a story album as a list and plays its stories through one shared media player. initView
 * reads the album id and sends a link-click event asking for the track list. onDirective turns the
 * matching reply into rows via dealWithPayload, which also starts the first story. Play taps, the
 * media listener callbacks and playNext all share mCurPlayBean and each bean's manualPlayStatus,
 * which the adapter renders; listener events move that status and report statistics. A
 * once-per-second runnable repaints the playing row's time during playback, and onDestroy stops
 * the player and unregisters both listeners.
 */
package com.baidu.voicesearch.activity.aigcstory;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoryMainFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "StoryMainFragment";

    /**
     * Defaults to "0" when the fragment has no arguments or no albumId key; it is only used to
     * build the track-list request in initView.
     */
    private String mAlbumId = "0";
    private RecyclerView mRv;
    private StoryAdapter mStoryAdapter;
    private View mLoadingView;
    /**
     * Main-looper handler shared by the time refresh loop, the delayed play after a tap and the
     * delayed scroll in playNext.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Bean the player is currently bound to, always compared by identity (==), never by content;
     * null until the first play, and left set after stop, completion or error.
     */
    private StoryBean mCurPlayBean;

    /**
     * Repaints only the row holding mCurPlayBean, using a RefreshTimePayload partial update, then
     * reschedules itself 1000 ms later; it loops until a listener callback or onDestroy removes
     * it, and an empty list ends it without rescheduling.
     */
    private final Runnable mCountTimeRunnable = new Runnable() {
        @Override
        public void run() {
            List<StoryBean> list = mStoryAdapter.getStories();
            if (ArrayUtils.isEmpty(list)) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                StoryBean bean = list.get(i);
                if (mCurPlayBean == bean) {
                    mStoryAdapter.notifyItemChanged(i, new StoryAdapter.RefreshTimePayload());
                }
            }
            mHandler.postDelayed(this, 1000L);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removal in onDestroy; the track-list reply requested in initView comes back
        // through onDirective.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aigcstory_fragmen_main;
    }

    @Override
    protected void initView(View root) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mAlbumId = bundle.getString("albumId", "0");
        }
        mLoadingView = root.findViewById(R.id.ll_loading_root);
        mRv = root.findViewById(R.id.story_rv);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no rows; data arrives later through setNewData in dealWithPayload.
        mStoryAdapter = new StoryAdapter(getActivity(), null);
        mRv.setAdapter(mStoryAdapter);
        // Toggles the tapped row: a playing row is paused in place; any other row first stops
        // whichever story is playing, then starts this one 500 ms later.
        mStoryAdapter.setOnItemChildClickListener(R.id.play_iv, new OnItemChildClickListener<StoryBean>() {
            @Override
            public void onItemChildClick(ViewHolder viewHolder, final StoryBean storyBean, final int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Pausing keeps mCurPlayBean and manualResumedSeconds, so a later tap on the same
                // row takes the resume path below.
                if (storyBean.manualPlayStatus == StoryBean.PLAY_STATUS_PLAYING) { // 点击之前正在播放
                    storyBean.manualPlayStatus = StoryBean.PLAY_STATUS_PAUSE;
                    DcsMediaPlayer.getInstance().pause();
                    mStoryAdapter.notifyItemChanged(position);
                } else { // 点击之前非播放状态
                    // 停止其他故事
                    List<StoryBean> list = mStoryAdapter.getStories();
                    // Only story rows in PLAYING state are stopped, and their baseline is reset to
                    // 0; the tapped bean is never PLAYING in this branch, so a PAUSE status it
                    // holds survives for the resume check.
                    for (StoryBean otherBean : list) {
                        if (otherBean != null
                                && otherBean.manualType == StoryBean.TYPE_STORY
                                && otherBean.manualPlayStatus == StoryBean.PLAY_STATUS_PLAYING) { // 当前状态是播放
                            Console.log.i(TAG, "stop play");
                            DcsMediaPlayer.getInstance().stop();
                            otherBean.manualPlayStatus = StoryBean.PLAY_STATUS_INIT;
                            otherBean.manualResumedSeconds = 0;
                        }
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Must be read before the status is overwritten on the next line, or
                            // the check below would always see PLAYING.
                            boolean wasPaused = storyBean.manualPlayStatus == StoryBean.PLAY_STATUS_PAUSE;
                            storyBean.manualPlayStatus = StoryBean.PLAY_STATUS_PLAYING;
                            // The same object as the last played story, if paused, continues from its
                            // position instead of starting over.
                            if (mCurPlayBean == storyBean && wasPaused) { // 之前播放过
                                DcsMediaPlayer.getInstance().resume();
                            } else { // 第一次播放
                                mCurPlayBean = storyBean;
                                DcsMediaPlayer.getInstance().play(storyBean.playUrl);
                            }
                            mStoryAdapter.notifyDataSetChanged();
                        }
                    }, 500);
                    mStoryAdapter.notifyDataSetChanged();
                }
            }
        });
        // Both feedback bubbles finish this screen and open the story-rewrite activity, passing
        // this row's trackId as templateId.
        mStoryAdapter.setOnItemChildClickListener(R.id.bubble_like_tv, new OnItemChildClickListener<StoryBean>() {
            @Override
            public void onItemChildClick(ViewHolder viewHolder, StoryBean storyBean, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                finish();
                String uri = "native://activity/com.baidu.voicesearch.aistory.AIStoryMainActivity?is_rewrite=1&templateId=" + storyBean.trackId;
                LaunchpadUtils.dealwithLaunchUrl(getActivity(), uri);
            }
        });
        // Same launch as the like bubble.
        mStoryAdapter.setOnItemChildClickListener(R.id.bubble_dislike_tv, new OnItemChildClickListener<StoryBean>() {
            @Override
            public void onItemChildClick(ViewHolder viewHolder, StoryBean storyBean, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                finish();
                String uri = "native://activity/com.baidu.voicesearch.aistory.AIStoryMainActivity?is_rewrite=1&templateId=" + storyBean.trackId;
                LaunchpadUtils.dealwithLaunchUrl(getActivity(), uri);
            }
        });
        // Until removal in onDestroy, every player event updates the row of mCurPlayBean.
        DcsMediaPlayer.getInstance().addMediaPlayerListener(mediaPlayerListener);
        // Asks for the track list of mAlbumId; the answer is expected as a RenderAipgcTrackList
        // directive in onDirective.
        String uri = String.format("dueros://YOUR_BOT_ID/resource/aipgc/track_list?album_id=%s", mAlbumId);
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(uri, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DcsMediaPlayer.getInstance().stop();
        // A null token drops the time loop, a pending delayed play and a pending scroll alike.
        mHandler.removeCallbacksAndMessages(null);
        mStoryAdapter.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        DcsMediaPlayer.getInstance().removeMediaPlayerListener(mediaPlayerListener);
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // Only RenderAipgcTrackList directives in the child_watch namespace are handled; others,
        // and directives without a header, are ignored.
        if (directive.header != null
                && "RenderAipgcTrackList".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The directive is reparsed from its string form, its payload field is read as a
                // JSON string, and Gson maps it onto StoryListPayload; parse errors and any
                // exception from dealWithPayload are only logged.
                JSONObject jsonObject = new JSONObject(directive.toString());
                dealWithPayload(
                        new Gson().fromJson(
                                jsonObject.optString("payload"), StoryListPayload.class));
            } catch (Exception e) {
                Console.log.e(TAG, "render stories, parse json err.." + e.getMessage());
            }
        }
    }

    /**
     * Starts the first story row after mCurPlayBean in list order, skipping head, banner and
     * feedback rows; nothing happens if mCurPlayBean is null, absent from the list or the last
     * story. Example: head, s1–s5, banner, s6 with s5 current plays s6 at index 7.
     */
    private void playNext() {
        List<StoryBean> list = mStoryAdapter.getStories();
        if (ArrayUtils.isEmpty(list) || mCurPlayBean == null) {
            return;
        }
        boolean nextOneShouldPlay = false;
        for (int i = 0; i < list.size(); i++) {
            StoryBean bean = list.get(i);
            if (bean != null) {
                // The play check runs before the match check, so the current bean itself is never
                // chosen and the flag only takes effect from the following row.
                if (nextOneShouldPlay && bean.manualType == StoryBean.TYPE_STORY) {
                    mCurPlayBean = bean;
                    bean.manualPlayStatus = StoryBean.PLAY_STATUS_PLAYING;
                    DcsMediaPlayer.getInstance().play(bean.playUrl);
                    mStoryAdapter.notifyDataSetChanged();
                    final int targetIndex = i;
                    // targetIndex is copied into a final local so the delayed runnable can scroll
                    // to the row that just started.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveToPosition(
                                    (LinearLayoutManager) mRv.getLayoutManager(),
                                    mRv,
                                    targetIndex,
                                    true);
                        }
                    }, 500);
                    break;
                }
                if (bean == mCurPlayBean) {
                    nextOneShouldPlay = true;
                }
            }
        }
    }

    /**
     * Picks a scroll by where item n lies relative to the visible range: at or above the first
     * visible item, or below the last, a position scroll only makes n visible; when n is on screen
     * it scrolls by the child's top so n lands at the top edge.
     */
    private void moveToPosition(LinearLayoutManager mLinearLayoutManager,
                                RecyclerView mRecyclerView, int n, boolean smooth) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            if (smooth) {
                mRecyclerView.smoothScrollToPosition(n);
            } else {
                mRecyclerView.scrollToPosition(n);
            }
        } else if (n <= lastItem) {
            // Assumes children are laid out in adapter order from firstItem, so child n −
            // firstItem is item n. Example: first 3, last 7, n 5 gives child 2; a top of 400 px
            // means a 400 px scroll.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            if (smooth) {
                mRecyclerView.smoothScrollBy(0, top);
            } else {
                mRecyclerView.scrollBy(0, top);
            }
        } else {
            if (smooth) {
                mRecyclerView.smoothScrollToPosition(n);
            } else {
                mRecyclerView.scrollToPosition(n);
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    /**
     * Every callback acts only when mCurPlayBean is set; the pause, stop, completion and error
     * callbacks also end the once-per-second refresh.
     */
    private final IMediaPlayer.SimpleMediaPlayerListener mediaPlayerListener
            = new IMediaPlayer.SimpleMediaPlayerListener() {
        @Override
        public void onInit() {
            super.onInit();
            // Reported with -1 for both numeric fields.
            if (mCurPlayBean != null) {
                StatisticUtils.report(
                        "20001",
                        StoryUtils.sAlbumId, mCurPlayBean.trackId, -1, -1);
            }
        }

        @Override
        public void onPlaying() {
            Console.log.i(TAG, "onPlaying: ");
            if (mCurPlayBean != null) {
                mCurPlayBean.manualPlayStatus = StoryBean.PLAY_STATUS_PLAYING;
                mStoryAdapter.notifyDataSetChanged();
                // Removing before posting keeps at most one refresh loop alive when onPlaying
                // fires more than once.
                mHandler.removeCallbacks(mCountTimeRunnable);
                mHandler.post(mCountTimeRunnable);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mCurPlayBean != null) {
                // Stores the resume point in whole seconds (75 400 ms becomes 75); the pause, stop
                // and completion reports subtract it.
                mCurPlayBean.manualResumedSeconds = (int) (DcsMediaPlayer.getInstance().getCurrentPosition() / 1000);
                StatisticUtils.report(
                        "20002",
                        StoryUtils.sAlbumId, mCurPlayBean.trackId, mCurPlayBean.manualResumedSeconds, -1);
            }
        }

        @Override
        public void onPaused() {
            if (mCurPlayBean != null) {
                mCurPlayBean.manualPlayStatus = StoryBean.PLAY_STATUS_PAUSE;
                mStoryAdapter.notifyDataSetChanged();
                // Reports the position and the seconds played since the last resume: resumed at 30
                // s and paused at 75 s gives 75 and 45.
                int curSeconds = (int) (DcsMediaPlayer.getInstance().getCurrentPosition() / 1000);
                StatisticUtils.report(
                        "20003",
                        StoryUtils.sAlbumId, mCurPlayBean.trackId, curSeconds, curSeconds - mCurPlayBean.manualResumedSeconds);
            }
            mHandler.removeCallbacks(mCountTimeRunnable);
        }

        @Override
        public void onStopped() {
            if (mCurPlayBean != null) {
                mCurPlayBean.manualPlayStatus = StoryBean.PLAY_STATUS_INIT;
                mStoryAdapter.notifyDataSetChanged();
                int curSeconds = (int) (DcsMediaPlayer.getInstance().getCurrentPosition() / 1000);
                StatisticUtils.report(
                        "20004",
                        StoryUtils.sAlbumId, mCurPlayBean.trackId, curSeconds, curSeconds - mCurPlayBean.manualResumedSeconds);
                // Reset so the next play of this story counts from zero.
                mCurPlayBean.manualResumedSeconds = 0;
            }
            mHandler.removeCallbacks(mCountTimeRunnable);
        }

        @Override
        public void onCompletion() {
            if (mCurPlayBean != null) {
                mCurPlayBean.manualPlayStatus = StoryBean.PLAY_STATUS_INIT;
                mStoryAdapter.notifyDataSetChanged();
                int curSeconds = (int) (DcsMediaPlayer.getInstance().getCurrentPosition() / 1000);
                StatisticUtils.report(
                        "20005",
                        StoryUtils.sAlbumId, mCurPlayBean.trackId, curSeconds, curSeconds - mCurPlayBean.manualResumedSeconds);
                mCurPlayBean.manualResumedSeconds = 0;
                // playNext reads mCurPlayBean to find the follower, so the report and reset above
                // must come first; playNext then rebinds mCurPlayBean.
                playNext();
            }
            mHandler.removeCallbacks(mCountTimeRunnable);
        }

        @Override
        public void onError(String message, IMediaPlayer.ErrorType errorType) {
            if (mCurPlayBean != null) {
                mCurPlayBean.manualPlayStatus = StoryBean.PLAY_STATUS_INIT;
                mStoryAdapter.notifyDataSetChanged();
                StatisticUtils.report(
                        "20006",
                        StoryUtils.sAlbumId, mCurPlayBean.trackId, -1, -1);
                mCurPlayBean.manualResumedSeconds = 0;
            }
            mHandler.removeCallbacks(mCountTimeRunnable);
        }
    };

    /**
     * Builds the rows: a header, the stories in order, a banner after the 5th, 15th, 25th… story
     * when bannerInfo exists and this client is allowed, and a feedback row after every 10th.
     * Example with 12 stories: head, s1–s5, banner, s6–s10, feedback, s11, s12. A null payload,
     * null info or empty list returns early and leaves the loading view shown.
     */
    private void dealWithPayload(StoryListPayload payload) {
        if (payload == null || payload.info == null || ArrayUtils.isEmpty(payload.list)) {
            return;
        }
        // Stored statically because the media listener's statistics reports read the album id from
        // StoryUtils.
        StoryUtils.sAlbumId = payload.info.albumId;
        List<StoryBean> list = new ArrayList<>();
        // 专辑头图
        StoryBean albumInfoItem = new StoryBean();
        albumInfoItem.manualType = StoryBean.TYPE_HEAD;
        albumInfoItem.coverUrl = payload.info.headerUrl;
        list.add(albumInfoItem);
        int index = 0;
        for (StoryBean bean : payload.list) {
            list.add(bean);
            if (index == 0) {
                // The first story starts at once and replaces any earlier mCurPlayBean.
                mCurPlayBean = bean;
                bean.manualPlayStatus = StoryBean.PLAY_STATUS_PLAYING;
                DcsMediaPlayer.getInstance().play(bean.playUrl);
            }
            index++;
            // index is already the 1-based count of stories added, so picType 5 and 0 fall right
            // after those stories.
            int picType = index % 10;
            if (picType == 5 && payload.bannerInfo != null) {
                if (isSupportClientId(payload.bannerInfo.supportClientIds)) {
                    // 广告位
                    StoryBean bannerItem = new StoryBean();
                    bannerItem.manualType = StoryBean.TYPE_AD;
                    bannerItem.coverUrl = payload.bannerInfo.coverUrl;
                    bannerItem.manualLinkUrl = payload.bannerInfo.linkUrl;
                    list.add(bannerItem);
                }
            }
            if (picType == 0) {
                // 反馈位
                StoryBean feedbackItem = new StoryBean();
                feedbackItem.manualType = StoryBean.TYPE_FEEDBACK;
                // Without feedbackInfo the feedback row is still added, just with no background or
                // button.
                if (payload.feedbackInfo != null) {
                    feedbackItem.coverUrl = payload.feedbackInfo.feedbackBg;
                    feedbackItem.manualFeedbackBtn = payload.feedbackInfo.feedbackBtn;
                }
                list.add(feedbackItem);
            }
        }
        StatisticUtils.report("10001", payload.info.albumId, null, -1, -1);
        mLoadingView.setVisibility(View.GONE);
        mStoryAdapter.setNewData(list);
        // Color.parseColor throws on a string it cannot parse; onDirective catches that, but by
        // then the rows are already set.
        mRv.setBackgroundColor(Color.parseColor(payload.info.backgroundColor));
    }

    /**
     * An empty id list allows every client; otherwise the build's client id must appear in it.
     */
    private boolean isSupportClientId(List<String> ids) {
        if (ArrayUtils.isEmpty(ids)) {
            return true;
        }
        return ids.contains(BuildConfigUtils.getClientId());
    }

}
