/*
 * Back face of the undone-task card. It inflates its own layout and shows a sorted task list in a
 * RecyclerView, the five-day sign strip, and a tip text that appears only when no day in the strip
 * has a gift name. Every touch is intercepted, so taps reach this view's own click listener rather
 * than the list.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.bean.UserClockData;
import com.baidu.voicesearch.user.bean.UserTaskData;
import com.baidu.voicesearch.user.ui.adapters.UserTaskAdapter;

import java.util.Collections;
import java.util.List;

public class TaskBackView extends FrameLayout {


    private SignClockView signView;
    private RecyclerView taskRecycler;
    private UserTaskAdapter taskAdapter;
    private TextView tipsView;


    public TaskBackView(Context context) {
        this(context, null);
    }

    public TaskBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, UserResourceIds.layout.user_clock_task_back, this);
        initViews();
    }

    private void initViews() {
        taskRecycler = findViewById(UserResourceIds.id.user_task_recycler);
        taskRecycler.setHasFixedSize(true); // 列表尺寸固定
        taskRecycler.setNestedScrollingEnabled(false); // 禁止嵌套滑动
        taskRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; bindTaskData supplies the list.
        taskAdapter = new UserTaskAdapter(getContext(), null);
        taskRecycler.setAdapter(taskAdapter);

        signView = findViewById(UserResourceIds.id.user_task_sign_view);
        tipsView = findViewById(UserResourceIds.id.user_task_text_tips);
    }

    public void bindTaskData(List<UserTaskData.Task> taskList, List<UserClockData> clockDataList) {
        // Sorts the caller's list in place by the task type's natural order before handing it to
        // the adapter, so the caller's list is reordered as well.
        Collections.sort(taskList);
        taskAdapter.setNewData(taskList);
        signView.setClockData(clockDataList);

        boolean hasNoGift = true;
        // Example: gift names "", "" and "x" hide the tip, while all empty names show it.
        for (UserClockData item : clockDataList) {
            if (!TextUtils.isEmpty(item.getGiftName())) {//只要含有一个非空礼物，即隐藏提示文案
                hasNoGift = false;
            }
        }
        tipsView.setVisibility(hasNoGift ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {// 拦截所有触摸事件，不传给子view
        // Returning true sends every event to this view's onTouchEvent, so the list can neither
        // scroll nor receive clicks.
        return true;
    }
}
