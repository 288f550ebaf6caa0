/*
 * Binds a mixed list of story rows, a header image, a banner ad and a feedback footer, picking
 * each row's layout from the bean's manualType. Story rows show the title, cover, play icon,
 * progress and elapsed/total time. Unless the row is in its init state, these values come from the
 * shared DcsMediaPlayer, and a waveform is shown while the row is playing. Like and dislike taps
 * write back into the bean, flash a bubble for five seconds and report an event. Those delayed
 * bubble hides go through one main-thread Handler keyed by the row's holder, and onDestroy drops
 * any still pending. Ad and feedback taps close the host activity before opening a link.
 */
package com.baidu.voicesearch.activity.aigcstory;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.List;

public class StoryAdapter extends MultiBaseAdapter<StoryBean> {

    private static final String TAG = StoryAdapter.class.getSimpleName();
    /**
     * Runs on the main looper so the delayed bubble hides touch views on the UI thread. Each post
     * uses the row's ViewHolder as its token, so one row's hides can be cancelled alone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public StoryAdapter(Context context, List<StoryBean> dataList) {
        super(context, dataList, false);
    }

    public List<StoryBean> getStories() {
        return getAllData();
    }

    /**
     * Any view type not matched here falls back to the story row layout, the same default
     * getViewType uses.
     */
    protected int getItemLayoutId(int viewType) {
        if (viewType == StoryBean.TYPE_HEAD) {
            return R.layout.activity_aigc_story_header;
        } else if (viewType == StoryBean.TYPE_AD) {
            return R.layout.activity_aigc_story_ad;
        } else if (viewType == StoryBean.TYPE_FEEDBACK) {
            return R.layout.activity_aigc_story_feedback;
        }
        return R.layout.activity_aigc_story_item;
    }

    @Override
    protected int getViewType(int position, StoryBean storyBean) {
        // A null bean is bound as a story row. Beans built from JSON keep manualType's default of
        // TYPE_STORY unless the caller sets another type.
        if (storyBean != null) {
            return storyBean.manualType;
        }
        return StoryBean.TYPE_STORY;
    }

    @Override
    protected void convert(ViewHolder holder, final StoryBean storyBean, int position, int viewType) {
        if (viewType == StoryBean.TYPE_STORY) {
            holder.setText(R.id.title_tv, storyBean.title);
            AutoLoadImageView autoLoadImageView = holder.getView(R.id.cover_iv);
            // The cover URL is kept as the image view's tag. If a recycled holder's tag differs,
            // it last showed another story, so the cover is reloaded and the old bubbles are
            // hidden. A fresh view has a null tag, String.valueOf turns it into "null", and the
            // reload runs.
            Object coverTag = autoLoadImageView.getTag();
            if (!TextUtils.equals(String.valueOf(coverTag), storyBean.coverUrl)) {
                autoLoadImageView.setImageUrl(storyBean.coverUrl, R.drawable.activity_aigcstory_default);
                holder.setVisibility(R.id.bubble_like_tv, View.GONE);
                holder.setVisibility(R.id.bubble_dislike_tv, View.GONE);
                // This clears pending hides of this row only.
                mHandler.removeCallbacksAndMessages(holder);
            }
            autoLoadImageView.setTag(storyBean.coverUrl);
            // Listeners are set again on every bind, so they act on the bean that now occupies
            // this recycled holder.
            holder.setOnClickListener(R.id.like_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Turning like on clears dislike, so the two never stay true together. For
                    // example, disliked plus a like tap gives liked=true and disliked=false.
                    storyBean.manualLiked = !storyBean.manualLiked;
                    if (storyBean.manualLiked && storyBean.manualDisliked) {
                        storyBean.manualDisliked = false;
                    }

                    if (storyBean.manualLiked) {
                        holder.setImage(R.id.like_btn, R.drawable.activity_aigcstory_ic_liked);
                        holder.setVisibility(R.id.bubble_like_tv, View.VISIBLE);
                        // Hides the bubble 5000 ms after the tap. The holder token lets a rebind
                        // to another cover cancel the hide.
                        mHandler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                holder.setVisibility(R.id.bubble_like_tv, View.GONE);
                            }
                        }, holder, SystemClock.uptimeMillis() + 5000);
                    } else {
                        holder.setImage(R.id.like_btn, R.drawable.activity_aigcstory_ic_like);
                        holder.setVisibility(R.id.bubble_like_tv, View.GONE);
                    }

                    if (storyBean.manualDisliked) {
                        holder.setImage(R.id.dislike_btn, R.drawable.activity_aigcstory_ic_disliked);
                        holder.setVisibility(R.id.bubble_dislike_tv, View.VISIBLE);
                        mHandler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                holder.setVisibility(R.id.bubble_dislike_tv, View.GONE);
                            }
                        }, holder, SystemClock.uptimeMillis() + 5000);
                    } else {
                        holder.setImage(R.id.dislike_btn, R.drawable.activity_aigcstory_ic_dislike);
                        holder.setVisibility(R.id.bubble_dislike_tv, View.GONE);
                    }

                    // An event is reported only when like turns on (code 10002); turning it off
                    // sends nothing.
                    if (storyBean.manualLiked) {
                        StatisticUtils.report(
                                "10002",
                                StoryUtils.sAlbumId,
                                storyBean.trackId,
                                -1,
                                -1
                        );
                    }
                }
            });
            holder.setOnClickListener(R.id.dislike_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // This mirrors the like handler: turning dislike on clears like, and both
                    // icons are redrawn from the bean.
                    storyBean.manualDisliked = !storyBean.manualDisliked;
                    if (storyBean.manualLiked && storyBean.manualDisliked) {
                        storyBean.manualLiked = false;
                    }

                    if (storyBean.manualLiked) {
                        holder.setImage(R.id.like_btn, R.drawable.activity_aigcstory_ic_liked);
                        holder.setVisibility(R.id.bubble_like_tv, View.VISIBLE);
                        mHandler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                holder.setVisibility(R.id.bubble_like_tv, View.GONE);
                            }
                        }, holder, SystemClock.uptimeMillis() + 5000);
                    } else {
                        holder.setImage(R.id.like_btn, R.drawable.activity_aigcstory_ic_like);
                        holder.setVisibility(R.id.bubble_like_tv, View.GONE);
                    }

                    if (storyBean.manualDisliked) {
                        holder.setImage(R.id.dislike_btn, R.drawable.activity_aigcstory_ic_disliked);
                        holder.setVisibility(R.id.bubble_dislike_tv, View.VISIBLE);
                        mHandler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                holder.setVisibility(R.id.bubble_dislike_tv, View.GONE);
                            }
                        }, holder, SystemClock.uptimeMillis() + 5000);
                    } else {
                        holder.setImage(R.id.dislike_btn, R.drawable.activity_aigcstory_ic_dislike);
                        holder.setVisibility(R.id.bubble_dislike_tv, View.GONE);
                    }

                    // An event is reported only when dislike turns on (code 10003).
                    if (storyBean.manualDisliked) {
                        StatisticUtils.report(
                                "10003",
                                StoryUtils.sAlbumId,
                                storyBean.trackId,
                                -1,
                                -1
                        );
                    }
                }
            });
            final SeekBar seekBar = holder.getView(R.id.seek_bar);
            // In the init state the bar and time start at zero. Otherwise the player's position is
            // divided by 1000 and formatted with the same seconds format as duration, so 75500
            // gives "01:15/…".
            if (storyBean.manualPlayStatus == StoryBean.PLAY_STATUS_INIT) {
                seekBar.setProgress(0);
                String duration = getDurationTxt(0, storyBean.duration);
                holder.setText(R.id.duration_tv, duration);
            } else {
                seekBar.setProgress(DcsMediaPlayer.getInstance().getProgress());
                String duration = getDurationTxt((int) (DcsMediaPlayer.getInstance().getCurrentPosition() / 1000), storyBean.duration);
                holder.setText(R.id.duration_tv, duration);
            }
            // A playing row shows the pause icon and a waveform bound to the player's session id.
            // Other rows hide the waveform, clear its session and release it. The seek bar is
            // disabled in both branches.
            if (storyBean.manualPlayStatus == StoryBean.PLAY_STATUS_PLAYING) {
                holder.setImage(R.id.play_iv, R.drawable.activity_aigcstory_ic_pause);
                seekBar.setEnabled(false);
                View viewRoot = holder.getView(R.id.activity_aigc_wave_root_view);
                if (viewRoot.getVisibility() != View.VISIBLE) {
                    holder.setVisibility(R.id.activity_aigc_wave_root_view, View.VISIBLE);
                }
                WaveVisualizeView waveVisualizeView = holder.getView(R.id.wave_visualize_view);
                waveVisualizeView.playWithSessionId(DcsMediaPlayer.getInstance().getSeesionId());
            } else {
                holder.setImage(R.id.play_iv, R.drawable.activity_aigcstory_ic_play);
                seekBar.setOnSeekBarChangeListener(null);
                seekBar.setEnabled(false);
                holder.setVisibility(R.id.activity_aigc_wave_root_view, View.GONE);
                WaveVisualizeView waveVisualizeView = holder.getView(R.id.wave_visualize_view);
                waveVisualizeView.clearSessionId();
                waveVisualizeView.release();
            }
            // Icons are set from the bean on every bind so a recycled holder never keeps another
            // story's like state.
            if (storyBean.manualLiked) {
                holder.setImage(R.id.like_btn, R.drawable.activity_aigcstory_ic_liked);
            } else {
                holder.setImage(R.id.like_btn, R.drawable.activity_aigcstory_ic_like);
            }
            if (storyBean.manualDisliked) {
                holder.setImage(R.id.dislike_btn, R.drawable.activity_aigcstory_ic_disliked);
            } else {
                holder.setImage(R.id.dislike_btn, R.drawable.activity_aigcstory_ic_dislike);
            }
        } else if (viewType == StoryBean.TYPE_HEAD) {
            AutoLoadImageView autoLoadImageView = holder.getView(R.id.pic_iv);
            autoLoadImageView.setImageUrlWithoutCorner(storyBean.coverUrl, R.drawable.activity_aigcstory_default);
        } else if (viewType == StoryBean.TYPE_AD) {
            AutoLoadImageView autoLoadImageView = holder.getView(R.id.pic_iv);
            autoLoadImageView.setImageUrlWithoutCorner(storyBean.coverUrl, R.drawable.activity_aigcstory_default);
            // The ad tap finishes the host activity, reports 10006 and then opens manualLinkUrl.
            // finish() only schedules teardown, so mContext can still launch the link.
            autoLoadImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                    StatisticUtils.report(
                            "10006",
                            StoryUtils.sAlbumId,
                            null,
                            -1,
                            -1
                    );
                    LaunchpadUtils.dealwithLaunchUrl(mContext, storyBean.manualLinkUrl);
                }
            });
        } else if (viewType == StoryBean.TYPE_FEEDBACK) {
            // Each image loads only when its URL is non-empty; otherwise the view keeps whatever
            // it already shows.
            if (!TextUtils.isEmpty(storyBean.coverUrl)) {
                AutoLoadImageView autoLoadImageView = holder.getView(R.id.pic_iv);
                autoLoadImageView.setImageUrlWithoutCorner(storyBean.coverUrl);
            }
            if (!TextUtils.isEmpty(storyBean.manualFeedbackBtn)) {
                AutoLoadImageView autoLoadImageView = holder.getView(R.id.feedback_iv);
                autoLoadImageView.setImageUrlWithoutCorner(storyBean.manualFeedbackBtn);
            }
            holder.setOnClickListener(R.id.urge_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Urging counts once per day as tracked by StoryUtils. The first tap shows a
                    // confirming toast, marks the day and reports 10004; later taps only show the
                    // other toast.
                    if (StoryUtils.hasUrgedToday()) {
                        SystemUtils.showToast(SystemServiceManager.getAppContext(), "今日已催更");
                    } else {
                        SystemUtils.showToast(SystemServiceManager.getAppContext(), "已为您催更");
                        StoryUtils.markUrgedToday();
                        StatisticUtils.report(
                                "10004",
                                StoryUtils.sAlbumId,
                                null,
                                -1,
                                -1
                        );
                    }
                }
            });
            holder.setOnClickListener(R.id.feedback_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The host is finished first, then the support screen opens through a native
                    // launch URL tagged source=aigc_story, and 10005 is reported.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                    String url = "native://activity/com.baidu.voicesearch.user.UserSupportActivity?source=aigc_story";
                    LaunchpadUtils.dealwithLaunchUrl(mContext, url);
                    StatisticUtils.report(
                            "10005",
                            StoryUtils.sAlbumId,
                            null,
                            -1,
                            -1
                    );
                }
            });
        }
    }

    /**
     * Joins elapsed and total seconds, e.g. (75, 3725) gives "01:15/01:02:05".
     */
    private String getDurationTxt(int current, int total) {
        return getDurationStr(current) + "/" + getDurationStr(total);
    }

    /**
     * Zero or negative values give "00:00". Under an hour the result is mm:ss, e.g. 75 gives
     * "01:15". From an hour up it is hh:mm:ss with the hour padded only below 10: 3725 is 1 hour
     * with 125 seconds left, giving "01:02:05", while 36000 gives "10:00:00".
     */
    private String getDurationStr(int time) {
        if (time <= 0) {
            return "00:00";
        } else if (time < 60) {
            return "00:" + String.format("%02d", time);
        } else if (time < 3600) {
            long minute = time / 60;
            long second = time % 60;
            return String.format("%02d", minute) + ":" + String.format("%02d", second);
        } else {
            long hour = time / 3600;
            int leftSecond = time % 3600;
            long minute = leftSecond / 60;
            long second = leftSecond % 60;
            String str = String.valueOf(hour);
            if (hour < 10) {
                str = String.format("%02d", hour);
            }
            return str + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
        }
    }

    public static class RefreshTimePayload {

    }

    /**
     * The owner calls this when the list goes away. The null token removes every pending bubble
     * hide, so none runs against detached views.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
