/*
 * Shows how many days have been completed this month, passes the clock entries to a SignClockView,
 * and shows a tips line only when none of those entries names a gift. initViews sets the month
 * title once, at construction. updateClockData refreshes the count, the clock and the tips each
 * time it is called. The count comes from the shared TaskStore.historyList, not from the list
 * passed in.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.voicesearch.user.TaskStore;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.bean.UserClockData;

import java.util.Calendar;
import java.util.List;

public class TaskDoneFrontView extends FrameLayout {

    private TextView titleView;
    private TextView dayCountView;
    private SignClockView signClock;
    private TextView tipsView;

    public TaskDoneFrontView(Context context) {
        this(context, null);
    }

    public TaskDoneFrontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskDoneFrontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, UserResourceIds.layout.user_clock_done_front, this);
        initViews();
    }

    private void initViews() {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        titleView = findViewById(UserResourceIds.id.user_clock_title);
        titleView.setText(String.format("%d月累计完成", month));
        dayCountView = findViewById(UserResourceIds.id.user_clock_history_day);
        signClock = findViewById(UserResourceIds.id.user_sign_clock);
        tipsView = findViewById(UserResourceIds.id.user_clock_text_tips);
    }

    public void updateClockData(List<UserClockData> list) {
        // A null history list counts as zero; otherwise every entry is counted, whatever its
        // status.
        int dayCount = TaskStore.historyList == null ? 0 : TaskStore.historyList.size();
        dayCountView.setText(String.valueOf(dayCount));
        signClock.setClockData(list);
        // 没有任何礼物时才显示提示
        boolean tipsVisible = true;
        // An empty list leaves the tips visible, and the list must not be null because it is
        // iterated directly.
        for (UserClockData data : list) {
            if (!TextUtils.isEmpty(data.getGiftName())) {
                tipsVisible = false;
            }
        }
        tipsView.setVisibility(tipsVisible ? View.VISIBLE : View.GONE);
    }

}
