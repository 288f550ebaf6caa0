/*
 * Shows a scrolling message board. On creation it tells the voice SDK the forum was entered, and
 * its event-bus subscribers turn forum directives into DanmuBean entries. Those entries build up
 * in one shared list that is handed to the DanmuView, while the topic text is updated alongside. A
 * floating button starts or ends a voice request for logged-in users, and dialog-state events then
 * drive the button animation, the state label and the listening overlay. One Handler runnable puts
 * that UI back in its ready state: it runs five seconds after recording ends, or at once on idle,
 * and is cancelled whenever a newer state takes over.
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
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.data.DanmuBean;
import com.baidu.voicesearch.xueba.data.XueBaForumDataBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;
import com.baidu.voicesearch.xueba.view.DanmuView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumFragment extends DuerBaseFragment implements View.OnClickListener {
    private String TAG = ForumFragment.class.getSimpleName();


    private RelativeLayout mForumLayout;
    private ImageButton mForumBackImgBtn;
    private ImageButton mForumTanChuangImgBtn;
    private FrameLayout mQueryLayout;
    private TextView mForumTopicTv;
    private DanmuView danmuView;
    /**
     * Created with the fragment and used only to post and cancel mTimeoutRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Last dialog state that onDcsDialogEvent acted on. It is null until the first event, so the
     * first non-null state is never dropped as a repeat.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;

    /**
     * Grows with both kinds of forum event and is never cleared in this class. onStop hands the
     * view null but leaves this list intact, so onStart can show everything received so far again.
     */
    private List<DanmuBean> danmuBeans = new LinkedList<>();
    private IAnimationModel.AnimationLife animationLife;
    private TextView mPartialResultTv;
    private TextView mStateText;
    private View mListeningView;
    private String mRecordText;
    private String mResponseText;

    /**
     * Built the first time showForumDialog runs and reused afterwards, so every later call works
     * on the same dialog instance.
     */
    private AlertDialog alertDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinEngine.get().init(getContext());
        registerEventBus();
        // The "tanchuang" preference defaults to true, so the tip dialog appears automatically
        // only on the first creation. Writing false straight after showing it stops later
        // creations from opening it again.
        boolean tanchuang = (boolean) XueBaSpUtil.get(getContext(), "tanchuang", true);
        if (tanchuang) {
            showForumDialog();
            XueBaSpUtil.put(getContext(), "tanchuang", false);
        }
        // Reports entry into the forum through the SDK's link-click event; the outcome is only
        // logged.
        sendLinkClick("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=forum");

    }



    /**
     * Inflates a fresh tip view on each call and hides its confirm button. Only the back button is
     * wired to this fragment's onClick, where it dismisses the dialog.
     */
    private void showForumDialog() {
        View mContetView = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_tip_dialog, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog)
                    .create();
        }
        RelativeLayout mTipBackImg = mContetView.findViewById(R.id.exit_back_img);
        ImageView mTipBgImg = mContetView.findViewById(R.id.bg_img);
        ImageButton mTipBackBtn = mContetView.findViewById(R.id.tip_back_btn);
        ImageButton mTipOkBtn = mContetView.findViewById(R.id.tip_sure_btn);
        mTipBackBtn.setOnClickListener(this);
        mTipOkBtn.setVisibility(View.GONE);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/cha.png", mTipBackBtn);
            ImageLoaderUtil.loadImageViewResourceCache(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/tanchuang.png", mTipBgImg);
        }
        // When the dialog is already visible, nothing is shown or replaced, so repeated taps on
        // the tip button never stack dialogs or swap the content in view.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(mContetView);
        }
    }


    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_forum_layout;
    }

    @Override
    protected void initView(View rootView) {
        mForumLayout = rootView.findViewById(R.id.forum_layout);
        mForumBackImgBtn = rootView.findViewById(R.id.forum_back);
        mForumTanChuangImgBtn = rootView.findViewById(R.id.tanchuangbtn);
        mForumTopicTv = rootView.findViewById(R.id.forum_topic_tv);
        danmuView = rootView.findViewById(R.id.danmuView);
        mQueryLayout = rootView.findViewById(R.id.forum_query_layout);
        mListeningView = rootView.findViewById(R.id.listening_view);
        // The floating button is both the click target and the host of the animation. Its
        // AnimationLife starts in PREPARING, the same state the reset runnable returns to.
        DuSurfaceView mFloatLayout = (DuSurfaceView) rootView.findViewById(R.id.float_btn_main);
        mFloatLayout.setOnClickListener(this);
        mStateText = (TextView) rootView.findViewById(R.id.voice_state_text);
        mStateText.setText(R.string.btn_voice_speak);
        // The state label is hidden whenever the skin engine reports that a skin change is needed.
        mStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);

        mPartialResultTv = (TextView) rootView.findViewById(R.id.id_tv_PartialResult);
        mPartialResultTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        AnimationFactory animationFactory = new AnimationFactory();
        animationLife = animationFactory.build(mFloatLayout);
        animationLife.start(State.PREPARING);


        mForumBackImgBtn.setOnClickListener(this);
        mForumTanChuangImgBtn.setOnClickListener(this);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/forum_bg.png", mForumLayout);
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/forum_back.png", mForumBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_more/tanchuang_btn.png", mForumTanChuangImgBtn);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Feeds the accumulated list back in, undoing the setData(null) from onStop, so coming
        // back to the fragment shows all earlier messages.
        if (danmuView != null) {
            danmuView.clearAnimation();
            if (danmuBeans != null) {
                danmuView.setData(danmuBeans);
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }


    /**
     * 点击事件
     */
    private void sendLinkClick(String url) {
        // Sends the URL with a null second argument. Success logs the status code, failure logs
        // the error message, and a cancel is ignored.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {
                Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg);
            }

            @Override
            public void onCancel(String messageId) {

            }
        });
    }

    /**
     * 论坛页面接收到的数据
     *
     * @param forumPostEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumPostEvent(XueBaEvent.ForumPostEvent forumPostEvent) {
        // Handles one new post. When the status is 0 and messages is non-empty, only the first
        // message is added, keeping its raw type string. For example, a list of three messages
        // adds just one entry. The view and topic are refreshed even when the status is nonzero or
        // the list is empty.
        Directive directive = forumPostEvent.directive;
        Console.log.d(TAG, "directive===" + directive.toString());
        XueBaForumDataBean xueBaForumDataBean = DirectiveFormat.fireForumData(directive.toString());
        if (xueBaForumDataBean.getStatus() == 0) {
            if (xueBaForumDataBean.getMessages() != null && xueBaForumDataBean.getMessages().size() > 0) {
                XueBaForumDataBean.MessagesBean messagesBean = xueBaForumDataBean.getMessages().get(0);
                danmuBeans.add(new DanmuBean(0, R.drawable.ic_dumi_icon, messagesBean.getPet_name(), messagesBean.getText(), messagesBean.getType()));
            }
        }
        danmuView.setData(danmuBeans);
        mForumTopicTv.setText(xueBaForumDataBean.getTopic());
    }


    /**
     * 论坛页面接收到的数据
     *
     * @param forumEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumEvent(XueBaEvent.ForumEvent forumEvent) {
        Directive directive = forumEvent.directive;
        Console.log.d(TAG, "directive===" + directive.toString());
        XueBaForumDataBean xueBaForumDataBean = DirectiveFormat.fireForumData(directive.toString());
        initForumView(xueBaForumDataBean);
    }

    /**
     * Adds every message in order and maps its type to "vip", "self" or an empty string. For
     * example, types "vip", "admin" and null become "vip", "" and "". Null types are safe because
     * equals is called on the literal. The list is not cleared first, so a second ForumEvent
     * appends after the existing entries.
     */
    private void initForumView(XueBaForumDataBean forumData) {
        List<XueBaForumDataBean.MessagesBean> messagesBeans = forumData.getMessages();
        for (int i = 0; messagesBeans != null && i < messagesBeans.size(); i++) {
            if ("vip".equals(messagesBeans.get(i).getType())) {
                danmuBeans.add(new DanmuBean(0, R.drawable.ic_dumi_icon, messagesBeans.get(i).getPet_name(), messagesBeans.get(i).getText(), "vip"));
            } else {
                if ("self".equals(messagesBeans.get(i).getType())) {
                    danmuBeans.add(new DanmuBean(0, R.drawable.ic_dumi_icon, messagesBeans.get(i).getPet_name(), messagesBeans.get(i).getText(), "self"));
                } else {
                    danmuBeans.add(new DanmuBean(0, R.drawable.ic_dumi_icon, messagesBeans.get(i).getPet_name(), messagesBeans.get(i).getText(), ""));
                }
            }
        }
        mForumTopicTv.setText(forumData.getTopic());
        danmuView.setData(danmuBeans);
    }

    @Override
    public void onClick(View view) {
        // Taps inside the helper's double-click window are dropped for every button handled here,
        // including the dialog's back button.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        int resId = view.getId();
        if (resId == R.id.forum_back) {
            // Reports leaving the forum before the fragment finishes.
            sendLinkClick("dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_forum");
            finish();
        } else if (resId == R.id.tanchuangbtn) {
            showForumDialog();
        } else if (resId == R.id.float_btn_main) {
            AccountManager accountManager = AccountManager.getInstance();
            // Voice input needs a logged-in account. Without one, the SDK speaks a login prompt
            // and no request starts.
            if (accountManager.isLogin()) {
                if (danmuView != null) {
                    danmuView.clearAnimation();
                }
                startDuSurfaceView();
            } else {
                DuerSdkManager.getDuerSdk().speakRequest("登录小度账号后，才可以留言哟");
            }
        } else if (resId == R.id.tip_back_btn) {
            dissmissDialog();
        }
    }

    private void dissmissDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (danmuView != null) {
            danmuView.clearAnimation();
            // Clears the view's data; the entries stay in danmuBeans for the next onStart.
            danmuView.setData(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Acts as a toggle. While the SDK is LISTENING, a tap ends the request and hides the overlay;
     * otherwise it begins a request tagged "TAP". Either way any pending reset is cancelled, and
     * the UI changes that follow come through onDcsDialogEvent.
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
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsDialogEvent(XueBaEvent.DcsDialogEvent dcsEvent) {
        IDialogStateListener.DialogState dialogState = dcsEvent.dialogState;
        Console.log.d(TAG, "onDialogStateChanged: " + dialogState + ", mLastDialogStatus = " + mLastDialogStatus);
        // Null and repeated states are ignored, and mLastDialogStatus is updated only after both
        // checks pass. For example, LISTENING, LISTENING, THINKING runs onRecordStart once and
        // then onRecordFinish.
        if (dialogState == null) {
            return;
        }
        if (dialogState == mLastDialogStatus) {
            return;
        }
        switch (dialogState) {
            case IDLE:
                // An IDLE right after SPEAKING skips the reset, because onSpeaking has already
                // restored the ready UI. An IDLE after LISTENING or THINKING posts the reset at
                // once, replacing any pending five-second timeout.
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
            default:
                break;
        }
        mLastDialogStatus = dialogState;

    }

    private void onRecordStart() {
        // Keeps the screen on while recording; onRecordFinish clears the flag.
        keepScreenOn();
        mResponseText = "";
        mRecordText = "";
        animationLife.start(State.LISTENING);
        mStateText.setText(R.string.btn_voice_stop);
        mListeningView.setVisibility(View.VISIBLE);
        // Takes audio focus for the recording and drops any pending reset from an earlier request.
        AudioFocusHelper.getInstance().requestFocus();
        mHandler.removeCallbacks(mTimeoutRunnable);

    }

    private void onRecordFinish() {
        clearScreenOn();
        animationLife.start(State.THINKING);
        mStateText.setText(R.string.btn_voice_please_wait);
        mHandler.removeCallbacks(mTimeoutRunnable);
        // If neither SPEAKING nor IDLE arrives within 5000 ms of THINKING, the runnable restores
        // the ready UI. A new LISTENING or SPEAKING state cancels this timeout first.
        mHandler.postDelayed(mTimeoutRunnable, 5 * 1000);
    }


    /**
     * Hides the overlay and clears partial text as soon as the reply starts playing, so the button
     * is ready for the next tap during speech.
     */
    public void onSpeaking() {
        mListeningView.setVisibility(View.GONE);
        mPartialResultTv.setText("");
        animationLife.start(State.PREPARING);
        mStateText.setText(R.string.btn_voice_speak);
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    private void onIdle() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        mHandler.post(mTimeoutRunnable);

    }


    /**
     * Shared reset: clears the partial result, hides the listening overlay, returns the animation
     * to PREPARING and shows the speak label. It is posted only from dialog-state paths, which run
     * after initView has set these views.
     */
    private Runnable mTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (mListeningView != null) {
                mPartialResultTv.setText("");
                mListeningView.setVisibility(View.GONE);
            }
            animationLife.start(State.PREPARING);
            mStateText.setText(R.string.btn_voice_speak);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further directives and dialog events from reaching these views after
        // destruction. Speech that is still playing is then stopped.
        unregisterEventBus();
        dissmissDialog();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()){
            DuerSdkManager.getDuerSdk().stopTts();
        }

    }
}
