/*
 * Lists UserTaskData.Task items as rows with the task name, a progress text and a done or undone
 * check image. Only the two-argument constructor is public, and it fixes isFirstOnly to false.
 * convert casts each item and calls bindTask.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.UserResourceIds.drawable;
import com.baidu.voicesearch.user.UserResourceIds.id;
import com.baidu.voicesearch.user.UserResourceIds.layout;
import com.baidu.voicesearch.user.bean.UserTaskData;

import java.util.List;

public class UserTaskAdapter extends CommonBaseAdapter {
    /**
     * 构造方法
     */
    private UserTaskAdapter(Context context, List<UserTaskData.Task> itemData, boolean isFirstOnly) {
        super(context, itemData, isFirstOnly);
    }

    public UserTaskAdapter(Context context, List<UserTaskData.Task> itemData) {
        this(context, itemData, false);
    }

    protected void bindTask(ViewHolder holder, UserTaskData.Task task, int position) {
        TextView name = (TextView) holder.getView(id.user_task_name);

        UserTaskData.Task.UserProgress progress = task.getProgress();
        // A task with no progress gets a default one, which is stored back on the task itself, so
        // later binds reuse it. With a task amount of 5, the text reads "0/5" and the row shows
        // the name followed by (0/5).
        if (progress == null) {
            progress = new UserTaskData.Task.UserProgress();
            progress.showProgress = "0/" + task.getTaskAmount();
            task.setProgress(progress);
        }

        name.setText(String.format("%s(%s)", task.getName(), progress.showProgress));
        ImageView checkBox = (ImageView) holder.getView(id.user_task_check_box);
        // Only a status of 1 counts as done; any other value shows the undone image.
        checkBox.setBackgroundResource(progress.status == 1 ? drawable.user_task_done : drawable.user_task_undone);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindTask(holder, (UserTaskData.Task) data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return layout.user_clock_task_item;
    }

}
