package com.baidu.voicesearch.chatflow.funchat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * 权益领取结果弹窗：整屏显示一张结果图，点击关闭
 */
public class ShowEquityReceiveDialog extends Dialog {

    public ShowEquityReceiveDialog(Context context, int imageResId) {
        // The translucent, title-less theme lets the image fill the window while the screen behind
        // shows through its transparent areas.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageResId);
        // A tap on the image dismisses the dialog; the image is the whole content view, so it
        // covers the dialog.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }
}
