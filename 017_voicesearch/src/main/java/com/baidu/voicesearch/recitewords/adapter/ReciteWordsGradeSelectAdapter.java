/*
 * Binds each TextbookBean to a single text tab in the grade selection strip. The tab shows the
 * bean's name and changes weight, colour and background according to isSelected.
 */
package com.baidu.voicesearch.recitewords.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.recitewords.R;
import com.baidu.voicesearch.recitewords.bean.TextbookBean;

import java.util.List;

/**
 * @description 闯关模式前段选择Tap适配器
 */
public class ReciteWordsGradeSelectAdapter extends CommonBaseAdapter<TextbookBean> {

    public ReciteWordsGradeSelectAdapter(Context context, List<TextbookBean> data, boolean openLoadMore) {
        super(context, data, openLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, TextbookBean bean, int position) {
        TextView gradeItemName = holder.getView(R.id.tv_grade_select_item_name);
        gradeItemName.setText(bean.getName());
        // A selected tab is drawn in fake bold with the selected colour and background. Both
        // branches set all three properties so a reused row never keeps the previous item's
        // selected look.
        if (bean.isSelected()) {
            gradeItemName.getPaint().setFakeBoldText(true);
            gradeItemName.setTextColor(mContext.getResources().getColor(R.color.learningenglish_textbook_item_select_color));
            gradeItemName.setBackgroundResource(R.drawable.learningenglish_item_textbook_selected_bg);
        } else {
            gradeItemName.getPaint().setFakeBoldText(false);
            gradeItemName.setTextColor(mContext.getResources().getColor(R.color.learningenglish_textbook_item_normal_color));
            gradeItemName.setBackgroundResource(R.drawable.learningenglish_item_textbook_normal_bg);
        }
    }

    /**
     * Row layout holding the tv_grade_select_item_name view used above.
     */
    protected int getItemLayoutId() {
        return R.layout.learningenglish_item_grade_select;
    }
}
