/*
 * Inflates a layout holding a task list, a SignClockView and a tips text into this frame.
 * updateView refreshes all three from the given tasks and clock entries. The list uses a vertical
 * linear layout and an adapter created without data, which updateView fills later. The frame
 * intercepts every touch, so none reach its children.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserClockData;
import com.baidu.voicesearch.user.bean.UserTaskData;
import com.baidu.voicesearch.user.ui.adapters.UserTaskAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 任务背面页面
 */

public class TaskBackView extends FrameLayout {

    private UserTaskAdapter userTaskAdapter;
    private RecyclerView recyclerView;
    private SignClockView signClockView;
    private TextView tipsView;

    public TaskBackView(@NonNull Context context) {
        this(context, null);
    }

    public TaskBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.user_clock_task_back, this);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.user_task_recycler);
        // With a fixed size and nested scrolling disabled, the list does not resize when its data
        // changes and does not take part in an enclosing scroll.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        userTaskAdapter = new UserTaskAdapter(getContext(), null);
        recyclerView.setAdapter(userTaskAdapter);

        signClockView = (SignClockView) findViewById(R.id.user_task_sign_view);

        tipsView = (TextView)findViewById(R.id.user_task_text_tips);
    }

    public void updateView(List<UserTaskData.Task> taskList, List<UserClockData> clockDataList) {
        // Sorts the caller's list in place by the natural order of Task before the adapter
        // receives it.
        Collections.sort(taskList);
        userTaskAdapter.setNewData(taskList);
        signClockView.setClockData(clockDataList);

        // Tips are shown only when no clock entry has a gift name. An empty list also shows them.
        boolean tips = true;
        for (UserClockData userClockData : clockDataList) {
            if (!TextUtils.isEmpty(userClockData.getGiftName())) {
                tips = false;
            }
        }

        tipsView.setVisibility(tips? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims every touch sequence for this frame, so the list and the clock
        // view never receive touches or scrolls.
        return true;
    }
}
