/*
 * Runs the capture-and-translate screen: tapping the translate layout takes a picture, photoResult
 * crops a strip from it and starts recognition with a 10-second timeout, and results come back as
 * EventBus events on the main thread. A single recognized word is sent on for translation and
 * shown in the single-word panel; any other count goes into a two-column grid capped at four. The
 * result panels sit inside a slide-back layout whose exit restores the camera preview. A weakly
 * held player listener drives the pronunciation icon animation.
 */
package com.baidu.voicesearch.translate.camera.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.voicesearch.camera.cameraview.Camera1;
import com.baidu.voicesearch.camera.cameraview.CameraView;
import com.baidu.voicesearch.camera.utils.CameraUtil;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.NewSlideBackLayout;
import com.baidu.voicesearch.common.ui.widget.scrolltextview.ScrollTextView;
import com.baidu.voicesearch.core.camera.CameraBaseFragment;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.translate.camera.adapter.TranslateCameraWordAdapter;
import com.baidu.voicesearch.translate.camera.model.event.PictureResultEvent;
import com.baidu.voicesearch.translate.camera.model.event.TranslateResultEvent;
import com.baidu.voicesearch.translate.camera.engine.TranslateCameraEngine;
import com.baidu.voicesearch.translate.camera.bean.TranslateCameraWordBean;
import com.baidu.voicesearch.utils.AnimationUtil;
import com.baidu.voicesearch.utils.BitmapUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FeatureOption;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TranslateCameraPictureMainFragment extends CameraBaseFragment implements View.OnClickListener, OnItemClickListener, NewSlideBackLayout.ISlideStateListener {

    public static TranslateCameraPictureMainFragment newInstance() {
        return new TranslateCameraPictureMainFragment();
    }

    /**
     * Initial direction follows the build flag: EN to ZH when IS_EN_2_CH is set, otherwise ZH to
     * EN; exchangeLanguage only flips between these two pairs.
     */
    private LanguageEnum fromLanguage = FeatureOption.IS_EN_2_CH ? LanguageEnum.EN : LanguageEnum.ZH;
    private LanguageEnum toLanguage = FeatureOption.IS_EN_2_CH ? LanguageEnum.ZH : LanguageEnum.EN;

    private TextView languageFromView;
    private TextView languageToView;
    private LinearLayout translateLayout;
    private RelativeLayout exchangeLayout;

    private ImageView photoFocusView;
    private ImageView searchingView;
    /**
     * Message kept from a failed recognition; timeoutHandle shows it instead of the default
     * no-result text and then resets it to "".
     */
    private String errorMessage;

    private ScrollTextView translateScrollText;

    private NewSlideBackLayout slideBackLayout;
    private RecyclerView wordRecyclerView;

    private TranslateCameraWordAdapter wordAdapter;
    /**
     * Last recognized words; replaced by a four-item copy when longer and cleared by
     * showRecognitionResult.
     */
    private List<TranslateCameraWordBean> wordList;

    private TextView singleWordSrcView;
    private TextView singleWordDestView;
    private ImageView resultPictureView;
    private ImageView wordTtsView;
    private Button detailButton;
    private TextView resultFromView;
    private TextView resultToView;
    private RelativeLayout resultExchangeLayout;
    private RelativeLayout singleWordLayout;
    private NestedScrollView resultScrollView;

    /**
     * Kept in a field so onDestroy removes the same instance that onViewCreated registered.
     */
    private PlayerListener playerListener;

    private AlphaAnimation blinkAnimation;
    /**
     * Full captured frame shown behind the results; recycled and nulled in onDestroy.
     */
    private Bitmap capturedBitmap;
    /**
     * Audio source for the pronunciation button, taken from the translation event's ttsUrl and
     * reset to "" in onScrollExit.
     */
    private String ttsText;

    /**
     * Lets onTranslateResultEvent drop translation results that arrive while the fragment is
     * paused.
     */
    private boolean isResumed = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events keep arriving while paused;
        // onTranslateResultEvent filters them with isResumed, onPictureResultEvent does not.
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.translatecamera_fragment_picture_main;
    }

    @Override
    protected void initView(View view) {
        // loadingRootLl, cameraPromptIv and mCameraView are base-class fields bound here from this
        // layout.
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        cameraPromptIv = (ImageView) view.findViewById(R.id.iv_camera_prompt);
        translateLayout = (LinearLayout) view.findViewById(R.id.ll_translate);
        mCameraView = (CameraView) view.findViewById(R.id.cv_camera);
        photoFocusView = (ImageView) view.findViewById(R.id.iv_photo_focus);
        translateScrollText = (ScrollTextView) view.findViewById(R.id.stv_translate_camera);

        translateLayout.setOnClickListener(this);

        mCameraView.setOnClickListener(this);
        searchingView = (ImageView) view.findViewById(R.id.iv_translate_searching);
        searchingView.setVisibility(View.GONE);

        mCameraView.addCallback(callback);

        // onViewCreated sets text on languageFromView and languageToView, so initLanguageViews
        // must have run before it.
        initLanguageViews(view);
        initResultViews(view);
        initSingleWordViews(view);
        // Fades the focus frame from invisible to opaque every 500 ms, repeating until
        // onPictureSavePre clears it.
        blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(500);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
    }


    private void initResultViews(View view) {
        resultPictureView = (ImageView) view.findViewById(R.id.iv_result_picture);
        slideBackLayout = view.findViewById(R.id.sbl_word_select);
        slideBackLayout.setSlideStateListener(this);
        wordRecyclerView = view.findViewById(R.id.rcv_word_select);
        // Nested scrolling is off so the grid moves with the enclosing result scroll view instead
        // of scrolling on its own.
        wordRecyclerView.setNestedScrollingEnabled(false);
        resultFromView = view.findViewById(R.id.tv_result_language_from);
        resultToView = view.findViewById(R.id.tv_result_language_to);
        resultScrollView = view.findViewById(R.id.nsv_translate_result);

        resultExchangeLayout = view.findViewById(R.id.rl_result_exchange_language);
        resultExchangeLayout.setOnClickListener(this);

        wordAdapter = new TranslateCameraWordAdapter(getContext(), null, false);
        wordAdapter.setOnItemClickListener(this);
        // Two columns; with at most four words shown this gives at most two rows.
        wordRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        wordRecyclerView.setAdapter(wordAdapter);
        // Width and height come from indexes 0 and 1 of the screen size, so the captured frame
        // fills the screen behind the results.
        ViewGroup.LayoutParams layoutParams = resultPictureView.getLayoutParams();
        layoutParams.height = ScreenUtil.getScreenSize(getContext())[1];
        layoutParams.width = ScreenUtil.getScreenSize(getContext())[0];

    }
    private void initSingleWordViews(View view) {
        singleWordLayout = view.findViewById(R.id.rl_single_word);
        singleWordSrcView = view.findViewById(R.id.tv_single_word_src);
        singleWordDestView = view.findViewById(R.id.tv_single_word_dest);
        wordTtsView = view.findViewById(R.id.iv_word_tts);
        detailButton = view.findViewById(R.id.btn_go_detail);
        wordTtsView.setOnClickListener(this);
        detailButton.setOnClickListener(this);

    }
    @Override
    public void onItemClick(ViewHolder holder, Object o, int position) {
        // The adapter is only given TranslateCameraWordBean lists in this class, so the cast
        // holds.
        onWordClicked(holder, (TranslateCameraWordBean) o, position);
    }
    private void initLanguageViews(View view) {
        languageFromView = (TextView) view.findViewById(R.id.tv_language_from);
        languageToView = (TextView) view.findViewById(R.id.tv_language_to);
        exchangeLayout = view.findViewById(R.id.rl_exchange_language);
        exchangeLayout.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels start from the same build flag as fromLanguage and toLanguage, keeping text and
        // state in step until exchangeLanguage flips both.
        languageFromView.setText(getString(FeatureOption.IS_EN_2_CH ? R.string.translatecamera_en : R.string.translatecamera_zh));
        languageToView.setText(getString(FeatureOption.IS_EN_2_CH ? R.string.translatecamera_zh : R.string.translatecamera_en));
        playerListener = new PlayerListener(this);
        LocalMediaPlayer.getInstance().addMediaPlayerListener(playerListener);

        // The hint holds one line and its animator is stopped, so it shows as static text.
        List<String> datas = new ArrayList<>();
        datas.add(getString(R.string.translatecamera_word_touch_start));
        translateScrollText.setDatas(datas);
        translateScrollText.stopViewAnimator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Cancels any engine request still running before the bitmap is released.
        TranslateCameraEngine.getInstance().cancel();
        if (null != capturedBitmap) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        setSearchingAnimation("h1_00000", false);
        LocalMediaPlayer.getInstance().removeMediaPlayerListener(playerListener);
    }


    /**
     * The event is unused; each call drops the pending close-screen task and schedules it again 30
     * seconds out, so it fires only after 30 seconds with no touches.
     */
    public void resetCloseScreenTimer(MotionEvent event) {
        mHandler.removeCallbacks(closeScreenOnRunnable);
        mHandler.postDelayed(closeScreenOnRunnable, 30000L);
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollLeft() {

    }

    @Override
    public void onScrollRight() {

    }

    /**
     * Leaving the result panel clears every pending handler task (timeout, autofocus, posted
     * scrolls), re-allows camera switching, forgets the pronunciation text, scrolls the results
     * back to the top and shows the capture controls again. The preview restarts only for the back
     * camera, matching onPictureResultEvent, which ignores results while the front camera is
     * active.
     */
    @Override
    public void onScrollExit() {
        Console.log.d("TranslateCameraPictureMainFragment", "onScrollExit");
        mHandler.removeCallbacksAndMessages(null);
        isCanExchangeCamera = true;
        ttsText = "";
        resultScrollView.scrollTo(0, 0);
        translateLayout.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.VISIBLE);
        if (!CameraUtil.isFront()) {
            restartCameraPreview();
        }
    }


    @Override
    public void autoFocusHandle() {

    }

    @Override
    public void autoFocusPrepare() {
        super.autoFocusPrepare();
        // Base preparation runs first, then the camera view begins autofocus.
        mCameraView.startAutoFocus();
    }

    @Override
    public void onCameraOpened() {
        super.onCameraOpened();
    }

    @Override
    public void onCameraClosed() {
        super.onCameraClosed();
    }

    /**
     * Null beans and rapid repeat taps are ignored, and a word with empty source text opens
     * nothing.
     */
    public void onWordClicked(ViewHolder viewHolder, TranslateCameraWordBean wordBean, int position) {
        if (wordBean == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (!TextUtils.isEmpty(wordBean.getSrcName())) {
            openResultPage(wordBean.getSrcName());
        }
    }

    /**
     * Passes the query with the current direction as codes; for example, after one exchange from
     * the default ZH start this sends from "en" and to "zh".
     */
    private void openResultPage(String query) {
        Bundle bundle = new Bundle();
        bundle.putString("queryText", query);
        bundle.putString("from", fromLanguage.getText());
        bundle.putString("to", toLanguage.getText());
        StartupUtil.startWithFragment(getContext(), TranslateCameraResultFragment.class.getName(), bundle);
    }

    /**
     * Re-allows starting the camera, hides the result panel and restarts the preview, then hides
     * the prompt and loading overlays.
     */
    private void restartCameraPreview() {
        isCanStartCamera = true;
        slideBackLayout.setVisibility(View.GONE);
        mCameraView.start();
        cameraPromptIv.setVisibility(View.GONE);
        loadingRootLl.setVisibility(View.GONE);
    }

    @Override
    public void showCameraPromptIv() {
        // In this screen the hook only cancels the engine's pending request.
        TranslateCameraEngine.getInstance().cancel();
    }

    @Override
    public void onClick(View v) {
        // The fast-double-click guard covers every button here, including the pronunciation
        // toggle.
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.ll_translate) {
            takePhoto();
        } else if (v.getId() == R.id.rl_exchange_language) {
            exchangeLanguage();
        } else if (v.getId() == R.id.rl_result_exchange_language) {
            // Exiting first restores the camera view, then the direction flips.
            onScrollExit();
            exchangeLanguage();
        } else if (v.getId() == R.id.iv_word_tts) {
            // Works as a toggle: a tap while playing stops playback, otherwise ttsText is played.
            if(LocalMediaPlayer.getInstance().isPlaying()){
                LocalMediaPlayer.getInstance().stop();
            }else{
                LocalMediaPlayer.getInstance().play(ttsText);
            }
        } else if (v.getId() == R.id.btn_go_detail) {
            // Playback stops before leaving; the query is whatever text the single-word source
            // view holds.
            LocalMediaPlayer.getInstance().stop();
            openResultPage(singleWordSrcView.getText().toString());
        }
    }


    /**
     * Swaps ZH to EN or EN to ZH, updates both the capture and result labels, and switches the
     * hint between its word and character prompts. The autofocus runnable is removed and posted
     * again 3 seconds later, so only one is pending.
     */
    private void exchangeLanguage() {
        if (fromLanguage == LanguageEnum.ZH) {
            toLanguage = LanguageEnum.ZH;
            fromLanguage = LanguageEnum.EN;
            languageFromView.setText(getString(R.string.translatecamera_en));
            resultFromView.setText(getString(R.string.translatecamera_en));
            languageToView.setText(getString(R.string.translatecamera_zh));
            resultToView.setText(getString(R.string.translatecamera_zh));
            List<String> datas = new ArrayList<>();
            datas.add(getString(R.string.translatecamera_character_touch_start));
            translateScrollText.setDatas(datas);
        } else {
            toLanguage = LanguageEnum.EN;
            fromLanguage = LanguageEnum.ZH;
            languageFromView.setText(getString(R.string.translatecamera_zh));
            resultFromView.setText(getString(R.string.translatecamera_zh));
            languageToView.setText(getString(R.string.translatecamera_en));
            resultToView.setText(getString(R.string.translatecamera_en));
            List<String> datas = new ArrayList<>();
            datas.add(getString(R.string.translatecamera_word_touch_start));
            translateScrollText.setDatas(datas);
        }
        mHandler.removeCallbacks(autoFocusRunnable);
        mHandler.postDelayed(autoFocusRunnable, 3000);
    }


    private void takePhoto() {
        // Does nothing while the camera is closed; otherwise the focus frame blinks until
        // onPictureSavePre clears it.
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            photoFocusView.startAnimation(blinkAnimation);
            mCameraView.takePicture();
        }
    }

    @Override
    public void onPictureSavePre() {
        searchingView.setVisibility(View.VISIBLE);
        photoFocusView.clearAnimation();
        setSearchingAnimation("camera_searching", true);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public boolean isNeedCloseScreen() {
        return true;
    }

    /**
     * Cancels the engine request and shows errorMessage if one is stored, otherwise a default
     * no-result text chosen by direction: the word text for a ZH source, the character text for
     * EN. errorMessage is then reset so it does not carry into the next capture, and the searching
     * animation and view are hidden.
     */
    @Override
    public void timeoutHandle() {
        if (getContext() == null) {
            return;
        }
        TranslateCameraEngine.getInstance().cancel();
        if (TextUtils.isEmpty(errorMessage)) {
            if (fromLanguage == LanguageEnum.ZH) {
                SystemUtils.showToast(getContext(), getString(R.string.translatecamera_word_no_result), Toast.LENGTH_SHORT);
            } else {
                SystemUtils.showToast(getContext(), getString(R.string.translatecamera_character_no_result), Toast.LENGTH_SHORT);
            }
        } else {
            SystemUtils.showToast(getContext(), errorMessage, Toast.LENGTH_SHORT);
        }
        errorMessage = "";
        setSearchingAnimation("h1_00000", false);
        searchingView.setVisibility(View.GONE);
    }

    @Override
    public void photoResult(String filePath) {
        try {
            capturedBitmap = BitmapUtil.getImage(filePath);
            // The crop starts below the language bar: its measured height in view pixels is scaled
            // by Camera1.heightScaleRatio into bitmap rows. For example, a 120 px bar with ratio
            // 1.5 starts at row 180, and a 43 dp strip on a 3x screen (129 px) becomes 193 rows
            // tall after the int cast.
            int offsetPx = (int) (exchangeLayout.getMeasuredHeight() * Camera1.heightScaleRatio);
            Bitmap bitmap = Bitmap.createBitmap(capturedBitmap, 0, offsetPx, capturedBitmap.getWidth(), (int) (ScreenUtil.dp2px(getContext(), 43) * Camera1.heightScaleRatio));
            // Only the cropped strip is saved; the full frame stays in capturedBitmap for display.
            BitmapUtil.saveBitmapAsFile(getContext(), "camera", "temp.png", bitmap);
            // A ZH source uses the engine's call without language codes; an EN source passes both
            // codes.
            if (fromLanguage == LanguageEnum.ZH) {
                TranslateCameraEngine.getInstance().recognizePicture(getContext());
            } else {
                TranslateCameraEngine.getInstance().recognizePicture(getContext(), fromLanguage.getText(), toLanguage.getText());
            }
            // Starts the 10-second timeout; onPictureResultEvent removes it when a result arrives
            // in time.
            mHandler.postDelayed(timeoutRunnable, 10 * 1000);
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the searching animation and timeout, then drops results while the front camera is
     * active. A single word with text goes to translation, whose reply reaches
     * onTranslateResultEvent; a single empty word or a failure goes to showRecognitionResult. Any
     * other count, zero included, shows the grid over the captured frame and blocks camera
     * switching and start until onScrollExit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureResultEvent(PictureResultEvent event) {
        setSearchingAnimation("h1_00000", false);
        mHandler.removeCallbacks(timeoutRunnable);
        if (CameraUtil.isFront()) {
            return;
        }
        if (event.success) {
            wordList = event.words;
            if (wordList.size() == 1) {
                if (!TextUtils.isEmpty(wordList.get(0).getSrcName())) {
                    TranslateCameraEngine.getInstance().translateWord(wordList.get(0).getSrcName(), fromLanguage.getText(), toLanguage.getText());
                } else {
                    searchingView.setVisibility(View.GONE);
                    showRecognitionResult(event.message);
                }
            } else {
                searchingView.setVisibility(View.GONE);
                isCanExchangeCamera = false;
                isCanStartCamera = false;
                resultPictureView.setImageBitmap(capturedBitmap);
                slideBackLayout.setVisibility(View.VISIBLE);
                if (wordList.size() > 4) {
                    // A copy rather than a subList view, so a later clear on wordList cannot write
                    // through to the event's list; six words keep indexes 0 to 3.
                    wordList = new ArrayList<>(wordList.subList(0, 4));
                }
                wordAdapter.setNewData(wordList);
                wordRecyclerView.setVisibility(View.VISIBLE);
                singleWordLayout.setVisibility(View.GONE);
                translateLayout.setVisibility(View.GONE);
                mCameraView.setVisibility(View.GONE);
                // Scrolls to the bottom at once, whereas onTranslateResultEvent posts its scroll
                // to the handler.
                resultScrollView.fullScroll(View.FOCUS_DOWN);
            }
        } else {
            showRecognitionResult(event.message);
        }
    }

    /**
     * Shows the single-word panel over the captured frame, hides the camera and grid, and blocks
     * camera switching and start until onScrollExit. The pronunciation icon appears only with a
     * ttsUrl, and the detail button only when a dict block came back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranslateResultEvent(TranslateResultEvent event) {
        if (!isResumed) {
            return;
        }
        searchingView.setVisibility(View.GONE);
        singleWordSrcView.setText(event.srcText);
        singleWordDestView.setText(event.dstText);
        ttsText = event.ttsUrl;
        if (TextUtils.isEmpty(ttsText)) {
            wordTtsView.setVisibility(View.GONE);
        } else {
            wordTtsView.setVisibility(View.VISIBLE);
        }
        isCanExchangeCamera = false;
        isCanStartCamera = false;
        resultPictureView.setImageBitmap(capturedBitmap);
        slideBackLayout.setVisibility(View.VISIBLE);
        wordRecyclerView.setVisibility(View.GONE);
        singleWordLayout.setVisibility(View.VISIBLE);
        translateLayout.setVisibility(View.GONE);
        mCameraView.setVisibility(View.GONE);
        if (event.dictBean == null) {
            detailButton.setVisibility(View.GONE);
        } else {
            detailButton.setVisibility(View.VISIBLE);
        }
        // Posted so the scroll runs after the panel's visibility changes have been laid out.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                resultScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * A non-empty message replaces errorMessage, while an empty one keeps the previous value.
     * Posting timeoutRunnable runs the timeout path now instead of after 10 seconds, and the word
     * list is cleared.
     */
    private void showRecognitionResult(String message) {
        if (!TextUtils.isEmpty(message)) {
            errorMessage = message;
        }
        mHandler.post(timeoutRunnable);
        if (wordList != null) {
            wordList.clear();
        }
    }

    private void setSearchingAnimation(String name, boolean start) {
        // Resolves the drawable by name at run time in this package, so getContext() must be
        // non-null when this is called.
        int drawableId = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        if (start) {
            AnimationUtil.imageStart(searchingView, drawableId);
        } else {
            AnimationUtil.imageStop(searchingView, drawableId);
        }
    }

    /**
     * Codes sent to the engine and the result page: ZH is "zh" and EN is "en".
     */
    private enum LanguageEnum {
        ZH("zh"), EN("en");

        private String text;

        private LanguageEnum(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

    }
    /**
     * Holds the fragment weakly so the player singleton does not keep it alive; onDestroy removes
     * it. As a nested class it reads the fragment's private views directly.
     */
    private static class PlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {

        private WeakReference<TranslateCameraPictureMainFragment> fragmentRef;

        public PlayerListener(TranslateCameraPictureMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlaying() {
            if (fragmentRef.get() != null) {
                TranslateCameraPictureMainFragment fragment = fragmentRef.get();
                // Playback that starts while the result panel is hidden is stopped at once;
                // otherwise the pronunciation icon animates.
                if (fragment.slideBackLayout != null && fragment.slideBackLayout.getVisibility() != View.VISIBLE) {
                    LocalMediaPlayer.getInstance().stop();
                } else {
                    AnimationUtil.imageStart(fragment.wordTtsView, R.drawable.blue_tts_speaking);
                }
            }

        }

        @Override
        public void onStopped() {
            stopAnimation();
        }

        @Override
        public void onCompletion() {
            stopAnimation();
        }

        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {
            Console.log.e("TranslateCameraPictureMainFragment", "error = " + error + " errorType = " + errorType + " null != weakReference.get() = " + (null != fragmentRef.get()));
            stopAnimation();
        }

        /**
         * Stop, completion and error all switch the icon to the stop drawable if the fragment is
         * still reachable.
         */
        private void stopAnimation() {
            if (fragmentRef.get() != null) {
                AnimationUtil.imageStop(fragmentRef.get().wordTtsView, R.drawable.blue_tts_stop);
            }
        }

    }



}
