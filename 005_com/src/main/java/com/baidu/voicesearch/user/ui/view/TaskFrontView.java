/*
 * Fills the front of a task card from a UserTaskData and one of its tasks. It sets a progress
 * caption, a progress bar, the task's tips and a duty line that opens the task's link when tapped.
 * bindTask can be called again to rebind. Each call overwrites the texts, the progress value and
 * the click listener.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.bean.UserTaskData;

public class TaskFrontView extends FrameLayout {

    private TextView progressTextView;
    private ClockProgressView progressView;
    private TextView tipsView;
    private TextView dutyView;

    public TaskFrontView(Context context) {
        this(context, null);
    }

    public TaskFrontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskFrontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, UserResourceIds.layout.user_clock_task_front, this);
        initViews();
    }

    private void initViews() {
        progressTextView = findViewById(UserResourceIds.id.user_clock_progress_text);
        progressView = findViewById(UserResourceIds.id.user_clock_progress_view);
        tipsView = findViewById(UserResourceIds.id.user_clock_tips);
        dutyView = findViewById(UserResourceIds.id.user_clock_duty);
    }

    public void bindTask(final UserTaskData data, final UserTaskData.Task task) {
        // The caption puts the progress text on a second line, below the label.
        progressTextView.setText(String.format("打卡进度\n%s", data.getShowProgress()));
        // Multiplies before dividing to get an integer percentage, rounded down. For example, 3 of
        // 7 gives 300 / 7 = 42. A total of 0 gives 0.
        int progress = data.getTotal() == 0 ? 0 : data.getCurrent() * 100 / data.getTotal();
        progressView.setProgress(progress);
        tipsView.setText(task.getTips());
        // Shows the task name followed by its progress text in parentheses, for example name(2/5)
        // when showProgress is 2/5.
        dutyView.setText(task.getName() + String.format("(%s)", task.getProgress().showProgress));
        // The listener captures the task passed in, so a tap opens the link of the most recently
        // bound task.
        dutyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(), task.getLinkUrl());
            }
        });
    }

}
