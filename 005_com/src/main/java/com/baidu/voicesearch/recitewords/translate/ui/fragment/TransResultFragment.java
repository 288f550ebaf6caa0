/*
 * Shows one translation result. The Chinese text from the "chinese" argument goes into an
 * expandable view, and the English text from "english" into a plain view, next to a button that
 * speaks the English through the Duer SDK. initView registers a dialog-state listener that swaps
 * the button between a speaking and a stopped image. onDestroy removes that listener and stops any
 * playing speech. A "display more" view expands the Chinese text and hides itself once the text
 * has expanded.
 */
package com.baidu.voicesearch.recitewords.translate.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.voicesearch.dictionary.ui.widget.ExpandTextView;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;

public class TransResultFragment extends DuerBaseFragment implements View.OnClickListener {
    private static final String TAG = "TransResultFragment";

    private String chineseText;
    private String englishText;

    private ImageView ttsButton;
    private ExpandTextView sendTextView;
    private TextView receiverTextView;
    private TextView displayMoreView;


    /**
     * Every state other than SPEAKING shows the stopped image, so the button reflects only whether
     * speech is being output.
     */
    private IDialogStateListener dialogStateListener = new IDialogStateListener() {
        @Override
        public void onDialogStateChanged(DialogState state) {
            switch (state) {
                case SPEAKING:
                    imageStart(ttsButton, ReciteWordsResources.DrawableIds.tts_speaking);
                    break;
                default:
                    imageStop(ttsButton, ReciteWordsResources.DrawableIds.tts_stop);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both texts stay null, and initView puts null into
        // both text views.
        Bundle bundle = getArguments();
        if (bundle != null) {
            chineseText = bundle.getString("chinese");
            englishText = bundle.getString("english");
        }
        Log.d(TAG, "onCreate: url->" + englishText);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return ReciteWordsResources.LayoutIds.translate_fragment_result_layout;
    }

    @Override
    protected void initView(View view) {
        ttsButton = view.findViewById(ReciteWordsResources.ViewIds.btn_tts_speak);
        ttsButton.setOnClickListener(this);
        // The button starts on the speaking image before any state event arrives. The listener
        // registered at the end of this method replaces it on the next dialog-state change.
        imageStart(ttsButton, ReciteWordsResources.DrawableIds.tts_speaking);

        sendTextView = view.findViewById(ReciteWordsResources.ViewIds.send_text);
        sendTextView.setText(chineseText);

        receiverTextView = view.findViewById(ReciteWordsResources.ViewIds.receiver_text);
        receiverTextView.setText(englishText);

        displayMoreView = view.findViewById(ReciteWordsResources.ViewIds.display_more);
        // Calls toggle on the Chinese text view; the expand listener below hides this view once
        // onExpand fires.
        displayMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextView.toggle();
            }
        });

        sendTextView.setExpandListener(new ExpandTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandTextView view) {
                displayMoreView.setVisibility(View.GONE);
            }

            // Shrinking leaves displayMoreView as it is. It becomes visible again only when
            // onShowExpand fires.
            @Override
            public void onShrink(ExpandTextView view) {

            }

            @Override
            public void onShowExpand() {
                displayMoreView.setVisibility(View.VISIBLE);
            }
        });

        // Registered only after ttsButton is assigned, because the callback writes to it.
        // onDestroy removes it, so keep the two calls paired if either one moves.
        DuerSdkManager.getDuerSdk().addDialogStateListener(dialogStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops speech before removing the listener, so leaving the screen ends any playback.
        DuerSdkManager.getDuerSdk().stopTts();
        DuerSdkManager.getDuerSdk().removeDialogStateListener(dialogStateListener);
    }

    @Override
    public void onClick(View v) {
        // Works as a toggle: a tap while speech is playing stops it instead of requesting the
        // English text again.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        } else {
            DuerSdkManager.getDuerSdk().speakRequest(englishText);
        }
    }

    @Override
    public String getDidpVersion() {
        return "5";
    }
}
