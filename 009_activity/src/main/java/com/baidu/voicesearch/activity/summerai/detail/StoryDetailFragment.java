/*
 * Story detail screen. It shows a story's picture and text from a serialized MainDetailItemBean
 * argument, reads the text aloud when it opens, and lets the user toggle playback or spend a like.
 * Any TTS is stopped both when the fragment is created and when it is destroyed. A like sends the
 * item's link event, marks the bean liked locally, and posts a LikeEvent carrying the item id.
 */
package com.baidu.voicesearch.activity.summerai.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.summerai.SummerAIEvent;
import com.baidu.voicesearch.activity.summerai.SummerAiUtils;
import com.baidu.voicesearch.activity.summerai.bean.SummerAiMainBean;
import com.baidu.voicesearch.activity.summerai.popup.SummerAiPop;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.SystemUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 故事详情页
 */
public class StoryDetailFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_summerai_story_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops any speech still playing when the screen is created, before initView starts
        // reading this story.
        DuerSdkManager.getDuerSdk().stopTts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the story speech on destroy, because playback started in initView would otherwise
        // keep running after the screen closes.
        DuerSdkManager.getDuerSdk().stopTts();
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();

        view.findViewById(R.id.root_bg_view).setBackgroundColor(ActivityConfig.getSummerAiColor());

        if (arguments != null) {
            // Any exception below, such as a value of the wrong type under bean, ends setup
            // silently, and whatever views were already bound keep their state.
            try {
                SummerAiMainBean.MainDetailItemBean bean = (SummerAiMainBean.MainDetailItemBean) arguments.getSerializable("bean");
                // own_count gates liking: at zero or below, a tap on the like button shows a popup
                // image instead of sending a like.
                int ownCount = arguments.getInt("own_count", 0);
                // When need_like is false, both the liked badge and the like button are hidden, so
                // no like can be sent from this screen.
                boolean needLike = arguments.getBoolean("need_like", false);

                // A null bean leaves the layout unbound, with no picture, text, playback or
                // listeners.
                if (bean == null) {
                    return;
                }

                AutoLoadImageView picIv = view.findViewById(R.id.pic_iv);
                TextView contentTv = view.findViewById(R.id.content_tv);
                View likedTv = view.findViewById(R.id.liked_tv);
                View likeLl = view.findViewById(R.id.like_ll);
                TextView likeNumTv = view.findViewById(R.id.like_num_tv);
                View playTv = view.findViewById(R.id.play_iv);

                SummerAiUtils.loadPicWithAuth(picIv, bean.inputImage, bean.authHeader);
                contentTv.setText(bean.outputText);

                // Example: with need_like true, manualHasLiked false and count 12, the like button
                // shows 12. After a like, only the liked badge shows.
                if (needLike) {
                    if (bean.manualHasLiked) {
                        likedTv.setVisibility(View.VISIBLE);
                        likeLl.setVisibility(View.GONE);
                    } else {
                        likedTv.setVisibility(View.GONE);
                        likeLl.setVisibility(View.VISIBLE);
                        likeNumTv.setText(String.valueOf(bean.count));
                    }
                } else {
                    likedTv.setVisibility(View.GONE);
                    likeLl.setVisibility(View.GONE);
                }

                playTv.setVisibility(View.VISIBLE);
                playTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }

                        // The play button toggles. A tap while TTS is speaking stops it; otherwise
                        // it requests the story text to be spoken again.
                        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                            DuerSdkManager.getDuerSdk().stopTts();
                        } else {
                            DuerSdkManager.getDuerSdk().speakRequest(bean.outputText);
                        }
                    }
                });

                likeLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }

                        // Blocks repeat likes while the screen is open. The flag is set right
                        // after the like's link event is sent below.
                        if (bean.manualHasLiked) {
                            return;
                        }

                        // The popup is shown only while the activity is alive, so a late tap on a
                        // closing screen does not try to attach a window.
                        if (ownCount <= 0) {
                            if (getActivity() != null && !getActivity().isFinishing()
                                    && !getActivity().isDestroyed()) {
                                new SummerAiPop(getActivity(), "https://iot-paas-static.cdn.bcebos.com/image/watch-activity/summerai/activity_summerai_no_flower.png").show();
                            }
                            return;
                        }

                        // Posts a loading dialog on the EventBus before the like is sent; nothing
                        // in this method hides that dialog.
                        EventBus.getDefault().post(new CommonEvent.DialogEvent("加载中…", true));

                        // The like is sent as the item's sendLinkUrl link event. The UI switches
                        // to liked at once, without waiting for any reply.
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.sendLinkUrl, null, null);
                        bean.manualHasLiked = true;
                        likedTv.setVisibility(View.VISIBLE);
                        likeLl.setVisibility(View.GONE);
                        // Announces the liked item id through the fragment's postEvent, so other
                        // screens can update their copy of the item.
                        postEvent(new SummerAIEvent.LikeEvent(bean.id));
                    }
                });

                // 播放故事
                DuerSdkManager.getDuerSdk().speakRequest(bean.outputText);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
