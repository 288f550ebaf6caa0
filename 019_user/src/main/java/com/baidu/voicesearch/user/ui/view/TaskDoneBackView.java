/*
 * Shows the current month's sign-in record as a seven-column grid, with the month number in the
 * title. updateView builds one entry per day of the month and hands the list to the adapter. A day
 * is marked clocked when its yyyy-MM-dd string matches an entry in the shared
 * UserConstants.userTaskHistoryList, and only status 1 counts. Like the task back view, it
 * intercepts all touches.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConstants;
import com.baidu.voicesearch.user.bean.UserTaskHistoryData;
import com.baidu.voicesearch.user.ui.adapters.UserHistoryAdapter;
import com.baidu.voicesearch.user.utils.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskDoneBackView extends FrameLayout {

    private UserHistoryAdapter userHistoryAdapter;
    private RecyclerView recyclerView;

    public TaskDoneBackView(@NonNull Context context) {
        this(context, null);
    }

    public TaskDoneBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskDoneBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.user_clock_done_back, this);
        initView();
    }

    private void initView() {
        TextView titleView = (TextView)findViewById(R.id.user_clock_title);
        // Calendar.MONTH is zero-based, so 1 is added to get the month number shown.
        titleView.setText(String.format("%d月打卡记录", Calendar.getInstance().get(Calendar.MONTH) + 1));

        recyclerView = (RecyclerView)findViewById(R.id.user_clock_history_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Seven day cells per row; the adapter receives the days in order, starting with day 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(gridLayoutManager);
        userHistoryAdapter = new UserHistoryAdapter(getContext(), null);
        recyclerView.setAdapter(userHistoryAdapter);
    }

    public void updateView() {
        updateData();
    }

    private void updateData() {
        List<UserTaskHistoryData> tempHistoryList = new ArrayList<>();
        // Days run from 1 to DateUtils2.getMonthDays() inclusive. Each day's string comes from
        // moving the current Calendar to that day of the current month, so day 5 formats as the
        // current year and month followed by -05.
        for (int i = 1; i <= DateUtils2.getMonthDays(); i++) {
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, i);
            String date=sf.format(calendar.getTime());

            UserTaskHistoryData historyData = new UserTaskHistoryData();
            historyData.setDayName(String.valueOf(i));
            // checkClock rescans the whole shared history for every day, so the work grows with
            // days times history entries.
            historyData.setClock(checkClock(date));
            historyData.setDate(date);
            tempHistoryList.add(historyData);
        }

        userHistoryAdapter.setNewData(tempHistoryList);
    }

    private boolean checkClock(String date) {
        // When no history is loaded, no day is marked.
        if (UserConstants.userTaskHistoryList == null) {
            return false;
        }

        for (UserTaskHistoryData historyData: UserConstants.userTaskHistoryList) {
            // A day counts only if a history entry has the same date string and status 1. date is
            // always a formatted string here, so calling equals on it is fine.
            if (date.equals(historyData.getDate()) && 1 == historyData.getStatus()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch sequence, so the grid never scrolls or receives taps.
        return true;
    }
}
