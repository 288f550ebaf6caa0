/*
 * Shows each TextbookBean as one grade-select row that holds only its name, styled by the item's
 * selected flag. The base adapter takes the layout from getItemLayoutId and calls convert for each
 * row, which casts the item and passes it to bindGradeSelectItem. A selected row gets fake-bold
 * text, the select color and the selected background; any other row gets the normal set.
 */
package com.baidu.voicesearch.recitewords.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.ReciteWordsResources;
import com.baidu.voicesearch.recitewords.bean.TextbookBean;

import java.util.List;

/**
 * 学习英语业务-选择年级列表Adapter
 */
public class ReciteWordsGradeSelectAdapter extends CommonBaseAdapter {

    /**
     * @param context  上下文
     * @param datasets 数据列表
     * @param isEdit   是否可编辑
     */
    public ReciteWordsGradeSelectAdapter(Context context, List datasets, boolean isEdit) {
        super(context, datasets, isEdit);
    }

    @Override
    protected int getItemLayoutId() {
        return ReciteWordsResources.LayoutIds.learningenglish_item_grade_select;
    }

    @Override
    protected void convert(ViewHolder holder, Object itemData, int position) {
        // Every element of the dataset must be a TextbookBean, or this cast throws
        // ClassCastException.
        bindGradeSelectItem(holder, (TextbookBean) itemData, position);
    }

    protected void bindGradeSelectItem(ViewHolder holder, final TextbookBean item, int position) {
        TextView tvGradeName = (TextView) holder.getView(ReciteWordsResources.ViewIds.tv_grade_select_item_name);
        tvGradeName.setText(item.getName());
        // Both branches set bold, color and background, so a view that was bound earlier to a
        // selected item does not keep that look when it is bound to an unselected one.
        if (item.isSelected()) {
            tvGradeName.getPaint().setFakeBoldText(true);
            tvGradeName.setTextColor(mContext.getResources().getColor(ReciteWordsResources.ColorIds.learningenglish_textbook_item_select_color));
            tvGradeName.setBackgroundResource(ReciteWordsResources.DrawableIds.learningenglish_item_textbook_selected_bg);
        } else {
            tvGradeName.getPaint().setFakeBoldText(false);
            tvGradeName.setTextColor(mContext.getResources().getColor(ReciteWordsResources.ColorIds.learningenglish_textbook_item_normal_color));
            tvGradeName.setBackgroundResource(ReciteWordsResources.DrawableIds.learningenglish_item_textbook_normal_bg);
        }
    }
}
