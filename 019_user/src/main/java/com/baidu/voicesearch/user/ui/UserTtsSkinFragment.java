/*
 * Lets the user choose the voice package used for spoken output, shown as a list that marks the
 * voice in use. On creation it stops any speech and local playback and registers for SDK
 * directives; initView builds the list, sends a link event asking for the voice list and shows the
 * loading view. A RenderVoiceList directive supplies the id in use, hides the loading view and
 * fills the list from the user config. Picking an item opens a switching dialog, then checks login
 * and, for any voice but the default, VIP status before sending a setVoice link event and
 * recording its id in mLastId. A SetVoice directive is accepted only when its speaker matches
 * mLastId; it closes the dialog and moves the in-use mark.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.adapters.UserTtsSkinAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 声音包切换
 */
public class UserTtsSkinFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "UserTtsSkinFragment";
    /**
     * The one voice id that is switched to after only the login check, with no VIP check.
     */
    private static final String DEFAULT_TTS_SKIN_ID = "103";

    private RecyclerView mRecyclerView;
    private UserTtsSkinAdapter mAdapter;

    /**
     * 保存上一次请求设置的声音包id，用于匹配设置结果
     */
    private String mLastId = "";

    /**
     * 当前正在使用的声音包id
     */
    private String mIdInUse = "";

    /**
     * Bound to the main looper so the delayed VIP step runs on the UI thread; its pending
     * callbacks are cleared in onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.user_tts_skin_fragment;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Speech and local playback are stopped so nothing is still playing when the voice list
        // opens.
        DuerSdkManager.getDuerSdk().stopTts();
        LocalMediaPlayer.getInstance().stop();
        // Paired with the removal in onDestroy, so directives stop reaching this fragment once it
        // is destroyed.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalMediaPlayer.getInstance().stop();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        // Drops the 200 ms VIP runnable if it has not run yet, so it cannot fire after the
        // fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDirective(Directive directive) {
        if (null != directive && null != directive.header && null != directive.payload) {
            // This is the reply to the voice-list request sent from initView.
            if ("ai.dueros.device_interface.screen_extended_card".equals(directive.header.getNamespace()
            ) && "RenderVoiceList".equals(directive.header.getName())) {

                String rawPayload = directive.rawPayload;
                try {
                    JSONObject jsonObject = new JSONObject(rawPayload);
                    // optString gives an empty string when the key is missing, and then no item is
                    // marked as in use.
                    String currentVoice = jsonObject.optString("currentVoice");
                    if (null != currentVoice) {
                        mIdInUse = currentVoice;
                    }
                } catch (Exception e) {
                }
                // The loading view is hidden even if the payload could not be parsed.
                dismissLoading();
                if (null == mAdapter) {
                    return;
                }

                mAdapter.setIdInUse(mIdInUse);
                // The entries come from the user config; the directive only says which id is in
                // use.
                showTtsBeanList();
            } else if ("ai.dueros.device_interface.system".equals(directive.header.getNamespace()) &&
                    "SetVoice".equals(directive.header.getName())) {
                String rawPayload = directive.rawPayload;
                try {
                    JSONObject jsonObject = new JSONObject(rawPayload);
                    String speaker = jsonObject.optString("speaker");
                    // Only a confirmation for the last requested id is taken: with mLastId "105",
                    // a SetVoice for "103" is ignored and the switching dialog stays open.
                    if (mLastId.equals(speaker)) {
                        // Closes the switching dialog that onChange opened.
                        postEvent(new CommonEvent.DialogEvent("", false));
                        mIdInUse = speaker;
                        mAdapter.setIdInUse(mIdInUse);
                        mAdapter.notifyDataSetChanged();
                        MtjSdk.sendEvent(getContext(), "71336", "id", speaker);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        mRecyclerView = view.findViewById(R.id.tts_skin_rv);
        mAdapter = new UserTtsSkinAdapter(this, new UserTtsSkinAdapter.OnChangeListener() {
            @Override
            public void onChange(String id) {
                // An empty id is ignored before any event or dialog is sent.
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                MtjSdk.sendEvent(getContext(), "71335", "id", id);
                // The dialog opens before the checks; each path in checkLoginAndVip that sends no
                // setVoice closes it again, and a sent setVoice leaves it open until the matching
                // SetVoice directive.
                postEvent(new CommonEvent.DialogEvent("切换中", true));
                checkLoginAndVip(id);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        //获取音色列表
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                "dueros://speaker_hardware/speakerVoiceList", null, null);
        // Stays visible until the RenderVoiceList directive arrives.
        showLoading();
    }

    private void checkLoginAndVip(String id) {
        // A user who is not logged in gets the dialog closed and the QR login screen, and no voice
        // change is sent.
        if (!AccountManager.getInstance().isLogin()) {
            postEvent(new CommonEvent.DialogEvent("", false));
            // 扫码登录
            StartupUtil.startQr(getActivity(),
                    "", "微信扫码登陆", "qr_type_login", "", "");
            return;
        }
        // 默认的音色包直接切换
        if (DEFAULT_TTS_SKIN_ID.equals(id)) {
            // mLastId is set before the request so that the SetVoice reply can be matched to it.
            mLastId = id;
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                    "dueros://speaker_hardware/setVoice?speaker=" + id,
                    null, null);
            return;
        }
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean bean) {
                // A non-VIP user gets the dialog closed and a ViewPagerEvent(0, "") posted; 200 ms
                // later the skill event is posted and VIP renewal is opened, so those steps follow
                // the page event.
                if (!bean.isVip) {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    // 跳转开通会员
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                            VipManager.getInstance().openRenewVip("ttsskin");
                        }
                    }, 200);
                } else {
                    // VIP users take the same path as the default voice: record the id, then send
                    // setVoice.
                    mLastId = id;
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                            "dueros://speaker_hardware/setVoice?speaker=" + id,
                            null, null);
                }
            }
        }, true);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    private void showTtsBeanList() {
        // With no config or plugin bean the list is left unchanged.
        if (UserConfig.getUserConfigBean() == null || UserConfig.getUserConfigBean().getUserPluginBean() == null) {
            return;
        }
        mAdapter.setData(UserConfig.getUserConfigBean().getUserPluginBean().ttsSkinList);
    }

    /**
     * Assigned in initView; it is null before that, which is why showLoading and dismissLoading
     * check it.
     */
    protected View loadingRootLl;

    private void showLoading() {
        if (null != loadingRootLl) {
            loadingRootLl.setVisibility(View.VISIBLE);
        }

    }

    private void dismissLoading() {
        if (null != loadingRootLl) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }
}
