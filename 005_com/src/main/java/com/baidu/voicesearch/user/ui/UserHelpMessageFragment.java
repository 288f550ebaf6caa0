/*
 * Lets the user compose a help message either by picking one of eight built-in text templates or
 * by dictating it through the voice SDK, and posts the chosen text as a
 * UserEvents.HelpContentEvent. While the fragment lives, it replaces the global
 * HttpConfig.PRODUCT_VERSION with its own value "8" and restores the saved value in onDestroy.
 * Both event-bus handlers drop any event that arrives while the global holds another value.
 * Tapping the recorder asks for RECORD_AUDIO and then starts or ends a voice request. Dialog-state
 * events restyle the recorder button, recognized-text directives fill the content view, and the
 * confirm button closes the screen.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.speech.asr.SpeechEventManager;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.user.UserEvents;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.bean.HelpTemplateBean;
import com.baidu.voicesearch.user.ui.adapters.UserHelpTemplateAdapter;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserHelpMessageFragment extends DuerBaseFragment implements View.OnClickListener {

    private TextView contentView;
    private LinearLayout recorderLayout;
    private LinearLayout sureLayout;
    private ImageView recorderIcon;
    private TextView recorderText;
    private TextView maxLengthView;
    private RecyclerView templateRecycler;

    private UserHelpTemplateAdapter templateAdapter;

    /**
     * Filled by loadTemplates and given to the adapter as the same list instance, so the selection
     * flags set in selectTemplate appear after notifyDataSetChanged.
     */
    private List<HelpTemplateBean> templates;
    /**
     * The last dialog state acted on. A repeated event for the same state is skipped.
     */
    private IDialogStateListener.DialogState lastDialogState;
    private boolean recording = false;
    /**
     * The global version found at onCreate, written back in onDestroy.
     */
    private String savedProductVersion = "";

    private OnItemClickListener<HelpTemplateBean> templateClickListener = new OnItemClickListener<HelpTemplateBean>() {

        @Override
        public void onItemClick(ViewHolder holder, HelpTemplateBean templateBean, int position) {
            selectTemplate(holder, templateBean, position);
        }

        private void selectTemplate(ViewHolder holder, HelpTemplateBean templateBean, int position) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            // Exactly one template ends up selected, the one at the clicked position, and every
            // other template is cleared.
            for (int i = 0; i < templates.size(); i++) {
                HelpTemplateBean model = templates.get(i);
                if (position == i) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }
                templates.set(i, model);
            }
            // The dark text colour and the hidden max-length view match what showVoiceInput does,
            // so both input paths leave the content view looking the same.
            contentView.setTextColor(Color.parseColor("#333333"));
            contentView.setText(templateBean.getContent());
            maxLengthView.setVisibility(View.GONE);
            // The template text is posted at once, whereas voice input is posted only when its
            // result is final.
            postEvent(new UserEvents.HelpContentEvent(contentView.getText().toString()));
            templateAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current value must be saved before it is overwritten, because onDestroy writes this
        // saved copy back.
        savedProductVersion = HttpConfig.PRODUCT_VERSION;
        HttpConfig.PRODUCT_VERSION = getDidpVersion();
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers receive events
        // for the whole fragment lifetime, even before initView has run.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpConfig.PRODUCT_VERSION = savedProductVersion;
        // Besides restoring the version, leaving the screen exits multi-scene and stops the
        // speaker through the SDK.
        DuerSdkManager.getDuerSdk().exitMultiScene();
        DuerSdkManager.getDuerSdk().stopSpeaker();
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_fragment_help_message;
    }

    @Override
    protected void initView(View root) {
        contentView = (TextView) root.findViewById(UserResourceIds.id.tv_help_content);
        recorderLayout = (LinearLayout) root.findViewById(UserResourceIds.id.ll_help_recorder);
        recorderLayout.setOnClickListener(this);
        sureLayout = (LinearLayout) root.findViewById(UserResourceIds.id.ll_help_sure);
        sureLayout.setOnClickListener(this);
        recorderIcon = (ImageView) root.findViewById(UserResourceIds.id.iv_help_recorder);
        recorderText = (TextView) root.findViewById(UserResourceIds.id.tv_help_recorder);
        maxLengthView = (TextView) root.findViewById(UserResourceIds.id.tv_max_length);

        templateRecycler = (RecyclerView) root.findViewById(UserResourceIds.id.rcv_user_help_template);
        templateRecycler.setLayoutManager(new CommonLinearLayoutManager(getContext()));
        templateRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MtjSdk.sendEvent(getContext(), "Du63105");
        // The list must be filled before the adapter is built on it. A fresh list is created each
        // time the view is created, so loadTemplates never appends to old entries.
        templates = new ArrayList<>();
        loadTemplates();
        templateAdapter = new UserHelpTemplateAdapter(getContext(), templates);
        templateAdapter.setOnItemClickListener(templateClickListener);
        templateRecycler.setAdapter(templateAdapter);
    }

    /**
     * Appends eight fixed messages in display order. It does not clear the list first, so it
     * relies on being called on a new, empty list.
     */
    private void loadTemplates() {
        HelpTemplateBean templateBean = new HelpTemplateBean();
        templateBean.setContent("爸，我正跟同学PK单词，下一关需要会员，求开通！");
        HelpTemplateBean templateBean1 = new HelpTemplateBean();
        templateBean1.setContent("妈，小度里有很多作文范文，我需要参考，帮开个会员");
        HelpTemplateBean templateBean2 = new HelpTemplateBean();
        templateBean2.setContent("老爸，帮我开个会员，我需要用这个听课文");
        HelpTemplateBean templateBean3 = new HelpTemplateBean();
        templateBean3.setContent("妈，我想听这个故事，需要会员，帮我开通下吧");
        HelpTemplateBean templateBean4 = new HelpTemplateBean();
        templateBean4.setContent("妈妈，帮我开通下会员吧，今天晚饭我洗碗！");
        HelpTemplateBean templateBean5 = new HelpTemplateBean();
        templateBean5.setContent("妈，我这周保证好好写作业，按时完成，帮我开个会员");
        HelpTemplateBean templateBean6 = new HelpTemplateBean();
        templateBean6.setContent("爸，我同学都在小度上开会员学习，我也要");
        HelpTemplateBean templateBean7 = new HelpTemplateBean();
        templateBean7.setContent("妈，我这次考了班里第一，给个奖励，帮忙开个会员吧");


        this.templates.add(templateBean);
        this.templates.add(templateBean1);
        this.templates.add(templateBean2);
        this.templates.add(templateBean3);
        this.templates.add(templateBean4);
        this.templates.add(templateBean5);
        this.templates.add(templateBean6);
        this.templates.add(templateBean7);
    }

    @Override
    public void onClick(View v) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (v.getId() == UserResourceIds.id.ll_help_sure) {
            finish();
        } else if (v.getId() == UserResourceIds.id.ll_help_recorder) {
            final String[] permissions = new String[]{
                    android.Manifest.permission.RECORD_AUDIO
            };
            PermissionUtil.checkAndRequestPermissions(getContext(), permissions, new PermissionCallback() {
                @Override
                public void onGranted(String[] grantedPermissions) {
                    // Voice input is toggled only when every requested permission comes back
                    // granted. A denial is only logged, and the rationale callback does nothing.
                    if (grantedPermissions != null && grantedPermissions.length == permissions.length) {
                        //允许录音
                        toggleVoiceRequest();
                    }
                }

                @Override
                public void onDenied(String[] deniedPermissions) {
                    Console.log.i("UserHelpMessageFragment", "onDenied...");
                }

                @Override
                public void showRationale(String[] rationalePermissions) {

                }
            });
        }
    }

    private void toggleVoiceRequest() {
        // A tap while the SDK is LISTENING ends the request. Any other state starts a new request
        // tagged "TAP".
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
        } else {
            // The connection check applies only when neither debug flag is set. When it applies
            // and the SDK is offline, the method shows the du_error12 toast and returns without
            // starting a request.
            if (!DebugUtils.isDebugMode() && !BuildConfigUtils.isDebug()) {
                if (!DuerSdkManager.getDuerSdk().isConnected()) {
                    SystemUtils.showToast(getContext(), Integer.valueOf(UserResourceIds.string.du_error12));
                    return;
                }
            }
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
        }
    }

    private void showIdleState() {
        // Restores the recorder's normal background, shows its icon and sets the idle label.
        // onDialogEvent calls this on IDLE.
        recorderLayout.setBackgroundResource(UserResourceIds.drawable.user_help_recorder_normal_bg);
        recorderIcon.setVisibility(View.VISIBLE);
        recorderText.setText("语音输入");
    }

    private void showListeningState() {
        // Switches the recorder to its active background, hides the icon and shows the in-progress
        // label. onDialogEvent calls this on LISTENING.
        recorderLayout.setBackgroundResource(UserResourceIds.drawable.user_help_recorder_start_bg);
        recorderIcon.setVisibility(View.GONE);
        recorderText.setText("正在输入...");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent event) {
        Console.log.i("UserHelpMessageFragment", "onDialogStateChanged: " + event + ", mLastDialogStatus = " + lastDialogState);
        // For example, two LISTENING events in a row restyle the button once. An event that
        // arrives while the global version is not "8" is ignored and does not update
        // lastDialogState.
        if (event.dialogState == lastDialogState || !getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }
        switch (event.dialogState) {
            case IDLE:
                showIdleState();
                break;
            case LISTENING:
                showListeningState();
                break;
            // When the SDK starts speaking, this screen stops TTS and cancels pending speech
            // events. It also exits multi-scene, but only if the SDK is initialised.
            case SPEAKING:
                DuerSdkManager.getDuerSdk().stopTts();
                SpeechEventManager.cancelEventPost();
                if (DuerSdkManager.isInited()) {
                    DuerSdkManager.getDuerSdk().exitMultiScene();
                }
                break;
        }
        // States not listed above are still recorded here, even though they change nothing on
        // screen.
        lastDialogState = event.dialogState;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }
        Payload payload = event.directive.getPayload();
        // Any other payload type is ignored.
        if (payload instanceof RenderVoiceInputTextPayload) {
            showVoiceInput((RenderVoiceInputTextPayload) payload);
        }
    }

    private void showVoiceInput(RenderVoiceInputTextPayload payload) {
        Console.log.i("ASR-FINAL-RESULT", "payload.text = " + payload.text);
        // Every partial recognition result overwrites the content view as it arrives, but only the
        // FINAL result is posted as help content.
        maxLengthView.setVisibility(View.GONE);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setText(payload.text);
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
                Console.log.i("ASR-FINAL-RESULT", payload.text);
                postEvent(new UserEvents.HelpContentEvent(payload.text));
        }
    }

    @Override
    public String getDidpVersion() {
        // Written into HttpConfig.PRODUCT_VERSION in onCreate and compared against it in both
        // event handlers.
        return "8";
    }
}
