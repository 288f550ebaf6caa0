/*
 * Lists earn-bean tasks, with each row showing the task name, its progress in brackets and a done
 * or undone check icon. A task without progress gets a zeroed one, built and stored on the bean
 * during binding.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserTaskData;

import java.util.List;

/**
 * 赚豆任务
 */
public class UserTaskAdapter extends CommonBaseAdapter<UserTaskData.Task> {

    public UserTaskAdapter(Context context, List<UserTaskData.Task> datas) {
        this(context, datas, false);
    }

    private UserTaskAdapter(Context context, List<UserTaskData.Task> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, UserTaskData.Task data, int position) {
        TextView taskName = holder.getView(R.id.user_task_name);
        UserTaskData.Task.UserProgress userProgress = data.getProgress();
        // The placeholder is saved back onto the task, so later binds and other readers of the
        // bean get this object instead of null. For example, a task amount of 3 gives "0/3".
        if (userProgress == null) {
            userProgress = new UserTaskData.Task.UserProgress();
            userProgress.showProgress = "0/" + data.getTaskAmount();
            data.setProgress(userProgress);
        }
        // A task named "Read" with progress "2/3" is shown as "Read(2/3)".
        taskName.setText(String.format("%s(%s)", data.getName(), userProgress.showProgress));
        ImageView taskCheck = holder.getView(R.id.user_task_check_box);
        // Only status 1 counts as done; any other value shows the undone icon.
        taskCheck.setBackgroundResource(userProgress.status == 1 ? R.drawable.user_task_done :
                R.drawable.user_task_undone);

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_clock_task_item;
    }

}
