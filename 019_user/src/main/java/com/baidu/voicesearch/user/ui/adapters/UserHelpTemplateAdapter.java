/*
 * Shows each help template as a row whose background and text colour follow the bean's own
 * selected flag, and then fills in the template text. Selection lives in the beans, so the caller
 * flips the flags and refreshes the list.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.HelpTemplateBean;

import java.util.List;

public class UserHelpTemplateAdapter extends CommonBaseAdapter<HelpTemplateBean> {

    public UserHelpTemplateAdapter(Context context, List<HelpTemplateBean> datas) {
        super(context, datas, false);
    }

    @Override
    protected void convert(ViewHolder holder, HelpTemplateBean item, int position) {
        // Despite its name, this is the row's container layout, and its background marks the
        // selection.
        LinearLayout contactStateIv = (LinearLayout) holder.getView(R.id.ll_template_item);
        TextView templateContentTv = (TextView) holder.getView(R.id.tv_template_content);
        // Background and text colour are set on both branches, so a recycled row fully switches
        // its look.
        if (item.isSelected()) {
            contactStateIv.setBackgroundResource(R.drawable.user_template_selected);
            templateContentTv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            contactStateIv.setBackgroundResource(R.drawable.user_template_unselect);
            templateContentTv.setTextColor(Color.parseColor("#6D7278"));
        }
        templateContentTv.setText(item.getContent());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_help_template_item;
    }
}
