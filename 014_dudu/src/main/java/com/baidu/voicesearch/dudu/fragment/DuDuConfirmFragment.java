/*
 * Shows one account's icon, name and optional nick from a DuDuInfo passed in the arguments under
 * "du-data", and asks the user to confirm continuing with it. Confirming sends the account's du
 * number to the bot's choose link, raises a progress dialog and closes the screen. Going back just
 * closes it.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.DuDuInfo;

public class DuDuConfirmFragment extends DuDuBaseFragment {

    private String confirmStr;
    private TextView confirmView;
    private DuDuInfo duDuData;
    private TextView nameView;
    private TextView nickView;
    private AutoLoadImageView headerView;

    @Override
    protected void viewCreate(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            duDuData = (DuDuInfo) bundle.getSerializable("du-data");
        }
        // Without data there is nothing to show or bind, so the screen closes at once, and the
        // return keeps the view lookups below from running.
        if (duDuData == null) {
            finish();
            return;
        }
        confirmStr = getString(R.string.dudu_continue_login_tips);
        headerView = rootView.findViewById(R.id.dudu_list_item_header);
        headerView.setImageUrl(duDuData.icon, true);
        nameView = rootView.findViewById(R.id.dudu_list_item_name);
        nameView.setText(duDuData.name);
        nickView = rootView.findViewById(R.id.dudu_list_item_nick);
        if (TextUtils.isEmpty(duDuData.remark)) {
            nickView.setVisibility(View.GONE);
        } else {
            nickView.setText(duDuData.getNick());
        }
        // The generic text is the fallback. Only a non-empty device name switches to the format
        // string, which takes the device name as its single argument.
        String defTxt = getString(R.string.dudu_continue_other_tips);
        confirmView = rootView.findViewById(R.id.dudu_confirm_tv);
        if (!TextUtils.isEmpty(duDuData.deviceName)) {
            defTxt = String.format(confirmStr, duDuData.deviceName);
        }
        confirmView.setText(defTxt);

        Button backBtn = rootView.findViewById(R.id.dudu_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button confirmBtn = rootView.findViewById(R.id.dudu_continue_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuDuBot.DuBind bind = new DuDuBot.DuBind();
                bind.duNumber = duDuData.duNumber;
                DuDuBot.sendLinkClickWithParams("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/choose", bind);
                Log.d("dudu", "onItemClick duNumber-》: " + bind.duNumber);
                // The true flag shows the dialog. DuDuCreateDoneFragment posts the same text with
                // false when a ReceiveDuNumber directive arrives.
                postEvent(new CommonEvent.DialogEvent("绑定中...", true));
                finish();
            }
        });
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_confirm_layout;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }
}
