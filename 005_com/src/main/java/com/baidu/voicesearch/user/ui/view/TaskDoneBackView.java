/*
 * Builds a calendar-style grid for the current month that marks each day as clocked in or not. The
 * constructor inflates the layout, and setupViews wires a seven-column grid to an adapter that
 * starts with no data. Nothing appears until refresh is called. refresh builds one entry per day
 * of the month and looks each date up in the shared TaskStore.historyList, so callers must refresh
 * after that list changes. The view intercepts every touch, so its children never receive touch
 * events.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.user.TaskStore;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.utils.DateUtils2;
import com.baidu.voicesearch.user.bean.UserTaskHistoryData;
import com.baidu.voicesearch.user.ui.adapters.UserHistoryAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskDoneBackView extends FrameLayout {

    private RecyclerView historyRecycler;
    private UserHistoryAdapter adapter;

    public TaskDoneBackView(Context context) {
        this(context, null);
    }

    public TaskDoneBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskDoneBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, UserResourceIds.layout.user_clock_done_back, this);
        setupViews();
    }

    private void setupViews() {
        // Calendar.MONTH is zero-based, so one is added; in March the title shows 3.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        TextView title = findViewById(UserResourceIds.id.user_clock_title);
        title.setText(String.format("%d月打卡记录", month));
        historyRecycler = findViewById(UserResourceIds.id.user_clock_history_recycler);
        historyRecycler.setHasFixedSize(true);
        historyRecycler.setNestedScrollingEnabled(false);
        // Seven columns lay the day entries out in rows of seven.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        historyRecycler.setLayoutManager(layoutManager);
        adapter = new UserHistoryAdapter(getContext(), null);
        historyRecycler.setAdapter(adapter);
    }

    public void refresh() {
        loadHistory();
    }

    private void loadHistory() {
        List<UserTaskHistoryData> list = new ArrayList<>();
        // Adds one entry per day from 1 to the month's length, for example 30 entries for a 30-day
        // month.
        for (int i = 1; i <= DateUtils2.getDaysOfCurrentMonth(); i++) {
            String date;
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // Only the day is changed from today, so the date keeps the current year and month. It
            // is formatted as yyyy-MM-dd, the same form isClockedIn compares against.
            calendar.set(Calendar.DAY_OF_MONTH, i);
            date = simpleDateFormat2.format(calendar.getTime());
            UserTaskHistoryData data = new UserTaskHistoryData();
            data.setDayName(String.valueOf(i));
            data.setClock(isClockedIn(date));
            data.setDate(date);
            list.add(data);
        }
        adapter.setNewData(list);
    }

    /**
     * Returns true only if some history entry has exactly the same date string and a status of 1.
     * A null history list gives false.
     */
    private boolean isClockedIn(String date) {
        if (TaskStore.historyList != null) {
            for (UserTaskHistoryData dat : TaskStore.historyList) {
                if (date.equals(dat.getDate()) && 1 == dat.getStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returning true takes every touch away from the grid and its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

}
