/*
 * Shows a full-screen dialog holding one image loaded from the URL given to the constructor.
 * onCreate sets the layout, stretches the window to fill the parent and then binds the image,
 * whose click closes the dialog. Touches elsewhere on the dialog are swallowed, so tapping the
 * image is how the user closes it.
 */
package com.baidu.voicesearch.activity.summerai.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.SystemUtils;

public class SummerAiPop extends Dialog {
    private String mUrl;

    public SummerAiPop(Context context, String url) {
        super(context, R.style.activity_summer_ai_dialog_theme);
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summerai_pop);
        // getWindow can return null, so the window is resized only when it exists.
        if (null != getWindow()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initView();
    }

    private void initView() {
        AutoLoadImageView imageView = findViewById(R.id.pop_iv);
        imageView.setImageUrlWithoutCorner(mUrl);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap arriving too soon after the previous one is ignored, so a double tap
                // cannot run dismiss twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling the Dialog implementation skips its default touch
        // handling, such as cancelling on an outside touch, so stray taps do not close the popup.
        return true; //消费所有触摸事件
    }
}
