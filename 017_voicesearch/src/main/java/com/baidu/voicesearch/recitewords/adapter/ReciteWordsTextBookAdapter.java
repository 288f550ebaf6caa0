/*
 * Binds each TextbookBean to one row of the textbook picker, showing its name. The selected row is
 * styled with the same bold text, colour and background resources as the grade selection tabs.
 * Only the layout and the view id differ.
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
 * @description 背单词教材选择
 */
public class ReciteWordsTextBookAdapter extends CommonBaseAdapter<TextbookBean> {

    public ReciteWordsTextBookAdapter(Context context, List<TextbookBean> data, boolean openLoadMore) {
        super(context, data, openLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, TextbookBean bean, int position) {
        TextView textbookItemName = holder.getView(R.id.tv_textbook_item_name);
        textbookItemName.setText(bean.getName());
        // Selection comes only from the bean's flag. Each of the three properties is set in both
        // branches, so a reused row drops an earlier selected style.
        if (bean.isSelected()) {
            textbookItemName.getPaint().setFakeBoldText(true);
            textbookItemName.setTextColor(mContext.getResources().getColor(R.color.learningenglish_textbook_item_select_color));
            textbookItemName.setBackgroundResource(R.drawable.learningenglish_item_textbook_selected_bg);
        } else {
            textbookItemName.getPaint().setFakeBoldText(false);
            textbookItemName.setTextColor(mContext.getResources().getColor(R.color.learningenglish_textbook_item_normal_color));
            textbookItemName.setBackgroundResource(R.drawable.learningenglish_item_textbook_normal_bg);
        }
    }

    /**
     * Row layout holding the tv_textbook_item_name view used above.
     */
    protected int getItemLayoutId() {
        return R.layout.learningenglish_item_textbook_select;
    }
}
