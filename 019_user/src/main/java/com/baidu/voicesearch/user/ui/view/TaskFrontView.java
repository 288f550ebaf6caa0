/*
 * Front face of a task card. updateView fills the progress text, a ClockProgressView percentage,
 * the task's tips and a clickable task name, all from one UserTaskData and one of its tasks.
 * Clicking the name passes the task's link URL to LaunchpadUtils, together with this view's
 * context.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserTaskData;

/**
 * 任务正面页面
 */

public class TaskFrontView extends FrameLayout {

    private ClockProgressView clockProgressView;
    private TextView progressView;
    private TextView tipsView;
    private TextView taskName;

    public TaskFrontView(@NonNull Context context) {
        this(context, null);
    }

    public TaskFrontView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskFrontView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.user_clock_task_front, this);
        initView();
    }

    private void initView() {
        progressView = (TextView)findViewById(R.id.user_clock_progress_text);
        clockProgressView = (ClockProgressView)findViewById(R.id.user_clock_progress_view);
        tipsView = (TextView)findViewById(R.id.user_clock_tips);
        taskName = (TextView)findViewById(R.id.user_clock_duty);
    }

    public void updateView(UserTaskData userTaskData, final UserTaskData.Task task) {
        // The label puts a line break between the fixed prefix and the value of getShowProgress().
        progressView.setText(String.format("打卡进度\n%s", userTaskData.getShowProgress()));
        // Integer percentage rounded down: 3 of 7 gives 42. A total of 0 gives 0,
        // and a large current can overflow the multiply before dividing.
        int current = userTaskData.getTotal() == 0 ? 0 : userTaskData.getCurrent() * 100 / userTaskData.getTotal();
        clockProgressView.setProgress(current);
        tipsView.setText(task.getTips());

        // The name is followed by the task's own progress text in parentheses. If showProgress
        // were 2/5, the label would read as the name followed by (2/5).
        taskName.setText(task.getName() + String.format("(%s)", task.getProgress().showProgress));
        // Each call replaces the listener, so a click always uses the task from the latest update.
        // The parameter is final so that the anonymous listener can capture it.
        taskName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(), task.getLinkUrl());
            }
        });
    }
}
