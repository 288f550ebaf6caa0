/*
 * Lets the user set a nickname by voice. A tap starts a voice request, the recognised text is
 * shown live, and the final text, cut to six characters, becomes the pending name. The fragment
 * listens on two channels, both registered in onCreate and released in onDestroy: dialog-state
 * events from the event bus drive the record button, and SDK directives deliver recognised text
 * and the server's reply to a submission. Submitting sends a user-trigger event carrying the name
 * and opens a progress dialog, which the matching HandleIntent directive later closes with a
 * toast. While the fragment is alive it replaces the global HttpConfig.PRODUCT_VERSION with its
 * own value, and it restores the previous value on destroy.
 */
package com.baidu.voicesearch.user.personalinfo.detail.setnickname;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.ui.UserBaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class UserSetNicknameFragment extends UserBaseFragment implements View.OnClickListener, IDirectiveReceivedListener {
    private static final String TAG = "UserSetNicknameFragment";

    private LinearLayout mRecorderStartLl;
    private ImageView mRecorderStartIv;
    private TextView mRecorderStartTv;

    private TextView mNicknameStartTv;
    private TextView mNicknameTv;

    /**
     * Value of HttpConfig.PRODUCT_VERSION before this fragment overrode it; onDestroy puts it
     * back.
     */
    private String mLastDidpVersion = "";
    private TextView mRawInputTv;
    /**
     * True from the LISTENING state until resetRecorder runs; it decides whether a tap on the
     * record button ends the current voice request or starts a new one.
     */
    private boolean mIsQuerying = false;
    /**
     * Last dialog state acted on, so repeated events carrying the same state are ignored.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until a FINAL recognition result arrives; checkNameAndCommit refuses to submit while it
     * is null.
     */
    private String mInputName;//短时昵称
    /**
     * Hides the live recognition text; it is posted one second after a final result.
     */
    private Runnable mHideInputRunnable = new Runnable() {
        @Override
        public void run() {
            mRawInputTv.setVisibility(View.GONE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.user_set_nickname_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops any speech playback so it does not run over the user's voice input.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
        // Saves the global product version before replacing it with this fragment's value; the
        // restore in onDestroy must stay paired with this step.
        mLastDidpVersion = HttpConfig.PRODUCT_VERSION;
        HttpConfig.PRODUCT_VERSION = getDidpVersion();
        registerEventBus();
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending hide and auto-stop callbacks so they cannot touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        HttpConfig.PRODUCT_VERSION = mLastDidpVersion;
        unregisterEventBus();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    public void onDirective(Directive directive) {
        if (null == directive) {
            return;
        }
        String dataString = directive.toString();
        Console.log.d(TAG, "onDirective: " + dataString);

        // Recognition text arrives as a typed payload; any other directive is only checked for the
        // HandleIntent reply to a nickname submission.
        Payload payload = directive.getPayload();
        if (payload instanceof RenderVoiceInputTextPayload) {
            handleRenderVoiceInputTextPayload((RenderVoiceInputTextPayload) payload);
        } else {
            if ("HandleIntent".equals(directive.getName())) {// 拦截设置昵称
                try {
                    // The reply is read by reparsing the directive's string form as JSON and
                    // following payload.customData.path; when an object along that chain is
                    // absent, the exception lands in the catch and the directive is ignored.
                    JSONObject jsonObject = new JSONObject(dataString);
                    JSONObject payloadObj = jsonObject.optJSONObject("payload");
                    JSONObject customData = payloadObj.optJSONObject("customData");
                    String path = customData.optString("path");
                    if ("/user/setName".equals(path)) {
                        int status = customData.optInt("status");
                        String msg = customData.optString("msg");
                        // A status of 0 replaces the server message with a fixed "submitted,
                        // awaiting review" text; any other status shows the server's msg
                        // unchanged.
                        if (status == 0) {
                            msg = "提交成功,等待审核";
                        }
                        showSafeToast(msg);
                        // Closes the progress dialog that checkNameAndCommit opened.
                        postEvent(new CommonEvent.DialogEvent("", false)); // 关闭窗口
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    @Override
    protected void initView(View view) {
        mRecorderStartLl = view.findViewById(R.id.ll_recorder_start);
        mRecorderStartIv = view.findViewById(R.id.iv_recorder_start);
        mRecorderStartTv = view.findViewById(R.id.tv_recorder_start);
        mNicknameTv = view.findViewById(R.id.tv_nickname);
        mNicknameStartTv = view.findViewById(R.id.tv_nickname_commit);
        mRecorderStartLl.setOnClickListener(this);
        mNicknameStartTv.setOnClickListener(this);
        mRawInputTv = view.findViewById(R.id.user_raw_input_tv);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with both buttons in their enabled look.
        setCommitEnable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent event) {
        Console.log.i(TAG, "onDialogStateChanged: " + event.dialogState);
        // Acts only when the state changes. It also returns early when the global PRODUCT_VERSION
        // no longer equals this fragment's value, and in that case mLastDialogStatus is left
        // unchanged.
        if (event.dialogState != mLastDialogStatus) {
            if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
                return;
            }
            switch (event.dialogState) {
                case LISTENING:
                    mIsQuerying = true;
                    keepScreenOn();
                    setRecorderInput();
                    // Restarting the timer means listening is ended 8000 ms (8 s) after the latest
                    // switch into LISTENING, if it has not already ended by itself.
                    mHandler.removeCallbacks(animationCancelRunnable);
                    mHandler.postDelayed(animationCancelRunnable, 8000);
                    break;
                case THINKING:
                    break;
                // Any state other than LISTENING or THINKING ends the session visually: the
                // keep-screen-on flag is cleared and the record button is restored.
                default:
                    clearScreenOn();
                    resetRecorder();
                    break;
            }

            mLastDialogStatus = event.dialogState;
        }
    }

    private void handleRenderVoiceInputTextPayload(RenderVoiceInputTextPayload payload) {
        Console.log.i("TAG", "payload.text = " + payload.text);
        if (TextUtils.isEmpty(payload.text)) {
            return;
        }

        // Intermediate results only update the live text; only a FINAL result sets the pending
        // name and ends recording.
        if (payload.type == RenderVoiceInputTextPayload.Type.INTERMEDIATE) {
            if (!TextUtils.isEmpty(payload.text)) {
                mRawInputTv.setVisibility(View.VISIBLE);
                mRawInputTv.setText(payload.text);
            }
        } else if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            if (!TextUtils.isEmpty(payload.text)) {
                mRawInputTv.setVisibility(View.VISIBLE);
                mRawInputTv.setText(payload.text);

                mHandler.removeCallbacks(mHideInputRunnable);
                mHandler.postDelayed(mHideInputRunnable, 1000);
                clearScreenOn();
                resetRecorder();

                // Names are cut to the first six characters: a final text of 8 characters such as
                // "abcdefgh" becomes "abcdef", while "abc" is kept whole.
                if (payload.text.length() > 6) {
                    mInputName = payload.text.substring(0,6);
                } else {
                    mInputName = payload.text;
                }
                mNicknameTv.setText(mInputName);
            }
        }
    }

    /**
     * Restores the record button to its idle look and clears mIsQuerying; it runs on states other
     * than LISTENING or THINKING, on final results, and before a tap starts a new request.
     */
    private void resetRecorder() {
        mIsQuerying = false;
        mRecorderStartLl.setBackgroundResource(R.drawable.user_edit_nickname_submit_enable_bg);
        mRecorderStartIv.setVisibility(View.VISIBLE);
        mRecorderStartTv.setText("语音输入");
    }

    /**
     * Shows the busy look while the SDK is listening; it leaves mIsQuerying unchanged.
     */
    private void setRecorderInput() {
        mRecorderStartLl.setBackgroundResource(R.drawable.user_edit_nickname_submit_disable_bg);
        mRecorderStartIv.setVisibility(View.GONE);
        mRecorderStartTv.setText("正在输入...");
    }

    /**
     * Runs 8 s after listening starts and ends the request only if the SDK is still listening, so
     * a session that has already finished is left alone.
     */
    private Runnable animationCancelRunnable = new Runnable() {
        @Override
        public void run() {
            if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
                DuerSdkManager.getDuerSdk().endVoiceRequest();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (getContext() == null) return;

        // Rapid repeated taps are dropped, so a single burst of taps cannot both start and stop a
        // request.
        if (SystemUtils.isFastDoubleClick()) return;

        if (v.getId() == R.id.ll_recorder_start) {
            // While a session is active the button acts as stop; otherwise it starts a new
            // tap-triggered request, and the LISTENING event that follows sets mIsQuerying.
            if (mIsQuerying) {
                if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
                    DuerSdkManager.getDuerSdk().endVoiceRequest();
                }
            } else {
                resetRecorder();
                DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
            }
        } else if (v.getId() == R.id.tv_nickname_commit) {
            checkNameAndCommit();
        }
    }

    /**
     * Enabled look for both buttons: white text and the enable background, with the commit button
     * showing the submit label.
     */
    private void setCommitEnable() {
        mRecorderStartLl.setBackgroundResource(R.drawable.user_edit_nickname_submit_enable_bg);
        mRecorderStartLl.setEnabled(true);
        mRecorderStartTv.setTextColor(0xffffffff);
        mNicknameStartTv.setTextColor(0xffffffff);
        mNicknameStartTv.setText(R.string.user_edit_nickname_submit);
        mNicknameStartTv.setBackgroundResource(R.drawable.user_edit_nickname_submit_enable_bg);
    }

    private void setCommitDisable() {
        mRecorderStartLl.setBackgroundResource(R.drawable.user_edit_nickname_submit_disable_bg);
        mRecorderStartLl.setEnabled(false);
        mRecorderStartTv.setTextColor(Color.parseColor("#4F4F4F"));
        mNicknameStartTv.setTextColor(Color.parseColor("#4F4F4F"));
        mNicknameStartTv.setText(R.string.user_edit_nickname_under_review);
        mNicknameStartTv.setBackgroundResource(R.drawable.user_edit_nickname_submit_disable_bg);
    }

    /**
     * Submits only a name taken from a final result, and rejects names longer than six characters.
     * The name is placed in the query of a user-trigger event, and the answer returns as the
     * HandleIntent directive handled in onDirective.
     */
    private void checkNameAndCommit() {
        if (mInputName == null) {
            SystemUtils.showToast(getActivity(), "请输入昵称");
            return;
        }

        if (mInputName.length() > 6) {
            SystemUtils.showToast(getActivity(), "昵称最多6个字");
            return;
        }
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(String.format(
                "dueros://YOUR_BOT_ID/api?path=/user/setName&format=apk&name=%s&source=user_center", mInputName));
        postEvent(new CommonEvent.DialogEvent("提交中...", true));
    }

    /**
     * Skips the toast when the activity is gone or finishing, because the reply to a submission
     * can arrive after the user has left.
     */
    private void showSafeToast(String msg) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        SystemUtils.showToast(getActivity(), msg);
    }

    /**
     * Value this fragment installs into HttpConfig.PRODUCT_VERSION and then checks for in
     * onDialogEvent.
     */
    @Override
    public String getDidpVersion() {
        return "22";
    }
}
