/*
 * Runs a screen that plays preview study audio through the DuerOS SDK. onCreate reads an optional
 * link argument and stored player data, and initView picks one link and sends it as a link-click
 * event. The reply comes back on the main thread as a PreviewAudioEvent, which is parsed into
 * audioPlayBean and started through initPlayResource. The prev and next buttons step audioIndex
 * through a resource list kept in preferences, and each step sends that resource's link to fetch
 * the next event. The isPlaying flag is shared by the event handler, the click handler and the
 * pause helpers, and it decides whether the play button pauses or starts audio.
 */
package com.baidu.voicesearch.xueba.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.XueBaStart;
import com.baidu.voicesearch.xueba.data.XueBaSubjectBean;
import com.baidu.voicesearch.xueba.data.AudioPlayBean;
import com.baidu.voicesearch.xueba.data.PreviewListBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for preview audio playback; it registers itself on the event bus for the whole span
 * from onCreate to onDestroy.
 */
public class PreviewFragment extends DuerBaseFragment implements View.OnClickListener {
    private String TAG = PreviewFragment.class.getSimpleName();

    /**
     * Preference key under which onPreviewAudioEvent saves the raw text of the latest directive,
     * even when that text cannot be parsed.
     */
    public static final String SP_KEY_XUEBA_CURRENT_PLAY_BEAN = "xueba_current_play_bean";
    /**
     * Bundle key shared by buildBundle, which writes it, and onCreate, which reads it.
     */
    private static final String PREVIEW_LINK = "preview_link";

    private LinearLayout mPreviewLayout;
    private ImageButton mPreviewBackImgBtn;
    private TextView mPreviewText;
    private ImageView mPreviewPetImg;
    private ImageButton mPreviewMenuImgBtn;
    private ImageButton mPreviewPrevImgBtn;
    private ImageButton mPreviewNextImgBtn;
    private ImageButton mPreviewRewindImgBtn;
    private ImageButton mPreviewPlayImgBtn;
    private ImageButton mPreviewFowardImgBtn;

    /**
     * An empty value means no explicit target, so initView falls back to the first or the last
     * preview.
     */
    private String link = "";
    private String audioUrl = "";
    private String picUrl = "";
    /**
     * Becomes true only after play() is called with a non-empty URL; every pause path sets it back
     * to false.
     */
    private boolean isPlaying = false;
    /**
     * Latest parsed directive; it stays null until the first PreviewAudioEvent parses
     * successfully.
     */
    private AudioPlayBean audioPlayBean;
    /**
     * Loaded lazily from preferences on the first prev or next click, then reused for later
     * clicks.
     */
    private PreviewListBean previewListBean;
    /**
     * Position in the resource list; restored from preferences here and saved again each time
     * playback starts.
     */
    private int audioIndex = 0;
    private XueBaUserBean userBean;
    /**
     * Defaults to true on a first visit and is saved as false once any audio starts playing.
     */
    private boolean isFirstPreview;

    /**
     * Opens this fragment, passing the link in its argument bundle; an empty link means the
     * fragment picks its own start point.
     */
    public static void startFragment(Context context, String link) {
        Bundle bundle = buildBundle(link);
        XueBaStart.startWithFragment(context, PreviewFragment.class.getName(), bundle);
    }

    private static Bundle buildBundle(String link) {
        Bundle arg = new Bundle();
        arg.putString(PREVIEW_LINK, link);
        return arg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.d("PreviewFragment onCreate");

        // Registered before initView sends any link click, so the reply event can reach this
        // fragment; onDestroy undoes it.
        registerEventBus();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "" default keeps link non-null when the key is missing or holds null, so the
            // equals check in initView is safe.
            link = bundle.getString(PREVIEW_LINK, "");
        }

        userBean = XueBaSpUtil.getPlayerData(getContext());
        // The casts assume the stored values were written as boolean and int, as initPlayResource
        // does.
        isFirstPreview = (boolean) XueBaSpUtil.get(getContext(), "is_first_preview", true);
        audioIndex = (int) XueBaSpUtil.get(getContext(), "audio_play_index", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_preview_layout;
    }

    @Override
    protected void initView(View rootView) {
        mPreviewLayout = (LinearLayout) rootView.findViewById(R.id.preview_layout);
        mPreviewBackImgBtn = (ImageButton) rootView.findViewById(R.id.previewBack_imgBtn);
        mPreviewText = (TextView) rootView.findViewById(R.id.preview_tv);
        mPreviewPetImg = (ImageView) rootView.findViewById(R.id.preview_pet_img);
        mPreviewMenuImgBtn = (ImageButton) rootView.findViewById(R.id.preview_menu_imgBtn);
        mPreviewPrevImgBtn = (ImageButton) rootView.findViewById(R.id.preview_prev_imgBtn);
        mPreviewNextImgBtn = (ImageButton) rootView.findViewById(R.id.preview_next_imgBtn);
        mPreviewRewindImgBtn = (ImageButton) rootView.findViewById(R.id.preview_rewind_imgBtn);
        mPreviewPlayImgBtn = (ImageButton) rootView.findViewById(R.id.preview_play_imgBtn);
        mPreviewFowardImgBtn = (ImageButton) rootView.findViewById(R.id.preview_forward_imgBtn);

        mPreviewBackImgBtn.setOnClickListener(this);
        mPreviewMenuImgBtn.setOnClickListener(this);
        mPreviewNextImgBtn.setOnClickListener(this);
        mPreviewPrevImgBtn.setOnClickListener(this);
        mPreviewPlayImgBtn.setOnClickListener(this);

        //初始化图片
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/di_2.png", mPreviewLayout);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/title_common.png", mPreviewBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/study_001.png", mPreviewPetImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_menu.png", mPreviewMenuImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_prev.png", mPreviewPrevImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_next.png", mPreviewNextImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_rewind.png", mPreviewRewindImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_stop.png", mPreviewPlayImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_forward.png", mPreviewFowardImgBtn);
        }

        // Chooses the start link. For example, with no link, isFirstPreview true and a user whose
        // grade id is 3, the link of the first preview subject is sent with "&grade=3" added. If
        // no branch can build a link, nothing is sent and the screen waits.
        if (!link.equals("")) {
            sendLinkClick(link);
        } else if (isFirstPreview) {
            List<XueBaSubjectBean> previewBean = userBean != null ? userBean.getPreview() : null;
            if (userBean != null && previewBean != null && previewBean.size() > 0) {
                sendLinkClick(previewBean.get(0).getLink() + "&grade=" + userBean.getPlayer().getGradeId());
            }
        } else {
            if (userBean != null && userBean.getLastPreview() != null) {
                XueBaUserBean.LastPreviewBean lastPreviewBean = userBean.getLastPreview();
                // Rebuilds the link of the last preview from its subject, grade, book and resource
                // ids, so playback resumes where it stopped.
                sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=preview&subject=" + lastPreviewBean.getSubjectId() + "&grade=" + lastPreviewBean.getGradeId() +
                        "&book=" + lastPreviewBean.getBookId() + "&resource=" + lastPreviewBean.getResourceId());
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * The request does not wait for a reply, and its callbacks only log; the audio itself is
     * handled when onPreviewAudioEvent receives the matching directive.
     */
    private void sendLinkClick(String link) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, new IResponseListener() {
            @Override
            public void onSucceed(int httpStatus) {
                Console.log.d(TAG, "onSucceed: " + httpStatus);
            }

            @Override
            public void onFailed(DcsErrorCode code) {
                Console.log.d(TAG, "onFailed: " + code.errorMsg);
            }

            @Override
            public void onCancel(String err) {

            }
        });
    }

    /**
     * 预习资源播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewAudioEvent(XueBaEvent.PreviewAudioEvent event) {
        // Parses the directive into a play bean; when parsing succeeds, the flag is cleared so
        // initPlayResource starts the new audio instead of pausing.
        Directive directive = event.directive;
        Console.log.d(TAG, "预习资源播放");

        audioPlayBean = DirectiveFormat.fireAudioPlayData(directive.toString());
        if (audioPlayBean != null) {
            isPlaying = false;
            initPlayResource();
        }
        // Saved whether or not parsing succeeded, but only while the fragment is attached to a
        // context.
        if (getContext() != null) {
            XueBaSpUtil.put(getContext(), SP_KEY_XUEBA_CURRENT_PLAY_BEAN, directive.toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Drops clicks that come too close together, so a quick double tap cannot move audioIndex
        // twice or toggle playback twice.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int resId = view.getId();
        if (resId == R.id.previewBack_imgBtn){
            finish();
        } else if (resId == R.id.preview_menu_imgBtn){
            // Besides closing the screen, stops playback and resets the play button image.
            finish();
            isPlaying = false;
            initPlayButton("stop");
            pausePlay();
        } else if (resId == R.id.preview_play_imgBtn){
            initPlayResource();
        } else if (resId == R.id.preview_prev_imgBtn){
            // The resource list is read only on the first prev or next click.
            if (previewListBean == null){
                previewListBean = XueBaSpUtil.getPreviewResourceList(getContext());
            }
            // Moves back only from index 1 or more. For example, index 2 in a list of 5 becomes 1,
            // and the link of resource 1 is sent. At index 0 nothing happens.
            if (previewListBean != null && audioIndex > 0 && previewListBean.getResources() != null) {
                audioIndex--;
                if (audioIndex >= 0 && previewListBean.getResources().size() > audioIndex) {
                    Console.log.d("上一个，audioIndex:" + audioIndex);
                    // Pause first so isPlaying is false and the old audio stops while the new
                    // resource is requested.
                    pausePlay();
                    sendLinkClick(previewListBean.getResources().get(audioIndex).getLink());
                } else {
                    Console.log.d("无上一个，audioIndex:" + audioIndex);
                }
            }
        } else if (resId == R.id.preview_next_imgBtn){
            if (previewListBean == null){
                previewListBean = XueBaSpUtil.getPreviewResourceList(getContext());
            }
            // Steps forward while the index is inside the list. For example, index 2 in a 3-item
            // list becomes 3, fails the inner check and only logs. A later prev click then steps
            // back to 2.
            if (previewListBean != null && previewListBean.getResources() != null && audioIndex < previewListBean.getResources().size()) {
                audioIndex++;
                if (audioIndex < previewListBean.getResources().size()) {
                    Console.log.d("下一个，audioIndex:" + audioIndex);
                    // Stops the current audio before the next resource is requested, just as the
                    // prev branch does.
                    pausePlay();
                    sendLinkClick(previewListBean.getResources().get(audioIndex).getLink());
                } else {
                    Console.log.d("无下一个，audioIndex:" + audioIndex);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // Pauses the shared player and shows the stop image; the flag is cleared even when there
        // is no context.
        DcsMediaPlayer.getInstance().pause();
        if (getContext() != null) {
            initPlayButton("stop");
        }
        isPlaying = false;
    }

    /**
     * 播放控制
     */
    private void initPlayResource() {
        // This toggles playback. If audio is already playing, the call pauses it; a new
        // PreviewAudioEvent clears the flag first, so the new resource starts.
        if (isPlaying){
            DcsMediaPlayer.getInstance().pause();
            if (getContext() != null) {
                initPlayButton("stop");
            }
            isPlaying = false;
        } else {
            // Starts audio only when the bean has content with a non-empty URL. Otherwise the
            // state, flag and button all stay unchanged.
            if (audioPlayBean != null && audioPlayBean.getContent() != null) {
                audioUrl = audioPlayBean.getContent().getUrl();
                if (!TextUtils.isEmpty(audioUrl)) {
                    DcsMediaPlayer.getInstance().play(audioUrl);
                    // After the first successful play, later visits resume from the last preview
                    // instead of starting with the first subject.
                    XueBaSpUtil.put(getContext(), "is_first_preview", false);
                    isPlaying = true;
                    picUrl = audioPlayBean.getContent().getImage();
                    // Saves the current index so the next onCreate restores the same position in
                    // the list.
                    XueBaSpUtil.put(getContext(), "audio_play_index", audioIndex);
                    mPreviewText.setText(audioPlayBean.getContent().getResource_name());
                    if (getContext() != null) {
                        // When the resource has an empty image URL, the current pet image is kept.
                        if (!picUrl.equals("")){
                            ImageLoaderUtil.loadImageView(getContext(), picUrl, mPreviewPetImg);
                        }
                        initPlayButton("play");
                    }
                }
            }
        }
    }

    /**
     * 更改播放按钮样式
     * @param playUrl 按钮图片名后缀，"play" 或 "stop"
     */
    private void initPlayButton(String playUrl) {
        if (getActivity() != null){
            // Builds the button image name from the suffix, so "play" and "stop" load two
            // different images.
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_" + playUrl + ".png", mPreviewPlayImgBtn);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d("PreviewFragment onDestroy");

        unregisterEventBus();

        // Releases the shared player only if it is still playing, and stops any speech that is
        // still playing, so no sound outlives the screen.
        if (DcsMediaPlayer.getInstance().isPlaying()) {
            DcsMediaPlayer.getInstance().release();
        }
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }
}
