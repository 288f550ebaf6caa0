/*
 * Shows UserTaskHistoryData items as day cells, each coloured by whether it is today or was
 * clocked. Outside code can use only the public two-argument constructor, which fixes isFirstOnly
 * to false. convert casts each item and calls bindDay.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.UserResourceIds.drawable;
import com.baidu.voicesearch.user.UserResourceIds.id;
import com.baidu.voicesearch.user.UserResourceIds.layout;
import com.baidu.voicesearch.user.bean.UserTaskHistoryData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserHistoryAdapter extends CommonBaseAdapter {

    /**
     * 构造方法
     */
    private UserHistoryAdapter(Context context, List<UserTaskHistoryData> itemData, boolean isFirstOnly) {
        super(context, itemData, isFirstOnly);
    }

    public UserHistoryAdapter(Context context, List<UserTaskHistoryData> itemData) {
        this(context, itemData, false);
    }

    protected void bindDay(ViewHolder holder, UserTaskHistoryData history, int position) {
        TextView day = (TextView) holder.getView(id.user_clock_day_item);

        String dayName = history.getDayName();
        Log.d("book", "convert: "+dayName );
        // Today is formatted with pattern "d", the day of the month without a leading zero, and
        // compared to dayName by string equality. On the 5th, "5" matches and the cell gets the
        // yellow shape with its text replaced by 今, while "05" would not match. Today takes
        // priority over the clocked state.
        SimpleDateFormat sdf= new SimpleDateFormat("d");
        String today= sdf.format(new Date());
        if(today.equals(dayName)){
            day.setBackgroundResource(drawable.user_history_yellow_shape);
            dayName = "今";
        }else if(history.getIsClock()){
            day.setBackgroundResource(drawable.user_history_blue_shape);
        }else{
            day.setBackgroundResource(drawable.user_history_gray_shape);
        }
        day.setText(dayName);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindDay(holder, (UserTaskHistoryData) data, position);
    }


    @Override
    protected int getItemLayoutId() {
        return layout.user_clock_history_item;
    }


}
