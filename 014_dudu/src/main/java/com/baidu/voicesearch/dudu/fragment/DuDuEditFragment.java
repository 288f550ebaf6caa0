/*
 * Lets the user set a remark name for the account whose number arrives under "du-Id", entering the
 * text by voice. Tapping the input area starts or ends a voice request, and dialog state events
 * show or hide a mask. RenderVoiceInputTextPayload directives stream the recognised text, and the
 * final text becomes the name if it has at most five characters. The done button sends the name
 * and number to the remark link and posts a progress dialog event. The UpdateFriendRemarkName
 * directive that answers it either reports success with the name and closes, or shows a failure
 * toast; needEventBus returns true so the @Subscribe handlers receive these events.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.DuDuEvent;
import com.baidu.voicesearch.dudu.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <p>
 * DuDu 修改备注
 */
public class DuDuEditFragment extends DuDuBaseFragment implements View.OnClickListener {

    private View inputView;
    private TextView nameView;
    private Button sureBtn;

    /**
     * Last dialog state handled, so repeated events carrying the same state are ignored.
     */
    private IDialogStateListener.DialogState mLastDialogStatus;
    private View maskView;
    private TextView screenView;

    /**
     * Number of the account being remarked; 0 counts as missing and closes the screen.
     */
    private long duNumber;

    @Override
    protected void viewCreate(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }
        duNumber = bundle.getLong("du-Id", 0);
        if (duNumber == 0) {
            finish();
            return;
        }

        inputView = view.findViewById(R.id.dudu_edit_input_view);
        inputView.setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.dudu_edit_text_view);
        sureBtn = (Button) view.findViewById(R.id.dudu_edit_done_btn);
        sureBtn.setOnClickListener(this);

        maskView = view.findViewById(R.id.dudu_audio_mask_view);
        screenView = (TextView) view.findViewById(R.id.dudu_audio_txt_view);
    }

    private void startOrStopRecord() {
        // Toggles recording: while the SDK is listening a tap ends the request, and in any other
        // state it begins one with "TAP".
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.LISTENING) {
            DuerSdkManager.getDuerSdk().endVoiceRequest();
        } else {
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d("dudu", "onDirectiveEvent: " + event.directive.toString());
        String phase = event.directive.getName();
        Payload payload = event.directive.getPayload();
        // The payload type is checked before the directive name, so recognised-text payloads are
        // handled whatever the directive is called.
        if (payload instanceof RenderVoiceInputTextPayload) {
            handleRenderVoiceInputTextPayload((RenderVoiceInputTextPayload) payload);
        } else if ("UpdateFriendRemarkName".equals(phase)) {
            try {
                // Posted on every answer before parsing, with false where the send step posted
                // true.
                postEvent(new CommonEvent.DialogEvent("修改中...", false));
                JSONObject jsonObject = new JSONObject(event.directive.rawPayload);
                int code = jsonObject.getInt("code");
                // A code of 0 means success; the success event carries the text in nameView, which
                // is the name that was sent.
                if (code == 0) {
                    postEvent(new DuDuEvent.RemarkSuccess(nameView.getText().toString()));
                    SystemUtils.showToast(getContext(), "备注成功");
                    finish();
                } else {
                    SystemUtils.showToast(getContext(), "备注失败");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void handleRenderVoiceInputTextPayload(RenderVoiceInputTextPayload payload) {
        // Partial results are shown live in screenView; on FINAL the preview is cleared and the
        // mask hidden.
        screenView.setText(payload.text);
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            String txt = payload.text;
            screenView.setText("");
            maskView.setVisibility(View.GONE);
            // Five-character limit: a six-character result only shows a toast and leaves the
            // previous name unchanged.
            if (txt.length() > 5) {
                SystemUtils.showToast(getContext(), R.string.dudu_input_limit);
            } else {
                nameView.setText(txt);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent event) {
        Console.log.i("dudu", "onDialogStateChanged: " + event.dialogState);
        // Only real state changes reach the switch.
        if (event.dialogState == mLastDialogStatus) {
            return;
        }
        switch (event.dialogState) {
            // The mask covers the screen only while listening; any other state also clears the
            // live text.
            case LISTENING:
                maskView.setVisibility(View.VISIBLE);
                break;
            default:
                screenView.setText("");
                maskView.setVisibility(View.GONE);
                break;
        }
        mLastDialogStatus = event.dialogState;
    }

    @Override
    public void onClick(View v) {
        // Taps too close together are dropped, so a double tap cannot start and stop recording at
        // once.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.dudu_edit_input_view) {
            startOrStopRecord();
        } else if (id == R.id.dudu_edit_done_btn) {
            // An empty name closes the screen without sending anything.
            if (TextUtils.isEmpty(nameView.getText())) {
                finish();
            } else {
                DuDuBot.Remark data = new DuDuBot.Remark();
                data.authorDuNumber = duNumber;
                data.remarkName = nameView.getText().toString();
                DuDuBot.sendLinkClickWithParams("dueros://YOUR_BOT_ID/du/number/author/remark", data);
                postEvent(new CommonEvent.DialogEvent("备注中...", true));
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_edit_layout;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    public String getDidpVersion() {
        return "22";
    }
}
