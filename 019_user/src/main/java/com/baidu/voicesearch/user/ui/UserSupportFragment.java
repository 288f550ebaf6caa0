/*
 * Runs a voice-driven support conversation. Tapping the voice button starts or ends a voice
 * request through DuerSdkManager. Dialog-state events drive the listening panel, the button
 * animation and its caption. Directive events carry recognized speech, which is shown live and
 * then added as a user entry and reported, and response cards, which are added through a short
 * handler delay. Both event kinds are ignored unless HttpConfig.PRODUCT_VERSION equals
 * getDidpVersion(), which onResume sets. Every entry goes into one list that the adapter shares,
 * so each add is followed by notifyDataSetChanged.
 */
package com.baidu.voicesearch.user.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.dcs.interfaces.IDcsLifecycle;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CoreEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.common.ui.widget.SpringScrollView;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.FixSizeLinkedList;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.adapters.UserSupportAdapter;
import com.baidu.voicesearch.user.bean.UserSupportBean;
import com.baidu.voicesearch.user.utils.StatisticUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base class supplies the layout and view hooks. The fragment also acts as the voice button's
 * click listener and as a DCS lifecycle participant.
 */
public class UserSupportFragment extends DuerBaseFragment implements View.OnClickListener, IDcsLifecycle {
    private static final String TAG = "UserSupportFragment";
    /**
     * Delay in milliseconds between receiving a response card and adding it to the list through
     * UPTATE_LIST_DATA.
     */
    private static final long DEFAUL_DELAY_UPDATA_TIME = 200;
    /**
     * Once THINKING starts, a GONE_LISTING_VIEW message is queued with this delay, so the panel
     * closes after 5000 ms unless a later state cancels or replaces it.
     */
    private static final long THINKING_TIME_OUT = 5000;
    private RelativeLayout mListeningView;
    private TextView mStateText;
    private TextView mPartialResultTv;
    /**
     * Built with size 100. The same instance is given to the adapter in onViewCreated, so entries
     * added here only appear after notifyDataSetChanged.
     */
    private List<UserSupportBean> mConversationData = new FixSizeLinkedList<>(100);
    private UserSupportAdapter userSupportAdapter;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. All
     * list and view updates below are funnelled through it.
     */
    private Handler mHandler = new FragmentHandler();
    private IAnimationModel.AnimationLife animationLife;
    private SpringScrollView overScrollView;
    private RecyclerView userSupportRcv;
    private TextView userSupportHintTv;
    private View mTableView;
    private View mTableLayout;
    private boolean needShowTable = true;
    /**
     * Holds the previously handled dialog state, so onDialogEvent ignores repeats and can tell an
     * IDLE that follows SPEAKING.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    /**
     * Starts as DISCONNECTED. It is updated by the listener below and re-read from the SDK on
     * every tap that starts a request.
     */
    private IConnectionStatusListener.ConnectionStatus mCurrentStatus = IConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    /**
     * Overwritten in onCreate by the "source" argument, and sent as ReportData.from with each
     * final recognition.
     */
    private String mReportFrom = "default"; //默认表明从哪里上报
    private IConnectionStatusListener mIConnectionStatusListener = new IConnectionStatusListener() {
        @Override
        public void onConnectStatus(ConnectionStatus status) {
            Console.log.i(TAG, "(iConnectionStatusListener)onConnectionStatusChange: " + status);
            mCurrentStatus = status;
            // In the light build, onClick shows the panel with an offline message while
            // disconnected. Reconnecting hides that panel again, but only once views exist.
            if (mCurrentStatus == ConnectionStatus.CONNECTED && BuildConfigUtils.isLightVersion() && mListeningView != null) {
                if (mListeningView.getVisibility() == View.VISIBLE) {
                    mListeningView.setVisibility(View.GONE);
                    mPartialResultTv.setText("");
                }
            }
        }
    };


    /**
     * Statistics payload for a final recognition. It adds the report source and the recognized
     * text to the inherited link-click parameters.
     */
    public static class ReportData extends LinkClickedPayload.Params {

        /* 数据来源 */
        public String from;

        /* 数据原文*/
        public String content;

        @Override
        public String toString() {
            return "Data{" +
                    "from='" + from + '\'' +
                    "content=" + content +
                    "\n}";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe methods below to receive events. It is paired with
        // unregisterEventBus in onDestroy.
        registerEventBus();
        MtjSdk.sendEvent(getContext(), "71326");
        // Added here and removed in onDestroy, so the listener lives as long as the fragment
        // instance rather than its view.
        DuerSdkManager.getDuerSdk().addConnectionStatusListener(mIConnectionStatusListener);
        if (getArguments() != null) {
            mReportFrom = getArguments().getString("source", "default");
        }
    }

    /**
     * Always forwards the text to onPartialResult, which shows it and, when final and non-empty,
     * adds a user entry. The report below is sent for every FINAL payload, including one with
     * empty text.
     */
    private void handleRenderVoiceInputTextPayload(RenderVoiceInputTextPayload payload) {
        onPartialResult(new CoreEvent.DuerInputTextEvent(payload.text, payload.type == RenderVoiceInputTextPayload.Type.FINAL));
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            Console.log.i("ASR-FINAL-RESULT", payload.text);
            ReportData reportData = new ReportData();
            reportData.from = mReportFrom;
            reportData.content = payload.text;
            StatisticUtils.report("feedback", reportData);
        }
    }

    private void handleRenderCardPayload(RenderCardPayload payload) {
        // The code uses type 2 for response cards and type 1 for recognized user text.
        UserSupportBean userSupportBean = new UserSupportBean(2);
        userSupportBean.setResponse(payload.content);
        sendAddCardMessage(userSupportBean);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on initView having already assigned userSupportRcv. The adapter reads
        // mConversationData directly.
        userSupportAdapter = new UserSupportAdapter(getContext(), mConversationData, false);
        userSupportRcv.setAdapter(userSupportAdapter);
    }

    protected int getLayoutId() {
        return R.layout.user_fragment_support;
    }

    protected void initView(View view) {
        overScrollView = (SpringScrollView) view.findViewById(R.id.speak_scroll_view);
        mListeningView = (RelativeLayout) view.findViewById(R.id.listening_view);

        userSupportHintTv = (TextView) view.findViewById(R.id.tv_user_support_hint);
        View voiceview = view.findViewById(R.id.du_layout_click);
        DuSurfaceView duSurfaceView = (DuSurfaceView) voiceview.findViewById(R.id.float_btn_main);

        duSurfaceView.setOnClickListener(this);
        duSurfaceView.setClickable(true);
        mStateText = (TextView) voiceview.findViewById(R.id.voice_state_text);
        // The caption under the button is hidden whenever the skin engine reports a skin change,
        // here and again in mockResume.
        mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
        animationLife = new AnimationFactory().build(duSurfaceView);

        mPartialResultTv = (TextView) view.findViewById(R.id.id_tv_PartialResult);
        // Scrolling must be enabled so that onPartialResult can scroll long recognized text with
        // scrollTo.
        mPartialResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        userSupportRcv = (RecyclerView) view.findViewById(R.id.rcv_user_support);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        userSupportRcv.setHasFixedSize(true);
        userSupportRcv.setNestedScrollingEnabled(false);
        userSupportRcv.setLayoutManager(manager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cloud now talks to this page: its directives and dialog events pass the version check.
        HttpConfig.PRODUCT_VERSION = getDidpVersion();
        // Puts the button back into its idle state each time the page becomes visible, because
        // onStop cleared it.
        mockResume();
    }

    private void mockResume() {
        Console.log.d(TAG, "onResume...");
        /*
        判断是否需要恢复动画状态
         */
        if (null != animationLife) {
            mStateText.setText(R.string.user_btn_voice_speak);
            // PREPARING is the resting animation state that GONE_LISTING_VIEW also returns to
            // after a dialog turn.
            animationLife.start(State.PREPARING);
            mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Console.log.d(TAG, "onStop...");
        // Drops every pending message, including cards still inside their 200 ms delay and the
        // thinking timeout. A card that arrives just before stopping is therefore never added.
        mHandler.removeCallbacksAndMessages(null);
        DuerSdkManager.getDuerSdk().stopSpeaker();
        if (null != mListeningView) {
            mPartialResultTv.setText("");
            mListeningView.setVisibility(View.GONE);
        }
        if (null != animationLife) {
            mStateText.setText("");
            animationLife.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d(TAG, "NewVoiceSearchFragment onDestroy...");
        // Leaves the multi-scene mode and stops speech before detaching the listener and the event
        // bus, so no further SDK callbacks reach this instance.
        DuerSdkManager.getDuerSdk().exitMultiScene();
        DuerSdkManager.getDuerSdk().stopSpeaker();
        DuerSdkManager.getDuerSdk().removeConnectionStatusListener(mIConnectionStatusListener);
        unregisterEventBus();
        mHandler.removeCallbacksAndMessages(null);
        if (animationLife != null) {
            animationLife.release();
        }
    }

    /**
     * Reveals the list on its first entry, refreshes the adapter, then clears the live text and
     * scrolls to the bottom after a delay.
     */
    private void updateData(boolean isAsrResult) {
        Console.log.d(TAG, "updateData: isAsrResult = " + isAsrResult);
        if (overScrollView.getVisibility() != View.VISIBLE) {
            overScrollView.setVisibility(View.VISIBLE);
            userSupportHintTv.setVisibility(View.GONE);
        }
        userSupportAdapter.notifyDataSetChanged();
        // A final recognition (true) scrolls at once. A card (false) waits 500 ms, which lets the
        // refreshed rows lay out before fullScroll measures them.
        long delayMillis = isAsrResult ? 0 : 500;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mPartialResultTv != null){
                    mPartialResultTv.setText("");
                }
                overScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, delayMillis);
    }

    /**
     * The path for response cards. It closes the listening panel first, then refreshes the list
     * with the 500 ms scroll delay.
     */
    private void updateData() {
        // Removing first leaves one pending hide message instead of stacking duplicates. It also
        // cancels a delayed thinking timeout so that it cannot fire later.
        mHandler.removeMessages(FragmentHandler.GONE_LISTING_VIEW);
        mHandler.sendEmptyMessage(FragmentHandler.GONE_LISTING_VIEW);
        updateData(false);
    }

    /**
     * Hides the hint right away, but the entry itself is added only when the delayed
     * UPTATE_LIST_DATA message runs.
     */
    private void sendAddCardMessage(Object object) {
        Console.log.d(TAG, "sendAddCardMessage: ");
        if (userSupportHintTv.getVisibility() != View.GONE) {
            userSupportHintTv.setVisibility(View.GONE);
        }
        Message message = mHandler.obtainMessage(FragmentHandler.UPTATE_LIST_DATA, object);
        mHandler.sendMessageDelayed(message, DEFAUL_DELAY_UPDATA_TIME);
    }

    private final class FragmentHandler extends Handler {
        private static final int CONNECT_FAIL_CODE = 1001;
        private static final int CONNECT_SUCCESS_CODE = 1002;
        private static final int GONE_LISTING_VIEW = 1003;
        private static final int UPTATE_LIST_DATA = 1004;
        private static final int VIP_TABLE_MISS_MESSAGE = 1009;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case CONNECT_FAIL_CODE:
                    break;
                case CONNECT_SUCCESS_CODE:
                    // Closes the panel only while it still shows the offline error text that
                    // onClick writes, so real recognition text is left alone.
                    if (mListeningView != null && mListeningView.getVisibility() == View.VISIBLE && mPartialResultTv != null
                            && mPartialResultTv.getText() != null && mPartialResultTv.getText().toString().equals(getString(R.string.user_du_error12))) {
                        mPartialResultTv.setText("");
                        mListeningView.setVisibility(View.GONE);
                        animationLife.start(State.PREPARING);
                    }
                    break;
                case GONE_LISTING_VIEW:
                    // Does nothing if the panel is already gone, so repeated or late hide messages
                    // are harmless.
                    if (mListeningView != null && mListeningView.getVisibility() == View.VISIBLE) {
                        mListeningView.setVisibility(View.GONE);
                        if (mPartialResultTv != null) {
                            mPartialResultTv.setText("");
                        }
                        animationLife.start(State.PREPARING);
                        mStateText.setText(R.string.user_btn_voice_speak);
                    }
                    break;
                case UPTATE_LIST_DATA:
                    // The list is refreshed even when the object is not a UserSupportBean, but
                    // only beans are added.
                    if (message.obj instanceof UserSupportBean) {
                        mConversationData.add((UserSupportBean) (message.obj));
                    }
                    updateData();
                    break;
                case VIP_TABLE_MISS_MESSAGE:
                    if (mTableView != null && mTableLayout != null) {
                        ObjectAnimator animatorTrans = ObjectAnimator.ofFloat(mTableLayout, "translationY", 0.0f, mTableView.getHeight() - 0);
                        animatorTrans.setDuration(1000);
                        animatorTrans.start();
                        needShowTable = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Console.log.d(TAG, "onClick->>>>>>>");
        // A rapid second tap is ignored before any media is paused or any request is sent.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Background media is paused on every accepted tap, even one that then fails the network
        // check.
        DcsMediaPlayer.getInstance().pause();
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            SystemUtils.showToast(getContext(), "当前无可用网络");
            return;
        }
        // The tap toggles: while listening it ends the request, otherwise it starts a new one.
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            MtjSdk.sendEvent(getContext(), "71334");
        } else {
            mCurrentStatus = DuerSdkManager.getDuerSdk().getCurrentConnectionStatus();
            // In the light build, a tap without a connection shows the offline message in the
            // panel instead of starting a request. The connection listener or CONNECT_SUCCESS_CODE
            // later clears it.
            if (BuildConfigUtils.isLightVersion() && mCurrentStatus != IConnectionStatusListener.ConnectionStatus.CONNECTED) {
                mListeningView.setVisibility(View.VISIBLE);
                mPartialResultTv.setText(R.string.user_du_error12);
                return;
            }
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
            MtjSdk.sendEvent(getContext(), "71333");
        }
    }

    protected boolean needChangeSkin() {
        return true;
    }

    /**
     * onIdle and onSpeaking both close the panel through the same deduplicated message used by
     * updateData().
     */
    private void onIdle() {
        mHandler.removeMessages(FragmentHandler.GONE_LISTING_VIEW);
        mHandler.sendEmptyMessage(FragmentHandler.GONE_LISTING_VIEW);
    }

    public void onSpeaking() {
        mHandler.removeMessages(FragmentHandler.GONE_LISTING_VIEW);
        mHandler.sendEmptyMessage(FragmentHandler.GONE_LISTING_VIEW);
    }

    private void onListening() {
        Console.log.d("time", "开始录音: " + System.currentTimeMillis());
        AudioFocusHelper.getInstance().requestFocus();
        mListeningView.setVisibility(View.VISIBLE);
        // Cancels any pending hide, including the thinking timeout of an earlier turn, so the
        // panel that was just shown stays open.
        mHandler.removeMessages(FragmentHandler.GONE_LISTING_VIEW);
        keepScreenOn();
        mPartialResultTv.setText("");
        animationLife.start(State.LISTENING);
        mStateText.setText(R.string.user_btn_voice_stop);
    }

    private void onThinking() {
        Console.log.d("time", "录音结束: " + System.currentTimeMillis());
        clearScreenOn();
        // The waiting caption and the 5000 ms timeout are set only while the fragment is visible
        // to the user. The screen-on flag is cleared either way.
        if (getUserVisibleHint()) {
            mStateText.setText(R.string.user_btn_voice_please_wait);
            animationLife.start(State.THINKING);
            mHandler.removeMessages(FragmentHandler.GONE_LISTING_VIEW);
            mHandler.sendEmptyMessageDelayed(FragmentHandler.GONE_LISTING_VIEW, THINKING_TIME_OUT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        // Directives for a page whose version string differs from the one set in onResume are
        // dropped.
        if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }
        Payload payload = event.directive.getPayload();
        if (payload instanceof RenderVoiceInputTextPayload) {
            handleRenderVoiceInputTextPayload((RenderVoiceInputTextPayload) payload);
        } else if (payload instanceof RenderCardPayload) {
            handleRenderCardPayload((RenderCardPayload) payload);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent event) {
        Console.log.d(TAG, "onDialogStateChanged: " + event + ", mLastDialogStatus = " + mLastDialogStatus);
        // A repeated state, or an event while another page owns the version, changes nothing,
        // including mLastDialogStatus.
        if (event.dialogState != mLastDialogStatus && getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            switch (event.dialogState) {
                case IDLE:
                    // 播报结束后的空闲状态不再重复处理
                    if (mLastDialogStatus != IDialogStateListener.DialogState.SPEAKING) {
                        onIdle();
                    }
                    break;
                case LISTENING:
                    onListening();
                    break;
                case SPEAKING:
                    onSpeaking();
                    break;
                case THINKING:
                    onThinking();
                    break;
                default:
                    break;
            }
            mLastDialogStatus = event.dialogState;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartialResult(CoreEvent.DuerInputTextEvent event) {
        boolean isFinal = event.isFinal;
        String inputText = event.inputText;
        Console.log.d("time", "收到" + (isFinal ? "完整" : "") + "上屏文字: " + inputText + " 当前时间：" + System.currentTimeMillis());
        mPartialResultTv.setText(inputText);

        int mPartialResultTvLineCount = mPartialResultTv.getLineCount();
        // The height is estimated as line height times line count.
        int mPartialResultTvHeight = mPartialResultTv.getLineHeight() * mPartialResultTv.getLineCount();
        int mPartialResultTvShowHeight = mPartialResultTv.getHeight();
        int offSet = mPartialResultTv.getPaddingEnd();
        // 判断上屏内容高度是否超出显示范围, 如果超出, 显示范围跟随部分显示结果移动
        if (mPartialResultTvHeight > mPartialResultTvShowHeight || mPartialResultTvLineCount > mPartialResultTv.getMaxLines()) {
            mPartialResultTv.scrollTo(0, mPartialResultTvHeight - mPartialResultTvShowHeight + offSet);
        } else {
            mPartialResultTv.scrollTo(0, 0);
        }

        if (isFinal) { //最终结果
            if (TextUtils.isEmpty(inputText)) {
                // 不解析空结果; 空结果不显示在上屏区域
                return;
            }
            UserSupportBean userSupportBean = new UserSupportBean(inputText, 1);
            mConversationData.add(userSupportBean);
            // Uses the immediate-scroll variant and leaves the listening panel alone. The panel is
            // closed later by dialog states or a card.
            updateData(true);
        }
    }

    /**
     * A fixed string. onResume publishes it to HttpConfig.PRODUCT_VERSION, and both subscribers
     * compare against it.
     */
    public String getDidpVersion() {
        return "7";
    }
}
