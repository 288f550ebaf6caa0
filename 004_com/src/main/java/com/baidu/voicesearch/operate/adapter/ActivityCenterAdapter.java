/*
 * Binds ActivityData items to activity-center list rows, using the layout from getItemLayoutId.
 * convert fills one row with the item's name, thumbnail, a status label with matching backgrounds
 * and the begin-end time range.
 */
package com.baidu.voicesearch.operate.adapter;

import android.content.Context;
import android.graphics.Color;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.utils.TimeUtil;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.data.ActivityData;

import java.util.List;

public class ActivityCenterAdapter extends CommonBaseAdapter<ActivityData> {

    public ActivityCenterAdapter(Context context, List<ActivityData> datas,
                                 boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.operate_activity_center_item;
    }

    @Override
    protected void convert(ViewHolder holder, ActivityData data, int position) {
        holder.setText(R.id.tv_activity_name, data.getName());
        AutoLoadImageView activityItemIv = (AutoLoadImageView) holder.getView(R.id.iv_activity_item);
        activityItemIv.setTag(R.id.operate_glideIndexTag,position);
        if (position == (int)activityItemIv.getTag(R.id.operate_glideIndexTag)){
            activityItemIv.setImageUrl(data.getAbbrImgUrl());
        }
        // Expired takes precedence. Otherwise a not-started item shows 预开放 (pre-open), and a
        // started one shows 参与中 (participating) when isHasParticipate is true, or 进行中 (in
        // progress) when it is not. For example, an expired item that has a participation still
        // shows 已过期 (expired).
        if (data.isExpired()) {
            holder.setText(R.id.tv_activity_status, "已过期");
            holder.getView(R.id.tv_activity_status)
                    .setBackgroundResource(R.drawable.operate_activity_center_item_status_expire_bg);

            holder.getView(R.id.tv_activity_name)
                    .setBackgroundResource(R.drawable.operate_activity_center_item_title_expire_bg);

            // #99000000 is black at alpha 0x99, about 60 percent, which dims expired rows. The
            // other branch sets the overlay back to fully transparent and resets the name
            // background, so a repeat binding of the same views keeps no earlier state.
            holder.getView(R.id.view_background).setBackgroundColor(Color.parseColor("#99000000"));
        } else {
            if (data.isStarted()) {
                if (data.isHasParticipate()) {
                    holder.setText(R.id.tv_activity_status, "参与中");
                    holder.getView(R.id.tv_activity_status)
                            .setBackgroundResource(R.drawable.operate_activity_center_item_status_partake_bg);
                } else {
                    holder.setText(R.id.tv_activity_status, "进行中");
                    holder.getView(R.id.tv_activity_status)
                            .setBackgroundResource(R.drawable.operate_activity_center_item_status_progress_bg);
                }
            } else {
                holder.setText(R.id.tv_activity_status, "预开放");
                holder.getView(R.id.tv_activity_status)
                        .setBackgroundResource(R.drawable.operate_activity_center_item_status_progress_bg);
            }
            holder.getView(R.id.view_background).setBackgroundColor(Color.parseColor("#00000000"));
            holder.getView(R.id.tv_activity_name)
                    .setBackgroundResource(R.drawable.operate_activity_center_item_title_normal_bg);
        }
        // Both timestamps go through getDateTimeFromMillisecond, so they are treated as
        // milliseconds, and they are shown as begin-end joined by a hyphen.
        String begin = TimeUtil.getDateTimeFromMillisecond(data.getBeginTimestamp());
        String end = TimeUtil.getDateTimeFromMillisecond(data.getEndTimestamp());
        holder.setText(R.id.tv_activity_time, begin + "-" + end);
    }
}
