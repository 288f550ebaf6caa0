/*
 * Builds a full-width dialog that cannot be cancelled, with a title, content text, an action
 * button and a close icon. The texts come from operateData when bindViews runs, and both buttons
 * only dismiss it.
 */
package com.baidu.voicesearch.operate;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.operate.data.OperateData;

public class OperatePopup extends BasePopup<OperatePopup> implements View.OnClickListener {
    protected TextView titleView;
    protected TextView contentView;
    protected Button okButton;
    /**
     * Optional source of the texts. Only bindViews reads it, so it has to be assigned before the
     * views are bound.
     */
    protected OperateData operateData;
    private ImageView closeButton;

    public OperatePopup(Context context) {
        init(context);
    }

    @Override
    protected void setupPopup() {
        setLayout(OperateResources.LayoutIds.operate_base_layout);
        // The popup cannot be cancelled, so it closes only through its two buttons.
        setCancelable(false);
        setTheme(OperateResources.StyleIds.Operate_PopupTheme);
        setFullWidth(true);
    }

    @Override
    protected void bindViews(View rootView, OperatePopup basePopup) {
        titleView = (TextView) rootView.findViewById(OperateResources.ViewIds.operate_title);
        contentView = (TextView) rootView.findViewById(OperateResources.ViewIds.operate_content);
        okButton = (Button) rootView.findViewById(OperateResources.ViewIds.operate_ok);
        okButton.setOnClickListener(this);

        closeButton = (ImageView) rootView.findViewById(OperateResources.ViewIds.operate_close);
        closeButton.setOnClickListener(this);

        if (operateData != null) {
            titleView.setText(operateData.getTitle());
            contentView.setText(operateData.getContent());
            okButton.setText(operateData.getClick());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ok button does nothing beyond dismissing, the same as the close icon.
        if (id == OperateResources.ViewIds.operate_ok) {
            dismiss();
        } else if (id == OperateResources.ViewIds.operate_close) {
            dismiss();
        }
    }
}
