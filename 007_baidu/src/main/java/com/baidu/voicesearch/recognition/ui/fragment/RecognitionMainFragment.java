/*
 * Camera picture recognition screen: a tap on the preview or an auto-focus hook takes a photo,
 * photoResult decodes it, sends it as base64 to RecognitionHttpImpl and arms a 10-second timeout.
 * Results arrive as EventBus events on the main thread: a PictureResultEvent cancels the timeout
 * and opens the slide-back result panel with the photo and word, and a BaikeResultEvent fills in
 * the summary and speaks it. Sliding the panel away in onScrollExit resets the panel and brings
 * the camera back. The dialog state listener swaps the speak icon and stops speech when the panel
 * is hidden. onCreate registers EventBus and that listener, and onDestroy removes both.
 */
package com.baidu.voicesearch.recognition.ui.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.voicesearch.camera.cameraview.CameraView;
import com.baidu.voicesearch.camera.utils.CameraUtil;
import com.baidu.voicesearch.common.ui.widget.NewSlideBackLayout;
import com.baidu.voicesearch.common.ui.widget.scrolltextview.ScrollTextView;
import com.baidu.voicesearch.core.camera.CameraBaseFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.recognition.R;
import com.baidu.voicesearch.recognition.event.RecognitionEvent;
import com.baidu.voicesearch.recognition.http.RecognitionHttpImpl;
import com.baidu.voicesearch.recognition.utils.RecognitionAnimationHelper;
import com.baidu.voicesearch.utils.BitmapUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecognitionMainFragment extends CameraBaseFragment implements View.OnClickListener,
        NewSlideBackLayout.ISlideStateListener, NestedScrollView.OnScrollChangeListener {
    private static final String TAG = "RecognitionMainFragment";

    private ImageView photoFocusIv;
    private ImageView photoFocusBorderIv;
    /**
     * Fades the focus line from transparent to opaque over 500 ms, repeating without end; started
     * in startTakePicture and cleared in onPictureSavePre and onDestroy.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Gates the one-time scroll in smoothScrollResult; it starts false and is set back to false
     * after that scroll.
     */
    private boolean isFirstResult = false;
    /**
     * Photo decoded in photoResult; shown later as the result image and recycled in onDestroy.
     */
    private Bitmap bitmap;
    private ImageView recognitionSearchingIv;
    private ScrollTextView recognitionStv;
    /**
     * Toast text for timeoutHandle; a PictureResultEvent without a result can replace it with the
     * event word, and timeoutHandle restores the default after showing it.
     */
    private String timeoutPromptString;

    private NewSlideBackLayout recognitionResultSbl;
    private ImageView recognitionResultMoreIv;
    private ImageView resultPhotoIv;
    private TextView recognitionResultTv;
    private ImageView ttsSpeakIv;
    private TextView summaryFromTv;
    private TextView baikeSummaryTv;
    /**
     * Summary from the last BaikeResultEvent; the speak button reads this text aloud.
     */
    private String recognitionResult;
    private NestedScrollView resultPhotoSv;

    /**
     * Returns a new fragment on every call, not a shared instance.
     */
    public static RecognitionMainFragment getInstance() {
        return new RecognitionMainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        DuerSdkManager.getDuerSdk().addDialogStateListener(mDialogStateListener);
    }

    protected int getLayoutId() {
        return R.layout.recognition_fragment_main;
    }

    /**
     * Also assigns loadingRootLl, cameraPromptIv and mCameraView, which are not declared in this
     * class, along with its own views.
     */
    protected void initView(View rootView) {
        loadingRootLl = rootView.findViewById(R.id.ll_loading_root);
        this.cameraPromptIv = (ImageView) rootView.findViewById(R.id.iv_camera_prompt);

        mCameraView = (CameraView) rootView.findViewById(R.id.cv_camera);
        photoFocusIv = (ImageView) rootView.findViewById(R.id.iv_photo_focus);
        photoFocusBorderIv = (ImageView) rootView.findViewById(R.id.iv_photo_focus_border);
        // A tap on the preview reaches onClick, which takes a picture.
        mCameraView.setOnClickListener(this);
        recognitionSearchingIv = (ImageView) rootView.findViewById(R.id.iv_homework_searching);
        recognitionSearchingIv.setVisibility(View.GONE);
        mCameraView.addCallback(callback);

        initViewFlipper(rootView);
        initResultView(rootView);

        mAlphaAnimation = new AlphaAnimation(0, 1);
        mAlphaAnimation.setDuration(500);
        mAlphaAnimation.setRepeatCount(ValueAnimator.INFINITE);

        timeoutPromptString = getString(R.string.recognition_no_result);
    }

    /**
     * Loads the two hint strings but keeps the text still until onCameraOpened starts it.
     */
    private void initViewFlipper(View rootView) {
        recognitionStv = (ScrollTextView) rootView.findViewById(R.id.stv_recognition);
        List<String> flipperList = new ArrayList<>();
        flipperList.add(getString(R.string.recognition_touch_start));
        flipperList.add(getString(R.string.recognition_auto_start));
        recognitionStv.setDatas(flipperList);
        recognitionStv.stopViewAnimator();
    }

    /**
     * Binds the result panel, sizes the result photo to the full display in pixels, for example
     * 1080 by 1920, and routes slide and scroll events to this fragment.
     */
    private void initResultView(View rootView) {
        recognitionResultSbl = (NewSlideBackLayout) rootView.findViewById(R.id.sbl_recognition_result);
        resultPhotoSv = (NestedScrollView) rootView.findViewById(R.id.sv_result_photo);
        recognitionResultTv = (TextView) rootView.findViewById(R.id.tv_recognition_result);
        resultPhotoIv = (ImageView) rootView.findViewById(R.id.iv_result_photo);
        recognitionResultMoreIv = (ImageView) rootView.findViewById(R.id.iv_recognition_result_more);
        ttsSpeakIv = (ImageView) rootView.findViewById(R.id.btn_tts_speak);
        summaryFromTv = (TextView) rootView.findViewById(R.id.tv_summary_from);
        baikeSummaryTv = (TextView) rootView.findViewById(R.id.tv_baike_summary);

        ttsSpeakIv.setOnClickListener(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The cast needs a RelativeLayout parent; any other parent throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resultPhotoIv.getLayoutParams();
        layoutParams.height = dm.heightPixels;
        layoutParams.width = dm.widthPixels;
        resultPhotoIv.setLayoutParams(layoutParams);
        recognitionResultSbl.setSlideStateListener(this);

        resultPhotoSv.setOnScrollChangeListener(this);
    }

    /**
     * Allows the camera to start again, stops any speech first, starts the preview and hides the
     * prompt image.
     */
    private void restartCamera() {
        isCanStartCamera = true;

        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }

        mCameraView.start();
        this.cameraPromptIv.setVisibility(View.GONE);
    }

    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d(TAG, "onDestroy...");
        unregisterSensorListener();
        DuerSdkManager.getDuerSdk().removeDialogStateListener(mDialogStateListener);

        if (photoFocusIv != null) {
            this.photoFocusIv.clearAnimation();
        }
        releaseSearchingAnimator();

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        DuerSdkManager.getDuerSdk().stopTts();
        RecognitionHttpImpl.getInstance().release();
        unregisterEventBus();
    }

    /**
     * Hides the more-indicator once the photo scroll view moves past the touch slop; with a slop
     * of 24 px, scrollY 30 hides it and scrollY 10 shows it again.
     */
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Console.log.e(TAG, "scrollY = " + scrollY + " oldScrollY = " + oldScrollY);

        if (scrollY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            recognitionResultMoreIv.setVisibility(View.GONE);
        } else {
            recognitionResultMoreIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Speech stops as soon as the user begins sliding the result panel.
     */
    public void onScrollStart() {
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

    public void onScrollRight() {
        Console.log.d(TAG, "onScrollRight");
    }

    public void onScrollLeft() {
        Console.log.d(TAG, "onScrollLeft");
    }

    /**
     * Runs after the panel is slid away: drops all pending handler work, including the timeout and
     * the delayed scroll back, rewinds and hides the result views, and allows camera swapping
     * again.
     */
    public void onScrollExit() {
        Console.log.i(TAG, "onScrollExit");
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }

        mHandler.removeCallbacksAndMessages(null);
        resultPhotoSv.scrollTo(0, 0);

        // Clearing the text keeps an old summary from showing with the next result.
        baikeSummaryTv.setText("");
        recognitionResultSbl.setVisibility(View.GONE);
        recognitionResultMoreIv.setVisibility(View.GONE);
        ttsSpeakIv.setVisibility(View.GONE);
        summaryFromTv.setVisibility(View.GONE);
        baikeSummaryTv.setVisibility(View.GONE);
        isCanExchangeCamera = true;
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.VISIBLE);
        }

        // The rear camera is restarted directly; with the front camera showCameraOpenGif is called
        // instead.
        if (!CameraUtil.isFront()) {
            restartCamera();
        } else {
            showCameraOpenGif();
        }
    }

    @Override
    public void onClick(View v) {
        // Returns when detached from a context, and drops rapid repeat taps as judged by
        // SystemUtils.isFastDoubleClick.
        if (getContext() == null) {
            return;
        }

        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.cv_camera) {
            startTakePicture();
        } else if (v.getId() == R.id.btn_tts_speak) {
            // The speak button toggles: it stops current speech, otherwise it reads
            // recognitionResult aloud.
            if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                DuerSdkManager.getDuerSdk().stopTts();
            } else {
                DuerSdkManager.getDuerSdk().speakRequest(recognitionResult);
            }
        }
    }

    @Override
    public void autoFocusHandle() {
        super.autoFocusHandle();
        startTakePicture();
    }

    @Override
    public void onCameraOpened() {
        super.onCameraOpened();
        registerSensorListener();
        this.recognitionStv.setVisibility(View.VISIBLE);
        this.recognitionStv.startViewAnimator();
    }

    @Override
    public void onCameraClosed() {
        super.onCameraClosed();
        unregisterSensorListener();
        this.recognitionStv.stopViewAnimator();
        this.recognitionStv.setVisibility(View.GONE);
    }

    /**
     * Calls release on RecognitionHttpImpl and removes every pending handler callback and message,
     * so a queued timeout does not fire.
     */
    public void showCameraPromptIv() {
        RecognitionHttpImpl.getInstance().release();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Swaps the focus overlay for the searching animation; releaseSearchingAnimator hides it
     * again.
     */
    public void onPictureSavePre() {
        recognitionSearchingIv.setVisibility(View.VISIBLE);

        // 隐藏focus_border和focu_line
        this.photoFocusBorderIv.setVisibility(View.GONE);
        this.photoFocusIv.setVisibility(View.GONE);
        this.photoFocusIv.clearAnimation();
        RecognitionAnimationHelper.getInstance().startAnimation(recognitionSearchingIv);
    }

    /**
     * Ends a search with no result: it releases the HTTP helper, toasts the current prompt, resets
     * it to the default and stops the searching animation. If a no-result event carried the word
     * X, this toast shows X once and the next one shows the default.
     */
    public void timeoutHandle() {
        if (getContext() == null) {
            return;
        }

        RecognitionHttpImpl.getInstance().release();
        SystemUtils.showToast(getContext(), timeoutPromptString, Toast.LENGTH_SHORT);
        timeoutPromptString = getString(R.string.recognition_no_result);
        releaseSearchingAnimator();
    }

    public boolean isNeedCloseScreen() {
        return false;
    }

    /**
     * Does nothing unless the camera view exists and is open; otherwise it shows the focus border
     * and the blinking line, then asks the camera for a picture.
     */
    private void startTakePicture() {
        if (mCameraView == null || !mCameraView.isCameraOpened()) {
            return;
        }

        this.photoFocusBorderIv.setVisibility(View.VISIBLE);
        this.photoFocusIv.setVisibility(View.VISIBLE);

        this.photoFocusIv.startAnimation(mAlphaAnimation);
        mCameraView.takePicture();
    }

    /**
     * 拍照成功回调函数
     *
     * @param imagePath 文件路径
     */
    public void photoResult(String imagePath) {
        // The timeout is posted only after the request call returns; if decoding or sending
        // throws, the exception is printed and no timeout is armed. onHetuResultEvent cancels the
        // timeout when a result arrives.
        try {
            bitmap = BitmapUtil.getImage(imagePath);
            RecognitionHttpImpl.getInstance().recognitionPicture(getContext(), BitmapUtil.bitmapToBase64(bitmap));
            mHandler.postDelayed(timeoutRunnable, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void photoTakeFailure() {
        super.photoTakeFailure();
        if (getContext() == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showToast(getContext(), "文件读写失败，请稍候再试");
                mCameraView.start();
                cameraPromptIv.setVisibility(View.GONE);
                isCanStartCamera = true;
            }
        });
    }

    private void releaseSearchingAnimator() {
        recognitionSearchingIv.setVisibility(View.GONE);
        RecognitionAnimationHelper.getInstance().stopAnimation(recognitionSearchingIv);
    }

    /**
     * Cancels the timeout and the searching animation first, and front-camera results stop there.
     * Otherwise it blocks camera start and swapping, which onScrollExit and restartCamera allow
     * again. A result with a non-empty word opens the panel with the photo and word. A result with
     * an empty word only hides the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHetuResultEvent(RecognitionEvent.PictureResultEvent event) {
        mHandler.removeCallbacks(timeoutRunnable);
        releaseSearchingAnimator();
        if (CameraUtil.isFront()) {
            return; // 前置摄像头不搜索，不弹框
        }
        isCanStartCamera = false;
        isCanExchangeCamera = false;
        if (event.hasResult) {
            // 拍照返回结果，弹框
            loadingRootLl.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(event.word)) {
                recognitionResultSbl.setVisibility(View.VISIBLE);
                resultPhotoIv.setImageBitmap(bitmap);
                recognitionResultTv.setText(event.word);
            }
        } else {
            // With no result, a non-empty word becomes the toast text and timeoutRunnable is
            // posted at once rather than after the delay.
            if (!TextUtils.isEmpty(event.word)) {
                timeoutPromptString = event.word;
            }

            mHandler.post(timeoutRunnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaikeResultEvent(RecognitionEvent.BaikeResultEvent event) {
        if (CameraUtil.isFront()) {
            return; // 前置摄像头不搜索
        }
        recognitionResult = event.resultString;
        Console.log.i(TAG, "recognitionResult = " + recognitionResult);
        if (!TextUtils.isEmpty(recognitionResult)) {
            ttsSpeakIv.setVisibility(View.VISIBLE);
            recognitionResultMoreIv.setVisibility(View.VISIBLE);
            summaryFromTv.setVisibility(View.VISIBLE);
            baikeSummaryTv.setVisibility(View.VISIBLE);
            baikeSummaryTv.setText(recognitionResult);
            DuerSdkManager.getDuerSdk().speakRequest(recognitionResult);
            smoothScrollResult();
        } else {
            ttsSpeakIv.setVisibility(View.GONE);
            recognitionResultMoreIv.setVisibility(View.GONE);
            summaryFromTv.setVisibility(View.GONE);
            baikeSummaryTv.setText("");
            baikeSummaryTv.setVisibility(View.GONE);
        }
    }

    /**
     * When isFirstResult is set, scrolls to the summary's y position, then back to the top after
     * 1.5 s, and clears the flag so this happens once.
     */
    private void smoothScrollResult() {
        if (isFirstResult) {
            isFirstResult = false;
            resultPhotoSv.smoothScrollTo(0, (int) baikeSummaryTv.getY());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultPhotoSv.smoothScrollTo(0, 0);
                }
            }, 1500);
        }
    }

    /**
     * While speaking, the speak icon gets the speaking drawable if the result panel is visible or
     * not yet bound; if the panel is hidden, speech is stopped. Every other state shows the stop
     * drawable.
     */
    private IDialogStateListener mDialogStateListener = new IDialogStateListener() {
        public void onDialogStateChanged(DialogState dialogState) {
            Console.log.i(TAG, "dialogState = " + dialogState);
            switch (dialogState) {
                case SPEAKING:
                    if (recognitionResultSbl == null || recognitionResultSbl.getVisibility() == View.VISIBLE) {
                        imageStart(ttsSpeakIv, R.drawable.tts_speaking);
                    } else {
                        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                            DuerSdkManager.getDuerSdk().stopTts();
                        }
                    }
                    break;
                default:
                    imageStop(ttsSpeakIv, R.drawable.tts_stop);
                    break;
            }
        }
    };
}
