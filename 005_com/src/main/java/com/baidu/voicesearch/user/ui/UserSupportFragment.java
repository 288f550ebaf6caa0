/*
 * Runs a voice chat page. Directive events from the event bus are handled only when this page's
 * version matches the product version. Recognized speech is shown live in a scrolling text view,
 * and final speech text and card replies are appended to a capped list shown by a RecyclerView
 * inside a scroll view. Taps on the voice button start or end a voice request, and dialog state
 * events switch the listening panel and the button animation between listening, thinking and
 * preparing. One Handler queues the delayed UI work: hiding the listening panel, adding cards 200
 * ms later, and a one-time slide of the light table view.
 */
package com.baidu.voicesearch.user.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.common.ui.widget.SpringScrollView;
import com.baidu.voicesearch.common.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.event.CoreEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.dcs.interfaces.IDcsLifecycle;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserSupportBean;
import com.baidu.voicesearch.user.ui.adapters.UserSupportAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.FixSizeLinkedList;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSupportFragment extends DuerBaseFragment implements View.OnClickListener, IDcsLifecycle {
    private static final String TAG = "UserSupportFragment";
    /**
     * Capacity given to the list that backs the chat adapter.
     */
    private static final int MAX_CAPACITY = 100;
    private static final int AUTO_STOP_LISTENING = 1002;
    private static final int MESSAGE_HIDE_VOICE_TABLE_VIEW = 1003;
    private static final int MESSAGE_ADD_CARD_ITEM = 1004;
    private static final int MESSAGE_SCROLL_TABLE_VIEW = 1009;
    /**
     * Milliseconds a card reply waits in the handler queue before it is added to the list.
     */
    private static final long DELAY_ADD_CARD = 200;
    /**
     * Duration in milliseconds of the light table slide animation.
     */
    private static final long TABLE_SCROLL_DELTA = 1000;
    /**
     * Milliseconds before scrolling to the bottom after a card reply, and before the table slide
     * animation starts.
     */
    private static final long DELAY_SCROLL_RESPONSE = 500;

    private RecyclerView recyclerView;
    private SpringScrollView scrollView;
    private TextView hintText;
    private UserSupportAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so adding to it and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<UserSupportBean> beans = new FixSizeLinkedList<>(MAX_CAPACITY);
    private TextView partialResultView;
    private RelativeLayout listeningView;
    private ImageView lightView;
    private TextView voiceStateText;
    private IAnimationModel.AnimationLife animationLife;
    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new MessageHandler();
    /**
     * Previous dialog state; repeated events with the same state are ignored, and IDLE directly
     * after SPEAKING is skipped.
     */
    private IDialogStateListener.DialogState lastDialogState;
    private View lightTableView;
    private View tableView;
    /**
     * Set to false after the first table slide, so that animation runs at most once per fragment
     * instance.
     */
    private boolean autoScrollEnabled = true;
    /**
     * Cached connection state; onClick refreshes it from the SDK before relying on it.
     */
    private IConnectionStatusListener.ConnectionStatus connectionStatus = IConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    /**
     * On CONNECTED in the light build, closes a listening panel that may still be showing the
     * offline error set in onClick.
     */
    private IConnectionStatusListener connectionStatusListener = new IConnectionStatusListener() {
        @Override
        public void onConnectStatus(ConnectionStatus status) {
            Console.log.i(TAG, "(iConnectionStatusListener)onConnectionStatusChange: " + status);
            connectionStatus = status;
            if (connectionStatus == ConnectionStatus.CONNECTED) {
                if (BuildConfigUtils.isLightVersion() && listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                    listeningView.setVisibility(View.GONE);
                    partialResultView.setText("");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // Removed again in onDestroy, so the listener lives as long as the fragment.
        DuerSdkManager.getDuerSdk().addConnectionStatusListener(connectionStatusListener);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        // getDidpVersion always returns "7", so every directive is dropped unless
        // HttpConfig.PRODUCT_VERSION equals "7".
        if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }
        Payload payload = event.directive.getPayload();
        // Payload types other than these two are ignored.
        if (payload instanceof RenderVoiceInputTextPayload) {
            handleInputText((RenderVoiceInputTextPayload) payload);
        } else if (payload instanceof RenderCardPayload) {
            handleCardPayload((RenderCardPayload) payload);
        }
    }

    private void handleInputText(RenderVoiceInputTextPayload payload) {
        //处理asr识别结果
        boolean isFinal = payload.type == RenderVoiceInputTextPayload.Type.FINAL;
        // Calls onPartialResult directly with a wrapped event instead of posting it on the bus.
        CoreEvent.DuerInputTextEvent event = new CoreEvent.DuerInputTextEvent(payload.text, isFinal);
        onPartialResult(event);
        if (isFinal) {
            Console.log.i("ASR-FINAL-RESULT", payload.text);
        }
    }

    private void handleCardPayload(RenderCardPayload payload) {
        //处理卡片回复结果
        UserSupportBean bean = new UserSupportBean(2);
        bean.setResponse(payload.content);
        sendAddCardMessage(bean);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs recyclerView to have been found in initView before this runs.
        adapter = new UserSupportAdapter(getContext(), beans, false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        Console.log.d(TAG, "onClick->>>>>>>");

        // Repeated taps within the debounce window are ignored.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        //播放器暂停
        DcsMediaPlayer.getInstance().pause();
        // Acts as a toggle: while listening a tap ends the request, otherwise it starts one.
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            //停止录音
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            MtjSdk.sendEventWithDuClickStop(getContext(), "小度聊天页");
        } else {
            //开始录音
            connectionStatus = DuerSdkManager.getDuerSdk().getCurrentConnectionStatus();
            // In the light build without a connection, shows the error text in the listening panel
            // and does not start recording.
            if (BuildConfigUtils.isLightVersion() && connectionStatus != IConnectionStatusListener.ConnectionStatus.CONNECTED) {
                listeningView.setVisibility(View.VISIBLE);
                partialResultView.setText(R.string.du_error12);
                return;
            }
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
            MtjSdk.sendEventWithDuClickStart(getContext(), "小度聊天页");
        }
    }

    /**
     * Drops any delayed hide and queues an immediate one, so it runs after the current event
     * finishes.
     */
    private void hideListeningView() {
        handler.removeMessages(MESSAGE_HIDE_VOICE_TABLE_VIEW);
        handler.sendEmptyMessage(MESSAGE_HIDE_VOICE_TABLE_VIEW);
    }

    /**
     * Behaves the same as hideListeningView and is public so other code can reset the panel.
     */
    public void resetListeningView() {
        handler.removeMessages(MESSAGE_HIDE_VOICE_TABLE_VIEW);
        handler.sendEmptyMessage(MESSAGE_HIDE_VOICE_TABLE_VIEW);
    }

    /**
     * Clearing pending hides stops the 5-second fallback scheduled in the thinking state from
     * closing the panel while listening.
     */
    private void startListening() {
        Console.log.d("time", "开始录音: " + System.currentTimeMillis());
        AudioFocusHelper.getInstance().requestFocus();
        listeningView.setVisibility(View.VISIBLE);
        handler.removeMessages(MESSAGE_HIDE_VOICE_TABLE_VIEW);
        keepScreenOn();
        partialResultView.setText("");
        animationLife.start(State.LISTENING);
        voiceStateText.setText(R.string.btn_voice_stop);
    }

    /**
     * The fallback hide after 5000 ms closes the panel if no reply arrives; it is only scheduled
     * while the fragment is visible to the user.
     */
    private void showThinkingState() {
        Console.log.d("time", "录音结束: " + System.currentTimeMillis());
        clearScreenOn();
        if (getUserVisibleHint()) {
            voiceStateText.setText(R.string.btn_voice_please_wait);
            animationLife.start(State.THINKING);
            handler.removeMessages(MESSAGE_HIDE_VOICE_TABLE_VIEW);
            handler.sendEmptyMessageDelayed(MESSAGE_HIDE_VOICE_TABLE_VIEW, 5 * 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartialResult(CoreEvent.DuerInputTextEvent event) {
        boolean oncePartialResult = event.isFinal;
        String inputText = event.inputText;
        Console.log.d("time", "收到" + (oncePartialResult ? "完整" : "") + "上屏文字: " + inputText + " 当前时间：" + System.currentTimeMillis());
        partialResultView.setText(inputText);
        int lines = partialResultView.getLineCount();
        // Example: 4 lines of 40 px give 160 against a 120 px view, so offsetY is 160 - 120 +
        // padding; a padding of 10 scrolls to 50 and shows the newest line.
        int calHeight = partialResultView.getLineCount() * partialResultView.getLineHeight();
        int textHeight = partialResultView.getHeight();
        int paddingBottom = partialResultView.getPaddingEnd();
        if (calHeight > textHeight || lines > partialResultView.getMaxLines()) {
            int offsetY = calHeight - textHeight + paddingBottom;
            partialResultView.scrollTo(0, offsetY);
        } else {
            partialResultView.scrollTo(0, 0);
        }
        // Only a non-empty final result becomes a chat row, and it refreshes with no scroll delay.
        if (oncePartialResult) {
            if (TextUtils.isEmpty(inputText)) {
                return;
            }
            beans.add(new UserSupportBean(inputText, 1));
            updateData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreVoiceState();
    }

    /**
     * Puts the button back to the speak prompt and PREPARING animation; the null check guards
     * against the view not being built yet.
     */
    private void restoreVoiceState() {
        Console.log.d(TAG, "onResume...");
        if (animationLife != null) {
            voiceStateText.setText(R.string.btn_voice_speak);
            animationLife.start(State.PREPARING);
            // Same visibility rule as in initView: the state text is hidden when a skin change is
            // needed.
            voiceStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
            SkinEngine.get().lightImageStart(lightView, R.drawable.vip_light_anima);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_support;
    }

    @Override
    protected void initView(View convertView) {
        scrollView = convertView.findViewById(R.id.speak_scroll_view);
        lightTableView = convertView.findViewById(R.id.vip_table_light_view);
        // Starts visible; its translationY is animated once by MESSAGE_SCROLL_TABLE_VIEW.
        lightTableView.setVisibility(View.VISIBLE);
        tableView = convertView.findViewById(R.id.vip_table_view);
        listeningView = convertView.findViewById(R.id.listening_view);
        lightView = convertView.findViewById(R.id.vip_light_view);
        hintText = convertView.findViewById(R.id.tv_user_support_hint);
        View voiceView = convertView.findViewById(R.id.du_layout_click);
        DuSurfaceView voiceBtn = voiceView.findViewById(R.id.float_btn_main);
        voiceBtn.setOnClickListener(this);
        voiceBtn.setClickable(true);
        voiceStateText = voiceView.findViewById(R.id.voice_state_text);
        voiceStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
        // Drives the button's LISTENING, THINKING and PREPARING animations and is released in
        // onDestroy.
        animationLife = new AnimationFactory().build(voiceBtn);

        partialResultView = convertView.findViewById(R.id.id_tv_PartialResult);
        // A scrolling movement method lets onPartialResult move the text with scrollTo.
        partialResultView.setMovementMethod(ScrollingMovementMethod.getInstance());

        recyclerView = convertView.findViewById(R.id.rcv_user_support);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off because the list sits inside the SpringScrollView, which
        // updateData scrolls with fullScroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onStop() {
        super.onStop();
        Console.log.d(TAG, "onStop...");
        // Removes every queued message and runnable, including card additions and scrolls that
        // were posted but have not yet run.
        handler.removeCallbacksAndMessages(null);
        DuerSdkManager.getDuerSdk().stopSpeaker();
        // A non-null listeningView means initView has already run, so partialResultView is set
        // too.
        if (listeningView != null) {
            partialResultView.setText("");
            listeningView.setVisibility(View.GONE);
        }
        if (animationLife != null) {
            voiceStateText.setText("");
            animationLife.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d(TAG, "NewVoiceSearchFragment onDestroy...");
        // Besides stopping speech and detaching listeners, leaves any multi-scene session before
        // the fragment goes away.
        DuerSdkManager.getDuerSdk().exitMultiScene();
        DuerSdkManager.getDuerSdk().stopSpeaker();
        DuerSdkManager.getDuerSdk().removeConnectionStatusListener(connectionStatusListener);
        unregisterEventBus();
        handler.removeCallbacksAndMessages(null);
        if (animationLife != null) {
            animationLife.release();
        }
    }

    /**
     * On the first row, shows the scroll view and hides the hint. ASR results scroll to the bottom
     * at once, card replies after 500 ms, and the posted runnable also clears the partial text
     * view.
     */
    private void updateData(boolean isAsrResult) {
        Console.log.d(TAG, "updateData: isAsrResult = " + isAsrResult);
        if (scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        long delayed = isAsrResult ? 0 : DELAY_SCROLL_RESPONSE;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (partialResultView != null) {
                    partialResultView.setText("");
                }
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, delayed);

        // The table slide is queued only when a skin change is needed and it has not run yet;
        // re-queuing replaces a pending one.
        if (adapter.getItemCount() > 0 && autoScrollEnabled) {
            if (SkinEngine.get().needChangeSkin()) {
                handler.removeMessages(MESSAGE_SCROLL_TABLE_VIEW);
                handler.sendEmptyMessageDelayed(MESSAGE_SCROLL_TABLE_VIEW, DELAY_SCROLL_RESPONSE);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(final DcsLifeEvent.DialogEvent event) {
        Console.log.d(TAG, "onDialogStateChanged: " + event + ", mLastDialogStatus = " + lastDialogState);
        // lastDialogState is only updated when the version check passes, because the early return
        // comes before the assignment.
        if (event.dialogState != lastDialogState) {
            if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
                return;
            }
            switch (event.dialogState) {
                case IDLE:
                    // After SPEAKING the panel was already reset, so IDLE does nothing.
                    if (lastDialogState == IDialogStateListener.DialogState.SPEAKING) {
                        break;
                    }
                    hideListeningView();
                    break;
                case LISTENING:
                    startListening();
                    break;
                case SPEAKING:
                    resetListeningView();
                    break;
                case THINKING:
                    showThinkingState();
                    break;
            }
            lastDialogState = event.dialogState;
        }
    }

    /**
     * Closes the listening panel and refreshes the list, with the 500 ms scroll delay used for
     * replies.
     */
    private void finishSpeechInput() {
        handler.removeMessages(MESSAGE_HIDE_VOICE_TABLE_VIEW);
        handler.sendEmptyMessage(MESSAGE_HIDE_VOICE_TABLE_VIEW);
        updateData(false);
    }

    private void sendAddCardMessage(Object bean) {
        Console.log.d(TAG, "sendAddCardMessage: ");
        // Hides the hint right away, even though the card itself is added 200 ms later.
        if (hintText.getVisibility() != View.GONE) {
            //第一条
            hintText.setVisibility(View.GONE);
        }
        // 延迟加入消息队列
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_ADD_CARD_ITEM, bean), DELAY_ADD_CARD);
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public String getDidpVersion() {
        return "7";
    }

    private final class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_HIDE_VOICE_TABLE_VIEW:
                    // Only acts while the panel is visible; it then clears the text and returns
                    // the button to the speak prompt and PREPARING animation.
                    if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                        listeningView.setVisibility(View.GONE);
                        if (partialResultView != null) {
                            partialResultView.setText("");
                        }
                        animationLife.start(State.PREPARING);
                        voiceStateText.setText(R.string.btn_voice_speak);
                    }
                    break;
                case AUTO_STOP_LISTENING:
                    // Closes the panel only when it is showing the offline error text set in
                    // onClick.
                    if (listeningView != null && listeningView.getVisibility() == View.VISIBLE && partialResultView != null && partialResultView.getText() != null && partialResultView.getText().toString().equals(getString(R.string.du_error12))) {
                        partialResultView.setText("");
                        listeningView.setVisibility(View.GONE);
                        animationLife.start(State.PREPARING);
                    }
                    break;
                case MESSAGE_ADD_CARD_ITEM:
                    // finishSpeechInput runs even when the object is not a UserSupportBean, so the
                    // panel still closes.
                    if (msg.obj instanceof UserSupportBean) {
                        beans.add((UserSupportBean) msg.obj);
                    }
                    finishSpeechInput();
                    break;
                case MESSAGE_SCROLL_TABLE_VIEW:
                    if (tableView != null && lightTableView != null) {
                        // Slides the light table from 0 down by the table view's height; for a 300
                        // px table it moves 300 px over 1000 ms.
                        ObjectAnimator scroller = ObjectAnimator.ofFloat(lightTableView,
                                "translationY", 0,
                                tableView.getHeight() - 0);
                        scroller.setDuration(TABLE_SCROLL_DELTA);
                        scroller.start();
                        autoScrollEnabled = false;
                    }
                    break;
            }
        }
    }
}
