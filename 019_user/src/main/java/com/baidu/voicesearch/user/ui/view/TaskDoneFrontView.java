/*
 * Front face of the completed state: a title with the current month number, a count, a
 * SignClockView and a tips text. updateView sets the count to the number of entries in the shared
 * UserConstants.userTaskHistoryList, or 0 when that list is null. It hands the clock entries to
 * the clock view and shows the tips only when no entry carries a gift name.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConstants;
import com.baidu.voicesearch.user.bean.UserClockData;

import java.util.Calendar;
import java.util.List;

public class TaskDoneFrontView extends FrameLayout {

    private SignClockView clockView;
    private TextView historyView;
    private TextView titleView;
    private TextView tipsView;

    public TaskDoneFrontView(@NonNull Context context) {
        this(context, null);
    }

    public TaskDoneFrontView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskDoneFrontView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.user_clock_done_front, this);
        initView();
    }

    private void initView() {
        titleView = (TextView)findViewById(R.id.user_clock_title);
        // The month is the zero-based Calendar.MONTH plus 1, read once when the view is built. The
        // title does not change if the month rolls over while the view is shown.
        titleView.setText(String.format("%d月累计完成", Calendar.getInstance().get(Calendar.MONTH) + 1));
        historyView = (TextView)findViewById(R.id.user_clock_history_day);
        clockView = (SignClockView) findViewById(R.id.user_sign_clock);

        tipsView = (TextView)findViewById(R.id.user_clock_text_tips);
    }

    public void updateView(List<UserClockData> clockDataList) {
        // Counts every history entry regardless of status, whereas the per-day check in
        // TaskDoneBackView needs status 1.
        int size = UserConstants.userTaskHistoryList == null ? 0 : UserConstants.userTaskHistoryList.size();
        historyView.setText(String.valueOf(size));
        clockView.setClockData(clockDataList);

        // Tips stay visible unless at least one entry has a non-empty gift name. An empty list
        // keeps them visible.
        boolean tips = true;
        for (UserClockData userClockData : clockDataList) {
            if (!TextUtils.isEmpty(userClockData.getGiftName())) {
                tips = false;
            }
        }

        tipsView.setVisibility(tips? View.VISIBLE : View.GONE);
    }
}
