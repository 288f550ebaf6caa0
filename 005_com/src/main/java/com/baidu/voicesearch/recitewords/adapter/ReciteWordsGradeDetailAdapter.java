/*
 * Binds each grade entry of a list to one row showing a one-based index number, the grade name and
 * its status text, then styles the row by the item's GradeStatus. The base adapter takes the row
 * layout from getItemLayoutId and calls convert for each row, and convert casts the item and hands
 * it to bindGradeDetailItem. A locked grade shows the lock icon and hides the status text. Every
 * other status hides the lock and shows the status, with the name color and index background
 * chosen per status.
 */
package com.baidu.voicesearch.recitewords.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.bean.GradeDetailBean;

import java.util.List;

/**
 * 学习英语业务-年级详情列表Adapter
 */
public class ReciteWordsGradeDetailAdapter extends CommonBaseAdapter {

    /**
     * @param context  上下文
     * @param datasets 数据列表
     * @param isEdit   是否可编辑
     */
    public ReciteWordsGradeDetailAdapter(Context context, List datasets, boolean isEdit) {
        super(context, datasets, isEdit);
    }

    @Override
    protected int getItemLayoutId() {
        return ReciteWordsResources.LayoutIds.learningenglish_item_grade_detail;
    }

    @Override
    protected void convert(ViewHolder holder, Object itemData, int position) {
        // Every element of the dataset must be a GradeDetailBean, or this cast throws
        // ClassCastException.
        bindGradeDetailItem(holder, (GradeDetailBean) itemData, position);
    }

    protected void bindGradeDetailItem(ViewHolder holder, final GradeDetailBean item, int position) {
        TextView tvGradeNumber = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_grade_item_index);
        TextView tvGradeName = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_grade_item_name);
        TextView tvGradeStatus = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_grade_item_status);
        ImageView ivGradeLock = (ImageView) holder.getView(ReciteWordsResources.ViewIds.iv_grade_lock);
        tvGradeName.setText(item.getName());
        // The index comes from the row position plus one, so the row at position 0 shows 1 and the
        // row at position 9 shows 10.
        tvGradeNumber.setText(String.valueOf(position + 1));
        tvGradeStatus.setText(item.getStatusText());
        if (item.getGradeStatus() == GradeDetailBean.GradeStatus.LOCK) {
            tvGradeName.setTextColor(mContext.getResources().getColor(ReciteWordsResources.ColorIds.learningenglish_grade_item_name_color));
            tvGradeNumber.setBackgroundResource(ReciteWordsResources.DrawableIds.learningenglish_normal_index_bg);
            ivGradeLock.setVisibility(View.VISIBLE);
            tvGradeStatus.setVisibility(View.GONE);
        } else {
            // BEGIN uses the same name color and index background as LOCK; only the lock icon and
            // the status visibility tell the two apart.
            if (item.getGradeStatus() == GradeDetailBean.GradeStatus.BEGIN) {
                tvGradeNumber.setBackgroundResource(ReciteWordsResources.DrawableIds.learningenglish_normal_index_bg);
                tvGradeName.setTextColor(mContext.getResources().getColor(ReciteWordsResources.ColorIds.learningenglish_grade_item_name_color));
            } else if (item.getGradeStatus() == GradeDetailBean.GradeStatus.CONTINUE || item.getGradeStatus() == GradeDetailBean.GradeStatus.FAILURE) {
                // CONTINUE and FAILURE share one name color and one index background.
                tvGradeName.setTextColor(mContext.getResources().getColor(ReciteWordsResources.ColorIds.recitewords_grade_item_name_continue_color));
                tvGradeNumber.setBackgroundResource(ReciteWordsResources.DrawableIds.learningenglish_continue_index_bg);
            } else if (item.getGradeStatus() == GradeDetailBean.GradeStatus.SUCCESS) {
                tvGradeName.setTextColor(mContext.getResources().getColor(ReciteWordsResources.ColorIds.recitewords_grade_item_name_success_color));
                tvGradeNumber.setBackgroundResource(ReciteWordsResources.DrawableIds.learningenglish_end_index_bg);
            }
            // A status that matches none of the four checks still shows the status and hides the
            // lock, but keeps whatever name color and index background the view already had.
            ivGradeLock.setVisibility(View.GONE);
            tvGradeStatus.setVisibility(View.VISIBLE);
        }
    }
}
