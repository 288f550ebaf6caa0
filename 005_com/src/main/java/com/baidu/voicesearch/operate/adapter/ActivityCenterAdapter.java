/*
 * Fills one row of the activity list from an ActivityData item: its name, a thumbnail from the
 * abbreviated image URL, a status label with matching backgrounds, and a begin-end time range. The
 * row layout comes from getItemLayoutId, and convert casts the raw item before bindItem does all
 * the view setup.
 */
package com.baidu.voicesearch.operate.adapter;

import android.content.Context;
import android.graphics.Color;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.utils.TimeUtil;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.operate.OperateResources.DrawableIds;
import com.baidu.voicesearch.operate.OperateResources.LayoutIds;
import com.baidu.voicesearch.operate.OperateResources.ViewIds;
import com.baidu.voicesearch.operate.data.ActivityData;

import java.util.List;

public class ActivityCenterAdapter extends CommonBaseAdapter {

    /**
     * The list is raw, but every element must be an ActivityData, because convert casts each item
     * without checking its type.
     */
    public ActivityCenterAdapter(Context context, List mDatas, boolean needAnimation) {
        super(context, mDatas, needAnimation);
    }


    @Override
    protected int getItemLayoutId() {
        return LayoutIds.operate_activity_center_item;
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindItem(holder, (ActivityData) item, position);
    }

    protected void bindItem(ViewHolder holder, ActivityData item, int position) {
        holder.setText(ViewIds.tv_activity_name, item.getName());
        AutoLoadImageView imageView = (AutoLoadImageView) holder.getView(ViewIds.iv_activity_item);
        // The row position is stored on the image view under the glide index tag key and read back
        // before the image URL is set.
        imageView.setTag(ViewIds.operate_glideIndexTag, position);
        if (position == ((int) imageView.getTag(ViewIds.operate_glideIndexTag))) {
            imageView.setImageUrl(item.getAbbrImgUrl());
        }

        // Expired wins over everything else. A started item then splits into participating or in
        // progress, and a not-started item shows pre-open. For example, isExpired true with
        // isStarted true still shows the expired label.
        if (item.isExpired()) {
            holder.setText(ViewIds.tv_activity_status, "已过期");
            holder.getView(ViewIds.tv_activity_status).setBackgroundResource(DrawableIds.operate_activity_center_item_status_expire_bg);

            holder.getView(ViewIds.tv_activity_name).setBackgroundResource(DrawableIds.operate_activity_center_item_title_expire_bg);
            // A 0x99-alpha black dims an expired row, and the other branch sets this view to fully
            // transparent. Both paths set all three views, so the result never depends on what the
            // row showed before.
            holder.getView(ViewIds.view_background).setBackgroundColor(Color.parseColor("#99000000"));
        } else {
            if (item.isStarted()) {
                if (item.isHasParticipate()) {
                    holder.setText(ViewIds.tv_activity_status, "参与中");
                    holder.getView(ViewIds.tv_activity_status).setBackgroundResource(DrawableIds.operate_activity_center_item_status_partake_bg);
                } else {
                    holder.setText(ViewIds.tv_activity_status, "进行中");
                    holder.getView(ViewIds.tv_activity_status).setBackgroundResource(DrawableIds.operate_activity_center_item_status_progress_bg);
                }
            } else {
                // A not-yet-started activity reuses the in-progress background; only the label
                // text differs.
                holder.setText(ViewIds.tv_activity_status, "预开放");
                holder.getView(ViewIds.tv_activity_status).setBackgroundResource(DrawableIds.operate_activity_center_item_status_progress_bg);
            }
            holder.getView(ViewIds.view_background).setBackgroundColor(Color.parseColor("#00000000"));
            holder.getView(ViewIds.tv_activity_name).setBackgroundResource(DrawableIds.operate_activity_center_item_title_normal_bg);
        }

        // Both timestamps go through TimeUtil and are joined with a hyphen, begin first.
        String beginTime = TimeUtil.getDateTimeFromMillisecond(item.getBeginTimestamp());
        String endTime = TimeUtil.getDateTimeFromMillisecond(item.getEndTimestamp());
        holder.setText(ViewIds.tv_activity_time, beginTime + "-" + endTime);
    }
}
