/*
 * Binds HelpTemplateBean items to user_help_template_item rows that show the template content.
 * convert casts each item and calls bindTemplate, which restyles the row by selection state.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.UserResourceIds.drawable;
import com.baidu.voicesearch.user.UserResourceIds.id;
import com.baidu.voicesearch.user.UserResourceIds.layout;
import com.baidu.voicesearch.user.bean.HelpTemplateBean;

import java.util.List;

public class UserHelpTemplateAdapter extends CommonBaseAdapter {

    public UserHelpTemplateAdapter(Context context, List<HelpTemplateBean> data) {
        super(context, data, false);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindTemplate(holder, (HelpTemplateBean) data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return layout.user_help_template_item;
    }

    protected void bindTemplate(ViewHolder holder, HelpTemplateBean templateBean, int position) {


        LinearLayout templateItem = (LinearLayout) holder.getView(id.ll_template_item);
        TextView contentView = (TextView) holder.getView(id.tv_template_content);
        // Selection changes both the row background and the text colour. Selected rows get the
        // selected drawable and #FFFFFF text; others get the unselect drawable and #6D7278 text.
        // Both branches set both values, so recycled rows never keep the other state's style.
        if (templateBean.isSelected()) {
            templateItem.setBackgroundResource(drawable.user_template_selected);
            contentView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            templateItem.setBackgroundResource(drawable.user_template_unselect);
            contentView.setTextColor(Color.parseColor("#6D7278"));
        }
        contentView.setText(templateBean.getContent());

    }

}
