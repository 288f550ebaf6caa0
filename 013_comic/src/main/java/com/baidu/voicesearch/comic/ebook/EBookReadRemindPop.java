/*
 * Shows a modal reading-time reminder. Its fixed text replaces the layout's content and its prompt
 * line is hidden. Tapping the content dismisses it, and dismissal finishes the host activity when
 * the context is an Activity, so closing the reminder also closes that screen.
 */
package com.baidu.voicesearch.comic.ebook;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.core.control.BasePopup;

public class EBookReadRemindPop extends BasePopup<EBookReadRemindPop> {

    private TextView mRemindContentTv;
    private TextView mPromptTv;


    /**
     * Factory that only wraps the constructor, which stores the context for the base popup.
     */
    public static EBookReadRemindPop create(Context context) {
        return new EBookReadRemindPop(context);
    }


    public EBookReadRemindPop(Context context) {
        setContext(context);
    }

    protected void onCreate() {
        setContentView(R.layout.time_control_remind_dialog);
        setFocusAndOutsideEnable(false);
        setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view, EBookReadRemindPop popup) {
        mRemindContentTv = (TextView) view.findViewById(R.id.tv_remind_content);
        mRemindContentTv.setText("已阅读了10分钟\n休息一会儿再来吧");

        mPromptTv = (TextView) view.findViewById(R.id.tv_remind_prompt);
        mPromptTv.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a repeated tap from dismissing twice.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }


    protected void onPopupWindowDismiss() {
        try {
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity)getContext()).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
