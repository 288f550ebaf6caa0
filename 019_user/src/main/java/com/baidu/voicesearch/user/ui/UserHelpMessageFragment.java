/*
 * Builds a screen where the user writes a help message, either by tapping one of eight preset
 * request templates or by speaking it through the voice SDK. On create, it saves the global
 * HttpConfig.PRODUCT_VERSION and replaces it with getDidpVersion(). On destroy, it puts the saved
 * value back. Both event-bus handlers drop events while the global version differs from this
 * screen's version. A recorder listener appends each raw audio chunk to messageHelp.pcm in the
 * external cache, and the file is deleted before each new voice request. The final recognition
 * result is posted as the message text, and the PCM file is converted to messageHelp.mp3 on an IO
 * thread.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.recorder.BaseAudioRecorder;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.asr.SpeechEventManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.layoutmanager.CommonLinearLayoutManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.adapters.UserHelpTemplateAdapter;
import com.baidu.voicesearch.user.bean.HelpTemplateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserHelpMessageFragment extends DuerBaseFragment implements View.OnClickListener {
    private static final String TAG = "UserHelpMessageFragment";

    private TextView helpContentTv;
    private LinearLayout helpRecorderLl;
    private LinearLayout helpSureLl;
    private ImageView helpRecorderIv;
    private TextView helpRecorderTv;
    private TextView maxLengthTv;
    private RecyclerView userHelpTemplateRcv;

    private List<HelpTemplateBean> dataList;
    /**
     * Last dialog state this screen acted on. It starts as null, so the first DialogEvent always
     * passes the repeat check in onDialogEvent.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    private UserHelpTemplateAdapter mAdapter;
    private boolean isInRecord = false;
    /**
     * Global product version found at creation, kept so onDestroy can restore it.
     */
    private String lastDidpVersion = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The old value must be read before the overwrite on the next line, or onDestroy would
        // restore this screen's own version.
        lastDidpVersion = HttpConfig.PRODUCT_VERSION;
        HttpConfig.PRODUCT_VERSION = getDidpVersion();
        registerEventBus();
        // The recorder can be absent, and then no audio is captured to the PCM file.
        if (DuerSdkManager.getDuerSdk().getAudioRecorder() != null) {
            Console.log.i(TAG, "mRecorderListener add ");
            DuerSdkManager.getDuerSdk().getAudioRecorder().addRecorderListener(mRecorderListener);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restoring the saved version makes both event handlers ignore any late dialog or
        // directive events.
        HttpConfig.PRODUCT_VERSION = lastDidpVersion;
        // Leaving the screen ends any multi-turn scene and stops playback so no reply outlives it.
        DuerSdkManager.getDuerSdk().exitMultiScene();
        DuerSdkManager.getDuerSdk().stopSpeaker();
        unregisterEventBus();
        if (DuerSdkManager.getDuerSdk().getAudioRecorder() != null) {
            Console.log.i(TAG, "mRecorderListener remove ");
            DuerSdkManager.getDuerSdk().getAudioRecorder().removeRecorderListener(mRecorderListener);
        }
    }


    @Override
    protected void initView(View contentView) {
        helpContentTv = (TextView) contentView.findViewById(R.id.tv_help_content);
        helpRecorderLl = (LinearLayout) contentView.findViewById(R.id.ll_help_recorder);
        helpRecorderLl.setOnClickListener(this);
        helpSureLl = (LinearLayout) contentView.findViewById(R.id.ll_help_sure);
        helpSureLl.setOnClickListener(this);
        helpRecorderIv = (ImageView) contentView.findViewById(R.id.iv_help_recorder);
        helpRecorderTv = (TextView) contentView.findViewById(R.id.tv_help_recorder);
        maxLengthTv = (TextView) contentView.findViewById(R.id.tv_max_length);
        userHelpTemplateRcv = contentView.findViewById(R.id.rcv_user_help_template);
        userHelpTemplateRcv.setLayoutManager(new CommonLinearLayoutManager(getContext()));
        userHelpTemplateRcv.setNestedScrollingEnabled(false);
        // For one drip-screen device build, the top margin of the length hint is set to zero.
        if (BuildConfigUtils.isDripScreen() && TextUtils.equals(BuildConfigUtils.getDevice(), "XIAOXUN")) {
            ((LinearLayout.LayoutParams) maxLengthTv.getLayoutParams()).topMargin = 0;
        }
    }

    @Override
    public void onViewCreated(final View contentView, final Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Sends a statistics event with a fixed id each time the view is created.
        MtjSdk.sendEvent(getContext(), "71304");
        // The list must exist before mockData fills it. The adapter holds this same list, so
        // selection flags set in onItemClick show after notifyDataSetChanged.
        dataList = new ArrayList<>();
        mockData();
        mAdapter = new UserHelpTemplateAdapter(getContext(), dataList);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        userHelpTemplateRcv.setAdapter(mAdapter);
    }

    /**
     * Adds eight fixed templates in display order, so an adapter position equals the list index
     * used in onItemClick.
     */
    private void mockData() {
        HelpTemplateBean helpTemplateBean = new HelpTemplateBean();
        helpTemplateBean.setContent("爸，我正跟同学PK单词，下一关需要会员，求开通！");
        HelpTemplateBean helpTemplateBean2 = new HelpTemplateBean();
        helpTemplateBean2.setContent("妈，小度里有很多作文范文，我需要参考，帮开个会员");
        HelpTemplateBean helpTemplateBean3 = new HelpTemplateBean();
        helpTemplateBean3.setContent("老爸，帮我开个会员，我需要用这个听课文");
        HelpTemplateBean helpTemplateBean4 = new HelpTemplateBean();
        helpTemplateBean4.setContent("妈，我想听这个故事，需要会员，帮我开通下吧");
        HelpTemplateBean helpTemplateBean5 = new HelpTemplateBean();
        helpTemplateBean5.setContent("妈妈，帮我开通下会员吧，今天晚饭我洗碗！");
        HelpTemplateBean helpTemplateBean6 = new HelpTemplateBean();
        helpTemplateBean6.setContent("妈，我这周保证好好写作业，按时完成，帮我开个会员");
        HelpTemplateBean helpTemplateBean7 = new HelpTemplateBean();
        helpTemplateBean7.setContent("爸，我同学都在小度上开会员学习，我也要");
        HelpTemplateBean helpTemplateBean8 = new HelpTemplateBean();
        helpTemplateBean8.setContent("妈，我这次考了班里第一，给个奖励，帮忙开个会员吧");

        dataList.add(helpTemplateBean);
        dataList.add(helpTemplateBean2);
        dataList.add(helpTemplateBean3);
        dataList.add(helpTemplateBean4);
        dataList.add(helpTemplateBean5);
        dataList.add(helpTemplateBean6);
        dataList.add(helpTemplateBean7);
        dataList.add(helpTemplateBean8);
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps and taps after the fragment has lost its context.
        if (SystemUtils.isFastDoubleClick() || getContext() == null) {
            return;
        }
        // Confirming just closes the screen, because the text and audio state were already posted
        // as events.
        if (v.getId() == R.id.ll_help_sure) {//弹框确认
            finish();
            return;
        } else if (v.getId() == R.id.ll_help_recorder) {//停止或开始录音
            startOrStopRecorder();
        }
    }

    /**
     * 开始或则结束录音
     */
    private void startOrStopRecorder() {
        //处于聆听状态下，停止语音输入
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            // A tap while listening ends the request. The recognized text then arrives through
            // onDirectiveEvent.
            DuerSdkManager.getDuerSdk().endVoiceRequest();
        } else if (DebugUtils.isDebugMode() || BuildConfigUtils.isDebug() || DuerSdkManager.getDuerSdk().isConnected()) {//网络正常，开始语音识别
            // storeAudioData appends, so the old PCM file is removed to keep only the new
            // recording.
            deleteMessageHelpFile();
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
        } else {//都不满足，则是没有网络
            // Not listening and not connected, so the user is told there is no network.
            SystemUtils.showToast(getContext(), R.string.user_du_error12);
        }
    }

    private void deleteMessageHelpFile() {
        try {
            // Any failure, such as a missing cache directory, is only logged, and the voice
            // request still starts.
            String dir = SystemServiceManager.getAppContext().getExternalCacheDir().getAbsolutePath();
            File pcmFile = new File(dir, "messageHelp.pcm");
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
        } catch (Exception ex) {
            Console.log.i(TAG, "exception = " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 恢复到初始语音输入
     */
    private void resetRecorder() {
        // Idle look: normal background with the microphone icon shown.
        helpRecorderLl.setBackgroundResource(R.drawable.user_help_recorder_normal_bg);
        helpRecorderIv.setVisibility(View.VISIBLE);
        helpRecorderTv.setText("语音输入");
    }

    private void setRecorderInput() {
        // Listening look: the microphone icon is hidden and the label shows that input is in
        // progress.
        helpRecorderLl.setBackgroundResource(R.drawable.user_help_recorder_start_bg);
        helpRecorderIv.setVisibility(View.GONE);
        helpRecorderTv.setText("正在输入...");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent event) {
        Console.log.i(TAG, "onDialogStateChanged: " + event + ", mLastDialogStatus = " + mLastDialogStatus);
        // Repeated states are skipped. For example, a second LISTENING event after LISTENING does
        // nothing.
        if (event.dialogState == mLastDialogStatus || !getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }
        switch (event.dialogState) {
            case IDLE:
                //对话结束或则取消时候，恢复初始录音按钮
                resetRecorder();
                break;
            case LISTENING:
                //开始识别，修改录音按钮UI
                setRecorderInput();
                break;
            // Any spoken reply is cut off at once: TTS stops, the pending event post is cancelled
            // and the multi-turn scene is left.
            case SPEAKING:
                DuerSdkManager.getDuerSdk().stopTts();
                SpeechEventManager.cancelEventPost();
                /**
                 * 退出打断模式 取消TTS播放时候需要调用
                 */
                if (DuerSdkManager.isInited()) {
                    DuerSdkManager.getDuerSdk().exitMultiScene();
                }
                break;
            default:
                break;
        }
        // Only events that passed both checks update the remembered state.
        mLastDialogStatus = event.dialogState;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        // Same version gate as onDialogEvent, so directives are ignored after this screen has
        // restored the old version.
        if (!getDidpVersion().equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }
        Payload payload = event.directive.getPayload();
        // Only voice-input text payloads matter here, and other directives are ignored.
        if (payload instanceof RenderVoiceInputTextPayload) {
            handleRenderVoiceInputTextPayload((RenderVoiceInputTextPayload) payload);
        }
    }


    /**
     * 语音识别文本回调--显示识别文本，最终结果时转换录音文件
     */
    private void handleRenderVoiceInputTextPayload(RenderVoiceInputTextPayload payload) {
        Console.log.i("ASR-FINAL-RESULT", "payload.text = " + payload.text);
        // Each result, partial or final, hides the length hint, darkens the text and replaces the
        // shown content.
        maxLengthTv.setVisibility(View.GONE);
        helpContentTv.setTextColor(Color.parseColor("#333333"));
        helpContentTv.setText(payload.text);
        //如果是最终识别结果，更新数据
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            Console.log.i("ASR-FINAL-RESULT", payload.text);
            postEvent(new UserEvent.HelpContentEvent(payload.text));
            // The conversion reads the same PCM path that storeAudioData writes.
            // HelpAudioEvent(true) is posted from the worker thread only after the conversion call
            // returns.
            ThreadTool.getIOExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.convertAudioFiles(SystemServiceManager.getAppContext().getExternalCacheDir().getAbsolutePath() + File.separator + "messageHelp.pcm", SystemServiceManager.getAppContext().getExternalCacheDir().getAbsolutePath() + File.separator + "messageHelp.mp3");
                    postEvent(new UserEvent.HelpAudioEvent(true));
                }
            });
        }
    }


    /**
     * Chooses a template as the message. Unlike a voice result, it posts HelpAudioEvent(false).
     */
    private OnItemClickListener<HelpTemplateBean> mOnItemClickListener = new OnItemClickListener<HelpTemplateBean>() {
        @Override
        public void onItemClick(ViewHolder viewHolder, HelpTemplateBean item, int position) {
            if (SystemUtils.isFastDoubleClick() || getContext() == null) {
                return;
            }
            // Marks only the tapped position as selected and clears the others. set writes the
            // same object back.
            for (int i = 0; i < dataList.size(); i++) {
                HelpTemplateBean bean = dataList.get(i);
                if (position == i) {
                    bean.setSelected(true);
                } else {
                    bean.setSelected(false);
                }
                dataList.set(i, bean);
            }
            helpContentTv.setTextColor(Color.parseColor("#333333"));
            helpContentTv.setText(item.getContent());
            maxLengthTv.setVisibility(View.GONE);
            // The content is posted from the TextView, which at this point holds the template
            // text.
            postEvent(new UserEvent.HelpContentEvent(helpContentTv.getText().toString()));
            mAdapter.notifyDataSetChanged();
            postEvent(new UserEvent.HelpAudioEvent(false));
        }
    };


    /**
     * Receives raw audio from the SDK recorder while this fragment is registered between onCreate
     * and onDestroy.
     */
    private BaseAudioRecorder.IRecorderListener mRecorderListener = new BaseAudioRecorder.IRecorderListener() {
        @Override
        public void onError(final String errorMsg) {
        }

        @Override
        public void onData(final byte[] data) {
            // Every chunk is appended, so the file holds all audio captured since the last
            // deleteMessageHelpFile call.
            storeAudioData(data);
        }
    };


    /**
     * Opens the file in append mode for each chunk and closes it after writing. A failed write is
     * printed and that chunk is lost.
     */
    private void storeAudioData(byte[] data) {
        try {
            String dir = SystemServiceManager.getAppContext().getExternalCacheDir().getAbsolutePath();
            File pcmFile = new File(dir, "messageHelp.pcm");
            if (!pcmFile.exists()) {
                pcmFile.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(pcmFile, true);
            outStream.write(data);
            outStream.flush();
            outStream.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed version this screen puts in the global HttpConfig.PRODUCT_VERSION. The event handlers
     * compare the global value against it.
     */
    public String getDidpVersion() {
        return "8";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_help_message;
    }
}
