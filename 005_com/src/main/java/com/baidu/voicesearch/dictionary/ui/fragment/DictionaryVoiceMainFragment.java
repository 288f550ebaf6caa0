/*
 * Runs the dictionary voice screen. A tap on the floating button, once the record-audio permission
 * is granted, starts or ends a voice request through the SDK, and dialog-state callbacks switch
 * the UI between the listening, thinking and idle prompt states. Recognized text arrives as
 * render-text directives and is shown scrolled in a text view; the last final text is kept and
 * handed, with any dictionary directive, to DictionaryDirectiveHandle. Tapping a guide tip feeds
 * its text in as if it had been spoken. SDK listeners and the event bus are attached on resume and
 * detached on stop and pause, while one Handler carries the delayed reset and guide-start
 * runnables.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.common.ui.DuerCode;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.core.GuideController;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.event.CoreEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.dictionary.utils.DictionaryDirectiveHandle;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the click listener for the voice button and the item listener for the guide list,
 * so taps on either land in this class.
 */
public class DictionaryVoiceMainFragment extends DuerBaseFragment implements
        View.OnClickListener, GuideController.GuideItemClickListener {
    private static final String TAG = "DictionaryVoiceMainFragment";

    private View listeningView;
    private TextView stateTextView;
    private TextView partialResultView;
    /**
     * Built in initView from the surface view; most methods call start on it without a null check,
     * so they rely on initView having run first.
     */
    private IAnimationModel.AnimationLife animationLife;
    private GuideController guideController;

    /**
     * Holds the last state that passed both filters in the dialog listener; it is used to drop
     * repeated states and to tell an IDLE that follows SPEAKING apart from other IDLE transitions.
     */
    private IDialogStateListener.DialogState lastDialogState;

    /**
     * Shared by resetStateRunnable and startGuideRunnable, so removeCallbacksAndMessages(null) in
     * onStop and onDestroy cancels both at once.
     */
    private Handler handler = new Handler();

    private String[] guideTips;
    /**
     * Holds either the last FINAL recognition text or the last tapped guide tip, and is passed
     * along with each dictionary directive.
     */
    private String lastInputText;
    private ImageView vipLightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this class as the source on the static field each time the fragment is created.
        DictionaryWordDetailFragment.sourceFragment =
                DictionaryVoiceMainFragment.class.getName();
        // Loaded here so the tips exist before initView passes them to GuideController.
        guideTips = WatchConfig.getDictionaryTips();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps before any permission check runs.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        PermissionUtil.checkAndRequestPermissions(getContext(), permissions, new PermissionCallback() {
            @Override
            public void onGranted(String[] requestPermissions) {
                // Toggles only when the granted array has as many entries as were requested, which
                // here is one.
                if (requestPermissions != null && requestPermissions.length == permissions.length) {
                    toggleVoiceRequest();
                }
            }

            @Override
            public void onDenied(String[] requestPermissions) {
            }

            @Override
            public void showRationale(String[] requestPermissions) {
            }
        });
    }

    /**
     * When the SDK is listening, this ends the request and hides the listening view; in any other
     * state it begins a new request tagged "TAP". In both cases a pending reset is cancelled so
     * the 5 s timer cannot clear the new session's UI.
     */
    private void toggleVoiceRequest() {
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            if (listeningView.getVisibility() != View.GONE) {
                listeningView.setVisibility(View.GONE);
            }
            MtjSdk.sendEventWithDuClickStop(getContext(), "字典页");
        } else {
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
            MtjSdk.sendEventWithDuClickStart(getContext(), "字典页");
        }
        handler.removeCallbacks(this.resetStateRunnable);
    }

    private void registerListeners() {
        DuerSdkManager.getDuerSdk().addDialogStateListener(this.dialogStateListener);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(directiveListener);
    }

    private void unregisterListeners() {
        DuerSdkManager.getDuerSdk().removeDialogStateListener(this.dialogStateListener);
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(directiveListener);
    }

    /**
     * Removes before posting so at most one reset stays queued; posting instead of calling
     * directly runs the reset on the handler's thread.
     */
    private void scheduleResetState() {
        handler.removeCallbacks(this.resetStateRunnable);
        handler.post(this.resetStateRunnable);
    }

    private IDialogStateListener dialogStateListener = new IDialogStateListener() {
        @Override
        public void onDialogStateChanged(IDialogStateListener.DialogState state) {
            Console.log.d(TAG, "onDialogStateChanged: " + state + ", mLastDialogStatus = " + lastDialogState);
            if (state == lastDialogState) {
                // mLastDialogStatus 代表最近一次状态，若 两者相等，说明状态未发生切换
                return;
            }
            // getDidpVersion returns "9", so states are handled only when
            // HttpConfig.PRODUCT_VERSION is "9". On a mismatch lastDialogState is not updated
            // either.
            if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
                // 只有当前版本才需要响应dialog状态变更
                return;
            }
            switch (state) {
                case IDLE:
                    // SPEAKING already reset the UI through resetVoiceUi, so IDLE after SPEAKING
                    // does nothing, while IDLE after LISTENING or THINKING queues a reset.
                    if (DictionaryVoiceMainFragment.this.lastDialogState != IDialogStateListener.DialogState.SPEAKING) {
                        DictionaryVoiceMainFragment.this.scheduleResetState();
                    }
                    break;
                case LISTENING:
                    showListeningState();
                    break;
                case SPEAKING:
                    resetVoiceUi();
                    break;
                case THINKING:
                    showThinkingState();
                    break;
                default:
            }
            // Reached only for a changed state that passed the version check, so filtered calls
            // leave the stored state unchanged.
            lastDialogState = state;
        }
    };

    IDirectiveReceivedListener directiveListener = new IDirectiveReceivedListener() {
        @Override
        public void onDirective(Directive directive) {
            Console.log.d(TAG, "directive = " + directive.toString());
            Payload payload = directive.getPayload();
            // Recognition text payloads update the text view; all other directives are considered
            // only when their header name is DuerWatchDictionary.
            if (payload instanceof RenderVoiceInputTextPayload) {
                handleRenderText((RenderVoiceInputTextPayload) payload);
            } else {
                if (directive.header != null
                        && "DuerWatchDictionary".equals(directive.header.getName())) {
                    // The handler gets the whole directive as a string plus the last final text. A
                    // true result calls onStop, which unregisters both SDK listeners, cancels
                    // queued runnables and hides the listening view.
                    boolean stop = DictionaryDirectiveHandle.handleDictionaryData(
                            getContext(), directive.toString(), lastInputText);
                    if (stop) {
                        onStop();
                    }
                }
            }
        }
    };

    private void handleRenderText(RenderVoiceInputTextPayload payload) {
        // The FINAL flag is passed so the event carries whether this text is the finished result.
        onPartialResult(new CoreEvent.DuerInputTextEvent(payload.text,
                payload.type == RenderVoiceInputTextPayload.Type.FINAL));

        // Only FINAL text is kept in lastInputText, which is later handed to
        // DictionaryDirectiveHandle. Partial text is displayed but never stored.
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            Log.d("ASR-FINAL-RESULT", payload.text);
            lastInputText = payload.text;
        }
    }

    private void showListeningState() {
        // While listening, the screen is held on and audio focus is requested, so other playback
        // does not compete with the microphone.
        keepScreenOn();
        animationLife.start(State.LISTENING);
        stateTextView.setText(R.string.btn_voice_stop);
        listeningView.setVisibility(View.VISIBLE);
        AudioFocusHelper.getInstance().requestFocus();
    }

    private void showThinkingState() {
        clearScreenOn();
        // When the fragment is not visible, only the screen-on flag is cleared; the animation,
        // label and reset timer are left alone.
        if (getUserVisibleHint()) {
            animationLife.start(State.THINKING);
            stateTextView.setText(R.string.btn_voice_please_wait);
            handler.removeCallbacks(this.resetStateRunnable);
            // If no other state change cancels it first, the UI returns to the speak prompt 5000
            // ms after thinking begins.
            handler.postDelayed(this.resetStateRunnable, 5000); // 5s 后恢复初始状态
        }
    }

    private Runnable resetStateRunnable = new Runnable() {
        @Override
        public void run() {
            // partialResultView is assigned in initView together with listeningView, so this one
            // null check covers both views.
            if (listeningView != null) {
                partialResultView.setText("");
                listeningView.setVisibility(View.GONE);
            }
            animationLife.start(State.PREPARING);
            stateTextView.setText(R.string.btn_voice_speak);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateCode(DuerCode errorEvent) {
        // Each failure code shows the failure animation and a matching error text, then puts the
        // speak label back so the user can retry.
        switch (errorEvent.getCode()) {
            case DuerCode.PROFILE_FAIL_CODE:
                animationLife.start(State.FEEDBACK_FAILURE);
                stateTextView.setText(R.string.btn_voice_speak);
                if (partialResultView != null) {
                    partialResultView.setText(R.string.du_error0);
                }
                break;
            case DuerCode.CONNECT_FAIL_CODE:
                // A connection failure is shown only while the listening view is visible, so a
                // drop while idle changes nothing on screen.
                if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                    if (partialResultView != null) {
                        partialResultView.setText(R.string.du_error12);
                        stateTextView.setText(R.string.btn_voice_speak);
                        animationLife.start(State.FEEDBACK_FAILURE);
                    }
                }
                break;
            case DuerCode.PERMISSION_CODE:
                animationLife.start(State.FEEDBACK_FAILURE);
                stateTextView.setText(R.string.btn_voice_speak);
                if (partialResultView != null) {
                    partialResultView.setText(R.string.du_error3);
                }
                break;
            case DuerCode.CONNECT_SUCCESS_CODE:
                // 仅当正在显示 du_error12 提示时才恢复初始状态
                if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                    if (partialResultView != null && partialResultView.getText() != null) {
                        String string = partialResultView.getText().toString();
                        // Comparing against the du_error12 text is how the code knows the
                        // connection error is the message on display.
                        if (string.equals(getString(R.string.du_error12))) {
                            partialResultView.setText("");
                            listeningView.setVisibility(View.GONE);
                            stateTextView.setText(R.string.btn_voice_speak);
                            animationLife.start(State.PREPARING);
                        }
                    }
                }
                break;
            // Every code without its own case falls through to the generic du_error2 message.
            default:
                animationLife.start(State.FEEDBACK_FAILURE);
                stateTextView.setText(R.string.btn_voice_speak);
                if (partialResultView != null) {
                    partialResultView.setText(R.string.du_error2);
                }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_voice_main;
    }

    @Override
    protected void initView(View view) {
        listeningView = view.findViewById(R.id.listening_view);
        vipLightView = (ImageView) view.findViewById(R.id.vip_light_view);

        View guideListView = view.findViewById(R.id.query_list_view);
        guideController = new GuideController(guideListView, guideTips,
                BuildConfigUtils.isSquare() ? 2 : 3, true);
        guideController.setListener(this);

        DuSurfaceView surfaceView = (DuSurfaceView) view.findViewById(R.id.float_btn_main);
        surfaceView.setOnClickListener(this);

        stateTextView = (TextView) view.findViewById(R.id.voice_state_text);
        stateTextView.setText(R.string.btn_voice_speak);
        // The label is hidden when the skin engine reports a skin change; startSession applies the
        // same rule again on each resume.
        stateTextView.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);

        partialResultView = (TextView) view.findViewById(R.id.id_tv_PartialResult);
        partialResultView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The animation controller drives the same surface view that receives the voice-button
        // taps.
        animationLife = new AnimationFactory().build(surfaceView);
    }

    /**
     * Does the same work as resetStateRunnable and also cancels any queued reset, so an earlier 5
     * s timer cannot run after it.
     */
    public void resetVoiceUi() {
        if (listeningView != null) {
            partialResultView.setText("");
            listeningView.setVisibility(View.GONE);
        }

        animationLife.start(State.PREPARING);
        stateTextView.setText(R.string.btn_voice_speak);
        handler.removeCallbacks(this.resetStateRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartialResult(CoreEvent.DuerInputTextEvent inputTextEvent) {
        String speechText = inputTextEvent.inputText;
        partialResultView.setText(speechText);

        // Scrolls so the newest line stays in view. With 5 lines of 20 px (100 px of text) in a 60
        // px view with padding 4, the view scrolls to y = 100 - 60 + 4 = 44; if the text fits and
        // the line count is within maxLines, it scrolls back to the top.
        int lines = partialResultView.getLineCount();
        int textHeight = lines * partialResultView.getLineHeight();
        int viewHeight = partialResultView.getHeight();
        int bottomPadding = partialResultView.getPaddingEnd();
        if (textHeight <= viewHeight && lines <= partialResultView.getMaxLines()) {
            partialResultView.scrollTo(0, 0);
        } else {
            partialResultView.scrollTo(0, textHeight - viewHeight + bottomPadding);
        }
    }

    @Override
    public void guideItemClick(String text) {
        // Taps from an automated UI test are ignored, so no event or query is sent.
        if (ActivityManager.isUserAMonkey()) return;

        MtjSdk.sendEvent(getContext(), "Du60603", "引导语", text);

        // The listening view is shown before the network check so the error text set by
        // onStateCode is visible.
        listeningView.setVisibility(View.VISIBLE);
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            onStateCode(DuerCode.NETWORK_ERROR);
            return;
        }
        // The tip is shown as final text and stored as lastInputText, so a later dictionary
        // directive is matched against it just as with spoken input.
        onPartialResult(new CoreEvent.DuerInputTextEvent(text, true));
        lastInputText = text;
        DictionaryUtil.sendWordLinkClickEvent(text);

        animationLife.start(State.THINKING);
        stateTextView.setText(R.string.btn_voice_please_wait);

        // Restarts the same 5 s fallback used by showThinkingState in case no answer arrives.
        handler.removeCallbacks(this.resetStateRunnable);
        // 5s 后恢复初始状态
        handler.postDelayed(this.resetStateRunnable, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A session starts only when the fragment is the visible page, so hidden pages never
        // register listeners.
        if (getUserVisibleHint()) {
            startSession();
        }
    }

    private void startSession() {
        // SDK listeners registered here are removed in onStop, and the event bus registered just
        // below is removed in onPause.
        registerListeners();
        MtjSdk.sendEvent(getContext(), "Du60003");
        registerEventBus();
        // animationLife is null until initView has run, so the UI reset is skipped in that case.
        if (animationLife != null) {
            stateTextView.setText(R.string.btn_voice_speak);
            animationLife.start(State.PREPARING);
            stateTextView.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
            SkinEngine.get().lightImageStart(vipLightView, R.drawable.vip_light_anima);
        }
        // start guide
        handler.removeCallbacks(startGuideRunnable);
        if (guideController != null) {
            guideController.resetText();
        }
        // Guide animation starts after 3000 ms; the removal and text reset above stop a repeated
        // resume from queueing it twice.
        handler.postDelayed(startGuideRunnable, 3000);
    }

    private final Runnable startGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (guideController != null) {
                guideController.start();
            }
        }
    };

    @Override
    public String getDidpVersion() {
        // Compared against HttpConfig.PRODUCT_VERSION in the dialog listener to decide whether
        // state changes are handled.
        return "9";
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every queued runnable and message, covering both the reset and the
        // guide start.
        handler.removeCallbacksAndMessages(null);
        if (guideController != null) {
            guideController.release();
        }
        if (animationLife != null) {
            animationLife.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Console.log.d(TAG, "onStop...");
        unregisterListeners();
        handler.removeCallbacksAndMessages(null);
        if (animationLife != null) {
            // Clears the label and stops the animation so the screen is blank while stopped;
            // startSession restores both.
            stateTextView.setText("");
            animationLife.stop();
        }
        if (guideController != null) {
            guideController.stopAnimation();
        }
        if (listeningView != null) {
            partialResultView.setText("");
            listeningView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Event bus callbacks stop on pause, while SDK listeners stay attached until onStop.
        unregisterEventBus();
        if (guideController != null) {
            guideController.resetText();
        }
    }

}
