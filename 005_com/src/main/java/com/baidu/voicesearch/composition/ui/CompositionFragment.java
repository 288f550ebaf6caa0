/*
 * Shows a two-column grid of composition categories plus a floating voice button, and keeps a
 * listening panel in step with the voice dialog. Tapping a grid item sends a link-clicked event
 * built from the stored grade and the item, then shows the item name in the panel. EventBus
 * delivers dialog-state and directive events to the two @Subscribe methods on the main thread;
 * they switch the animation, label and panel between preparing, listening and thinking. One shared
 * Handler runs the 5-second panel reset (resetStateTask) and the delayed guide start
 * (guideStartTask); onStop and onDestroy clear it.
 */
package com.baidu.voicesearch.composition.ui;

import android.app.ActivityManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.DuerCode;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.common.ui.widget.SummerScrollView;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;
import com.baidu.voicesearch.composition.CompositionEvent;
import com.baidu.voicesearch.composition.CompositionConfig;
import com.baidu.voicesearch.composition.CompositionStart;
import com.baidu.voicesearch.composition.adapter.CompositionAdapter;
import com.baidu.voicesearch.composition.data.CompositionData;
import com.baidu.voicesearch.core.GuideController;
import com.baidu.voicesearch.core.animation.AnimationFactory;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作文页面
 */
public class CompositionFragment extends DuerBaseFragment implements View.OnClickListener,
        GuideController.GuideItemClickListener {

    private View mainLayout;
    private SummerScrollView scrollView;
    private RecyclerView recyclerView;
    private CompositionAdapter adapter;

    /**
     * Replaced in onCreate, and again on config refresh, by the list given to the adapter; the
     * item decoration indexes this list by adapter position, so both must hold the same entries.
     */
    private List<CompositionData> compositionList = new ArrayList<>();
    /**
     * Pixel size of dp_7, applied to only one side of each type-200 cell.
     */
    private int itemSpacing;
    private GuideController guideController;

    /**
     * Guide phrases handed to GuideController as an array; replaced when a config directive brings
     * a non-empty list.
     */
    private String[] queryList;

    // 点击悬浮按钮后的状态视图
    private View listeningView;
    /**
     * Last dialog state acted on; a repeated state is ignored, and IDLE checks it to see whether
     * the dialog came from SPEAKING.
     */
    private IDialogStateListener.DialogState lastDialogState;
    /**
     * Bound to the looper of the thread that builds the fragment; both runnables below are posted
     * here.
     */
    private Handler handler = new Handler();
    private String finalText;
    /**
     * Holds the last text passed to showPartialText; cleared with finalText when listening starts.
     */
    private String partialText;
    private TextView partialResultText;
    private IAnimationModel.AnimationLife animation;
    private TextView voiceStateText;

    private ImageView settingIcon;
    private ImageView vipLightView;

    /**
     * Puts the panel back to idle: hides and empties it, plays PREPARING and restores the speak
     * label. Posted after 5 s of thinking or a text query, on IDLE, and on query or composition
     * directives.
     */
    private Runnable resetStateTask = new Runnable() {
        @Override
        public void run() {
            if (listeningView != null) {
                partialResultText.setText("");
                listeningView.setVisibility(View.GONE);
            }
            animation.start(State.PREPARING);
            voiceStateText.setText(R.string.btn_voice_speak);
        }
    };

    /**
     * Starts the guide phrase rotation; posted 3 s after each onResume and cancelled in onStop.
     */
    private final Runnable guideStartTask = new Runnable() {
        @Override
        public void run() {
            if (guideController != null) {
                guideController.start();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The configured list is used only when it has at least two entries; with zero or one
        // entry the eleven built-in defaults are used instead.
        compositionList = CompositionConfig.get().getCompositionList();
        if (compositionList.size() < 2) {
            compositionList = createDefaultCompositions();
        }
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.dp_7);
        // Config phrases are copied into a String[] because GuideController takes an array.
        queryList = CompositionConfig.get().getQueryList().toArray(new String[0]);
        // Registers the @Subscribe methods below for directive and dialog events; undone in
        // onDestroy.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.composition_fragment;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        mainLayout = rootView.findViewById(R.id.composition_main_layout);
        scrollView = (SummerScrollView) rootView.findViewById(R.id.composition_scroll);
        recyclerView = (RecyclerView) mainLayout.findViewById(R.id.composition_recycler_view);
        settingIcon = (ImageView) mainLayout.findViewById(R.id.composition_setting_icon);

        // Opens the settings page after an analytics event; returning false leaves the touch
        // unconsumed.
        settingIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                MtjSdk.sendEvent(getContext(), "Du60102");
                CompositionStart.startWithFragment(getContext(), CompositionSettingFragment.class.getName());
                return false;
            }
        });

        listeningView = rootView.findViewById(R.id.listening_view);
        vipLightView = (ImageView) rootView.findViewById(R.id.vip_light_view);
        View queryView = rootView.findViewById(R.id.query_list_view);
        // Guide phrase clicks come back through guideItemClick, since this fragment is the
        // listener.
        guideController = new GuideController(queryView, queryList, 3, true);
        guideController.setListener(this);
        DuSurfaceView floatBtnView = (DuSurfaceView) rootView.findViewById(R.id.float_btn_main);
        floatBtnView.setOnClickListener(this);

        voiceStateText = (TextView) rootView.findViewById(R.id.voice_state_text);
        voiceStateText.setText(R.string.btn_voice_speak);
        // The voice label is hidden while the skin engine reports a skin change; onResume checks
        // again.
        voiceStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);

        partialResultText = (TextView) rootView.findViewById(R.id.id_tv_PartialResult);
        // Makes the text view scrollable, which showPartialText relies on when it calls scrollTo.
        partialResultText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The animation wraps the float button and is switched between PREPARING, LISTENING,
        // THINKING and FEEDBACK_FAILURE by the handlers below.
        animation = new AnimationFactory().build(floatBtnView);

        setupRecyclerView();
        animation.start(State.PREPARING);
    }

    /**
     * Builds the category grid: view type 100 is a full-width header, types 200 and 300 take one
     * of the two columns.
     */
    private void setupRecyclerView() {
        mainLayout.setVisibility(View.VISIBLE);
        adapter = new CompositionAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // With the defaults, four type-200 items fill two rows, the type-100 header takes a row
        // alone, and six type-300 items fill three rows.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 100) {
                    return 2;
                }
                return 1;
            }
        });

        // Only type-200 cells get spacing, on their inner side: even positions are the left column
        // and get a right offset, odd positions get a left offset. With the defaults, positions 0
        // and 2 pad right and 1 and 3 pad left, leaving a gap of twice itemSpacing between the
        // columns.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildLayoutPosition(view);
                if (compositionList.get(position).getType() == 200) {
                    if (position % 2 == 0) {
                        outRect.right = itemSpacing;
                    } else {
                        outRect.left = itemSpacing;
                    }
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setData(compositionList);
        adapter.setOnItemClickListener(new CompositionAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(CompositionData data) {
                // Reads the grade saved by CompositionGradeFragment; an empty value or the literal
                // string "null" adds no grade parameter.
                String grade = (String) SharePreferenceUtil.get("composition_grade_name", "");
                if (TextUtils.isEmpty(grade) || "null".equals(grade)) {
                    grade = "";
                } else {
                    grade = "&grade=" + grade;
                }

                // Type 200 adds literary_style, type 300 adds hot_sort, and any other type adds
                // nothing. Example: "记叙文" (type 200) with no grade saved gives a URL ending in
                // "action=query&literary_style=记叙文".
                String literaryStyle = "";
                if (data.getType() == 200) {
                    MtjSdk.sendEvent(getContext(), "Du60103", "文体类型", data.getName());
                    literaryStyle = "&literary_style=" + data.getName();
                } else if (data.getType() == 300) {
                    MtjSdk.sendEvent(getContext(), "Du60104", "分类名称", data.getName());
                    literaryStyle = "&hot_sort=" + data.getName();
                }

                String url = "dueros://YOUR_BOT_ID/scene?action=query"
                        + grade + literaryStyle;
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
                // Scrolls the page to its bottom before the pending panel is shown.
                scrollView.fullScroll(View.FOCUS_DOWN);

                // sendQuery is false here, so only the panel and the 5 s timer are updated; the
                // link event above is the only SDK call made for this tap.
                startQuery(data.getName(), false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the permission check.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.float_btn_main) {
            // RECORD_AUDIO is checked on every tap; the voice request toggles only when every
            // requested permission comes back granted, and denial or rationale callbacks do
            // nothing.
            String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};
            PermissionUtil.checkAndRequestPermissions(getContext(), permissions,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String[] grantedPermissions) {
                            if (grantedPermissions == null
                                    || grantedPermissions.length != permissions.length) {
                                return;
                            }
                            toggleVoiceRequest();
                        }

                        @Override
                        public void onDenied(String[] deniedPermissions) {
                        }

                        @Override
                        public void showRationale(String[] rationales) {
                        }
                    });


        }
    }

    /**
     * 语音
     */
    private void toggleVoiceRequest() {
        // While listening, the tap ends the request and hides the panel; in any other state it
        // starts a "TAP" request. Either way a pending reset is cancelled so a timeout from an
        // earlier query cannot reset the new request.
        if (DuerSdkManager.getDuerSdk().getDialogState()
                == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
            if (listeningView.getVisibility() != View.GONE) {
                listeningView.setVisibility(View.GONE);
            }
            MtjSdk.sendEventWithDuClickStop(getContext(), "作文页");
        } else {
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
            MtjSdk.sendEventWithDuClickStart(getContext(), "作文页");
        }
        handler.removeCallbacks(resetStateTask);
    }

    @Override
    public void guideItemClick(String message) {
        // Clicks are ignored while a monkey test drives the device.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        MtjSdk.sendEvent(getContext(), "Du60105", "引导语", message);
        // sendQuery is true, so the guide phrase itself is sent as a text query.
        startQuery(message, true);
    }

    /**
     * 开始查询逻辑
     */
    private void startQuery(String message, boolean sendQuery) {
        // The panel is shown before the network check, so handleErrorCode can write its error into
        // a visible panel; on that path no reset timer is posted.
        listeningView.setVisibility(View.VISIBLE);
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            handleErrorCode(DuerCode.NETWORK_ERROR);
        } else {
            showPartialText(message);
            animation.start(State.THINKING);
            voiceStateText.setText(R.string.btn_voice_please_wait);
            if (sendQuery) {
                DuerSdkManager.getDuerSdk().sendQuery(message);
            }
            handler.removeCallbacks(resetStateTask);
            // Removing before posting keeps a single pending reset, so a newer query restarts the
            // full 5 s.
            handler.postDelayed(resetStateTask, 5000);
        }
    }

    @Override
    public String getDidpVersion() {
        return "8";
    }

    /**
     * Connect failure shows du_error12 only while the panel is visible; connect success clears the
     * panel only if it still shows exactly du_error12, so other text is left alone. Any other code
     * plays the failure animation and shows du_error2.
     */
    public void handleErrorCode(DuerCode code) {
        int error = code.getCode();
        switch (error) {
            case DuerCode.CONNECT_FAIL_CODE:
                if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                    if (partialResultText != null) {
                        partialResultText.setText(R.string.du_error12);
                        voiceStateText.setText(R.string.btn_voice_speak);
                        animation.start(State.FEEDBACK_FAILURE);
                    }
                }
                break;
            case DuerCode.CONNECT_SUCCESS_CODE:
                if (listeningView != null && listeningView.getVisibility() == View.VISIBLE) {
                    if (partialResultText != null && partialResultText.getText() != null
                            && partialResultText.getText().toString().equals(getString(R.string.du_error12))) {
                        partialResultText.setText("");
                        listeningView.setVisibility(View.GONE);
                        voiceStateText.setText(R.string.btn_voice_speak);
                        animation.start(State.PREPARING);
                    }
                }
                break;
            default:
                animation.start(State.FEEDBACK_FAILURE);
                voiceStateText.setText(R.string.btn_voice_speak);
                if (partialResultText != null) {
                    partialResultText.setText(R.string.du_error2);
                }
                break;
        }
    }

    /**
     * directive回调
     *
     * @param dcsDirectiveEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsDirectiveEvent(CompositionEvent.DcsDirectiveEvent dcsDirectiveEvent) {
        // A RenderVoiceInputText payload updates the panel whatever the directive name; the name
        // checks below then run as well.
        Directive directive = dcsDirectiveEvent.directive;
        Payload payload = directive.getPayload();
        if (payload instanceof RenderVoiceInputTextPayload) {
            handleRenderVoiceInput((RenderVoiceInputTextPayload) payload);
        }
        // A config directive refreshes guide and grid data; a query or composition directive
        // resets the panel at once, replacing any pending 5 s reset.
        if ("DuerWatchCompositionGetConfInfo".equals(directive.getName())) {
            refreshCompositionData();
        } else if ("DuerWatchCompositionQuery".equals(directive.getName()) ||
                "DuerWatchComposition".equals(directive.getName())) {
            handler.removeCallbacks(resetStateTask);
            handler.post(resetStateTask);
        }
    }

    /**
     * 刷新引导语和作文分类数据
     */
    private void refreshCompositionData() {
        // Guide phrases are replaced only when the config has at least one; grid data only when it
        // has more than one entry, the same threshold as onCreate, so a short config keeps the
        // current data.
        if (CompositionConfig.get().getQueryList().size() > 0) {
            queryList = CompositionConfig.get().getQueryList().toArray(new String[0]);
            if (guideController != null) {
                guideController.setQuerysList(queryList);
            }
        }

        if (CompositionConfig.get().getCompositionList().size() > 1) {
            compositionList = CompositionConfig.get().getCompositionList();
            if (adapter != null) {
                adapter.setData(compositionList);
            }
        }
    }

    /**
     * DialogState回调事件
     *
     * @param dialogStateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsDialogEvent(CompositionEvent.DcsDialogEvent dialogStateEvent) {
        IDialogStateListener.DialogState dialogState = dialogStateEvent.dialogState;
        Console.log.d("composition", "onDialogStateChanged: " + dialogState + ", mLastDialogStatus = " + lastDialogState);
        // A null state or one equal to the last handled state is ignored, so lastDialogState is
        // not updated for it either.
        if (dialogState == null || dialogState == lastDialogState) {
            return;
        }
        switch (dialogState) {
            // Coming from SPEAKING, the panel was already reset synchronously by resetPanel, so no
            // reset is posted; from any other state the reset is posted right away.
            case IDLE:
                clearScreenOn();
                if (lastDialogState != IDialogStateListener.DialogState.SPEAKING) {
                    postResetState();
                }
                break;
            case LISTENING:
                showListeningState();
                break;
            case THINKING:
                showThinkingState();
                break;
            case SPEAKING:
                resetPanel();
                break;
            default:
                break;
        }
        lastDialogState = dialogState;
    }

    /**
     * Clears the text buffers, keeps the screen on until THINKING or IDLE, takes audio focus, and cancels
     * any pending reset so an earlier timeout cannot hide the panel while listening.
     */
    private void showListeningState() {
        keepScreenOn();
        finalText = "";
        partialText = "";
        animation.start(State.LISTENING);
        voiceStateText.setText(R.string.btn_voice_stop);
        listeningView.setVisibility(View.VISIBLE);

        // 抢占音频焦点
        AudioFocusHelper.getInstance().requestFocus();

        handler.removeCallbacks(resetStateTask);
    }

    /**
     * Releases screen-on, shows the waiting animation and label, and restarts the 5 s timeout that
     * returns the panel to idle if no further state or directive arrives.
     */
    private void showThinkingState() {
        clearScreenOn();
        animation.start(State.THINKING);
        voiceStateText.setText(R.string.btn_voice_please_wait);
        handler.removeCallbacks(resetStateTask);
        handler.postDelayed(resetStateTask, 5 * 1000);
    }

    /**
     * 重置界面状态
     */
    public void resetPanel() {
        // Same effect as resetStateTask but run at once, and it also cancels any pending reset.
        listeningView.setVisibility(View.GONE);
        partialResultText.setText("");
        animation.start(State.PREPARING);
        voiceStateText.setText(R.string.btn_voice_speak);
        handler.removeCallbacks(resetStateTask);
    }

    /**
     * Scrolls so the newest text stays in view. visibleHeight is lines times line height; if the
     * text fits both maxLines and the view height it scrolls to the top, otherwise it aligns the
     * last line with the bottom. Example: 6 lines of 40 px in a 160 px view with no padding scroll
     * by 240 - 160 = 80 px.
     */
    public void showPartialText(String text) {
        partialResultText.setText(text);
        int partialLines = partialResultText.getLineCount();
        int visibleHeight = partialResultText.getLineCount() * partialResultText.getLineHeight();
        if (partialLines <= partialResultText.getMaxLines()
                && visibleHeight <= partialResultText.getHeight()) {
            partialResultText.scrollTo(0, 0);
        } else {
            partialResultText.scrollTo(0, visibleHeight - partialResultText.getHeight() + partialResultText.getPaddingEnd());
        }
        partialText = text;
    }

    /**
     * Partial and final results are both shown; only final ones are also written to the log.
     */
    private void handleRenderVoiceInput(RenderVoiceInputTextPayload payload) {
        showPartialText(payload.text);
        if (RenderVoiceInputTextPayload.Type.FINAL.equals(payload.type)) {
            Log.d("ASR-FINAL-RESULT", payload.text);
        }
    }

    /**
     * Posts rather than runs the reset, replacing any delayed reset still pending.
     */
    private void postResetState() {
        handler.removeCallbacks(resetStateTask);
        handler.post(resetStateTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        handler.removeCallbacks(resetStateTask);
        // 移除所有的 Callbacks 和 Messages
        handler.removeCallbacksAndMessages(null);
        if (guideController != null) {
            guideController.release();
        }
        if (animation != null) {
            animation.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // animation is non-null only after initView, so the view fields used here are set. The
        // label, animation, guide text and skin visibility return to their idle values, and the
        // vip light animation starts.
        if (animation != null) {
            voiceStateText.setText(R.string.btn_voice_speak);
            animation.start(State.PREPARING);
            guideController.resetText();
            voiceStateText.setVisibility(SkinEngine.get().needChangeSkin() ? View.GONE : View.VISIBLE);

            SkinEngine.get().lightImageStart(vipLightView, R.drawable.vip_light_anima);
        }

        handler.removeCallbacks(guideStartTask);
        // The guide starts 3 s after resume; onStop cancels it if the page leaves first.
        handler.postDelayed(guideStartTask, 3 * 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels both timers and every other pending message, stops the guide and animation,
        // blanks the label and hides the panel; onResume restores the idle view.
        handler.removeCallbacks(guideStartTask);
        handler.removeCallbacks(resetStateTask);
        // 移除所有的 Callbacks 和 Messages
        handler.removeCallbacksAndMessages(null);
        if (guideController != null) {
            guideController.stopAnimation();
        }
        if (animation != null) {
            voiceStateText.setText("");
            animation.stop();
        }
        if (listeningView != null) {
            partialResultText.setText("");
            listeningView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Eleven defaults: four type-200 styles with icons, one type-100 header, then six type-300
     * categories without icons. The four style items sit at positions 0 to 3, which the even/odd
     * spacing in setupRecyclerView depends on.
     */
    private List<CompositionData> createDefaultCompositions() {
        List<CompositionData> datas = new ArrayList<>();

        CompositionData data1 = new CompositionData();
        data1.setType(200);
        data1.setResId(R.drawable.composition_narrative_icon);
        data1.setName("记叙文");
        datas.add(data1);

        CompositionData data2 = new CompositionData();
        data2.setType(200);
        data2.setResId(R.drawable.composition_argument_icon);
        data2.setName("议论文");
        datas.add(data2);

        CompositionData data3 = new CompositionData();
        data3.setType(200);
        data3.setResId(R.drawable.composition_read_icon);
        data3.setName("读后感");
        datas.add(data3);

        CompositionData data4 = new CompositionData();
        data4.setType(200);
        data4.setResId(R.drawable.composition_letter_icon);
        data4.setName("书信");
        datas.add(data4);

        CompositionData data5 = new CompositionData();
        data5.setType(100);
        data5.setName("热门分类");
        datas.add(data5);

        CompositionData data6 = new CompositionData();
        data6.setType(300);
        data6.setName("写景");
        datas.add(data6);

        CompositionData data7 = new CompositionData();
        data7.setType(300);
        data7.setName("人物");
        datas.add(data7);

        CompositionData data8 = new CompositionData();
        data8.setType(300);
        data8.setName("动物");
        datas.add(data8);

        CompositionData data9 = new CompositionData();
        data9.setType(300);
        data9.setName("自然");
        datas.add(data9);

        CompositionData data10 = new CompositionData();
        data10.setType(300);
        data10.setName("事件");
        datas.add(data10);

        CompositionData data11 = new CompositionData();
        data11.setType(300);
        data11.setName("成长");
        datas.add(data11);

        return datas;
    }
}
