/*
 * Renders a check-in history strip with one cell per day, each showing the item's day label on a
 * coloured shape. The cell matching today's day of month is relabelled and drawn yellow. Other
 * days are blue when clocked in and gray otherwise.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserTaskHistoryData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserHistoryAdapter extends CommonBaseAdapter<UserTaskHistoryData> {

    public UserHistoryAdapter(Context context, List<UserTaskHistoryData> datas) {
        this(context, datas, false);
    }

    private UserHistoryAdapter(Context context, List<UserTaskHistoryData> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, UserTaskHistoryData data, int position) {
        TextView dayView = holder.getView(R.id.user_clock_day_item);
        String day = data.getDayName();
        Log.d("book", "convert: " + day);
        // The pattern "d" yields the day of month without padding, for example "5" on the fifth,
        // so a match needs dayName in the same form. Only the day is compared, not the month or
        // year.
        String currentDay = new SimpleDateFormat("d").format(new Date());
        // The check for today comes first, so today's cell is yellow whether or not it was
        // clocked.
        if (currentDay.equals(day)) {
            day = "今";
            dayView.setBackgroundResource(R.drawable.user_history_yellow_shape);
        } else if (data.getIsClock()) {
            dayView.setBackgroundResource(R.drawable.user_history_blue_shape);
        } else {
            dayView.setBackgroundResource(R.drawable.user_history_gray_shape);
        }
        dayView.setText(day);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_clock_history_item;
    }

}
