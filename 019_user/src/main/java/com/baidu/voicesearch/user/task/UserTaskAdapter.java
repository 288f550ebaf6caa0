/*
 * Binds task rows for a RecyclerView: the adapter supplies the row layout and, for each row, fills
 * the title, description and button from fixed text, then hides the divider on the last row.
 */
package com.baidu.voicesearch.user.task;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserTaskBean;

public class UserTaskAdapter extends CommonBaseAdapter<UserTaskBean> {
    public UserTaskAdapter(Context context) {
        super(context, null, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_task_item_layout;
    }

    @Override
    protected void convert(ViewHolder holder, UserTaskBean item, int position) {
        TextView taskTitleTv = (TextView) holder.getView(R.id.task_title_tv);
        TextView taskDescTv = (TextView) holder.getView(R.id.task_desc_tv);
        TextView taskButton = (TextView) holder.getView(R.id.task_button_tv);
        View dividerView = holder.getView(R.id.task_divider_view);
        // Every row gets the same fixed text and button background, and the item's contents are
        // not read.
        taskTitleTv.setText("选择男生/女生皮肤");
        taskDescTv.setText("+100积分");
        taskButton.setText("去领取");
        taskButton.setBackgroundResource(R.drawable.user_task_item_button);
        // With three items, position 2 equals getItemCount() - 1, so only that row's divider is
        // GONE and the others stay VISIBLE.
        dividerView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
