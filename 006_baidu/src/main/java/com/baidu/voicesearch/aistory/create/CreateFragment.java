/*
 * Lets the user fill in up to four story fields (name, role, type and ending) by voice, then sends
 * them to a DuerOS skill to create a story. A tap on a field calls startInput, which records the
 * chosen field in mCurrentIndex, starts a voice request and shows the input mask. onDialogEvent
 * follows the dialog state and arms an 8-second listening timeout. onDirective writes the final
 * recognized text into the field that mCurrentIndex picks, and reacts to the skill's story-info
 * and exception directives. The global HttpConfig.PRODUCT_VERSION is swapped for this screen's
 * lifetime, and all mask hiding runs on a main-looper Handler.
 */
package com.baidu.voicesearch.aistory.create;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.aistory.AIStoryConfig;
import com.baidu.voicesearch.aistory.AIStoryUtils;
import com.baidu.voicesearch.aistory.DuDuAccountUtils;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.StatisticUtils;
import com.baidu.voicesearch.aistory.bean.CreateParams;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CreateFragment extends DuerBaseFragment implements View.OnClickListener,
        IDirectiveReceivedListener {
    public static final String TAG = "CreateFragment";

    private TextView mNameTv, mRoleTv, mTypeTv, mResultTv, mInputRawTv;
    private ImageView mNameInputIv, mRoleInputIv, mTypeInputIv, mResultInputIv;
    private ImageView mNameInputTopIv, mRoleInputTopIv, mTypeInputTopIv, mResultInputTopIv;

    private View mInputMaskView, mResultView, mConfirmView;

    /**
     * Index of the field that the next final recognition result fills: 0 name, 1 role, 2 type, 3
     * ending. The initial -1 matches no branch in onDirective, so a final result before any tap
     * only updates mInputRawTv.
     */
    private int mCurrentIndex = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mInputName;
    private String mInputRole;
    private String mInputType;
    private String mInputResult;
    /**
     * Last dialog state that onDialogEvent handled. It starts as null, so the first event is
     * always processed.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    /**
     * Only ever read or written as a field here; the rewrite flag is read straight from the
     * arguments in initView.
     */
    private boolean mIsRewrite;
    /**
     * Stays 0 unless the arguments mark a rewrite, and then it becomes the bundle's templateId or
     * -1 when that key is absent.
     */
    private long mTemplateId;
    /**
     * Holds the PRODUCT_VERSION value in effect before this fragment changed it, so onDestroy can
     * put it back.
     */
    private String mLastDidp = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticUtils.report(AIStoryUtils.sIsVip ? StatisticUtils.EVENT_ENTER_CREATE_PAGE_VIP : StatisticUtils.EVENT_ENTER_CREATE_PAGE_NOVIP);
        // Registering here lets onDirective receive recognition text and skill replies; onDestroy
        // removes the same listener.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        // The old value must be saved before the overwrite on the next line, or onDestroy would
        // restore "22" instead of the previous global value.
        mLastDidp = HttpConfig.PRODUCT_VERSION;
        HttpConfig.PRODUCT_VERSION = "22";
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        HttpConfig.PRODUCT_VERSION = mLastDidp;
        unregisterEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_create_fragment;
    }

    @Override
    protected void initView(View view) {
        mNameTv = view.findViewById(R.id.name_input_tv);
        mRoleTv = view.findViewById(R.id.role_input_tv);
        mTypeTv = view.findViewById(R.id.type_input_tv);
        mResultTv = view.findViewById(R.id.result_input_tv);

        mNameInputIv = view.findViewById(R.id.name_input_iv);
        mRoleInputIv = view.findViewById(R.id.role_input_iv);
        mTypeInputIv = view.findViewById(R.id.type_input_iv);
        mResultInputIv = view.findViewById(R.id.result_input_iv);

        mInputMaskView = view.findViewById(R.id.input_mask_view);

        mNameInputTopIv = view.findViewById(R.id.name_input_top_iv);
        mRoleInputTopIv = view.findViewById(R.id.role_input_top_iv);
        mTypeInputTopIv = view.findViewById(R.id.type_input_top_iv);
        mResultInputTopIv = view.findViewById(R.id.result_input_top_iv);

        mInputRawTv = view.findViewById(R.id.input_raw_tv);
        mResultView = view.findViewById(R.id.input_result_view);
        mConfirmView = view.findViewById(R.id.confirm_iv);

        mNameTv.setOnClickListener(this);
        mNameInputIv.setOnClickListener(this);
        mRoleTv.setOnClickListener(this);
        mRoleInputIv.setOnClickListener(this);
        mTypeTv.setOnClickListener(this);
        mTypeInputIv.setOnClickListener(this);

        mResultTv.setOnClickListener(this);
        mResultInputIv.setOnClickListener(this);

        mResultView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);

        // Fresh creation starts from random defaults. The ending has no random default, so it
        // stays null and its text view shows nothing.
        mInputName = AIStoryConfig.getRandomName();
        mInputRole = AIStoryConfig.getRandomRole();
        mInputType = AIStoryConfig.getRandomType();

        Bundle data = getArguments();
        // In rewrite mode the bundle values replace the random ones. getString falls back to the
        // AIStoryConfig rewrite default only when a key is missing or null.
        if (data != null && data.getBoolean("is_rewrite", false)) {
            mInputName = data.getString("name", AIStoryConfig.getRewriteName());
            mInputRole = data.getString("role", AIStoryConfig.getRewriteRole());
            mInputType = data.getString("type", AIStoryConfig.getRewriteType());
            mInputResult = data.getString("result", AIStoryConfig.getRewriteResult());
            mTemplateId = data.getLong("templateId", -1);

            final View nameRootView = view.findViewById(R.id.name_root_view);
            final View roleRootView = view.findViewById(R.id.role_root_view);
            final View typeRootView = view.findViewById(R.id.type_root_view);
            final View resultRootView = view.findViewById(R.id.result_root_view);

            // A field that is empty after the rewrite values are applied hides its whole row, so
            // the user can only change the fields the template supplies. Otherwise the row title
            // switches to its "change" wording.
            if (TextUtils.isEmpty(mInputName)) {
                nameRootView.setVisibility(View.GONE);
            } else {
                nameRootView.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.name_title_tv);
                tv.setText(R.string.aistory_change_name);
            }

            if (TextUtils.isEmpty(mInputRole)) {
                roleRootView.setVisibility(View.GONE);
            } else {
                roleRootView.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.role_title_tv);
                tv.setText(R.string.aistory_change_role);
            }

            if (TextUtils.isEmpty(mInputType)) {
                typeRootView.setVisibility(View.GONE);
            } else {
                typeRootView.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.type_title_tv);
                tv.setText(R.string.aistory_change_type);
            }

            if (TextUtils.isEmpty(mInputResult)) {
                resultRootView.setVisibility(View.GONE);
            } else {
                resultRootView.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.result_title_tv);
                tv.setText(R.string.aistory_change_result);
            }
        }

        mNameTv.setText(mInputName);
        mRoleTv.setText(mInputRole);
        mTypeTv.setText(mInputType);
        mResultTv.setText(mInputResult);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps so that a double tap cannot start two voice requests or send the
        // create event twice.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.name_input_tv || v.getId() == R.id.name_input_iv) {
            startInput(0);
        } else if (v.getId() == R.id.role_input_tv || v.getId() == R.id.role_input_iv) {
            startInput(1);
        } else if (v.getId() == R.id.type_input_tv || v.getId() == R.id.type_input_iv) {
            startInput(2);
        } else if (v.getId() == R.id.result_input_tv || v.getId() == R.id.result_input_iv) {
            startInput(3);
        } else if (v.getId() == R.id.input_result_view) {
            // The result view only becomes visible after the story-info directive arrives, so a
            // tap here leaves the page once creation is done.
            finish();
        } else if (v.getId() == R.id.confirm_iv) {
            StatisticUtils.report(AIStoryUtils.sIsVip ? StatisticUtils.EVENT_CREATE_CONFIRM_VIP : StatisticUtils.EVENT_CREATE_CONFIRM_NOVIP);

            // hasDuModule is sent as 1 when DuDuAccountUtils.hasDuModule() is true and 2
            // otherwise.
            String url = String.format("dueros://YOUR_SKILL_ID/characterStory/create/v2?hasDuModule=%d",
                    DuDuAccountUtils.hasDuModule() ? 1 : 2);
            // CreateParams carries whatever each field holds at this moment, whether a default, a
            // rewrite value or the last final recognition.
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                    url,
                    null,
                    new CreateParams(mInputName, mInputRole, mInputType, mInputResult, mTemplateId),
                    null);
            // Shows a loading dialog. onDirective dismisses it with DialogEvent("", false) when
            // the story-info directive arrives or an Exception directive has status 114.
            postEvent(new CommonEvent.DialogEvent("加载中…", true));
        }
    }

    private void startInput(int index) {
        // Set before beginVoiceRequest so that the final text from this request is routed into the
        // chosen field.
        this.mCurrentIndex = index;

        DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");

        mInputMaskView.setVisibility(View.VISIBLE);

        // The selected field's top icon is VISIBLE. Each other icon is INVISIBLE, which keeps its
        // space, or GONE when that field is empty, matching the rows initView hid. Example: index
        // 1 in a rewrite with no ending gives name INVISIBLE, role VISIBLE, type INVISIBLE and
        // ending GONE.
        if (index == 0) {
            mNameInputTopIv.setVisibility(View.VISIBLE);
            mRoleInputTopIv.setVisibility(TextUtils.isEmpty(mInputRole) ? View.GONE : View.INVISIBLE);
            mTypeInputTopIv.setVisibility(TextUtils.isEmpty(mInputType) ? View.GONE : View.INVISIBLE);
            mResultInputTopIv.setVisibility(TextUtils.isEmpty(mInputResult) ? View.GONE : View.INVISIBLE);

            // mInputRawTv shows a prompt for the field until onDirective replaces it with
            // recognized text.
            mInputRawTv.setText("请说出角色名字…");
        } else if (index == 1) {
            mNameInputTopIv.setVisibility(TextUtils.isEmpty(mInputName) ? View.GONE : View.INVISIBLE);
            mRoleInputTopIv.setVisibility(View.VISIBLE);
            mTypeInputTopIv.setVisibility(TextUtils.isEmpty(mInputType) ? View.GONE : View.INVISIBLE);
            mResultInputTopIv.setVisibility(TextUtils.isEmpty(mInputResult) ? View.GONE : View.INVISIBLE);

            mInputRawTv.setText("请说出角色身份…");
        } else if (index == 2) {
            mNameInputTopIv.setVisibility(TextUtils.isEmpty(mInputName) ? View.GONE : View.INVISIBLE);
            mRoleInputTopIv.setVisibility(TextUtils.isEmpty(mInputRole) ? View.GONE : View.INVISIBLE);
            mTypeInputTopIv.setVisibility(View.VISIBLE);
            mResultInputTopIv.setVisibility(TextUtils.isEmpty(mInputResult) ? View.GONE : View.INVISIBLE);

            mInputRawTv.setText("请说出故事类型…");
        } else if (index == 3) {
            mNameInputTopIv.setVisibility(TextUtils.isEmpty(mInputName) ? View.GONE : View.INVISIBLE);
            mRoleInputTopIv.setVisibility(TextUtils.isEmpty(mInputRole) ? View.GONE : View.INVISIBLE);
            mTypeInputTopIv.setVisibility(TextUtils.isEmpty(mInputType) ? View.GONE : View.INVISIBLE);
            mResultInputTopIv.setVisibility(View.VISIBLE);

            mInputRawTv.setText("请说出故事结局…");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent event) {
        Console.log.i(TAG, "onDialogStateChanged: " + event.dialogState);
        // A repeated state is ignored, so a second LISTENING event does not restart the timeout.
        if (event.dialogState == mLastDialogStatus) {
            return;
        }
        switch (event.dialogState) {
            case LISTENING:
                keepScreenOn();
                // Each new LISTENING state cancels any pending timeout and schedules a fresh one
                // for 8000 ms, after which mOverTimeRunnable hides the mask and ends the request
                // if the SDK is still listening.
                mHandler.removeCallbacks(mOverTimeRunnable);
                mHandler.postDelayed(mOverTimeRunnable, 1000 * 8);
                break;
            // THINKING keeps the mask and the screen-on flag while the result is processed.
            case THINKING:
                break;
            // Any other state ends the input session: the screen may turn off again and the mask
            // is hidden at once.
            default:
                clearScreenOn();
                mInputMaskView.setVisibility(View.GONE);
                break;
        }

        mLastDialogStatus = event.dialogState;
    }

    @Override
    public void onDirective(Directive directive) {
        Console.log.d(TAG, "directive: " + directive.toString());

        Payload payload = directive.getPayload();
        if (payload instanceof RenderVoiceInputTextPayload) {
            RenderVoiceInputTextPayload inputTextPayload = (RenderVoiceInputTextPayload) payload;
            // Intermediate text is shown live in the mask. Empty partial results are skipped so
            // the prompt or earlier text stays visible.
            if (inputTextPayload.type == RenderVoiceInputTextPayload.Type.INTERMEDIATE) {
                if (!TextUtils.isEmpty(inputTextPayload.text)) {
                    mInputRawTv.setText(inputTextPayload.text);
                }
            } else if (inputTextPayload.type == RenderVoiceInputTextPayload.Type.FINAL) {
                if (!TextUtils.isEmpty(inputTextPayload.text)) {
                    mInputRawTv.setText(inputTextPayload.text);
                    mHandler.removeCallbacksAndMessages(mHideInputRunnable);
                    // The mask stays up for 1000 ms so the user can read the final text before the
                    // delayed hide runs.
                    mHandler.postDelayed(mHideInputRunnable, 1000);

                    if (mCurrentIndex == 0) {
                        mInputName = inputTextPayload.text;
                        mNameTv.setText(inputTextPayload.text);
                    } else if (mCurrentIndex == 1) {
                        mInputRole = inputTextPayload.text;
                        mRoleTv.setText(inputTextPayload.text);
                    } else if (mCurrentIndex == 2) {
                        mInputType = inputTextPayload.text;
                        mTypeTv.setText(inputTextPayload.text);
                    } else if (mCurrentIndex == 3) {
                        mInputResult = inputTextPayload.text;
                        mResultTv.setText(inputTextPayload.text);
                    }
                }
                // Runs on every final payload, including one with empty text, so the screen-on
                // flag is always cleared once recognition ends.
                clearScreenOn();
            }
        } else if (directive.header != null && "RenderCharacterStoryInfo".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // 走到这里技能已经申请了故事，当前这个页面需隐藏。
                // mResultView可点，整个页面也可点，相当于直接退出
                postEvent(new CommonEvent.DialogEvent("", false));
                mResultView.setVisibility(View.VISIBLE);
                AIStoryUtils.sNeedFreshMine = true;
            } catch (Exception e) {
                Console.log.e(TAG, "RenderCharacterStoryInfo, parse json err.." + e.getMessage());
            }
        } else if (directive.header != null && "Exception".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // 输入不正确
                JSONObject jsonObject = new JSONObject(directive.toString()).optJSONObject("payload");
                int status = jsonObject.optInt("status", -1);
                // Only status 114 dismisses the loading dialog and shows the invalid-input toast.
                // The activity checks keep the toast from being shown on a finishing or destroyed
                // activity.
                if (114 == status
                        && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    postEvent(new CommonEvent.DialogEvent("", false));
                    SystemUtils.showToast(getActivity(), R.string.aistory_invalid_input);
                }
            } catch (Exception e) {
                Console.log.e(TAG, "Exception, parse json err.." + e.getMessage());
            }
        }
    }


    /**
     * Posted one second after a final result to hide the input mask.
     */
    private final Runnable mHideInputRunnable = new Runnable() {
        @Override
        public void run() {
            mInputMaskView.setVisibility(View.GONE);
        }
    };

    /**
     * Timeout for a listening session that never reaches another state. The mask is always hidden,
     * but endVoiceRequest is called only while the SDK still reports LISTENING.
     */
    private final Runnable mOverTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mInputMaskView.setVisibility(View.GONE);
            if (DuerSdkManager.getDuerSdk().getDialogState()
                    == IDialogStateListener.DialogState.LISTENING) {
                DuerSdkManager.getDuerSdk().endVoiceRequest();
            }
        }
    };

}
