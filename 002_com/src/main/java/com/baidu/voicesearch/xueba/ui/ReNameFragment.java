/*
 * Runs a voice-driven rename screen. On creation it sends a check_name link event, and replies
 * arrive as EventBus events on the main thread. Each reply's payload status picks a branch: set
 * the name label, switch between the confirm/retry buttons and the voice query area, or open a tip
 * dialog. The dialog records that status in mStatus so its confirm button later knows whether to
 * retry or leave. SDK dialog-state events drive the mic animation and a handler timeout, and
 * hideRecordBtn decides whether that timeout resets the mic button or removes it.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReNameFragment extends DuerBaseFragment implements View.OnClickListener {

    private String TAG = ReNameFragment.class.getSimpleName();

    private ImageButton changeNameBack, reNameSure, reNameImgBtn;
    private RelativeLayout mChangeNameLayout, mNameLayout;
    private TextView nameTv;
    private AlertDialog alertDialog;
    private FrameLayout mQueryLayout;
    private View mainLayout, mListeningView;
    /**
     * Mic button, which is also the animation target; timeoutRunnable hides it when hideRecordBtn
     * is true, and the rename_imgbtn click shows it again.
     */
    private DuSurfaceView animImageView;
    private TextView mStateText;
    private TextView mPartialResultTv;

    protected boolean needChangeSkin() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.xueba_change_name_layout;
    }

    /**
     * Binds the views and starts the mic animation in PREPARING. The dialog-state handlers and
     * timeoutRunnable call animationLife without a null check, so it has to be built before any of
     * them runs.
     */
    protected void initView(View root) {
        mChangeNameLayout = root.findViewById(R.id.changeName_layout);
        mNameLayout = root.findViewById(R.id.name_layout);
        changeNameBack = root.findViewById(R.id.changeName_back);
        reNameSure = root.findViewById(R.id.rename_sure_imgbtn);
        reNameImgBtn = root.findViewById(R.id.rename_imgbtn);
        nameTv = root.findViewById(R.id.changName_tv);

        mQueryLayout = root.findViewById(R.id.rename_query_layout);
        mainLayout = root.findViewById(R.id.rename_query);
        mListeningView = root.findViewById(R.id.listening_view);

        animImageView = root.findViewById(R.id.float_btn_main);
        animImageView.setOnClickListener(this);

        mStateText = root.findViewById(R.id.voice_state_text);
        mStateText.setText(R.string.btn_voice_speak);
        // The state label is shown only when the skin engine reports no skin change; otherwise it
        // is GONE.
        mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);

        mPartialResultTv = root.findViewById(R.id.id_tv_PartialResult);
        // Lets long partial recognition text scroll inside the TextView instead of being cut off.
        mPartialResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        animationLife = new AnimationFactory().build(animImageView);
        animationLife.start(State.PREPARING);

        changeNameBack.setOnClickListener(this);
        reNameSure.setOnClickListener(this);
        reNameImgBtn.setOnClickListener(this);

        // Image loads need an Activity context, so they are skipped while the fragment is
        // detached.
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_common/di_2.png", mChangeNameLayout);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_more/change_bg.png", mNameLayout);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_more/forum_back.png", changeNameBack);
        }
    }

    public String getDidpVersion() {
        return "15";
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the check_name link event is sent, so a reply delivered
        // through the bus finds this subscriber.
        registerEventBus();
        sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=check_name");
    }

    /**
     * Fire-and-forget: success and failure are only logged, a cancel is ignored, and no caller
     * learns the outcome.
     */
    private void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode errCode) {
                Console.log.d(TAG, "onFailed: " + errCode.errorMsg);
            }

            @Override
            public void onCancel(String error) {

            }
        });
    }

    /**
     * Parses the directive's string form as JSON. A status of 0 opens the success dialog, and any
     * present name updates the label and the stored pet name whatever the status is. For example,
     * {"name":"A","status":1} opens no dialog here but still renames.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReNameEvent(XueBaEvent.ReNameEvent event) {
        Directive directive = event.directive;
        Console.log.d(TAG, "directive===" + directive.toString());
        try {
            JSONObject jsonObject = new JSONObject(directive.toString());
            JSONObject payload = jsonObject.optJSONObject("payload");
            if (payload != null) {
                String name = payload.optString("name", null);
                // optInt returns 0 when status is absent, which equals SUCCESS, so a payload with
                // no status still opens the success dialog.
                int status = payload.optInt("status");
                String reason = payload.optString("reason");
                if (status == 0) {
                    showRenameDialog(name, status, reason);
                }
                // A missing name yields null here, so nothing is shown or saved.
                if (name != null) {
                    nameTv.setText(name);
                    // Persists the new name as well as showing it, so the stored player data
                    // follows the label.
                    updateUserBean(name);
                }
            }
        } catch (Exception e) {
            // Any JSON or runtime error ends up here: it is printed and the event is dropped with
            // the UI unchanged.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckNameEvent(XueBaEvent.CheckNameEvent event) {
        Directive directive = event.directive;
        Console.log.d(TAG, "directive===" + directive.toString());
        initNameView(directive);
    }

    /**
     * Values of the payload "status" field. A status outside 0–4 matches no branch in initNameView
     * and leaves the screen as it was.
     */
    private static final int SUCCESS = 0;
    private static final int INVALID = 1;
    private static final int DEFAULT = 2;
    private static final int FAILED = 3;
    private static final int SENSITIVE = 4;
    /**
     * Status of the last dialog shown; onClick reads it to choose between retrying and leaving. It
     * starts as SUCCESS.
     */
    private int mStatus = SUCCESS;

    /**
     * Applies a check-name reply. SUCCESS shows the name with rename/confirm buttons. DEFAULT
     * shows the voice query area and keeps the mic. INVALID, FAILED and SENSITIVE open the tip
     * dialog with the server's reason. Unlike onReNameEvent, a missing name becomes an empty
     * string here, not null.
     */
    private void initNameView(Directive directive) {
        try {
            JSONObject jsonObject = new JSONObject(directive.toString());
            JSONObject payload = jsonObject.optJSONObject("payload");
            if (payload != null) {
                String name = payload.optString("name");
                int status = payload.optInt("status");
                String reason = payload.optString("reason");
                if (status == SUCCESS) { //名字合法 正常显示BOT名字
                    Console.log.d(TAG, "名字合法");
                    mQueryLayout.setVisibility(View.GONE);
                    reNameImgBtn.setVisibility(View.VISIBLE);
                    reNameSure.setVisibility(View.VISIBLE);
                    // Marks the mic as no longer needed, so the next timeoutRunnable run stops the
                    // animation and hides the button instead of resetting it.
                    hideRecordBtn = true;
                    if (getActivity() != null) {
                        ImageLoaderUtil.loadImageView(getActivity(),
                                "https://cdn.example/petSchool/cocosstudio/new_more/rechange.png", reNameImgBtn);
                        ImageLoaderUtil.loadImageView(getActivity(),
                                "https://cdn.example/petSchool/cocosstudio/new_more/change_sure.png", reNameSure);
                    }
                    nameTv.setText(name);
                } else if (status == INVALID) {
                    showRenameDialog(name, status, reason);
                } else if (status == DEFAULT) {  //隐藏改名按钮，显示拾音按钮
                    reNameImgBtn.setVisibility(View.GONE);
                    reNameSure.setVisibility(View.GONE);
                    mQueryLayout.setVisibility(View.VISIBLE);
                    // Keeps the mic button alive through timeouts while a new name is expected by
                    // voice.
                    hideRecordBtn = false;

                } else if (status == FAILED) {
                    Console.log.d(TAG, "失败" + name + reason);
                    showRenameDialog(name, status, reason);

                } else if (status == SENSITIVE) {
                    showRenameDialog(name, status, reason);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示改名弹窗
    private void showRenameDialog(String name, int status, String reason) {

        // A new content view is inflated on every call, but one AlertDialog is reused. The view is
        // attached only when the dialog is not already showing, so a second call while it is open
        // updates mStatus without changing what is displayed.
        View renameDialog = LayoutInflater.from(getContext()).inflate(R.layout.xueba_rename_tip_dialog, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }
        RelativeLayout rl = renameDialog.findViewById(R.id.rename_dialog_layout);
        ImageView bg_iv = renameDialog.findViewById(R.id.bg_img);
        ImageButton back_imgbtn = renameDialog.findViewById(R.id.rename_dialog_back_btn);
        ImageButton sure_imgBtn = renameDialog.findViewById(R.id.sure_btn);
        TextView tip_tv = renameDialog.findViewById(R.id.rename_tip_tv);
        // Both dialog buttons go through this fragment's onClick, which tells them apart by view
        // id.
        back_imgbtn.setOnClickListener(this);
        sure_imgBtn.setOnClickListener(this);

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageViewResource(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_common/tishi.png", bg_iv);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_common/cha.png", back_imgbtn);
        }


        // SUCCESS and FAILED get the plain confirm image, whose click leaves the screen. INVALID
        // and SENSITIVE get the retry image, whose click restarts voice input.
        if (status == SUCCESS) {
            mStatus = status;
            tip_tv.setText("改名成功");
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(),
                        "https://cdn.example/petSchool/cocosstudio/new_more/sure.png", sure_imgBtn);
            }
        } else if (status == INVALID) {
            mStatus = status;
            tip_tv.setText(reason);
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(),
                        "https://cdn.example/petSchool/cocosstudio/new_more/rechange.png", sure_imgBtn);
            }
        } else if (status == FAILED) {
            mStatus = status;
            tip_tv.setText(reason);
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(),
                        "https://cdn.example/petSchool/cocosstudio/new_more/sure.png", sure_imgBtn);
            }

        } else if (status == SENSITIVE) {
            mStatus = status;
            tip_tv.setText(reason);
            if (getActivity() != null) {
                ImageLoaderUtil.loadImageView(getActivity(),
                        "https://cdn.example/petSchool/cocosstudio/new_more/rechange.png", sure_imgBtn);
            }
        }
        // The inflated view is attached after show() and the full-screen call, and only when the
        // dialog was hidden.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(renameDialog);
        }
    }

    /**
     * Reads the stored player, renames its first pet and writes the player back. With no stored
     * player nothing is saved. An empty pet list throws, and the exception reaches the catch in
     * onReNameEvent.
     */
    private void updateUserBean(String name) {
        XueBaUserBean user = XueBaSpUtil.getPlayerData(getContext());
        if (user != null) {
            user.getPets().get(0).setName(name);
            XueBaSpUtil.putPlayerData(getContext(), user);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that SystemUtils reports as fast repeats are ignored entirely.
        if (!SystemUtils.isFastDoubleClick()) {
            int id = view.getId();
            if (id == R.id.changeName_back) {
                sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=leave_rename");
                finish();

            } else if (id == R.id.rename_dialog_back_btn) {
                // Closing the dialog with its back button also tells the server the rename is
                // abandoned, but unlike changeName_back the screen stays open.
                sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=leave_rename");
                dismissDialog();


            } else if (id == R.id.float_btn_main) {
                startDuSurfaceView();

            } else if (id == R.id.sure_btn) {
                // After an invalid or sensitive name the user tries again: the dialog closes,
                // check_name is re-sent and the screen goes back to voice input. After a failure
                // or success the confirm leaves the screen.
                if (mStatus == INVALID || mStatus == SENSITIVE) {
                    dismissDialog();
                    //重新改名
                    sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=check_name");
                    reNameSure.setVisibility(View.GONE);
                    reNameImgBtn.setVisibility(View.GONE);
                    mQueryLayout.setVisibility(View.VISIBLE);
                    hideRecordBtn = false;
                    nameTv.setText("请说出新名字");

                } else if (mStatus == FAILED || mStatus == SUCCESS) {
                    sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=leave_rename");
                    dismissDialog();
                    finish();
                }
            } else if (id == R.id.rename_sure_imgbtn) {
                // Sends whatever the label shows as the name, usually the name set by a SUCCESS
                // check reply.
                sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=rename&name=" + nameTv.getText().toString());

            } else if (id == R.id.rename_imgbtn) {
                dismissDialog();
                // timeoutRunnable may have released the animation and hidden the mic, so the
                // button is shown again and a fresh animation is built before use.
                if (animImageView.getVisibility() != View.VISIBLE) {
                    animImageView.setVisibility(View.VISIBLE);
                    animationLife = new AnimationFactory().build(animImageView);
                    animationLife.start(State.PREPARING);
                }
                //重新改名
                sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=check_name");
                reNameSure.setVisibility(View.GONE);
                reNameImgBtn.setVisibility(View.GONE);
                mQueryLayout.setVisibility(View.VISIBLE);
                hideRecordBtn = false;
                nameTv.setText("请说出新名字");
            }
        }
    }

    private void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * Toggles voice input. While the SDK is listening it ends the request and hides the listening
     * overlay; in any other state it starts a "TAP" request. Any pending timeout is cancelled in
     * both cases.
     */
    private void startDuSurfaceView() {
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            if (mListeningView.getVisibility() != View.GONE) {
                mListeningView.setVisibility(View.GONE);
            }
        } else {
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
        }
        mHandler.removeCallbacks(timeoutRunnable);
    }


    /**
     * 弹(收)起聆听页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsDialogEvent(XueBaEvent.DcsDialogEvent dcsEvent) {

        // Null and repeated states are ignored, and mLastDialogStatus changes only after the
        // switch. Trace LISTENING→THINKING→SPEAKING→IDLE: onRecordStart runs, then onRecordFinish
        // arms the 5 s timeout, onSpeaking cancels it, and IDLE is skipped because it follows
        // SPEAKING.
        IDialogStateListener.DialogState newState = dcsEvent.dialogState;
        Console.log.d(TAG, "onDialogStateChanged: " + newState + ", mLastDialogStatus = " + mLastDialogStatus);

        if (newState == null || newState == mLastDialogStatus) {
            return;
        }

        switch (newState) {
            case THINKING: // 语义理解阶段
                onRecordFinish();
                Console.log.d(TAG, "timeoutRunnable===THINKING");
                break;
            case SPEAKING: // 播放语音输出
                onSpeaking();
                Console.log.d(TAG, "timeoutRunnable===SPEAKING");
                break;
            case LISTENING: // 用户说话
                onRecordStart();
                Console.log.d(TAG, "timeoutRunnable===LISTENING");
                break;
            case IDLE: // 闲置状态
                if (mLastDialogStatus != IDialogStateListener.DialogState.SPEAKING) {
                    onIdle();
                    Console.log.d(TAG, "timeoutRunnable===IDLE");
                }
                break;
            default:
                break;
        }

        mLastDialogStatus = newState;
    }


    /**
     * Clears the stored texts, shows the listening overlay and requests audio focus. It cancels a
     * pending timeout so an earlier one cannot hide the overlay while the user speaks.
     */
    private void onRecordStart() {
        keepScreenOn();
        mResponseText = "";
        mRecordText = "";
        animationLife.start(State.LISTENING);
        Console.log.d(TAG, "timeoutRunnable===LISTENING");
        mStateText.setText(R.string.btn_voice_stop);
        mListeningView.setVisibility(View.VISIBLE);
        AudioFocusHelper.getInstance().requestFocus();
        mHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Arms the RECORD_TIME_OUT timeout. If no SPEAKING or LISTENING arrives within 5000 ms,
     * timeoutRunnable resets the mic UI.
     */
    private void onRecordFinish() {
        clearScreenOn();
        animationLife.start(State.THINKING);
        Console.log.d(TAG, "timeoutRunnable===onRecordFinish");
        mStateText.setText(R.string.btn_voice_please_wait);
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.postDelayed(timeoutRunnable, RECORD_TIME_OUT);
    }

    /**
     * Hides the overlay and returns the mic to PREPARING while speech plays, cancelling any
     * pending timeout.
     */
    public void onSpeaking() {
        mListeningView.setVisibility(View.GONE);
        mPartialResultTv.setText("");
        animationLife.start(State.PREPARING);
        Console.log.d(TAG, "timeoutRunnable===PREPARING");
        mStateText.setText(R.string.btn_voice_speak);
        mHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Runs the timeout handling at once rather than after 5 s. For example, THINKING followed
     * directly by IDLE resets the UI immediately.
     */
    private void onIdle() {
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.post(timeoutRunnable);
    }

    //超时处理
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the partial text and hides the overlay. Then it either returns the mic to
            // PREPARING or, once hideRecordBtn is set, stops and releases the animation and hides
            // the button.
            if (mListeningView != null) {
                mPartialResultTv.setText("");
                mListeningView.setVisibility(View.GONE);
            }
            if (!hideRecordBtn) {
                animationLife.start(State.PREPARING);
            } else {
                animationLife.stop();
                animationLife.release();
                animImageView.setVisibility(View.GONE);
            }
            mStateText.setText(R.string.btn_voice_speak);
        }
    };

    private String mRecordText;
    private String mResponseText;
    /**
     * Last dialog state handled by onDcsDialogEvent; it is null until the first event.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * timeout runnable is posted to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between THINKING and the automatic UI reset.
     */
    private static final long RECORD_TIME_OUT = 5000;

    private boolean hideRecordBtn = false;
    private IAnimationModel.AnimationLife animationLife;

    /**
     * Unregisters from the bus, closes any open tip dialog and stops speech output that is still
     * playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        dismissDialog();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }

    }
}
