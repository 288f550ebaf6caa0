/*
 * Shows a dimmed, non-focusable popup whose title, body text and confirm-button label come from
 * OperateData; it closes from either the confirm or the close control. bindData stores the data
 * and returns the popup for chaining. The views are filled only if data was bound before initViews
 * runs.
 */
package com.baidu.voicesearch.operate;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.operate.data.OperateData;
import com.baidu.voicesearch.core.control.BasePopup;

/**
 * 弹窗
 *
 *
 */
public class OperatePopup extends BasePopup<OperatePopup> implements View.OnClickListener {
    protected OperateData operateData;
    protected TextView titleView;
    protected TextView contentView;
    protected Button okButton;
    private ImageView closeView;

    public static OperatePopup create(Context context) {
        return new OperatePopup(context);
    }

    public OperatePopup(Context context) {
        setContext(context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.operate_base_layout);
        // Focus and outside touches are turned off, leaving the two controls handled in onClick as
        // this class's way to dismiss the popup.
        setFocusAndOutsideEnable(false);
        setAnimationStyle(R.style.Operate_PopupTheme);
        setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view, final OperatePopup basePopup) {
        titleView = view.findViewById(R.id.operate_title);
        contentView = view.findViewById(R.id.operate_content);
        okButton = view.findViewById(R.id.operate_ok);
        okButton.setOnClickListener(this);
        closeView = view.findViewById(R.id.operate_close);
        closeView.setOnClickListener(this);

        // With no bound data, the layout's own texts stay in place.
        if (operateData != null) {
            titleView.setText(operateData.getTitle());
            contentView.setText(operateData.getContent());
            okButton.setText(operateData.getClick());
        }
    }

    public OperatePopup bindData(OperateData operateData) {
        this.operateData = operateData;
        return self();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.operate_ok) {
            dismiss();
        } else if (id == R.id.operate_close) {
            dismiss();
        }
    }
}
