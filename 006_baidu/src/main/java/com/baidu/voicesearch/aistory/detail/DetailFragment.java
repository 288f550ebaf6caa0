/*
 * Shows one story's detail page and reads the story aloud through the Duer SDK's text-to-speech.
 * initView takes the story and a fromFeed flag from the arguments and fills the views. Only for
 * feed stories, it wires like and dislike buttons that send the story's link, post an OpEvent and
 * raise the local count. The fragment registers itself as a voice output listener, so the start,
 * resume, finish and stop callbacks switch the play icon between its animation and its still image
 * through startPlaying and stopPlaying. onDestroy removes the listener and stops TTS, so speech
 * ends with the page.
 */
package com.baidu.voicesearch.aistory.detail;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.aistory.AIStoryEvent;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.StatisticUtils;
import com.baidu.voicesearch.aistory.bean.StoryBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * 故事详情页
 */
public class DetailFragment extends DuerBaseFragment implements VoiceOutputDeviceModule.IVoiceOutputListener {

    private TextView mTitleTv;
    private TextView mContentTv;
    private AutoLoadImageView mCoverIv;
    private AutoLoadImageView mAvatarIv;
    private TextView mNicknameTv;
    private ImageView mPlayIv;

    private View mToolsView;
    private View mLikeView;
    private ImageView mLikeIv;
    private TextView mLikeNumTv;
    private View mDislikeView;
    private ImageView mDislikeIv;
    private TextView mDislikeNumTv;

    /**
     * Non-null only while the playing animation is in use; startPlaying creates it from the play
     * icon's drawable, and stopPlaying drops it so the next start reloads the resource.
     */
    private AnimationDrawable mPlayingAnim;

    /**
     * Story from the "story" argument; the click handlers change its like and dislike flags and
     * counts in place.
     */
    private StoryBean mStoryBean;
    /**
     * True unless the caller passes fromFeed as false, as the mine list does; it decides whether
     * the like and dislike tools are shown.
     */
    private boolean mFromFeed;

    /**
     * Kept so onDestroy can remove this listener; it stays null when initView returns early, which
     * is why onDestroy checks it.
     */
    private VoiceOutputDeviceModule voiceOutputDeviceModule;

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_detail_fragment;
    }

    @Override
    protected void initView(View view) {

        StatisticUtils.report(StatisticUtils.EVENT_ENTER_DETAIL_PAGE);

        // Stops any speech still running from an earlier screen before this story is read at the
        // end of initView.
        DuerSdkManager.getDuerSdk().stopTts();

        Bundle bundle = getArguments();
        // Without arguments or a story the page closes at once, and the views and the voice
        // listener are never set up.
        if (bundle == null) {
            finish();
            return;
        }
        mFromFeed = bundle.getBoolean("fromFeed", true);
        // The cast throws if the stored value is not a StoryBean; that case closes the page too.
        try {
            mStoryBean = (StoryBean) bundle.getSerializable("story");
        } catch (Exception ex) {
            finish();
            return;
        }

        if (mStoryBean == null) {
            finish();
            return;
        }

        mTitleTv = view.findViewById(R.id.title_tv);
        mContentTv = view.findViewById(R.id.content_tv);
        mCoverIv = view.findViewById(R.id.cover_iv);
        mAvatarIv = view.findViewById(R.id.avatar_iv);
        mNicknameTv = view.findViewById(R.id.nickname_tv);
        mPlayIv = view.findViewById(R.id.play_iv);
        mToolsView = view.findViewById(R.id.tools_view);
        mLikeView = view.findViewById(R.id.like_view);
        mLikeIv = view.findViewById(R.id.like_iv);
        mLikeNumTv = view.findViewById(R.id.like_num_tv);
        mDislikeView = view.findViewById(R.id.dislike_view);
        mDislikeIv = view.findViewById(R.id.dislike_iv);
        mDislikeNumTv = view.findViewById(R.id.dislike_num_tv);

        mTitleTv.setText(mStoryBean.title);
        mContentTv.setText(mStoryBean.content);
        mCoverIv.setImageUrl(mStoryBean.cover);
        // Glide crops the avatar into a circle, while the cover loads its URL through
        // AutoLoadImageView.
        Glide.with(mAvatarIv.getContext())
                .load(mStoryBean.header)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mAvatarIv);
        mNicknameTv.setText(mStoryBean.nickName);

        if (mFromFeed) {
            showLikeViews();
            mLikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick repeat taps are ignored, and a story already liked on this page cannot
                    // be liked again, so the count rises by at most one.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (mStoryBean.manualHasLiked) {
                        return;
                    }
                    StatisticUtils.report(StatisticUtils.EVENT_DETAIL_CLICK_LIKE);
                    // Sends the story's thumb-up link and posts an OpEvent with true for like,
                    // then sets the flag and redraws; for example, 12 likes become 13 with the
                    // filled icon.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(mStoryBean.thumbUpLinkUrl, null, null);
                    postEvent(new AIStoryEvent.OpEvent(mStoryBean.id, true));
                    mStoryBean.manualHasLiked = true;
                    mStoryBean.thumbUpCount++;
                    showLikeViews();
                }
            });
            showDislikeViews();
            mDislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Same guards as like; the event carries false and thumbDownCount rises by
                    // one.
                    if (mStoryBean.manualHasDisliked) {
                        return;
                    }
                    StatisticUtils.report(StatisticUtils.EVENT_DETAIL_CLICK_DISLIKE);
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(mStoryBean.thumbDownLinkUrl, null, null);
                    postEvent(new AIStoryEvent.OpEvent(mStoryBean.id, false));
                    mStoryBean.manualHasDisliked = true;
                    mStoryBean.thumbDownCount++;
                    showDislikeViews();
                }
            });
        } else {
            // Stories opened from the mine list hide the whole like/dislike bar.
            mToolsView.setVisibility(View.GONE);
        }

        mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: a tap during speech stops it, otherwise the whole content is
                // spoken again from the start. The icon changes only through the voice output
                // callbacks.
                if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                    DuerSdkManager.getDuerSdk().stopTts();
                } else {
                    StatisticUtils.report(StatisticUtils.EVENT_DETAIL_CLICK_PLAY);
                    DuerSdkManager.getDuerSdk().speakRequest(mStoryBean.content);
                }
            }
        });

        // Finds the SDK's voice output module by its interface name and listens to it, then starts
        // reading the content without a tap.
        voiceOutputDeviceModule = (VoiceOutputDeviceModule)DuerSdkManager.getDuerSdk().
                getDeviceModule("ai.dueros.device_interface.voice_output");
        voiceOutputDeviceModule.addVoiceOutputListener(this);
        DuerSdkManager.getDuerSdk().speakRequest(mStoryBean.content);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceOutputDeviceModule != null) {
            voiceOutputDeviceModule.removeVoiceOutputListener(this);
        }
        DuerSdkManager.getDuerSdk().stopTts();
    }

    /**
     * Shows the filled or empty like icon from manualHasLiked, next to thumbUpCount.
     */
    private void showLikeViews() {
        if (mStoryBean.manualHasLiked) {
            mLikeIv.setImageResource(R.drawable.aistory_liked_icon);
        } else {
            mLikeIv.setImageResource(R.drawable.aistory_like_icon);
        }
        mLikeNumTv.setText(String.valueOf(mStoryBean.thumbUpCount));
    }

    private void showDislikeViews() {
        if (mStoryBean.manualHasDisliked) {
            mDislikeIv.setImageResource(R.drawable.aistory_disliked_icon);
        } else {
            mDislikeIv.setImageResource(R.drawable.aistory_dislike_icon);
        }
        mDislikeNumTv.setText(String.valueOf(mStoryBean.thumbDownCount));
    }


    private void startPlaying() {
        // The animation is loaded only once per playing spell, so resume after start reuses it.
        if (mPlayingAnim == null) {
            mPlayIv.setImageResource(R.drawable.aistory_playing);
            mPlayingAnim = (AnimationDrawable) mPlayIv.getDrawable();
        }
        // The isRunning check keeps a repeated start or resume from restarting the frames.
        if (!mPlayingAnim.isRunning()) {
            mPlayingAnim.start();
        }
    }

    private void stopPlaying() {
        // Stops and discards the animation, then puts back the still play icon, so finish and stop
        // look the same.
        if (mPlayingAnim != null) {
            if (mPlayingAnim.isRunning()) {
                mPlayingAnim.stop();
            }
            mPlayingAnim = null;
        }
        mPlayIv.setImageResource(R.drawable.aistory_play_3_icon);
    }

    /**
     * Voice output callbacks; start and resume animate the icon, while finish and stop reset it.
     */
    @Override
    public void onVoiceOutputStarted() {
        startPlaying();
    }

    @Override
    public void onVoiceOutputFinished() {
        stopPlaying();
    }

    @Override
    public void onVoiceOutputResume() {
        startPlaying();
    }

    @Override
    public void onVoiceOutputStop() {
        stopPlaying();
    }
}
