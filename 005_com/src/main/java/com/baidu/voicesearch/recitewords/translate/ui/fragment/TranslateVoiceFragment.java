/*
 * Drives a voice translation screen: a tap on the main button starts or ends a voice request
 * through the shared SDK, but only once the record-audio permission is granted, while a tapped
 * guide example is sent as a typed query. Dialog-state events from the event bus switch the button
 * animation and the state label between listening, thinking and the speak prompt. Directive events
 * carry the recognized text into partialResultView and a card's content into englishText. One
 * main-thread Handler runs three delayed tasks: guideRunnable starts the example guide,
 * resetRunnable returns to the speak prompt, and translateRunnable opens the result screen with
 * chineseText and englishText, which the callbacks share.
 */
package com.baidu.voicesearch.recitewords.translate.ui.fragment;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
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
import com.baidu.voicesearch.common.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.core.GuideController;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.event.CoreEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.dcs.interfaces.IDcsLifecycle;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.FragmentLauncher;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 语音UI
 */
public class TranslateVoiceFragment extends DuerBaseFragment implements View.OnClickListener,
        GuideController.GuideItemClickListener, IDcsLifecycle {

    //语音按钮的状态动画
    private IAnimationModel.AnimationLife animationLife;
    /**
     * Its visibility also acts as a flag: onStateCode shows connection messages, and
     * translateRunnable clears the text, only while this panel is VISIBLE.
     */
    private View listeningView;

    /**
     * Last state handled by onDialogEvent, so repeats are dropped and an IDLE after SPEAKING
     * leaves the UI alone; it starts null, so the first event always passes.
     */
    private IDialogStateListener.DialogState lastDialogState;

    //对话过程中状态文案显示，语音，请稍后...
    private TextView stateText;

    /**
     * 示例显示
     */
    private GuideController guideController;

    //vip高光的动画
    private ImageView vipLightView;
    /**
     * 人机交互主线程handler
     */
    private Handler uiHandler = new Handler();

    /**
     * Shows recognized or tapped query text and the error messages from onStateCode, and scrolls
     * vertically because initView sets a ScrollingMovementMethod.
     */
    private TextView partialResultView;
    /**
     * Example phrases loaded in onCreate, which runs before initView builds guideController from
     * them.
     */
    private String[] guideItems;

    //ASR识别的中文
    private String chineseText;
    //翻译服务识别的英文
    private String englishText;
    /**
     * Spoken by translateRunnable when no English text arrived for the request.
     */
    private String ttsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here so the phrases are ready before initView runs.
        guideItems = getResources().getStringArray(ReciteWordsResources.array.translate_guide_list);
        // Paired with the unregister in onDestroy, so bus events keep arriving while the fragment
        // is stopped; onStop clears the views instead.
        registerEventBus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Drops taps that SystemUtils reports as a fast double click.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        String[] permissions = {"android.permission.RECORD_AUDIO"};
        PermissionUtil.checkAndRequestPermissions(getContext(), permissions, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                // Toggles only when every requested permission is granted; with one permission the
                // granted array must have length 1. Denial and rationale do nothing, so the button
                // stays idle.
                if (grantedPermissions != null && grantedPermissions.length == permissions.length) {
                    toggleVoiceRequest();
                }
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
            }

            @Override
            public void showRationale(String[] rationalePermissions) {

            }
        });
    }

    /**
     * 切换语音请求状态
     */
    private void toggleVoiceRequest() {
        // Decides from the SDK's current state rather than lastDialogState, so a filtered or
        // missed event does not flip the toggle.
        IDialogStateListener.DialogState dialogState = DuerSdkManager.getDuerSdk().getDialogState();
        if (dialogState == IDialogStateListener.DialogState.LISTENING) {
            //如果在收音，则发送END
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            if (listeningView.getVisibility() != View.GONE) {
                listeningView.setVisibility(View.GONE);
            }
            // Analytics event for a stop tap, tagged with the page label; the else branch sends
            // the matching start event.
            MtjSdk.sendEventWithDuClickStop(getContext(), "\u7ffb\u8bd1\u9875");
        } else {
            //其他情况下，发送START
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
            MtjSdk.sendEventWithDuClickStart(getContext(), "\u7ffb\u8bd1\u9875");
        }
        // Drops a pending return to the speak prompt so it cannot wipe the UI of the request just
        // started or stopped.
        uiHandler.removeCallbacks(resetRunnable);
    }

    private void scheduleReset() {
        // Removing first keeps at most one reset queued; post runs it on the next pass of the main
        // loop rather than inline.
        uiHandler.removeCallbacks(resetRunnable);
        uiHandler.post(resetRunnable);
    }

    private void handleInputTextPayload(RenderVoiceInputTextPayload payload) {
        // Sends directive text down the same path as the bus event, marking it final only for
        // FINAL payloads.
        onPartialResult(new CoreEvent.DuerInputTextEvent(payload.text, payload.type == RenderVoiceInputTextPayload.Type.FINAL));
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            Log.d("ASR-FINAL-RESULT", payload.text);
        }
    }

    /**
     * 切换到listening状态展示
     */
    private void showListeningState() {
        keepScreenOn();
        // Both texts are cleared so a translation from the previous round cannot be paired with
        // the new utterance.
        englishText = "";
        chineseText = "";
        animationLife.start(State.LISTENING);
        stateText.setText(ReciteWordsResources.string.btn_voice_stop);
        listeningView.setVisibility(View.VISIBLE);
        AudioFocusHelper.getInstance().requestFocus();
    }

    /**
     * 思考态背景动画效果
     */
    private void showThinkingState() {
        // The screen-on flag set by showListeningState is cleared even when the fragment is not
        // visible; only the UI update is skipped.
        clearScreenOn();
        if (!getUserVisibleHint()) {
            return;
        }
        animationLife.start(State.THINKING);
        stateText.setText(ReciteWordsResources.string.btn_voice_please_wait);
        uiHandler.removeCallbacks(resetRunnable);
        // Fallback: if nothing else resets the UI within 5000 ms, resetRunnable returns to the
        // speak prompt; translateRunnable does not cancel this.
        uiHandler.postDelayed(resetRunnable, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateCode(final DuerCode duerCode) {
        // Every branch sets the failure animation and an error text, except CONNECT_SUCCESS_CODE,
        // which only undoes the message written by CONNECT_FAIL_CODE.
        switch (duerCode.getCode()) {
            case DuerCode.PROFILE_FAIL_CODE:
                animationLife.start(State.FEEDBACK_FAILURE);
                stateText.setText(ReciteWordsResources.string.btn_voice_speak);
                if (partialResultView != null) {
                    partialResultView.setText(ReciteWordsResources.string.du_error0);
                }
                break;
            case DuerCode.CONNECT_SUCCESS_CODE:
                //仅当当前显示的是du_error12提示时才清除
                if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                    // Compares the shown text with the du_error12 string so a reconnect clears
                    // only that message and never recognition text.
                    if (partialResultView != null && partialResultView.getText() != null && partialResultView.getText().toString().equals(getString(ReciteWordsResources.string.du_error12))) {
                        partialResultView.setText("");
                        listeningView.setVisibility(View.GONE);
                        stateText.setText(ReciteWordsResources.string.btn_voice_speak);
                        animationLife.start(State.PREPARING);
                    }
                }
                break;
            case DuerCode.CONNECT_FAIL_CODE:
                // A connection failure is shown only while the listening panel is up and is
                // otherwise ignored.
                if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                    if (partialResultView != null) {
                        partialResultView.setText(ReciteWordsResources.string.du_error12);
                        stateText.setText(ReciteWordsResources.string.btn_voice_speak);
                        animationLife.start(State.FEEDBACK_FAILURE);
                    }
                }
                break;
            case DuerCode.PERMISSION_CODE:
                animationLife.start(State.FEEDBACK_FAILURE);
                stateText.setText(ReciteWordsResources.string.btn_voice_speak);
                if (partialResultView != null) {
                    partialResultView.setText(ReciteWordsResources.string.du_error3);
                }
                break;
            default:
                animationLife.start(State.FEEDBACK_FAILURE);
                stateText.setText(ReciteWordsResources.string.btn_voice_speak);
                if (partialResultView != null) {
                    partialResultView.setText(ReciteWordsResources.string.du_error2);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return ReciteWordsResources.layout.translate_fragment_voice_layout;
    }

    @Override
    protected void initView(View root) {
        listeningView = root.findViewById(ReciteWordsResources.id.listening_view);
        View guideView = root.findViewById(ReciteWordsResources.id.query_list_view);
        vipLightView = (ImageView) root.findViewById(ReciteWordsResources.id.vip_light_view);

        // The guide gets 1 as its count argument on square builds and 2 otherwise.
        guideController = new GuideController(guideView, getString(ReciteWordsResources.string.translate_voice_tips), guideItems, BuildConfigUtils.isSquare() ? 1 : 2, true);
        guideController.setListener(this);

        DuSurfaceView imageView = (DuSurfaceView) root.findViewById(ReciteWordsResources.id.float_btn_main);
        imageView.setOnClickListener(this);

        stateText = (TextView) root.findViewById(ReciteWordsResources.id.voice_state_text);
        stateText.setText(ReciteWordsResources.string.btn_voice_speak);
        // The label is hidden whenever the skin engine asks for a skin change; resumeIdleState
        // reapplies the same rule.
        stateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);

        partialResultView = (TextView) root.findViewById(ReciteWordsResources.id.id_tv_PartialResult);
        partialResultView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Built from the same view that receives clicks; most methods use animationLife without a
        // null check, so they depend on initView having run.
        animationLife = new AnimationFactory().build(imageView);
    }


    /**
     * Used for the SPEAKING state; unlike resetRunnable it leaves listeningView and the shown text
     * untouched.
     */
    public void resetToSpeakPrompt() {
        animationLife.start(State.PREPARING);
        stateText.setText(ReciteWordsResources.string.btn_voice_speak);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartialResult(final CoreEvent.DuerInputTextEvent duerInputTextEvent) {
        String inputText = duerInputTextEvent.inputText;
        partialResultView.setText(inputText);
        //滚动到底部
        int lines = partialResultView.getLineCount();
        // Example: 6 lines of 40 px give textHeight 240; in a 160 px view with end padding 10 it
        // scrolls to 240 - 160 + 10 = 90, showing the last lines. Text that fits within both
        // height and maxLines scrolls back to 0.
        int textHeight = partialResultView.getLineCount() * partialResultView.getLineHeight();
        int viewHeight = partialResultView.getHeight();
        int endPadding = partialResultView.getPaddingEnd();
        if (textHeight > viewHeight || lines > partialResultView.getMaxLines()) {
            partialResultView.scrollTo(0, textHeight - viewHeight + endPadding);
        } else {
            partialResultView.scrollTo(0, 0);
        }
        // Each update overwrites the stored Chinese text, so the result screen receives the latest
        // one.
        chineseText = inputText;
    }

    /**
     * 示例中文本点击事件
     *
     * @param query 查询
     */
    @Override
    public void guideItemClick(String query) {
        // Ignores taps made during monkey test runs.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        // Shown before the network check, so the panel is already up for whatever onStateCode
        // displays.
        listeningView.setVisibility(View.VISIBLE);
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            onStateCode(DuerCode.NETWORK_ERROR);
            return;
        }
        // The tapped query is treated as a final result, which also sets chineseText for the
        // result screen.
        onPartialResult(new CoreEvent.DuerInputTextEvent(query, true));
        animationLife.start(State.THINKING);
        stateText.setText(ReciteWordsResources.string.btn_voice_please_wait);
        DuerSdkManager.getDuerSdk().sendQuery(query);
        uiHandler.removeCallbacks(resetRunnable);
        // Same 5000 ms fallback as showThinkingState in case no card arrives.
        uiHandler.postDelayed(resetRunnable, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // The idle UI is restored only when the user-visible hint is true.
            resumeIdleState();
        }
    }

    private void resumeIdleState() {
        //进入已请求的无任何状态的idle态打点：
        MtjSdk.sendEvent(getContext(), "Du60003");
        // animationLife is null until initView runs; the guard covers only the UI part, and the
        // guide is scheduled either way.
        if (animationLife != null) {
            stateText.setText(ReciteWordsResources.string.btn_voice_speak);
            animationLife.start(State.PREPARING);
            stateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
            SkinEngine.get().lightImageStart(vipLightView, ReciteWordsResources.drawable.vip_light_anima);
        }
        uiHandler.removeCallbacks(guideRunnable);
        // The guide starts 3000 ms after resuming; onPause cancels it if the page leaves first.
        uiHandler.postDelayed(guideRunnable, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Drops any pending guide, reset or translate task so none touches views after
        // destruction.
        uiHandler.removeCallbacksAndMessages(null);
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
        Console.log.d("translate", "translate onStop...");
        // Removes every pending task, including translateRunnable, so a card that arrived less
        // than 500 ms before stopping never opens the result screen.
        uiHandler.removeCallbacksAndMessages(null);
        if (animationLife != null) {
            stateText.setText("");
            animationLife.stop();
        }
        if (listeningView != null) {
            partialResultView.setText("");
            listeningView.setVisibility(View.GONE);
        }
        //页面停止时取消语音请求
        DuerSdkManager.getDuerSdk().cancelVoiceRequest(new IVoiceRequestListener() {
            @Override
            public void onSucceed() {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the guide is cancelled here, so a pending reset or translate task can still run
        // while paused.
        uiHandler.removeCallbacks(guideRunnable);
        if (guideController != null) {
            guideController.stopAnimation();
        }
    }

    /**
     * 启动示例引导
     */
    private final Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            // Null until initView runs, and the guide may be scheduled from onResume.
            if (guideController != null) {
                guideController.start();
            }
        }
    };

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // partialResultView is set in initView together with listeningView, so the check
            // covers both.
            if (listeningView != null) {
                partialResultView.setText("");
                listeningView.setVisibility(View.GONE);
            }
            animationLife.start(State.PREPARING);
            stateText.setText(ReciteWordsResources.string.btn_voice_speak);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        // Events are handled only when getDidpVersion matches HttpConfig.PRODUCT_VERSION.
        if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }
        Console.log.d("directive", "directive = " + directiveEvent.directive.toString());
        Payload payload = directiveEvent.directive.getPayload();
        if (payload instanceof RenderVoiceInputTextPayload) {
            handleInputTextPayload((RenderVoiceInputTextPayload) payload);
        } else if (payload instanceof RenderCardPayload) {
            // Reposting with a 500 ms delay replaces any earlier pending run, so of several cards
            // within 500 ms only the last content is acted on.
            englishText = ((RenderCardPayload) directiveEvent.directive.getPayload()).content;
            uiHandler.removeCallbacks(translateRunnable);
            uiHandler.postDelayed(translateRunnable, 500);
        }
    }

    private final Runnable translateRunnable = new Runnable() {
        @Override
        public void run() {
            Console.log.d("book", "mStartTranslate runnable...mResponseText:" + englishText);
            // Hides the panel and its text only if still shown.
            if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                partialResultView.setText("");
                listeningView.setVisibility(View.GONE);
            }
            // With an English translation the result screen opens with both texts; clearing
            // englishText afterwards keeps a later run from reopening it with stale text.
            if (!TextUtils.isEmpty(englishText)) {
                Bundle bundle = new Bundle();
                bundle.putString("chinese", chineseText);
                bundle.putString("english", englishText);
                FragmentLauncher.launch(getContext(), TransResultFragment.class.getName(), bundle);
                englishText = "";
                partialResultView.setText("");
            } else {
                // Without English text, ttsText is spoken if present.
                if (!TextUtils.isEmpty(ttsText)) {
                    mDuerPlayer.play(ttsText);
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDialogEvent(DcsLifeEvent.DialogEvent dialogEvent) {
        if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }
        Console.log.d("translate", "onDialogStateChanged: " + dialogEvent.dialogState + ", mLastDialogStatus = " + lastDialogState);
        // A repeated state is dropped before the switch, so its handler runs once per change.
        if (dialogEvent.dialogState == lastDialogState) {
            return;
        }
        if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            switch (dialogEvent.dialogState) {
                case IDLE:
                    //只有上一个状态不是SPEAKING时才重置界面
                    if (lastDialogState != IDialogStateListener.DialogState.SPEAKING) {
                        scheduleReset();
                    }
                    break;
                case THINKING:
                    showThinkingState();
                    break;
                case LISTENING:
                    showListeningState();
                    break;
                case SPEAKING:
                    resetToSpeakPrompt();
                    break;
                default:
                    break;
            }
            // Recorded after the switch, so the IDLE case above compares with the previous state.
            lastDialogState = dialogEvent.dialogState;
        }
    }

    @Override
    public String getDidpVersion() {
        // Both event handlers compare this value with HttpConfig.PRODUCT_VERSION.
        return "5";
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }
}
