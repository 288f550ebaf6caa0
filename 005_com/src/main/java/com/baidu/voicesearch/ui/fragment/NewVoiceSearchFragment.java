package com.baidu.voicesearch.ui.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.duer.dcs.devicemodule.audioplayer.report.AudioPlayStateReport;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.AdjustVolumePayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.SetMutePayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.SetVolumePayload;
import com.baidu.duer.dcs.framework.upload.contact.IUpload;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.asr.SpeechEventManager;
import com.baidu.voicesearch.DuerApplication;
import com.baidu.voicesearch.NewMainActivity;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.VoiceBannerPager;
import com.baidu.voicesearch.helper.SdkInitHelper;
import com.baidu.voicesearch.helper.VoiceSessionState;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.common.ui.widget.SpringScrollView;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.core.GuideController;
import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.adapter.ChatFlowAdapter;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.audio.AudioUtils;
import com.baidu.voicesearch.core.bean.ConversationData;
import com.baidu.voicesearch.core.bean.VoiceConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.UploadImpl2;
import com.baidu.voicesearch.core.dcs.devicemodule.authentication.message.LoginSuccessedPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.notification.message.SetIndicatorPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.PhoneCallShowType;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.CandidateCallee;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.CandidateCalleeNumber;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.PhonecallByNamePayload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.PhonecallByNumberPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderVoiceListPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.message.RenderHideAsrResultPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.event.CoreEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.http.SkillControlHttpImpl;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.core.module.ModuleManager;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.core.reporter.ReporterManager;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.core.utils.ContactsUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.dcs.interfaces.IDcsLifecycle;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.dcs.message.DcsReadyEvent;
import com.baidu.voicesearch.model.bean.LinkBean;
import com.baidu.voicesearch.model.bean.PhoneCallBean;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.skin.SkinCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.startup.StartupManager;
import com.baidu.voicesearch.ui.adapters.BannerPagerAdapter;
import com.baidu.voicesearch.ui.adapters.ChatListAdapter;
import com.baidu.voicesearch.ui.widget.MusicWaveView;
import com.baidu.voicesearch.ui.widget.VoiceRecyclerView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.FeatureOption;
import com.baidu.voicesearch.core.utils.FixSizeLinkedList;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home voice page. It reacts to dialog states, directives and app events on the main thread, and
 * drives all delayed UI work through MainHandler messages.
 */
public class NewVoiceSearchFragment extends DuerBaseFragment implements View.OnClickListener,
        GuideController.GuideItemClickListener, IDcsLifecycle {


    private IConnectionStatusListener.ConnectionStatus connectionStatus;
    private View queryListView;
    private DuSurfaceView floatButton;
    private TextView partialResultView;
    private RelativeLayout listeningView;
    private TextView queryTitle;
    private VoiceRecyclerView recyclerView;
    private LinearLayout queryContainer;
    private GuideController guideController;

    private ImageView musicMaskView;

    private PlayerStateListener playerStateListener;
    private List<Object> chatItems = new FixSizeLinkedList<>();
    private ChatListAdapter chatAdapter;

    private boolean needSkinAnimation = true;

    private TextView stateText;

    public static NewVoiceSearchFragment newInstance() {
        return new NewVoiceSearchFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    private void handleVoiceInputText(RenderVoiceInputTextPayload payload) {
        onPartialResult(new CoreEvent.DuerInputTextEvent(payload
                .text, payload.type == RenderVoiceInputTextPayload.Type.FINAL));
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            Console.log.i("DcsReceived", "(NewVoiceSearchFragment)onCreate :: ASR-FINAL-RESULT = " + payload.text);
        }
    }

    private void handleRenderPlayerInfo(Directive directive, RenderPlayerInfoPayload renderPlayerInfoPayload) {
        // newPayload is the same object as renderPlayerInfoPayload, not a copy, so setDirectiveStr
        // and setUrl change the directive's own payload.
        RenderPlayerInfoPayload newPayload = renderPlayerInfoPayload;
        newPayload.setDirectiveStr(directive.toString());
        Console.log.i("NewVoiceSearchFragment", "handleRenderPlayerInfoPayload = " + directive.toString());
        postEvent(new CommonEvent.AudioEvent(renderPlayerInfoPayload));
        // Earlier cards with the same token get the new controls, so their buttons follow the
        // current playback state.
        if (chatItems != null && chatItems.size() > 0) {
            for (int i = 0; i < chatItems.size(); i++) {
                Object object = chatItems.get(i);
                if (object instanceof RenderPlayerInfoPayload) {
                    RenderPlayerInfoPayload oldPayload = (RenderPlayerInfoPayload) object;
                    if (newPayload.getToken().equals(oldPayload.getToken())) {
                        ((RenderPlayerInfoPayload) object).setControls(newPayload.getControls());
                        chatItems.set(i, object);
                    }
                }
            }
        }

        // playUrl is non-empty only after a Play directive and is cleared once the music page
        // opens. A render without a pending URL therefore only updates controls.
        if (!TextUtils.isEmpty(playUrl)) {
            newPayload.setUrl(playUrl);
            postCardMessage(newPayload);

            String topName = "NewMainActivity";

            Activity activity = ActivityLifecycleManager.getInstance().getLastActivity();
            if (activity != null) {
                topName = activity.getClass().getSimpleName();
            }

            // If the wave is already showing, the music page is not on top and the current track
            // is nearly finished, playback starts in place. Otherwise the music page opens after
            // 500 ms, and removing the earlier message keeps only the newest payload.
            if (musicWaveView.isWaveVisible() && !"MusicActivity".equals(topName) && AudioManager.getInstance().isNearlyFinished()) {

                DcsMediaPlayer.getInstance().play(playUrl);
                AudioManager.getInstance().setLastPlayerInfo(newPayload);
                playUrl = null;

            } else {
                handler.removeMessages(MUSIC_PLAY_START);
                Message message = handler.obtainMessage(MUSIC_PLAY_START, renderPlayerInfoPayload);
                handler.sendMessageDelayed(message, 500);
            }
        }

        RenderPlayerInfoPayload lastPayload = AudioManager.getInstance().getLastPlayerInfo();
        if (lastPayload != null && newPayload.getToken().equals(lastPayload.getToken())) {
            lastPayload.setControls(newPayload.getControls());
        }
        // The cached last player info is replaced only when a new URL came with this render, so a
        // controls-only render keeps the cached item.
        if (!TextUtils.isEmpty(playUrl)) {
            AudioManager.getInstance().setLastPlayerInfo(newPayload);
        }
    }

    /**
     * Only records the stream URL and token; handleRenderPlayerInfo reads playUrl and starts
     * playback.
     */
    private void handlePlay(PlayPayload playPayload) {
        AudioManager.getInstance().setIsQueryLogin(false);
        playUrl = playPayload.audioItem.stream.url;
        Console.log.d("NewVoiceSearchFragment", "接受到音乐 url = " + playUrl);
        AudioManager.getInstance().setCurrentToken(playPayload.audioItem.stream.token);
        Console.log.d("NewVoiceSearchFragment", "(handleRenderPlayPayload)playToken = " + AudioManager.getInstance().getCurrentToken());
    }

    private void handlePhonecallByNumber(PhonecallByNumberPayload phonecallByNumberPayload) {
        CandidateCalleeNumber callee = phonecallByNumberPayload.getCallee();
        if (callee != null && !TextUtils.isEmpty(callee.getPhoneNumber())) {
            List<ContactsUtil.Contact> contacts = ContactsUtil.getContactByPhone(DuerApplication.getInstance(), callee.getPhoneNumber());
            showCallView(callee.getPhoneNumber(), contacts);
        } else {
            Console.log.i("NewVoiceSearchFragment", "(NewVoiceSearchFragment)handlePhonecallByNumberPayload callee empty!");
        }
    }

    private void handlePhonecallByName(PhonecallByNamePayload payload) {
        List<CandidateCallee> candidateCalleeList = payload.getCandidateCallees();
        if (candidateCalleeList != null && candidateCalleeList.size() != 0) {
            CandidateCallee candidateCallee = candidateCalleeList.get(0);
            if (candidateCallee != null && !TextUtils.isEmpty(candidateCallee.contactName)) {
                List<ContactsUtil.Contact> contacts = ContactsUtil.getContactByName(DuerApplication.getInstance(), candidateCallee.contactName);
                showCallView(candidateCallee.contactName, contacts);
            } else {
                Console.log.i("NewVoiceSearchFragment", "(NewVoiceSearchFragment)handlePhonecallByNamePayload candidateCallee数据为null!");
            }
        } else {
            Console.log.i("NewVoiceSearchFragment", "(NewVoiceSearchFragment)handlePhonecallByNamePayload candidateCalleeList为null!");
        }
    }

    private PhoneCallShowType phoneCallShowType = null;

    /**
     * Picks the page from the match count: 0 means not found, 1 means call, more means select.
     * contacts must not be null.
     */
    private void showCallView(final String speakName, final List<ContactsUtil.Contact> contacts) {
        phoneCallShowType = null;
        if (contacts.size() == 0) {
            phoneCallShowType = PhoneCallShowType.SHOW_TYPE_NOT_FOUND;
        }
        if (contacts.size() == 1) {
            phoneCallShowType = PhoneCallShowType.SHOW_TYPE_CALL;
        }
        if (contacts.size() > 1) {
            phoneCallShowType = PhoneCallShowType.SHOW_TYPE_SELECT;
        }
        Console.log.i("NewVoiceSearchFragment", "(NewVoiceSearchFragment)callViewChange :: speakName = "
                + speakName + ", contacts = " + contacts.toString());

        final String[] requiredPermissions = new String[]{Manifest.permission.CALL_PHONE};
        PermissionUtil.checkAndRequestPermissions(getContext(), requiredPermissions, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantPermissions) {
                // The call page opens only when the single requested permission is granted; denial
                // does nothing.
                if (grantPermissions != null && grantPermissions.length == 1) {
                    PhoneCallBean phoneCallBean = new PhoneCallBean(speakName, phoneCallShowType, contacts);
                    startPhoneCallPage(phoneCallBean);
                }
            }

            @Override
            public void onDenied(String[] deniedPermission) {

            }

            @Override
            public void showRationale(String[] showRationalePermissions) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            Console.log.d("NewVoiceSearchFragment", "(NewVoiceSearchFragment)onClick duer icon onclick!");
            toggleVoiceRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecorderPermissionEvent(CommonEvent.RecorderPermissionEvent event) {
        final String[] requiredPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
        PermissionUtil.checkAndRequestPermissions(getContext(), requiredPermissions, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantPermissions) {
                if (grantPermissions != null && grantPermissions.length == requiredPermissions.length) {
                }
            }

            @Override
            public void onDenied(String[] deniedPermission) {
                if (isAdded() && getContext() != null) {
                    SystemUtils.showToast(getContext(), "录音权限未开启");
                }
            }

            @Override
            public void showRationale(String[] showRationalePermissions) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeAnimationEvent(CommonEvent.HomeAnimationEvent homeAnimationEvent) {

        homeAnimationView.setVisibility(View.VISIBLE);
        homeAnimationView.setClickable(true);
        if (homeAnimationView != null) {
            floatButton.setVisibility(View.GONE);
            // The float button stays hidden while the animation plays; animationEndCallback shows
            // it again and restores PREPARING.
            homeAnimationView.setImageUrl(homeAnimationEvent.imageUrl, false, 1, animationEndCallback);
        }

        if (!TextUtils.isEmpty(homeAnimationEvent.audioUrl)) {
            LocalMediaPlayer.getInstance().play(homeAnimationEvent.audioUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXTCShareEvent(CommonEvent.XTCShareEvent event) {
        // Needs a live activity. Text with image wins, then text, then image; an empty event
        // shares nothing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(event.text) && event.bitmap != null) {
            XTCShareManager.getInstance().shareTxtAndImg(getActivity(),
                    NewMainActivity.class.getName(), event.text, event.bitmap, event.extInfo, true);
        } else if (!TextUtils.isEmpty(event.text)) {
            XTCShareManager.getInstance().shareTxt(getActivity(), event.text, true);
        } else if (event.bitmap != null) {
            XTCShareManager.getInstance().shareImg(getActivity(), event.bitmap, true);
        }
    }

    /**
     * While LISTENING, a tap ends the request. Otherwise the player is paused and its prior state
     * is saved for volume replies. If offline and not in debug, the error is shown in the
     * listening view for 3 s.
     */
    private void toggleVoiceRequest() {
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            MtjSdk.sendEvent(getContext(), "70003");
        } else {
            wasPlaying = DcsMediaPlayer.getInstance().isPlaying();
            DcsMediaPlayer.getInstance().pause();

            if ((DebugUtils.isDebugMode() || BuildConfigUtils.isDebug()) || DuerSdkManager.getDuerSdk().isConnected()) {
                DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
                MtjSdk.sendEvent(getContext(), "70002");
            } else {
                listeningView.setVisibility(View.VISIBLE);
                handler.removeMessages(HIDE_LISTENING_MSG);
                handler.sendEmptyMessageDelayed(HIDE_LISTENING_MSG, 3000);
                partialResultView.setText(R.string.du_error12);
            }
        }
    }

    /**
     * Removing before sending cancels any delayed hide that carries a toast code, so this hide
     * runs at once with no toast.
     */
    private void finishVoiceRequest() {
        clearScreenOn();
        handler.removeMessages(HIDE_LISTENING_MSG);
        handler.sendEmptyMessage(HIDE_LISTENING_MSG);
    }

    public void hideListeningView() {
        handler.removeMessages(HIDE_LISTENING_MSG);
        handler.sendEmptyMessage(HIDE_LISTENING_MSG);
    }

    /**
     * The HideNextAsrResult flag applies only to the next listening session. It is moved into
     * ignoreVoiceInput here and then cleared, so it mutes ASR text for this one turn and no other.
     */
    private void onListeningStart() {
        Console.log.d("time", "开始录音: " + System.currentTimeMillis());
        AudioFocusHelper.getInstance().requestFocus();
        AudioManager.getInstance().setIsQueryLogin(true);
        listeningView.setVisibility(View.VISIBLE);
        // Drops a delayed hide left from the previous turn so it cannot close the view while the
        // user speaks.
        handler.removeMessages(HIDE_LISTENING_MSG);
        keepScreenOn();
        partialResultView.setText("");
        animationLife.start(State.LISTENING);
        stateText.setText(R.string.btn_voice_stop);
        stopHandInputHint();
        // Reading pendingHideAsrResult before resetting it matters; swapping these two lines would
        // make a HideNextAsrResult directive have no effect.
        ignoreVoiceInput = pendingHideAsrResult;
        pendingHideAsrResult = false;
    }

    /**
     * Screen-on is cleared even when hidden. When visible, a 5 s hide acts as the reply timeout:
     * obj 1 if the device has no network, otherwise 2. A reply arriving first goes through
     * onChatItemAdded, which cancels this message.
     */
    private void onThinkingStart() {
        Console.log.d("time", "录音结束: " + System.currentTimeMillis());
        clearScreenOn();
        if (getUserVisibleHint()) {
            stateText.setText(R.string.btn_voice_please_wait);
            stopHandInputHint();
            animationLife.start(State.THINKING);
            handler.removeMessages(HIDE_LISTENING_MSG);
            Message message = Message.obtain();
            message.what = HIDE_LISTENING_MSG;
            message.obj = 2;
            if (!NetWorkUtil.isNetworkConnected(getContext())) {
                message.obj = 1;
            }
            handler.sendMessageDelayed(message, 5000);
        }
    }

    /**
     * Runs at most once per pending request. If the page is hidden or music is playing,
     * pendingAutoRecord stays true and a later caller tries again.
     */
    private void tryAutoClickIcon() {
        Console.log.i("NewVoiceSearchFragment", "getUserVisibleHint = " + getUserVisibleHint());
        if (pendingAutoRecord && floatButton != null && getUserVisibleHint() && !DcsMediaPlayer.getInstance().isPlaying()) {
            pendingAutoRecord = false;
            floatButton.performClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsReadyEvent(DcsReadyEvent dcsReadyEvent) {
        Console.log.i("NewVoiceSearchFragment", "dcsReadyEvent...");
        dcsReady = true;
        tryAutoClickIcon();
        syncAccessToken();
        connectionStatus = IConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (DebugUtils.isAutoOpenDebug()) {
            DuerSdkManager.getDuerSdk().sendQuery("打开技能调试模式");
        }
        handler.removeMessages(GET_SKILL_STATUS);
        handler.sendEmptyMessageDelayed(GET_SKILL_STATUS, 200);
        if (TextUtils.isEmpty(DebugUtils.getAccesstokenDebugProp())) {
            handler.sendEmptyMessage(GET_ACCESS_TOKEN);

        } else {
            SystemUtils.showToast(getContext(), "测试账号密码！！！");
            AccountManager.getInstance().setAccessToken(DebugUtils.getAccesstokenDebugProp(), "123", "4044699761", System.currentTimeMillis() + 889032704L);
            AccountManager.getInstance().loginSuccess();
        }
    }

    /**
     * Checks the token now, then again after 10 s as a fallback. When the sync answers, by success
     * or error, the fallback is cancelled and a check runs at once, so at least one check follows
     * the sync.
     */
    private void syncAccessToken() {
        handler.sendEmptyMessage(GET_ACCESS_TOKEN);
        handler.sendEmptyMessageDelayed(GET_ACCESS_TOKEN, 10000);
        AccountManager.getInstance().syncWAccesstoken(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.removeMessages(GET_ACCESS_TOKEN);
                handler.sendEmptyMessage(GET_ACCESS_TOKEN);
            }

            @Override
            public void onResponse(String s, int id) {
                handleResponse(s, id);
            }

            public void handleResponse(String s, int id) {
                handler.removeMessages(GET_ACCESS_TOKEN);
                handler.sendEmptyMessage(GET_ACCESS_TOKEN);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewGoneEvent(CommonEvent.ViewGoneEvent viewGoneEvent) {
        if (musicMaskView != null) {
            musicMaskView.setVisibility(viewGoneEvent.show ? View.VISIBLE : View.GONE);
            musicWaveView.setBackgroundResource(viewGoneEvent.show ? R.drawable.default_trans_shape : R.drawable.home_music_mask);
        }
    }

    private IAnimationModel.AnimationLife animationLife;

    /**
     * Removing first keeps a single runnable chain, even when called repeatedly.
     */
    private void startHandInputHint() {
        stateText.setText(R.string.btn_voice_speak);
        if (FeatureOption.IS_HANDINPUT_ENABLE) {
            handler.removeCallbacks(handInputHintRunnable);
            handler.postDelayed(handInputHintRunnable, 1500);
        }

    }

    /**
     * After a stop the next chain begins with btn_voice_speak at 1.5 s and shows the long-click
     * hint at 3 s.
     */
    private void stopHandInputHint() {
        if (FeatureOption.IS_HANDINPUT_ENABLE) {
            handInputHintVisible = false;
            handler.removeCallbacks(handInputHintRunnable);
        }
    }

    private boolean handInputHintVisible;

    public void startPhoneCallPage(PhoneCallBean mPhoneCallBean) {
        Console.log.i("NewVoiceSearchFragment", "(NewVoiceSearchFragment)onPhoneCall :: phoneCallBean = " + mPhoneCallBean.toString());
        PhoneCallShowType showType = mPhoneCallBean.getShowType();
        switch (showType) {
            case SHOW_TYPE_CALL:
                // SHOW_TYPE_CALL comes only from a one-element list, so index 0 exists.
                ContactsUtil.Contact contact = (ContactsUtil.Contact) mPhoneCallBean.getContacts().get(0);
                Bundle args = PhoneCallFragment.newArguments(contact.name, contact.phone);
                StartupUtil.startWithFragment(getContext(), PhoneCallFragment.class.getName(), args);
                break;
            case SHOW_TYPE_SELECT:
                Bundle bundle = PhoneCallSelectUserFragment.newArguments(mPhoneCallBean.getContacts());
                StartupUtil.startWithFragment(getContext(), PhoneCallSelectUserFragment.class.getName(), bundle);
                break;
            default:
                StartupUtil.startWithFragment(getContext(), PhoneCallNoContactFragment.class.getName(), PhoneCallNoContactFragment.newArguments(mPhoneCallBean.getSpeakName())
                );
                break;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartialResult(CoreEvent.DuerInputTextEvent duerInputTextEvent) {
        boolean isFinal = duerInputTextEvent.isFinal;
        String text = duerInputTextEvent.inputText;
        Console.log.d("time", "收到" + (isFinal ? "完整" : "") + "上屏文字: " + text + " 当前时间：" + System.currentTimeMillis());
        partialResultView.setText(text);

        int lines = partialResultView.getLineCount();
        int showViewHeight = partialResultView.getLineCount() *
                partialResultView.getLineHeight();
        int viewHeight = partialResultView.getHeight();
        int paddingEnd = partialResultView.getPaddingEnd();

        if (showViewHeight >
                viewHeight || lines > partialResultView.getMaxLines()) {
            partialResultView.scrollTo(0, showViewHeight - viewHeight + paddingEnd);
        } else {
            partialResultView.scrollTo(0, 0);
        }

        // Only final, non-empty text becomes a chat item; type 0 marks user input, and
        // addSystemReply uses type 1.
        if (isFinal && !TextUtils.isEmpty(text)) {
            chatItems.add(new ConversationData(text, 0));
            refreshChatList(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuerSkillEvent(CommonEvent.DuerSkillEvent event) {
        // Events are handled only while HttpConfig.PRODUCT_VERSION equals this fragment's version,
        // which resumeVoiceState and userVisibleHint set. The same gate guards onExtScreenEvent,
        // onDirectiveEvent and onDialogEvent.
        if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            sendTextQuery(event.queryText, event.needQuery);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChangeEvent(CommonEvent.VipChangeEvent event) {
        Console.log.d("NewVoiceSearchFragment", "onVipChangeEvent: " + event.isVip);
        final boolean isVip = event.isVip;
        if (isVip) {
            SkinEngine.get().changeToVip(new SkinCallback() {
                @Override
                public void onFinish(String skinPackagePath) {
                    postEvent(new CommonEvent.SkinEvent(isVip));
                }

            });
        } else {
            SkinEngine.get().removeAnySkin();
            postEvent(new CommonEvent.SkinEvent(isVip));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(CommonEvent.MusicEvent musicEvent) {
        if (musicWaveView != null) {
            musicWaveView.setVisibility(musicEvent.visible ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPluginEvent(final CommonEvent.LoadPluginEvent event) {
        if (getContext() == null) {
            return;
        }
        Console.log.i("NewVoiceSearchFragment", "load name = " + event.packageName);
        PluginEngine.get(getContext()).loadPlugin(event.apkName, event.packageName, true, new PluginEngine.LoadPluginCallback() {
            @Override
            public void loadSuccess(LoadedPlugin plugin) {
                EventBus.getDefault().post(new CommonEvent.loadPluginResultEvent(event.apkName, CommonEvent.loadPluginResultEvent.LoadResultStatus.SUCCESS));
            }

            @Override
            public void loadStart(String packageName) {
                EventBus.getDefault().post(new CommonEvent.loadPluginResultEvent(event.apkName, CommonEvent.loadPluginResultEvent.LoadResultStatus.START));
            }

            @Override
            public void loadFail(String packageName) {
                EventBus.getDefault().post(new CommonEvent.loadPluginResultEvent(event.apkName, CommonEvent.loadPluginResultEvent.LoadResultStatus.FAIL));
            }
        }, null);
    }

    //界面可见时再请求
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            resumeVoiceState();

        }
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * resume时模拟tab切换进行resumeVoiceState的操作
     */
    private void resumeVoiceState() {
        // Setting the shared product version here opens this fragment's version gates.
        HttpConfig.PRODUCT_VERSION = getDidpVersion();
        Console.log.i("NewVoiceSearchFragment", "(NewVoiceSearchFragment)mockResume");
        if (animationLife != null) {
            startHandInputHint();
            // Both branches do the same three steps; when disconnected they wait 1 s.
            if (!DuerSdkManager.getDuerSdk().isConnected()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SkinEngine.get().lightImageStart(vipLightView, R.drawable.vip_light_anima);
                        animationLife.start(State.PREPARING);
                        stateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
                    }
                }, 1000);
            } else {
                SkinEngine.get().lightImageStart(vipLightView, R.drawable.vip_light_anima);
                animationLife.start(State.PREPARING);
                stateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
            }
        }

        // The guide starts after 3 s only when the chat is empty. ScrollEvent tells listeners
        // whether items exist.
        if (chatAdapter != null) {
            postEvent(new CommonEvent.ScrollEvent(chatAdapter.getItemCount() > 0));
            if (chatAdapter.getItemCount() <= 0 && guideController != null) {
                guideController.resetText();
                handler.removeMessages(SHOW_GUIDE_MSG);
                handler.sendMessageDelayed(handler.obtainMessage(SHOW_GUIDE_MSG), 3000);
            }
        }
        MtjSdk.sendEvent(getContext(), "70000");
        // Clears any ASR suppression armed before the page was left, so the first result after
        // returning is shown.
        ignoreVoiceInput = false;
        pendingHideAsrResult = false;
    }

    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
        super.userVisibleHint(isVisibleToUser);
        Console.log.d("NewVoiceSearchFragment", "setUserVisibleHint...NewVoiceSearchFragment" + isVisibleToUser);
        if (isVisibleToUser) {
            HttpConfig.PRODUCT_VERSION = getDidpVersion();
            resumeVoiceState();
        } else {
            onStop();
            DuerSdkManager.getDuerSdk().stopTts();
            DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_voice_layout;
    }

    private String loginDialogRequestId;
    private String loginToken;
    private AutoLoadImageView homeAnimationView;

    /**
     * The adapter is created here but attached in onViewCreated.
     */
    @Override
    protected void initView(View view) {
        scrollView = view.findViewById(R.id.speak_scroll_view);
        recyclerView = view.findViewById(R.id.recycler_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        homeAnimationView = (AutoLoadImageView) view.findViewById(R.id.id_aliv_homeanimation);
        musicMaskView = view.findViewById(R.id.home_music_mask_view);

        musicWaveView = view.findViewById(R.id.visualizerView);
        musicWaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenderPlayerInfoPayload payload = AudioManager.getInstance().getLastPlayerInfo();
                if (payload != null) {
                    StartupUtil.startMusicActivity(getContext(), payload, true);
                }
            }
        });


        handInputEditText = (EditText) view.findViewById(R.id.hand_input_etv);
        handInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        handInputEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 回车键发送手动输入的文字
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (handInputEditText == null || handInputEditText.getText() == null) {
                        return false;
                    }
                    String input = handInputEditText.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        MtjSdk.sendEvent(getContext(), "70004");
                        sendTextQuery(input, true);
                        handInputEditText.setText("");
                    }
                }
                // Returning false lets the EditText still handle the key. Because the text is
                // cleared after the first Enter event, the matching up event finds it empty and
                // sends nothing.
                return false;
            }
        });

        if (!FeatureOption.IS_HANDINPUT_ENABLE) {
            handInputEditText.setVisibility(View.GONE);
        }


        chatAdapter = new ChatListAdapter(chatItems);
        bindQueryViews(getRootLayout());
    }

    /**
     * Reposts itself every 1.5 s until stopHandInputHint or onDestroy removes it.
     */
    private Runnable handInputHintRunnable = new Runnable() {
        @Override
        public void run() {
            stateText.setText(handInputHintVisible ? R.string.voice_long_click_handinput : R.string.btn_voice_speak);
            handInputHintVisible = !handInputHintVisible;
            handler.postDelayed(handInputHintRunnable, 1500);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        Console.log.d("NewVoiceSearchFragment", "onStop...");
        if (guideController != null) {
            guideController.stopAnimation();
        }
        if (listeningView != null) {
            partialResultView.setText("");
            listeningView.setVisibility(View.GONE);
        }
        if (animationLife != null) {
            stateText.setText("");
            stopHandInputHint();
            animationLife.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d("NewVoiceSearchFragment", "NewVoiceSearchFragment onDestroy...");

        // The SDK calls run only when it was initialised. removeCallbacksAndMessages(null) drops
        // every pending message and runnable, so none of them touches views after destroy.
        ChatFlowAdapter.mViewDestroy = true;
        mDuerPlayer.removeMediaPlayerListener(playerStateListener);
        try {
            SpeechEventManager.cancelEventPost();
        } catch (Exception e) {
            e.printStackTrace();
            Console.log.e("NewVoiceSearchFragment", "cancelEventPost exception = " + e.getMessage());
        }
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().removeConnectionStatusListener(connectionListener);
            DuerSdkManager.getDuerSdk().exitMultiScene();
            DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
            DuerSdkManager.getDuerSdk().stopTts();
        }
        SdkInitHelper.release();
        unregisterEventBus();
        handler.removeCallbacksAndMessages(null);
        if (animationLife != null) {
            animationLife.release();
        }
        if (guideController != null) {
            guideController.release();
        }
    }

    private Handler handler = new MainHandler();
    private VoiceBannerPager bannerPager;
    private MusicWaveView musicWaveView;
    private EditText handInputEditText;

    /**
     * Limits login correlation to 6 s after a login success; after that, directives are no longer
     * matched to the login.
     */
    private Runnable clearLoginIdRunnable = new Runnable() {
        @Override
        public void run() {
            loginDialogRequestId = null;
            loginToken = null;
        }
    };

    private boolean ignoreVoiceInput = false;
    private SpringScrollView scrollView;
    private IDialogStateListener.DialogState lastDialogState;


    /**
     * The first item closes the banner or guide container and releases the guide. User text clears
     * the partial line and scrolls at once, while cards wait 500 ms. The skin slide runs only
     * once, because SKIN_ANIM clears needSkinAnimation.
     */
    private void refreshChatList(boolean isFinal) {
        Console.log.d("NewVoiceSearchFragment", "updateData: ");
        if (queryContainer != null && queryContainer.getVisibility() != View.GONE) {
            queryContainer.removeAllViews();
            queryContainer.setVisibility(View.GONE);
        }
        if (guideController != null) {
            guideController.release();
        }


        if (chatAdapter.getItemCount() > 0) {
            postEvent(new CommonEvent.ScrollEvent(true));
        }
        if (scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
            queryListView.setVisibility(View.GONE);
        }

        chatAdapter.notifyDataSetChanged();
        long dly = isFinal ? 0 : 500;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (partialResultView != null) {
                    partialResultView.setText("");
                }
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, dly);
        // chatlist add item
        if (chatAdapter.getItemCount() > 0 && needSkinAnimation && SkinEngine.get().needChangeSkin()) {
            handler.removeMessages(SKIN_ANIM);
            handler.sendEmptyMessageDelayed(SKIN_ANIM, 500);
        }
    }

    /**
     * A reply hides the listening view at once and cancels the pending 5 s timeout, so no timeout
     * toast follows it.
     */
    private void onChatItemAdded() {
        handler.removeMessages(HIDE_LISTENING_MSG);
        handler.sendEmptyMessage(HIDE_LISTENING_MSG);
        refreshChatList(false);
    }

    /**
     * Auto-advances every 5 s; SWITCH_BANNER_MSG schedules the next switch itself.
     */
    private void scheduleBannerSwitch() {
        handler.removeMessages(SWITCH_BANNER_MSG);
        handler.sendEmptyMessageDelayed(SWITCH_BANNER_MSG, 5000);
    }

    /**
     * The what codes must stay distinct within MainHandler; removeMessages by code leaves posted
     * runnables untouched.
     */
    private static final int HIDE_LISTENING_MSG = 1003;
    private static final int GUIDE_POST_CARD = 1004;
    private static final int SHOW_GUIDE_MSG = 1006;
    private static final int MUSIC_PLAY_START = 1008;
    private static final int SKIN_ANIM = 1009;
    private static final int SDK_INIT_MSG = 1010;
    private static final int GET_ACCESS_TOKEN = 1011;
    private static final int GET_SKILL_STATUS = 1012;
    private static final int SWITCH_BANNER_MSG = 1013;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtScreenEvent(final CommonEvent.ExtScreenEvent screenEvent) {
        Console.log.i("DcsReceived", "(NewVoiceSearchFragment)onExtScreenEvent :: CoreBuildConfig.DIDP_VERSION_MAIN = "
                + getDidpVersion() + ", HttpConfig.PRODUCT_VERSION = " + HttpConfig.PRODUCT_VERSION);
        if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            if (!VoiceSessionState.isTakenOver(getContext())) {
                Console.log.i("NewVoiceSearchFragment", "onExtScreenEvent: ");
                postCardMessage(screenEvent.data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenderPayloadStatusEvent(CommonEvent.RenderPayloadStatusEvent event) {
        // Player cards match on the directive string set by handleRenderPlayerInfo; only matching
        // positions are refreshed.
        for (int i = 0; i < chatItems.size(); i++) {
            Object object = chatItems.get(i);
            if (object instanceof ConversationData) {
                String directiveStr = ((ConversationData) object).getDirectiveString();
                if (TextUtils.equals(event.directiveStr, directiveStr)) {
                    ((ConversationData) object).setLikeCount(event.likeCount);
                    ((ConversationData) object).setDegradeCount(event.degradeCount);
                    ((ConversationData) object).setShareCount(event.shareCount);
                    chatAdapter.notifyItemChanged(i);
                }
            } else if (object instanceof RenderPlayerInfoPayload) {
                String directiveStr = ((RenderPlayerInfoPayload) object).getDirectiveStr();
                if (TextUtils.equals(event.directiveStr, directiveStr)) {
                    ((RenderPlayerInfoPayload) object).setLikeCount(event.likeCount);
                    ((RenderPlayerInfoPayload) object).setDegradeCount(event.degradeCount);
                    ((RenderPlayerInfoPayload) object).setShareCount(event.shareCount);
                    chatAdapter.notifyItemChanged(i);
                }

            }
        }
    }

    /**
     * Sticky, so the event is delivered even if it was posted before this fragment registered. It
     * is removed after delivery so a later registration does not replay it. The directives are
     * passed straight to handleDirective, which skips the isTakenOver check that onDirectiveEvent
     * would apply after setTakenOver(true).
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickDirectiveEvent(DcsLifeEvent.StickDirectiveEvent directiveEvent) {
        Console.log.i("NewVoiceSearchFragment", "onStickDirectiveEvent = ");
        VoiceSessionState.setTakenOver(true);
        DcsLifeEvent.StickDirectiveEvent stickEvent = EventBus.getDefault().getStickyEvent(DcsLifeEvent.StickDirectiveEvent.class);
        if (stickEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickEvent);
        }
        List<Directive> directiveList = directiveEvent.directiveList;
        if (directiveList == null) {
            return;
        }
        for (int i = 0, size = directiveList.size(); i < size; i++) {
            Directive directive = directiveList.get(i);
            handleDirective(new DcsLifeEvent.DirectiveEvent(directive));
        }
    }

    private boolean dcsReady = false;
    private boolean pendingAutoRecord = false;

    /**
     * Consumed once. If the SDK is not ready yet, pendingAutoRecord stays set, and
     * onDcsReadyEvent, the connection listener or setupFloatIcon retry through tryAutoClickIcon.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAutoRecordStickEvent(CommonEvent.AutoRecordStickEvent autoRecordStickEvent) {
        Console.log.i("NewVoiceSearchFragment", "onAutoRecordStickEvent isDcsReady = " + dcsReady);
        CommonEvent.AutoRecordStickEvent stickEvent = EventBus.getDefault().getStickyEvent(CommonEvent.AutoRecordStickEvent.class);
        if (stickEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickEvent);
            pendingAutoRecord = true;
            if (dcsReady || DuerSdkManager.getDuerSdk().isConnected()) {
                tryAutoClickIcon();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.i("DcsReceived", "(NewVoiceSearchFragment)onDirectiveEvent :: CoreBuildConfig.DIDP_VERSION_MAIN = "
                + getDidpVersion() + ", HttpConfig.PRODUCT_VERSION = " + HttpConfig.PRODUCT_VERSION);
        if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            if (VoiceSessionState.isTakenOver(getContext())) {
                return;
            }
            handleDirective(directiveEvent);
        }
    }

    private boolean switchToSpeakerVoice = false;
    private boolean pendingHideAsrResult = false;

    /**
     * Directives carrying the dialog id created for the login-success reply are reported through
     * updateLoginStatus, except Speak. This happens only while loginToken and loginDialogRequestId
     * are set, which clearLoginIdRunnable limits to 6 s. Payloads are then dispatched by type; the
     * first matching branch wins, and unmatched types are forwarded as ExtDirectiveEvent.
     */
    public void handleDirective(DcsLifeEvent.DirectiveEvent directiveEvent) {

        Directive directive = directiveEvent.directive;
        String name = directiveEvent.directive.getName();
        Console.log.d("DcsReceived", "directive = " + directive.getJsonObjectDirective().toString());
        if (directive.header instanceof DialogRequestIdHeader) {
            DialogRequestIdHeader header = (DialogRequestIdHeader) directive.header;
            String dialogRequestId = header.getDialogRequestId();
            if (!TextUtils.isEmpty(dialogRequestId) && dialogRequestId.equals(loginDialogRequestId) && !"Speak".equals(name)) {
                updateLoginStatus(directiveEvent.directive.getJsonObjectDirective().toString());
            }
            Console.log.i("DcsReceived", "(NewVoiceSearchFragment)onDirectiveEvent :: dialogId = " + dialogRequestId);
            Console.log.i("DcsReceived", "(NewVoiceSearchFragment)onDirectiveEvent :: mLoginSucceesedDialogRequestId = "
                    + loginDialogRequestId);
        }

        Payload payload = directive.getPayload();
        if (payload instanceof RenderVoiceInputTextPayload) {
            if (!ignoreVoiceInput) {
                handleVoiceInputText((RenderVoiceInputTextPayload) payload);
            }
        } else if (payload instanceof RenderPlayerInfoPayload) {
            handleRenderPlayerInfo(directive, (RenderPlayerInfoPayload) payload);
            postEvent(new CommonEvent.ExtDirectiveEvent(name, directive));
        } else if (payload instanceof PlayPayload) {
            handlePlay((PlayPayload) payload);
        } else if (payload instanceof RenderAudioListPlayload) {
            postEvent(new CommonEvent.AudioEvent((RenderAudioListPlayload) payload));
        } else if (payload instanceof PhonecallByNumberPayload) {
            handlePhonecallByNumber((PhonecallByNumberPayload) payload);
        } else if (payload instanceof PhonecallByNamePayload) {
            handlePhonecallByName((PhonecallByNamePayload) payload);
        } else if (payload instanceof RenderHideAsrResultPayload) {
            Console.log.d("NewVoiceSearchFragment", "ThirdpartyLuckyDrawPayload...");
            if ("HideNextAsrResult".equals(name)) {
                pendingHideAsrResult = true;
            }
        } else if (payload instanceof AdjustVolumePayload || payload instanceof SetVolumePayload || payload instanceof SetMutePayload) {
            if (wasPlaying) {
                DcsMediaPlayer.getInstance().playOrPause();
            }
            addSystemReply(getString(R.string.volume_change_ok), !wasPlaying);
        } else if (payload instanceof SetIndicatorPayload) {
            finishVoiceRequest();
        } else if (payload instanceof RenderVoiceListPayload) {
            if (switchToSpeakerVoice) {
                switchToSpeakerVoice = false;
                // A one-shot step armed in onViewCreated for non-VIP users. It asks for the voice
                // change only when the list reports a different current voice.
                if (!"103".equals(((RenderVoiceListPayload) payload).currentVoice)) {
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                            "dueros://speaker_hardware/setVoice?speaker=103",
                            null, null);
                }
            }
        } else {
            postEvent(new CommonEvent.ExtDirectiveEvent(name, directive));
        }
    }

    private boolean wasPlaying = false;

    /**
     * Empty text adds nothing. needTts also speaks the reply.
     */
    private void addSystemReply(String text, boolean needTts) {
        if (!TextUtils.isEmpty(text)) {
            ConversationData data = new ConversationData();
            data.setType(1);
            data.setContent(text);
            postCardMessage(data);
            if (needTts) {
                DuerSdkManager.getDuerSdk().speakRequest(text);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDialogEvent(DcsLifeEvent.DialogEvent dialogEvent) {
        Console.log.i("DcsStatus", "(NewVoiceSearchFragment)onDialogEvent :: onDialogStateChanged =  " + dialogEvent.dialogState + ", mLastDialogStatus = " + lastDialogState);
        // Repeated states are dropped. lastDialogState changes only when the version and take-over
        // checks pass, so states seen while gated are not remembered.
        if (dialogEvent.dialogState == lastDialogState) {
            return;
        }

        if (getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            if (!VoiceSessionState.isTakenOver(getContext())) {
                switch (dialogEvent.dialogState) {
                    case IDLE:
                        // IDLE right after SPEAKING leaves the view alone; SPEAKING already hid it
                        // unless it came straight from IDLE.
                        if (lastDialogState != IDialogStateListener.DialogState.SPEAKING) {
                            finishVoiceRequest();
                        }
                        break;
                    case LISTENING:
                        onListeningStart();
                        break;
                    case THINKING:
                        onThinkingStart();
                        break;
                    case SPEAKING:
                        // SPEAKING directly after IDLE, such as a reply spoken by addSystemReply,
                        // does not touch the listening view.
                        if (lastDialogState != IDialogStateListener.DialogState.IDLE) {
                            hideListeningView();
                        }
                        break;
                    default:
                        break;
                }
                lastDialogState = dialogEvent.dialogState;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(CommonEvent.LogoutEvent logoutEvent) {
        Console.log.i("NewVoiceSearchFragment", "(onLogoutEvent) Logout!");
        DcsMediaPlayer.getInstance().reset();
        musicWaveView.setVisibility(View.GONE);
    }


    /**
     * In both branches a new dialog id is created and then cleared with the token after 6 s. If
     * the last track finished and player info exists, the reply goes as a link click carrying the
     * latest stream token. Otherwise a LoginSucceeded event is sent after 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(final CommonEvent.LoginSuccessEvent loginSuccessEvent) {
        Console.log.i("NewVoiceSearchFragment", "(onLoginSuccessEvent) Login Success!");
        DcsMediaPlayer.getInstance().reset();
        musicWaveView.setVisibility(View.GONE);
        loginToken = loginSuccessEvent.token;
        if (!TextUtils.isEmpty(loginToken)) {
            String mCurrentPlayState = AudioManager.getInstance().getCurrentPlayerState();
            Console.log.i("NewVoiceSearchFragment", "(onLoginSuccessEvent)mCurrentPlayState = " + mCurrentPlayState);
            Console.log.d("NewVoiceSearchFragment", "deviceModule.getLatestStreamToken() = " + AudioUtils.getAudioPlayerDeviceModule().getLatestStreamToken());
            if (!TextUtils.isEmpty(mCurrentPlayState) && mCurrentPlayState.equals(AudioPlayStateReport.AudioPlayerState.FINISHED.toString())
                    && AudioManager.getInstance().getLastPlayerInfo() != null) {
                //使用播放的loginToken回复登陆成功

                loginDialogRequestId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
                sendLinkClick(AudioUtils.getAudioPlayerDeviceModule().getLatestStreamToken(), loginDialogRequestId);
            } else {
                //直接回复登陆成功
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginDialogRequestId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
                        DialogRequestIdHeader header = new DialogRequestIdHeader(
                                "ai.dueros.device_interface.authentication", "LoginSucceeded", loginDialogRequestId);
                        LoginSuccessedPayload loginSuccessedPayload = new LoginSuccessedPayload();
                        loginSuccessedPayload.setToken(loginSuccessEvent.token);
                        DuerSdkManager.getDuerSdk().sendEvent(header, loginSuccessedPayload, null);
                    }
                }, 500);

            }
            handler.removeCallbacks(clearLoginIdRunnable);
            handler.postDelayed(clearLoginIdRunnable, 6000);
        }
    }

    private void updateLoginStatus(String directives) {
        if (!TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(directives)) {
            Console.log.d("NewVoiceSearchFragment", "(updateLoginStatus)directives = " + directives + "]" + "mLoginToken");
            OkHttpUtils.post().url(NetworkConstants.OpenApi.UPDATE_LOGIN_STATUS)
                    .addParams("deviceUuid", DeviceIdUtils.getStandbyDeviceId())
                    .addParams("loginToken", loginToken)
                    .addParams("status", "0")
                    .addParams("directives[]", directives)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Console.log.e("NewVoiceSearchFragment", "(updateLoginStatus) error!" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        public void handleResponse(String response, int id) {
                            Console.log.i("NewVoiceSearchFragment", "(updateLoginStatus) onResponse!");
                            Console.log.d("NewVoiceSearchFragment", "(updateLoginStatus) response = " + response);
                        }
                    });
        }
    }


    /**
     * On connect, the offline error view from toggleVoiceRequest is closed, and auto-record is
     * retried after 1 s once the float button exists.
     */
    private IConnectionStatusListener connectionListener = new IConnectionStatusListener() {
        @Override
        public void onConnectStatus(IConnectionStatusListener.ConnectionStatus connectionStatus) {
            NewVoiceSearchFragment.this.connectionStatus = connectionStatus;
            Console.log.i("DcsStatus", "(NewVoiceSearchFragment)onDialogEvent :: connectionStatus = " + NewVoiceSearchFragment.this.connectionStatus);
            if (NewVoiceSearchFragment.this.connectionStatus == IConnectionStatusListener.ConnectionStatus.CONNECTED) {

                if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                    handler.removeMessages(HIDE_LISTENING_MSG);
                    listeningView.setVisibility(View.GONE);
                    partialResultView.setText("");
                }

                dcsReady = true;
                if (floatButton != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryAutoClickIcon();
                        }
                    }, 1000);
                }

            }
        }
    };


    private String playUrl;
    Animatable2Compat.AnimationCallback animationEndCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationStart(Drawable drawable) {
            super.onAnimationStart(drawable);
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);
            homeAnimationView.setVisibility(View.GONE);
            floatButton.setVisibility(View.VISIBLE);
            animationLife.start(State.PREPARING);
        }
    };
    private View vipTableLightView;
    private ImageView vipLightView;
    private View vipTableView;

    /**
     * Banner and guide are exclusive: guideController stays null when banners are configured, so
     * guide paths check for null. Every touch on the container goes to the pager, so swiping
     * anywhere changes pages.
     */
    private void bindQueryViews(final View rootView) {
        listeningView = (RelativeLayout) rootView.findViewById(R.id.listening_view);
        queryListView = rootView.findViewById(R.id.query_list_view);
        queryTitle = (TextView) rootView.findViewById(R.id.duer_query_title);
        queryContainer = (LinearLayout) rootView.findViewById(R.id.duer_query_container);
        queryTitle.setText(WatchConfig.getInstance().getTipsTitle());
        partialResultView = (TextView) rootView.findViewById(R.id.id_tv_PartialResult);
        partialResultView.setMovementMethod(ScrollingMovementMethod.getInstance());

        List<VoiceConfigBean.BannerBean> bannerList = WatchConfig.getInstance().getBannerList();
        if (bannerList != null && bannerList.size() > 0) {
            View bannerView = LayoutInflater.from(getContext()).inflate(R.layout.home_banner_layout, null);
            queryContainer.removeAllViews();
            queryContainer.addView(bannerView);

            bannerPager = bannerView.findViewById(R.id.home_banner_view_pager);
            BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(WatchConfig.getInstance().getBannerList());
            bannerPager.setAdapter(bannerAdapter);
            // Keeps every banner page built.
            bannerPager.setOffscreenPageLimit(bannerList.size());
            queryContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    bannerPager.dispatchTouchEvent(event);
                    return true;
                }
            });
            scheduleBannerSwitch();
        } else {
            guideController = new GuideController(queryListView, WatchConfig.getInstance().getQueryList(), BuildConfigUtils.isSquare() ? 2 : 3);
            guideController.setListener(this);
        }
        setupFloatIcon();
    }

    /**
     * animationLife is created here; code that may run earlier checks it for null.
     */
    private void setupFloatIcon() {
        RelativeLayout rl = getRootLayout().findViewById(R.id.rl_duer_query_root);
        View floatIcon = View.inflate(getContext(), R.layout.duer_icon_layout, null);
        vipTableLightView = floatIcon.findViewById(R.id.vip_table_light_view);
        vipTableLightView.setVisibility(View.VISIBLE);
        vipLightView = floatIcon.findViewById(R.id.vip_light_view);
        vipTableView = floatIcon.findViewById(R.id.vip_table_view);
        floatButton = floatIcon.findViewById(R.id.float_btn_main);
        floatButton.setOnClickListener(this);
        floatButton.setClickable(true);
        stateText = floatIcon.findViewById(R.id.voice_state_text);
        AnimationFactory animationFactory = new AnimationFactory();
        animationLife = animationFactory.build(floatButton);
        if (FeatureOption.IS_HANDINPUT_ENABLE) {
            floatButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
            });
        }
        rl.addView(floatIcon);
        if (dcsReady || DuerSdkManager.getDuerSdk().isConnected()) {
            tryAutoClickIcon();
        }
        startHandInputHint();
        SkinEngine.get().lightImageStart(vipLightView, R.drawable.vip_light_anima);
        animationLife.start(State.PREPARING);
        stateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);
    }

    /**
     * The cached skill-config flag is reset before fetching, and the mViewDestroy flag set in
     * onDestroy is cleared.
     */
    private void initSkillConfig() {
        StartupManager.getInstance().init();
        SkillControlHttpImpl.hasGetSkillConfig = false;
        SkillControlHttpImpl.getHttp().getSkillControlConfig();
        ChatFlowAdapter.mViewDestroy = false;
    }


    /**
     * 上传通讯录
     */
    private void uploadContacts() {
        // Contacts are read off the main thread; an upload failure is ignored.
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String contactsJson = ContactsUtil.getContactNameToJson(SystemServiceManager.getAppContext());
                Console.log.i("NewVoiceSearchFragment", "(ReportService)reportContacts :: contactsJson = " + contactsJson);
                UploadImpl2 uploadImpl = new UploadImpl2(SystemServiceManager.getAppContext(), BuildConfigUtils.getClientId());
                uploadImpl.uploadPhoneContacts(contactsJson, false, new IUpload.IUploadListener() {
                    @Override
                    public void onSucceed(int i) {
                        Console.log.i("NewVoiceSearchFragment", "(ReportService)reportContacts :: upload ContactsSuccess");
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        });
    }

    /**
     * SDK init is deferred 2 s through SDK_INIT_MSG. The listener is called directly once so the
     * wave matches the player's current state. Skill status is requested after 500 ms only when
     * already connected.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DuerApplication.getInstance().setMainPageShown(true);
        EventBus.getDefault().post(new CommonEvent.ThirdPartyAuthEvent());
        initSkillConfig();
        recyclerView.setAdapter(chatAdapter);
        handler.sendEmptyMessageDelayed(SDK_INIT_MSG, 2000);
        DuerSdkManager.getDuerSdk().addConnectionStatusListener(connectionListener);
        uploadContacts();
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                ReporterManager.getInstance().reportSkin();
                if (!userVipStatusBean.isVip) {
                    // A non-VIP user with a saved VIP skin is switched back. The voice-list
                    // request is answered by RenderVoiceListPayload, which switchToSpeakerVoice
                    // acts on.
                    if ((Boolean) SharePreferenceUtil.get("current_skin_is_vip", false)) {
                        onVipChangeEvent(new CommonEvent.VipChangeEvent(false));
                    }
                    switchToSpeakerVoice = true;
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                            "dueros://speaker_hardware/speakerVoiceList",
                            null, null);
                }
            }
        }, true);
        connectionStatus = DuerSdkManager.getDuerSdk().getCurrentConnectionStatus();
        playerStateListener = new PlayerStateListener();
        mDuerPlayer.addMediaPlayerListener(playerStateListener);
        musicWaveView.setVisibility(mDuerPlayer.isPlaying() ? View.VISIBLE : View.GONE);
        musicMaskView.setVisibility(mDuerPlayer.isPlaying() ? View.VISIBLE : View.GONE);
        if (mDuerPlayer.isPlaying()) {
            playerStateListener.onPlaying();
        } else {
            playerStateListener.onStopped();
        }

        if (connectionStatus == IConnectionStatusListener.ConnectionStatus.CONNECTED) {
            handler.removeMessages(GET_SKILL_STATUS);
            handler.sendEmptyMessageDelayed(GET_SKILL_STATUS, 500);
        }
        Console.log.i("ClientInfo", "onCreate :: Cuid = " + DeviceIdUtils.getStandbyDeviceId());
        Console.log.i("ClientInfo", "onCreate :: Clintid = " + BuildConfigUtils.getClientId());
        Console.log.i("ClientInfo", "onCreate :: DidpVersion = " + BuildConfigUtils.getDefaultDidpVersion());
        Console.log.i("ClientInfo", "Build.MODEL = " + Build.MODEL);
        if (DuerSdkManager.getDuerSdk().isConnected()) {
            syncAccessToken();
        }
    }

    @Override
    public void guideItemClick(String query) {
        List<String> toVipKeywords = WatchConfig.getInstance().getTipsToVip();
        if (toVipKeywords.contains(query)) {
            String fragmentClassName = ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment");
            StartupUtil.startWithFragment(getContext(), fragmentClassName);
        } else {
            AudioManager.getInstance().setIsQueryLogin(true);
            sendTextQuery(query, true);
            MtjSdk.sendEvent(getContext(), "70001", "文字内容", query);
        }
    }

    /**
     * 向服务器发送链接的点击事件
     */
    private void sendLinkClick(String base64Link, String loginDialogRequestId) {

        String linkUrl = new String(Base64.decode(base64Link.getBytes(), Base64.DEFAULT));

        try {
            LinkBean linkBean = new Gson().fromJson(linkUrl, LinkBean.class);
            if (linkBean != null) {
                if (!TextUtils.isEmpty(loginDialogRequestId)) {
                    DuerSdkManager.getDuerSdk().sendLinkClickedEventWithDialogId(linkBean.getLinkUrl(), "", null, loginDialogRequestId);
                } else {
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(linkBean.getLinkUrl(), "", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Monkey test runs never send queries. With needQuery false the text is only shown locally as
     * a final user line. After sending, the same 5 s timeout as onThinkingStart applies.
     */
    private void sendTextQuery(String queryText, boolean needQuery) {
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        boolean networkConnected = DuerSdkManager.getDuerSdk().isConnected();
        if (BuildConfigUtils.isLightVersion() && !networkConnected) {
            listeningView.setVisibility(View.VISIBLE);
            partialResultView.setText(R.string.du_error12);
            return;
        }

        if (!networkConnected) {
            SystemUtils.showToast(getContext(), Integer.valueOf(R.string.du_error12));
            return;
        }
        listeningView.setVisibility(View.VISIBLE);
        onPartialResult(new CoreEvent.DuerInputTextEvent(queryText, true));
        animationLife.start(State.THINKING);
        stateText.setText(R.string.btn_voice_please_wait);
        stopHandInputHint();
        if (needQuery) {
            DuerSdkManager.getDuerSdk().sendQuery(queryText);
        }
        handler.removeMessages(HIDE_LISTENING_MSG);
        Message message = handler.obtainMessage(HIDE_LISTENING_MSG);
        message.obj = 2;
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            message.obj = 1;
        }
        handler.sendMessageDelayed(message, 5000);
    }

    /**
     * Any pending guide display is cancelled. The item is added on the handler 200 ms later; equal
     * delays keep cards in posting order.
     */
    private void postCardMessage(Object data) {
        Console.log.d("NewVoiceSearchFragment", "sendAddCardMessage: ");
        handler.removeMessages(SHOW_GUIDE_MSG);
        if (queryListView.getVisibility() != View.GONE) {
            queryListView.setVisibility(View.GONE);
        }
        handler.sendMessageDelayed(handler.obtainMessage(GUIDE_POST_CARD, data), 200);
    }

    private final class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hides when the listening view is visible, or when the float button is still
                // LISTENING or THINKING. It does nothing only if the view is already gone and the
                // button is idle. An Integer obj picks the toast: 1 shows du_error2, 2 shows
                // du_error4, and any other obj shows no toast.
                case HIDE_LISTENING_MSG:
                    if ((listeningView != null) && !(listeningView.getVisibility() != View.VISIBLE && floatButton.getState() != State.LISTENING
                            && NewVoiceSearchFragment.this.floatButton.getState() != State.THINKING)) {
                        listeningView.setVisibility(View.GONE);
                        if (partialResultView != null) {
                            partialResultView.setText("");
                        }
                        if (!VoiceSessionState.isTakenOver(getContext())) {
                            animationLife.start(State.PREPARING);
                        }
                        if (msg.obj instanceof Integer) {
                            if (1 == (Integer) msg.obj) {
                                SystemUtils.showToast(getContext(), Integer.valueOf(R.string.du_error2));
                            } else if (2 == (Integer) msg.obj) {
                                SystemUtils.showToast(getContext(), Integer.valueOf(R.string.du_error4));
                            }
                        }
                        startHandInputHint();
                    }
                    break;

                case GUIDE_POST_CARD:
                    Object object = msg.obj;
                    chatItems.add(object);
                    onChatItemAdded();
                    break;


                case SHOW_GUIDE_MSG:
                    if ((guideController != null) && (chatAdapter.getItemCount() == 0)) {
                        Console.log.d("NewVoiceSearchFragment", "handleMessage: " + SHOW_GUIDE_MSG);
                        guideController.start();
                    }
                    break;

                // The URL is cleared only when the music page actually opens; otherwise playUrl
                // stays pending.
                case MUSIC_PLAY_START:
                    if (DuerApplication.getInstance().canOpenMusicPage()) {
                        RenderPlayerInfoPayload payload = (RenderPlayerInfoPayload) msg.obj;
                        StartupUtil.startMusicActivity(getContext(), payload, false);
                        musicWaveView.setVisibility(View.VISIBLE);
                        playUrl = null;
                    }
                    break;

                // Slides vipTableView down by its own height over 1 s. It runs once, because
                // needSkinAnimation is cleared here.
                case SKIN_ANIM:
                    if (vipTableView != null) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(
                                vipTableView,
                                "translationY",
                                0f, vipTableView.getHeight() - 0f
                        );
                        animator.setDuration(1000);
                        animator.start();
                        musicWaveView.setBackgroundResource(R.drawable.home_music_mask);
                        musicMaskView.setVisibility(View.GONE);
                        needSkinAnimation = false;
                    }
                    break;

                case SDK_INIT_MSG:
                    if (getContext() != null && !ActivityManager.isUserAMonkey()) {
                        SdkInitHelper.init(getContext());
                    }
                    break;

                case GET_ACCESS_TOKEN:
                    AccountManager.getInstance().checkAndRefreshAccesstoken(getContext());
                    break;

                case GET_SKILL_STATUS:
                    if (DuerSdkManager.getDuerSdk().isConnected()) {
                        ModuleManager.getInstance().getAppStartOperation();
                    }

                    break;

                case SWITCH_BANNER_MSG:
                    if (bannerPager != null) {
                        int current = bannerPager.getCurrentItem();
                        current++;
                        if (current >= bannerPager.getAdapter().getCount()) {
                            current = 0;
                        }
                        bannerPager.setCurrentItem(current, true);
                        scheduleBannerSwitch();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Playing shows the wave; pause, stop and completion only stop it and leave it visible.
     */
    private final class PlayerStateListener extends IMediaPlayer.SimpleMediaPlayerListener {

        @Override
        public void onPlaying() {
            if (musicWaveView != null) {
                musicWaveView.setVisibility(View.VISIBLE);
                musicWaveView.startWave();
            }
        }

        @Override
        public void onPaused() {
            if (musicWaveView != null) {
                musicWaveView.stopWave();
            }
        }

        @Override
        public void onStopped() {
            if (musicWaveView != null) {
                musicWaveView.stopWave();
            }
        }

        @Override
        public void onCompletion() {
            if (musicWaveView != null) {
                musicWaveView.stopWave();
            }
        }
    }
}
