/*
 * Camera screen that takes a photo on a tap or after auto-focus and uploads it Base64-encoded to a
 * recognition service. It then shows the recognized word beside the photo in a slide-back result
 * panel. Results arrive as EventBus events on the main thread. A picture result cancels the
 * 10-second timeoutRunnable posted after upload, or runs it at once when the text is empty. A
 * later encyclopedia event fills a summary that is read aloud by TTS. Sliding the panel away
 * clears it, stops speech and restarts the rear camera.
 */
package com.baidu.voicesearch.recognition.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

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

public class RecognitionMainFragment extends CameraBaseFragment implements View.OnClickListener, NestedScrollView.OnScrollChangeListener, NewSlideBackLayout.ISlideStateListener {

    private ImageView homeworkSearchIv;
    private ImageView photoFocusBorderIv;
    private ImageView photoFocusIv;

    private ScrollTextView tipScrollTextView;

    private NewSlideBackLayout slideBackLayout;
    private NestedScrollView resultScrollView;
    private TextView resultTextView;
    private ImageView moreIv;
    private ImageView resultPhotoIv;
    private ImageView ttsSpeakIv;
    private TextView summaryFromTv;
    private TextView baikeSummaryTv;

    /**
     * Fades the focus indicator from transparent to opaque every 500ms while a photo is being
     * taken. It is cleared in onPictureSavePre and onDestroy.
     */
    private AlphaAnimation blinkAnimation;

    /**
     * 当前识别到的文字结果
     */
    private String recognitionText;

    /**
     * The decoded photo. It is uploaded in photoResult, later shown in the result panel by
     * onHetuResultEvent, and recycled in onDestroy.
     */
    private Bitmap resultBitmap;

    /**
     * 标注是否需要自动滑动到到百科答案的位置，只滑动一次
     */
    private boolean needScrollToResult = false;

    public static RecognitionMainFragment newInstance() {
        return new RecognitionMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe handlers below receive results, and onDestroy
        // unregisters both the bus and the dialog listener.
        registerEventBus();
        DuerSdkManager.getDuerSdk().addDialogStateListener(dialogStateListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recognition_fragment_main;
    }

    @Override
    protected void initView(View view) {
        // loadingRootLl, cameraPromptIv and mCameraView are inherited fields, so they must be
        // bound here before the base class or the handlers below use them.
        loadingRootLl = view.findViewById(R.id.iv_recognition_start_loading);
        cameraPromptIv = view.findViewById(R.id.iv_camera_prompt);
        mCameraView = view.findViewById(R.id.cv_camera);
        photoFocusIv = view.findViewById(R.id.iv_photo_focus);
        photoFocusBorderIv = view.findViewById(R.id.iv_photo_focus_border);
        // A tap on the preview goes to onClick, which calls takePhoto.
        mCameraView.setOnClickListener(this);
        homeworkSearchIv = view.findViewById(R.id.iv_homework_searching);
        homeworkSearchIv.setVisibility(View.GONE);
        mCameraView.addCallback(callback);

        initTipView(view);
        initResultView(view);

        blinkAnimation = new AlphaAnimation(0, 1);
        blinkAnimation.setDuration(500);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initTipView(View root) {
        tipScrollTextView = root.findViewById(R.id.stv_recognition);
        // The tips name the two capture paths in order: touch to start, then automatic start after
        // focus. The scroller stays stopped until onCameraOpened starts it.
        List<String> datas = new ArrayList<>();
        datas.add(getString(R.string.recognition_touch_start));
        datas.add(getString(R.string.recognition_auto_start));
        tipScrollTextView.setDatas(datas);
        tipScrollTextView.stopViewAnimator();
    }

    private void initResultView(View root) {
        slideBackLayout = root.findViewById(R.id.sbl_recognition_result);
        resultScrollView = root.findViewById(R.id.sv_result_photo);
        resultTextView = root.findViewById(R.id.tv_recognition_result);
        resultPhotoIv = root.findViewById(R.id.iv_result_photo);
        moreIv = root.findViewById(R.id.iv_recognition_result_more);
        ttsSpeakIv = root.findViewById(R.id.btn_tts_speak);
        summaryFromTv = root.findViewById(R.id.tv_summary_from);
        baikeSummaryTv = root.findViewById(R.id.tv_baike_summary);
        ttsSpeakIv.setOnClickListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The result photo is sized to the full display width and height in pixels, whatever its
        // layout declares.
        RelativeLayout.LayoutParams resultPhotoLayoutParams = (RelativeLayout.LayoutParams) resultPhotoIv.getLayoutParams();
        resultPhotoLayoutParams.height = dm.heightPixels;
        resultPhotoLayoutParams.width = dm.widthPixels;
        resultPhotoIv.setLayoutParams(resultPhotoLayoutParams);

        slideBackLayout.setSlideStateListener(this);
        resultScrollView.setOnScrollChangeListener(this);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public boolean isNeedCloseScreen() {
        return false;
    }

    /**
     * Only the SPEAKING state shows the speaking image, and every other state shows the stop
     * image, so the TTS button mirrors whether speech is playing.
     */
    private IDialogStateListener dialogStateListener = new IDialogStateListener() {
        @Override
        public void onDialogStateChanged(DialogState dialogState) {
            Console.log.i("RecognitionMainFragment", "dialogState = " + dialogState);
            switch (dialogState) {
                case SPEAKING:
                    imageStart(ttsSpeakIv, R.drawable.tts_speaking);
                    break;
                default:
                    imageStop(ttsSpeakIv, R.drawable.tts_stop);
                    break;
            }
        }
    };

    /**
     * Speech is stopped before the preview restarts. isCanStartCamera is set to true here, which
     * onHetuResultEvent turned off while the panel was open.
     */
    private void resumeCamera() {
        isCanStartCamera = true;
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
        mCameraView.start();
        cameraPromptIv.setVisibility(View.GONE);
    }

    /**
     * Teardown removes the listener, clears the blink, hides the searching animation, recycles and
     * nulls the bitmap, stops speech, releases the pending request and finally unregisters from
     * the bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d("RecognitionMainFragment", "onDestroy...");
        unregisterSensorListener();
        DuerSdkManager.getDuerSdk().removeDialogStateListener(dialogStateListener);
        if (photoFocusIv != null) {
            photoFocusIv.clearAnimation();
        }
        resetHomeworkSearch();
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        DuerSdkManager.getDuerSdk().stopTts();
        RecognitionHttpImpl.getInstance().release();
        unregisterEventBus();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Console.log.e("RecognitionMainFragment", "scrollY = " + scrollY + " oldScrollY = " + oldScrollY);
        // The more-arrow hides once the scroll passes the touch slop. With a slop of 16px, scrollY
        // 10 keeps it visible and scrollY 20 hides it.
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (scrollY > touchSlop) {
            moreIv.setVisibility(View.GONE);
        } else {
            moreIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStart() {
        // Starting to slide the panel silences any speech in progress.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

    @Override
    public void onScrollRight() {
        Console.log.d("RecognitionMainFragment", "onScrollRight");
    }

    @Override
    public void onScrollLeft() {
        Console.log.d("RecognitionMainFragment", "onScrollLeft");
    }

    /**
     * Dismissing the panel cancels every pending mHandler callback, including the timeout and the
     * delayed scroll-back. It then resets the scroll and summary, hides the result views, allows
     * camera switching again and shows the loading view.
     */
    @Override
    public void onScrollExit() {
        Console.log.i("RecognitionMainFragment", "onScrollExit");
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
        mHandler.removeCallbacksAndMessages(null);
        resultScrollView.scrollTo(0, 0);
        baikeSummaryTv.setText("");
        slideBackLayout.setVisibility(View.GONE);
        moreIv.setVisibility(View.GONE);
        ttsSpeakIv.setVisibility(View.GONE);
        summaryFromTv.setVisibility(View.GONE);
        baikeSummaryTv.setVisibility(View.GONE);
        isCanExchangeCamera = true;
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.VISIBLE);
        }
        // The preview is resumed only when the rear camera is current, matching the result
        // handlers, which ignore events while the front camera is in use.
        if (!CameraUtil.isFront()) {
            resumeCamera();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped after detach or when they follow a previous click too quickly.
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.cv_camera) {
            takePhoto();
        } else if (v.getId() == R.id.btn_tts_speak) {
            // The button toggles speech: it stops playing TTS, otherwise it speaks the latest
            // encyclopedia summary.
            if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                DuerSdkManager.getDuerSdk().stopTts();
            } else {
                DuerSdkManager.getDuerSdk().speakRequest(recognitionText);
            }
        }
    }

    @Override
    public void autoFocusHandle() {
        super.autoFocusHandle();
        takePhoto();
    }

    @Override
    public void onCameraOpened() {
        super.onCameraOpened();
        // The sensor listener and the tip scroller run only while the camera is open, and
        // onCameraClosed undoes both.
        registerSensorListener();
        tipScrollTextView.setVisibility(View.VISIBLE);
        tipScrollTextView.startViewAnimator();
    }

    @Override
    public void onCameraClosed() {
        super.onCameraClosed();
        unregisterSensorListener();
        tipScrollTextView.stopViewAnimator();
        tipScrollTextView.setVisibility(View.GONE);
    }

    @Override
    public void showCameraPromptIv() {
        RecognitionHttpImpl.getInstance().release();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPictureSavePre() {
        homeworkSearchIv.setVisibility(View.VISIBLE);
        photoFocusBorderIv.setVisibility(View.GONE);
        photoFocusIv.setVisibility(View.GONE);
        photoFocusIv.clearAnimation();
        RecognitionAnimationHelper.getInstance().startAnimation(homeworkSearchIv);
    }

    @Override
    public void timeoutHandle() {
        if (getContext() == null) {
            return;
        }
        RecognitionHttpImpl.getInstance().release();
        SystemUtils.showToast(getContext(), getString(R.string.recognition_no_result), Toast.LENGTH_SHORT);
        resetHomeworkSearch();
    }

    /**
     * 拍照图片
     */
    private void takePhoto() {
        // Nothing happens unless the camera is open. The outcome arrives through photoResult or
        // photoTakeFailure.
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            photoFocusBorderIv.setVisibility(View.VISIBLE);
            photoFocusIv.setVisibility(View.VISIBLE);
            photoFocusIv.startAnimation(blinkAnimation);
            mCameraView.takePicture();
        }
    }

    @Override
    public void photoResult(String picture) {
        // The picture path is decoded and uploaded, then the 10-second timeout is scheduled. If
        // decoding or encoding throws, the trace is printed and no timeout is scheduled.
        try {
            resultBitmap = BitmapUtil.getImage(picture);
            RecognitionHttpImpl.getInstance().recognitionPicture(getContext(), BitmapUtil.bitmapToBase64(resultBitmap));
            mHandler.postDelayed(timeoutRunnable, 10000L);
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
        // UI work is posted through mHandler. The toast says file read/write failed, and the
        // preview restarts so the user can retry.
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

    /**
     * This is shared by the timeout, the result event and teardown, so the searching indicator is
     * always hidden and stopped together.
     */
    private void resetHomeworkSearch() {
        homeworkSearchIv.setVisibility(View.GONE);
        RecognitionAnimationHelper.getInstance().stopAnimation(homeworkSearchIv);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHetuResultEvent(RecognitionEvent.PictureResultEvent event) {
        // The timeout is cancelled first, so the response does not also trigger the no-result
        // toast. The front-camera check comes after the reset, so the indicator is hidden even
        // when the result is ignored.
        mHandler.removeCallbacks(timeoutRunnable);
        resetHomeworkSearch();
        if (CameraUtil.isFront()) {
            return;
        }
        // Camera restarts and camera switching stay blocked while a result is handled, until
        // onScrollExit allows switching again.
        isCanStartCamera = false;
        isCanExchangeCamera = false;
        // A successful response with empty text takes the failure path below instead of opening
        // the result panel.
        if (event.hasResult && !TextUtils.isEmpty(event.word)) {
            loadingRootLl.setVisibility(View.GONE);
            slideBackLayout.setVisibility(View.VISIBLE);
            resultPhotoIv.setImageBitmap(resultBitmap);
            resultTextView.setText(event.word);
        } else {
            // Posting timeoutRunnable at once reuses the timeout path for a result with no word.
            mHandler.post(timeoutRunnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaikeResultEvent(RecognitionEvent.BaikeResultEvent event) {
        if (CameraUtil.isFront()) {
            return;
        }
        recognitionText = event.resultString;
        Console.log.i("RecognitionMainFragment", "recognitionResult = " + recognitionText);
        // An empty summary hides the speak button, the more-arrow and the source views, leaving
        // only the word and the photo.
        if (!TextUtils.isEmpty(recognitionText)) {
            ttsSpeakIv.setVisibility(View.VISIBLE);
            moreIv.setVisibility(View.VISIBLE);
            summaryFromTv.setVisibility(View.VISIBLE);
            baikeSummaryTv.setVisibility(View.VISIBLE);
            baikeSummaryTv.setText(recognitionText);
            // The summary is spoken as soon as it arrives, and the dialog listener then switches
            // the button to its speaking image.
            DuerSdkManager.getDuerSdk().speakRequest(recognitionText);
            scrollToResultOnce();
        } else {
            ttsSpeakIv.setVisibility(View.GONE);
            moreIv.setVisibility(View.GONE);
            summaryFromTv.setVisibility(View.GONE);
            baikeSummaryTv.setText("");
            baikeSummaryTv.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is cleared before scrolling, so this runs at most once per time it is set. It
     * scrolls down to the summary, then back to the top after 1500ms unless onScrollExit cancels
     * the callback first.
     */
    private void scrollToResultOnce() {
        if (needScrollToResult) {
            needScrollToResult = false;
            resultScrollView.smoothScrollTo(0, (int) baikeSummaryTv.getY());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultScrollView.smoothScrollTo(0, 0);
                }
            }, 1500);
        }
    }
}
