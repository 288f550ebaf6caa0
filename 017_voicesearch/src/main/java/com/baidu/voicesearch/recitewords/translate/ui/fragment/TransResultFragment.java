/*
 * Shows a translation result, with the Chinese source text in an expandable view and the English
 * text below it, both taken from the fragment arguments under the keys "chinese" and "english".
 * Tapping the speaker icon starts speech of the English text through the SDK, or stops it if
 * speech is already playing. A voice-output listener, added in initView and removed in onDestroy,
 * switches the icon between its speaking and stopped drawables as playback starts and ends.
 * onDestroy also stops any speech, so playback does not outlive the page.
 */
package com.baidu.voicesearch.recitewords.translate.ui.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.dictionary.ui.widget.ExpandTextView;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.recitewords.R;

/**
 * 翻译结果Fragment
 */

public class TransResultFragment extends DuerBaseFragment implements View.OnClickListener,
        VoiceOutputDeviceModule.IVoiceOutputListener{
    private static final String TAG = "TransResultFragment";
    private TextView mEnglishView;
    private ExpandTextView mChineseView;
    private TextView mMoreView;
    private String chineseText;
    private String englishText;
    private ImageView mTtsView;
    private VoiceOutputDeviceModule voiceOutputDeviceModule;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read here, before initView runs, because initView passes both strings
        // to the views. With no arguments, both fields stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            chineseText = arguments.getString("chinese");
            englishText = arguments.getString("english");
        }
        Log.d(TAG, "onCreate: url->" + englishText);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.translate_fragment_result_layout;
    }

    @Override
    protected void initView(View rootView) {
        mTtsView = (ImageView) rootView.findViewById(R.id.btn_tts_speak);
        mTtsView.setOnClickListener(this);
        // The icon starts in its speaking look before any callback arrives. Only
        // onVoiceOutputFinished or onVoiceOutputStop switch it to the stopped drawable.
        imageStart(mTtsView, R.drawable.tts_speaking);

        mChineseView = (ExpandTextView) rootView.findViewById(R.id.send_text);
        mChineseView.setText(chineseText);

        mEnglishView = (TextView) rootView.findViewById(R.id.receiver_text);
        mEnglishView.setText(englishText);

        mMoreView = (TextView) rootView.findViewById(R.id.display_more);
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChineseView.toggle();
            }
        });

        // The expand view's callbacks drive the "more" link. onShowExpand shows it when the text
        // can expand, onExpand hides it once the text is open, and onShrink leaves it unchanged.
        mChineseView.setExpandListener(new ExpandTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandTextView view) {
                mMoreView.setVisibility(View.GONE);
            }

            @Override
            public void onShrink(ExpandTextView view) {

            }

            @Override
            public void onShowExpand() {
                mMoreView.setVisibility(View.VISIBLE);
            }
        });

        // The module is looked up by its interface name, and the cast relies on the SDK returning
        // a VoiceOutputDeviceModule for that name.
        voiceOutputDeviceModule = (VoiceOutputDeviceModule)
                DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.voice_output");
        voiceOutputDeviceModule.addVoiceOutputListener(this);
    }

    @Override
    public String getDidpVersion() {
        return "5";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The module field is set only in initView, so this check covers a fragment destroyed
        // before its view was built.
        if (voiceOutputDeviceModule != null) {
            voiceOutputDeviceModule.removeVoiceOutputListener(this);
        }
        DuerSdkManager.getDuerSdk().stopTts();
    }

    @Override
    public void onClick(View view) {
        // A single button acts as a toggle, so a second tap during playback stops the speech
        // instead of queuing another request.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        } else {
            DuerSdkManager.getDuerSdk().speakRequest(englishText);
        }
    }

    @Override
    public void onVoiceOutputStarted() {
        imageStart(mTtsView, R.drawable.tts_speaking);
    }

    @Override
    public void onVoiceOutputFinished() {
        imageStop(mTtsView, R.drawable.tts_stop);
    }

    @Override
    public void onVoiceOutputResume() {

    }

    @Override
    public void onVoiceOutputStop() {
        imageStop(mTtsView, R.drawable.tts_stop);
    }
}
