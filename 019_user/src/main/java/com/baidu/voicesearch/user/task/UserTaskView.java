/*
 * Builds a task panel as a RelativeLayout. Each constructor calls init, which inflates the panel
 * layout into this view, wires a vertical list to a UserTaskAdapter, sets the heading text and
 * hands the adapter three task beans so three rows show.
 */
package com.baidu.voicesearch.user.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserTaskBean;

import java.util.ArrayList;
import java.util.List;

public class UserTaskView extends RelativeLayout {
    private TextView mTaskTitleTv;
    private RecyclerView mTaskRv;

    private UserTaskAdapter mUserTaskAdapter;

    public UserTaskView(Context context) {
        super(context);
        init();
    }

    public UserTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout to this view, so rootView is this
        // view and the lookups below find its children.
        View rootView = inflate(getContext(), R.layout.user_task_info_layout, this);
        mTaskTitleTv = rootView.findViewById(R.id.task_info_title_tv);
        mTaskRv = rootView.findViewById(R.id.user_task_rv);
        mTaskRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mUserTaskAdapter = new UserTaskAdapter(getContext());
        mTaskRv.setAdapter(mUserTaskAdapter);
        mTaskRv.setHasFixedSize(true);
        // With nested scrolling off, the list moves with an enclosing scroll container instead of
        // scrolling on its own.
        mTaskRv.setNestedScrollingEnabled(false);
        mTaskTitleTv.setText("- 新享礼 -");
        // Three default-constructed beans give three rows, since the adapter's convert ignores
        // each item's contents.
        List<UserTaskBean> userTaskBeans = new ArrayList<>();
        userTaskBeans.add(new UserTaskBean());
        userTaskBeans.add(new UserTaskBean());
        userTaskBeans.add(new UserTaskBean());
        mUserTaskAdapter.setNewData(userTaskBeans);
    }
}
