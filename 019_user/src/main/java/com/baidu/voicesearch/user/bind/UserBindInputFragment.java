/*
 * Password screen for binding: the user enters a numeric code by tapping a number grid or by
 * voice, and either way the code goes out as a prismWatchMatching link event with the device id
 * while a "binding" dialog shows. Dialog-state events from the event bus drive the listening
 * panel, the animation and the state text. InputFragmentHandler hides the listening view after
 * idle or speaking, or after a 5000 ms thinking timeout, and alternates hint text every 2000 ms.
 * When a prismWatchMatching directive arrives, the dialog is hidden, the result code goes to
 * UserBindShowResultFragment and this screen finishes.
 */
package com.baidu.voicesearch.user.bind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.dcs.interfaces.IDcsLifecycle;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import com.baidu.voicesearch.operate.data.UserBindData;

/**
 * 密码页面
 * <p/>
 */
public class UserBindInputFragment extends UserBindBaseFragment implements IDcsLifecycle {
    public static final String TAG = "bind";
    private static final long THINKING_TIME_OUT = 5000;
    private TextView inputTextView;
    private Button delButton;
    private GridView gridView;
    private UserNumAdapter userNumAdapter;
    private View numRootView;
    private View queryRootView;
    private RelativeLayout mListeningView;
    private TextView mStateText;
    private IAnimationModel.AnimationLife animationLife;
    /**
     * Grid positions map to this list: positions 0 to 8 are digits 1 to 9, position 9 is empty, 10
     * is "0" and 11 is "完成" (done).
     */
    private List<String> stringList = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "完成");
    /**
     * Typed digits; cleared when a final voice result arrives, not after a keypad submit.
     */
    private StringBuilder inputString = new StringBuilder();
    private TextView mPartialResultTv;
    /**
     * Starts null, so the first dialog event is always handled; later it drops repeated states and
     * the idle that follows speaking.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    /**
     * This field hides the base class's mHandler: the base polling runs on the base handler, while
     * the messages below run on this one.
     */
    private InputFragmentHandler mHandler = new InputFragmentHandler();
    /**
     * Flipped on each tip message to alternate the two hint texts.
     */
    private boolean mHintHandInput;
    private String ttsString;
    private String longitude;
    private String latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe methods below to receive events; onDestroy unregisters.
        registerEventBus();

        latitude = (String) SharePreferenceUtil.get("LATITUDE", "0.0");
        longitude = (String) SharePreferenceUtil.get("LONGITUDE", "0.0");
    }


    protected void initView(View view) {
        numRootView = view.findViewById(R.id.user_number_bind_root);
        queryRootView = view.findViewById(R.id.user_query_bind_root);
        inputTextView = (TextView) view.findViewById(R.id.user_input_text);
        delButton = (Button) view.findViewById(R.id.user_del_button);

        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard keeps deleteCharAt from throwing on an empty buffer.
                if (inputString.length() > 0) {
                    inputString.deleteCharAt(inputString.length() - 1);
                }

                updateViewWithPassword();
            }
        });

        gridView = (GridView) view.findViewById(R.id.user_num_grid_view);
        userNumAdapter = new UserNumAdapter(getContext(), stringList);
        gridView.setAdapter(userNumAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // "完成" submits the buffer; an empty buffer shows a toast instead of sending
                // anything.
                if ("完成".equals(stringList.get(position))) {
                    if (TextUtils.isEmpty(inputString.toString())) {
                        SystemUtils.showToast(getContext(), "请先输入密码");
                    } else {
                        requestBindWithCode(inputString.toString());
                    }
                } else {
                    // Tapping position 10 appends "0"; tapping position 9 appends "", which leaves
                    // the buffer unchanged.
                    inputString.append(stringList.get(position));
                }
                // Refreshed after every tap so the delete button tracks the buffer length.
                updateViewWithPassword();
            }
        });

        mListeningView = (RelativeLayout) queryRootView.findViewById(R.id.listening_view);
        DuSurfaceView surfaceView = (DuSurfaceView) queryRootView.findViewById(R.id.float_btn_main);
        surfaceView.setClickable(true); // 设置悬浮球可点击
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: " + view);
                // Media playback is paused first; the tap then toggles recording, ending it if the
                // SDK is listening and starting it otherwise.
                DcsMediaPlayer.getInstance().pause();
                if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
                    DuerSdkManager.getDuerSdk().endVoiceRequest(); // 结束录音
                } else {
                    DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP"); // 开始录音
                }
            }
        });
        surfaceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press switches from the voice panel to the keypad and cancels tip cycling,
                // so the hidden state text stops changing.
                animationLife.stop();
                queryRootView.setVisibility(View.GONE);
                numRootView.setVisibility(View.VISIBLE);
                numRootView.setClickable(true);
                mHandler.removeMessages(InputFragmentHandler.MSG_INPUT_STATE_TIPS);
                return true;
            }
        });
        mStateText = (TextView) queryRootView.findViewById(R.id.voice_state_text);
        mStateText.setVisibility(View.VISIBLE);
        mStateText.setText(R.string.user_btn_voice_speak);


        animationLife = new AnimationFactory().build(surfaceView);
        mPartialResultTv = (TextView) view.findViewById(R.id.id_tv_PartialResult);

        mPartialResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());


        // The first hint toggle fires after 2000 ms, and the handler reschedules it from there.
        animationLife.start(State.PREPARING);
        mHandler.sendEmptyMessageDelayed(InputFragmentHandler.MSG_INPUT_STATE_TIPS, 2000);

        ttsString = getString(R.string.user_bind_password);
        // Speaking the prompt leads to a SPEAKING dialog event, which onSpeaking handles.
        DuerSdkManager.getDuerSdk().speakRequest(ttsString);
    }

    private void updateViewWithPassword() {
        inputTextView.setText(inputString.toString());
        delButton.setVisibility(inputString.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Removing before sending keeps at most one tip message pending, whether this is called from
     * onResume, the handler or a hide.
     */
    private void startSwitchTips() {
        mHandler.removeMessages(InputFragmentHandler.MSG_INPUT_STATE_TIPS);
        mHandler.sendEmptyMessageDelayed(InputFragmentHandler.MSG_INPUT_STATE_TIPS, 2000);
    }


    /**
     * The ASR check and the prismWatchMatching check are separate ifs, so one directive is tested
     * against both, by payload type and by name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d(TAG, "directive:" + event.directive.rawPayload);
        String directiveName = event.directive.getName();

        Payload payload = event.directive.getPayload();
        // asr
        if (payload instanceof RenderVoiceInputTextPayload) {
            RenderVoiceInputTextPayload asrPayload = (RenderVoiceInputTextPayload) payload;
            String text = asrPayload.text;
            Console.log.i(TAG, "上屏文字: " + text + " 当前时间："
                    + System.currentTimeMillis());
            mPartialResultTv.setText(text);

            // Partial results are only displayed. A final result hides the listening view, stops
            // TTS, clears typed input and then submits the text if it is digits.
            if (asrPayload.type == RenderVoiceInputTextPayload.Type.FINAL) {
                Console.log.i(TAG, "ASR-FINAL-RESULT:" + text);
                onIdle();
                DuerSdkManager.getDuerSdk().stopTts();

                inputString = new StringBuilder();
                updateViewWithPassword();

                // The empty check is needed because isNumeric("") is true. "1234" is submitted,
                // while "12a" gets the toast.
                if (!TextUtils.isEmpty(text) && isNumeric(text)) {
                    requestBindWithCode(text);
                } else {
                    SystemUtils.showToast(getContext(), "请说出数字密码");
                }
            }
        }

        if ("prismWatchMatching".equals(directiveName)) {
            try {
                postEvent(new CommonEvent.DialogEvent("", false)); // 隐藏对话框
                String rawPayload = event.directive.rawPayload;
                JSONObject json = new JSONObject(rawPayload);

                // A missing "result" key yields -1, which is passed on unchanged.
                int result = json.optInt("result", -1);
                UserBindShowResultFragment.start(getContext(), result);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * matches() requires the whole string to be digits, and the * quantifier lets an empty string
     * pass. The pattern is compiled on every call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * The dialog shown here stays up until a prismWatchMatching directive hides it in
     * onDirectiveEvent.
     */
    private void requestBindWithCode(String code) {
        UserBindData data = new UserBindData();
        data.setCuid(DeviceIdUtils.getStandbyDeviceId());
        data.setCode(code);
        sendLinkEvent("dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f//prismWatchMatching", data);
        postEvent(new CommonEvent.DialogEvent("绑定中...", true)); // 显示对话框
    }


    /**
     * mLastDialogStatus is updated after the switch, including for states the switch does not
     * handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent dialogEvent) {
        if (dialogEvent.dialogState == mLastDialogStatus) {
            return;
        }
        switch (dialogEvent.dialogState) {
            case SPEAKING: // tts 播放
                onSpeaking();
                break;
            case IDLE: // 待机中
                if (mLastDialogStatus != IDialogStateListener.DialogState.SPEAKING) {
                    // an idle state right after speaking is not handled here
                    onIdle();
                }
                break;
            case LISTENING: // 录音中
                onListening();
                break;
            case THINKING:
                onThinking();
                break;
        }
        mLastDialogStatus = dialogEvent.dialogState;
    }


    /**
     * Removing the pending message, then sending one at once, cancels any thinking timeout and
     * hides the listening view right away; onSpeaking does the same.
     */
    private void onIdle() {
        mHandler.removeMessages(InputFragmentHandler.MSG_LISTING_VIEW_GONE);
        mHandler.sendEmptyMessage(InputFragmentHandler.MSG_LISTING_VIEW_GONE);
    }

    public void onSpeaking() {
        mHandler.removeMessages(InputFragmentHandler.MSG_LISTING_VIEW_GONE);
        mHandler.sendEmptyMessage(InputFragmentHandler.MSG_LISTING_VIEW_GONE);
    }

    /**
     * Both pending messages are cancelled so neither hides the view nor overwrites the state text
     * while recording.
     */
    private void onListening() {
        keepScreenOn();
        AudioFocusHelper.getInstance().requestFocus();
        mListeningView.setVisibility(View.VISIBLE);
        mHandler.removeMessages(InputFragmentHandler.MSG_LISTING_VIEW_GONE);
        mHandler.removeMessages(InputFragmentHandler.MSG_INPUT_STATE_TIPS);
        mPartialResultTv.setText("");

        animationLife.start(State.LISTENING);
        mStateText.setText(R.string.user_btn_voice_stop);
    }

    /**
     * The delayed hide acts as a fallback after 5000 ms if no idle or speaking event arrives first
     * to hide the view.
     */
    private void onThinking() {
        clearScreenOn();
        mStateText.setText(R.string.user_btn_voice_please_wait);

        animationLife.start(State.THINKING);
        mHandler.removeMessages(InputFragmentHandler.MSG_LISTING_VIEW_GONE);
        mHandler.sendEmptyMessageDelayed(InputFragmentHandler.MSG_LISTING_VIEW_GONE, THINKING_TIME_OUT);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Hint cycling stops while the screen is not visible; onResume restarts it.
        mHandler.removeMessages(InputFragmentHandler.MSG_INPUT_STATE_TIPS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hint cycling restarts only when the voice panel is showing, because long press may have
        // switched to the keypad.
        if (queryRootView.getVisibility() == View.VISIBLE) {
            animationLife.start(State.PREPARING);
            startSwitchTips();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        mHandler.removeMessages(InputFragmentHandler.MSG_INPUT_STATE_TIPS);
        // Clears every pending message on this handler, including MSG_LISTING_VIEW_GONE;
        // super.onDestroy clears the base handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_bind_show_layout;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    private final class InputFragmentHandler extends Handler {
        private static final int MSG_LISTING_VIEW_GONE = 5025;
        private static final int MSG_INPUT_STATE_TIPS = 5026;
        private static final int CONNECT_FAIL_CODE = 1001;
        private static final int CONNECT_SUCCESS_CODE = 1002;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LISTING_VIEW_GONE:
                    // Acts only while the listening view is visible, so extra hide messages do
                    // nothing; it restores the idle animation and text and restarts tips.
                    if (mListeningView != null && mListeningView.getVisibility() == View.VISIBLE) {
                        mListeningView.setVisibility(View.GONE);
                        mPartialResultTv.setText("");
                        animationLife.start(State.PREPARING);
                        mStateText.setText(R.string.user_btn_voice_speak);
                        startSwitchTips();
                    }
                    break;
                case MSG_INPUT_STATE_TIPS:
                    // Alternates "长按输入" (long press to type) and "点击说话" (tap to speak), changing
                    // every 2000 ms.
                    mHintHandInput = !mHintHandInput;
                    mStateText.setText(mHintHandInput ? "长按输入" : "点击说话");
                    startSwitchTips();
                    break;
                case CONNECT_FAIL_CODE:
                    break;
                case CONNECT_SUCCESS_CODE:
                    if (mListeningView != null && mListeningView.getVisibility() == View.VISIBLE
                            && mPartialResultTv.getText() != null) {
                        mPartialResultTv.setText("");
                        mListeningView.setVisibility(View.GONE);
                        animationLife.start(State.PREPARING);
                    }
                    break;
            }
        }
    }

}
