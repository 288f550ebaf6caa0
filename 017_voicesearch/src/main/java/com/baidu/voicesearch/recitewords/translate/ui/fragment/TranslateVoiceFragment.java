/*
 * Runs a voice translation page where the user taps the animated button to begin or end a voice
 * request, or taps a guide query to send it as text. Event-bus callbacks carry dialog states,
 * recognized text and reply cards, and they move an animation and a state label through the
 * preparing, listening, thinking and failure looks. One Handler schedules three runnables: a
 * timeout that resets the page, a delayed guide start, and a delayed launch of
 * TransResultFragment. Directive and dialog events are handled only while
 * HttpConfig.PRODUCT_VERSION equals this page's getDidpVersion, which mockResume sets on a visible
 * resume. The last recognized text and the card content are passed to the result page as "chinese"
 * and "english".
 */
package com.baidu.voicesearch.recitewords.translate.ui.fragment;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IVoiceRequestListener;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.common.ui.DuerCode;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.core.GuideController;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.event.CoreEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.dcs.interfaces.IDcsLifecycle;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.ReciteWordsStart;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:语音对话Fragment.
 */
public class TranslateVoiceFragment extends DuerBaseFragment implements GuideController.GuideItemClickListener, View.OnClickListener, IDcsLifecycle {
    private static final String TAG = "translate";
    private static final String TWO_TEXT = "百度";

    private TextView mStateText;
    private IAnimationModel.AnimationLife animationLife;
    private TextView mPartialResultTv;
    private GuideController mGuideController;
    private View mListeningView;
    /**
     * This Handler is bound to the looper of the thread that builds the fragment. Every runnable
     * below runs there and touches views.
     */
    private Handler mHandler = new Handler();
    /**
     * The guide queries are loaded in onCreate so they are ready when initView hands them to
     * GuideController.
     */
    private String[] querysList;
    private ImageView mLightView;

    /**
     * Holds the last state that onDialogEvent acted on. It is used to drop repeated states and to
     * skip the idle reset right after SPEAKING, and it is null until the first event.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;

    /**
     * Holds the content of the latest RenderCardPayload. onRecordStart clears it, and so does
     * mStartTranslate after it opens a result page.
     */
    private String mResponseText;
    /**
     * Holds the last text shown by onPartialResult, whether partial or final. It becomes the
     * "chinese" argument of the result page.
     */
    private String mRecordText;
    private String mSpeakUrl;

    public static TranslateVoiceFragment newInstance() {
        TranslateVoiceFragment fragment = new TranslateVoiceFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        querysList = getResources().getStringArray(R.array.translate_guide_list);
        // The bus is registered here and unregistered in onDestroy, so the subscriber methods can
        // be called for the whole fragment lifetime, not only while it is visible.
        registerEventBus();
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            startDuSurfaceView();
        }
    }

    private void startDuSurfaceView() {
        // While the SDK is listening, a tap ends the request and hides the listening view;
        // otherwise it begins a new request. Both branches cancel a pending timeout, so an older
        // 5-second reset cannot clear the new round's UI.
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            if (mListeningView.getVisibility() != View.GONE) {
                mListeningView.setVisibility(View.GONE);
            }
            MtjSdk.sendEvent(getContext(), "72108");
        } else {
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
            MtjSdk.sendEvent(getContext(), "72107");
        }
        mHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Puts the page back in its idle look: empty text, hidden listening view, PREPARING animation
     * and the "speak" label. It is posted at once by onIdle, or 5 seconds after a thinking phase
     * begins.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mListeningView) {
                mPartialResultTv.setText("");
                mListeningView.setVisibility(View.GONE);
            }
            animationLife.start(State.PREPARING);
            mStateText.setText(R.string.btn_voice_speak);
        }
    };

    private void onIdle() {
        // Removing the runnable before posting it replaces any pending 5-second timeout with an
        // immediate one, so only one reset is ever queued.
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.post(timeoutRunnable);
    }

    private void handleRenderVoiceInputTextPayload(RenderVoiceInputTextPayload payload) {
        // The event is marked final only for the FINAL payload type, but onPartialResult shows the
        // text either way.
        onPartialResult(new CoreEvent.DuerInputTextEvent(payload.text, payload.type == RenderVoiceInputTextPayload.Type.FINAL));
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            Log.d("ASR-FINAL-RESULT", payload.text);
        }

    }

    private void onRecordStart() {
        keepScreenOn();
        // Both texts are cleared at the start of each recording, so a card or text from the
        // previous round is never passed to the result page.
        mResponseText = "";
        mRecordText = "";
        animationLife.start(State.LISTENING);
        mStateText.setText(R.string.btn_voice_stop);
        mListeningView.setVisibility(View.VISIBLE);
        AudioFocusHelper.getInstance().requestFocus();
    }

    private void onRecordFinish() {
        clearScreenOn();
        // The thinking look and its timeout are applied only when the fragment is user-visible. If
        // nothing resets the page first, the timeout returns it to idle 5000 ms later.
        if (getUserVisibleHint()) {
            animationLife.start(State.THINKING);
            mStateText.setText(R.string.btn_voice_please_wait);
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.postDelayed(timeoutRunnable, 5 * 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateCode(DuerCode duerCode) {
        // A connect failure shows du_error12 only while the listening view is up. A connect success
        // undoes exactly that message: it resets only if du_error12 is still the shown text, so
        // other errors or results are kept. Every code not listed falls to du_error2.
        switch (duerCode.getCode()) {
            case DuerCode.PROFILE_FAIL_CODE:
                animationLife.start(State.FEEDBACK_FAILURE);
                mStateText.setText(R.string.btn_voice_speak);
                if (mPartialResultTv != null) {
                    mPartialResultTv.setText(R.string.du_error0);
                }
                break;
            case DuerCode.CONNECT_SUCCESS_CODE:
                if (mListeningView != null && mListeningView.getVisibility() == View.VISIBLE && mPartialResultTv != null
                        && mPartialResultTv.getText() != null
                        && mPartialResultTv.getText().toString().equals(getString(R.string.du_error12))) {
                    mPartialResultTv.setText("");
                    mListeningView.setVisibility(View.GONE);
                    mStateText.setText(R.string.btn_voice_speak);
                    animationLife.start(State.PREPARING);
                }
                break;
            case DuerCode.CONNECT_FAIL_CODE:
                if (mListeningView != null && mListeningView.getVisibility() == View.VISIBLE && mPartialResultTv != null) {
                    mPartialResultTv.setText(R.string.du_error12);
                    mStateText.setText(R.string.btn_voice_speak);
                    animationLife.start(State.FEEDBACK_FAILURE);
                }
                break;
            case DuerCode.PERMISSION_CODE:
                animationLife.start(State.FEEDBACK_FAILURE);
                mStateText.setText(R.string.btn_voice_speak);
                if (mPartialResultTv != null) {
                    mPartialResultTv.setText(R.string.du_error3);
                }
                break;
            default:
                animationLife.start(State.FEEDBACK_FAILURE);
                mStateText.setText(R.string.btn_voice_speak);
                if (mPartialResultTv != null) {
                    mPartialResultTv.setText(R.string.du_error2);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.translate_fragment_voice_layout;
    }

    @Override
    protected void initView(View rootView) {
        mListeningView = rootView.findViewById(R.id.listening_view);
        View queryView = rootView.findViewById(R.id.query_list_view);
        mLightView  = (ImageView) rootView.findViewById(R.id.vip_light_view);
        mGuideController = new GuideController(queryView, getString(R.string.translate_voice_tips), querysList, BuildConfigUtils.isSquare() ? 1 : 2, true);
        mGuideController.setListener(this);

        DuSurfaceView animImageView = (DuSurfaceView) rootView.findViewById(R.id.float_btn_main);
        animImageView.setOnClickListener(this);
        mStateText = (TextView) rootView.findViewById(R.id.voice_state_text);
        mStateText.setText(R.string.btn_voice_speak);
        mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
        mPartialResultTv = (TextView) rootView.findViewById(R.id.id_tv_PartialResult);
        // Scrolling is enabled so that the scrollTo calls in onPartialResult can move the text.
        mPartialResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The animation is created only here, which is why mockResume and the lifecycle methods
        // check it for null.
        animationLife = new AnimationFactory().build(animImageView);
    }

    public void onSpeaking() {
        animationLife.start(State.PREPARING);
        mStateText.setText(R.string.btn_voice_speak);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartialResult(CoreEvent.DuerInputTextEvent duerInputTextEvent) {
        String recordText = duerInputTextEvent.inputText;
        mPartialResultTv.setText(recordText);
        // Example: 6 lines of 40 px give a height of 240. In a 160 px view with 10 px end padding,
        // that scrolls to y = 240 − 160 + 10 = 90, keeping the last lines in view. Text that fits
        // within both the height and getMaxLines scrolls back to the top.
        int height = mPartialResultTv.getLineCount() * mPartialResultTv.getLineHeight();
        int maxLine = mPartialResultTv.getHeight();
        int end = mPartialResultTv.getPaddingEnd();
        if (height <= maxLine && mPartialResultTv.getLineCount() <= mPartialResultTv.getMaxLines()) {
            mPartialResultTv.scrollTo(0, 0);
        } else {
            mPartialResultTv.scrollTo(0, height - maxLine + end);
        }
        // The text is stored after every update, so the latest text, partial or final, is what
        // gets sent on.
        mRecordText = recordText;
    }

    @Override
    public void guideItemClick(@NonNull String text) {
        // Taps are ignored while the UI is driven by a monkey test, so automated runs send no
        // queries.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        mListeningView.setVisibility(View.VISIBLE);
        // When offline, the error is shown through onStateCode as if it had come from the bus, and
        // no query is sent.
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            onStateCode(DuerCode.NETWORK_ERROR);
        } else {
            // The tapped query is shown as final recognized text and sent as a text query. It gets
            // the same 5-second timeout as a spoken request.
            CoreEvent.DuerInputTextEvent duerInputTextEvent = new CoreEvent.DuerInputTextEvent(text, true);
            onPartialResult(duerInputTextEvent);
            animationLife.start(State.THINKING);
            mStateText.setText(R.string.btn_voice_please_wait);
            DuerSdkManager.getDuerSdk().sendQuery(text);
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.postDelayed(timeoutRunnable, 5 * 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The version is taken over and the guide scheduled only when the fragment is
        // user-visible.
        if (getUserVisibleHint()) {
            mockResume();
        }
    }

    @Override
    public String getDidpVersion() {
        return "5";
    }

    private void mockResume() {
        // Directives and dialog states reach this page while the product version is its own.
        HttpConfig.PRODUCT_VERSION = getDidpVersion();
        if (animationLife != null) {
            mStateText.setText(R.string.btn_voice_speak);
            animationLife.start(State.PREPARING);
            mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
            SkinEngine.get().lightImageStart(mLightView, R.drawable.vip_light_anima);
        }
        // The guide starts 3000 ms after each resume, and onPause removes it so it never starts
        // while the page is paused.
        mHandler.removeCallbacks(mStartGuide);
        mHandler.postDelayed(mStartGuide, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Dropping every pending callback keeps the timeout, guide and translate runnables from
        // touching views after destroy.
        mHandler.removeCallbacksAndMessages(null);

        if (mGuideController != null) {
            mGuideController.release();
        }
        if (animationLife != null) {
            animationLife.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Console.log.d(TAG, "translate onStop...");
        // Clearing all callbacks here also drops a pending mStartTranslate. A card that arrives
        // just before stop therefore opens no result page, and the voice request is then cancelled
        // with a listener that does nothing.
        mHandler.removeCallbacksAndMessages(null);

        if (animationLife != null) {
            mStateText.setText("");
            animationLife.stop();
        }

        if (null != mListeningView) {
            mPartialResultTv.setText("");
            mListeningView.setVisibility(View.GONE);
        }

        DuerSdkManager.getDuerSdk().cancelVoiceRequest(new IVoiceRequestListener() {
            @Override
            public void onSucceed() {

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mStartGuide);

        if (null != mGuideController) {
            mGuideController.stopAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directive) {
        // Directives are handled only while this page's version is the active product version.
        if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            Console.log.d("directive", "directive = " + directive.directive.toString());
            Payload payload = directive.directive.getPayload();
            if (payload instanceof RenderVoiceInputTextPayload) {
                handleRenderVoiceInputTextPayload((RenderVoiceInputTextPayload) payload);
            } else if (payload instanceof RenderCardPayload) {
                RenderCardPayload renderCardPayload = (RenderCardPayload) directive.directive.getPayload();
                mResponseText = renderCardPayload.content;
                // Each new card restarts the 500 ms delay, so in a quick burst of cards only the
                // last content opens a result page.
                mHandler.removeCallbacks(mStartTranslate);
                mHandler.postDelayed(mStartTranslate, 500);
            }
        }
    }

    private final Runnable mStartGuide = new Runnable() {
        @Override
        public void run() {
            if (mGuideController != null) {
                mGuideController.start();
            }
        }
    };

    private final Runnable mStartTranslate = new Runnable() {
        @Override
        public void run() {
            Console.log.d("book", "mStartTranslate runnable...mResponseText:" + mResponseText);
            // The listening view is hidden before the result page opens, so returning to this page
            // shows the idle layout.
            if (null != mListeningView && mListeningView.getVisibility() == View.VISIBLE) {
                mPartialResultTv.setText("");
                mListeningView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mResponseText)) {

                // The response is cleared after launch, so a later run of this runnable without a
                // new card does not open a second result page.
                Bundle bundle = new Bundle();
                bundle.putString("chinese", mRecordText);
                bundle.putString("english", mResponseText);
                ReciteWordsStart.startWithFragment(getContext(), TransResultFragment.class.getName(), bundle);
                mResponseText = "";
                mPartialResultTv.setText("");

            } else if (!TextUtils.isEmpty(mSpeakUrl)) {

                mDuerPlayer.play(mSpeakUrl);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent dialogState) {
        if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            Console.log.d(TAG, "onDialogStateChanged: " + dialogState.dialogState + ", mLastDialogStatus = " + mLastDialogStatus);

            // A state equal to the last one is dropped before mLastDialogStatus is touched. Only
            // changes reach the switch.
            if (dialogState.dialogState == mLastDialogStatus) {
                return;
            }
            if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
                switch (dialogState.dialogState) {
                    case IDLE:
                        // An IDLE that follows SPEAKING keeps the look that onSpeaking already
                        // set. From any other state, onIdle resets the page at once.
                        if (mLastDialogStatus != IDialogStateListener.DialogState.SPEAKING) {
                            onIdle();
                        }
                        break;
                    case LISTENING:
                        onRecordStart();
                        break;
                    case THINKING:
                        onRecordFinish();
                        break;
                    case SPEAKING:
                        onSpeaking();
                        break;
                }
            }

            // States with no case in the switch are still recorded here, so they count for the
            // repeat check and for the IDLE rule.
            mLastDialogStatus = dialogState.dialogState;
        }
    }
}
