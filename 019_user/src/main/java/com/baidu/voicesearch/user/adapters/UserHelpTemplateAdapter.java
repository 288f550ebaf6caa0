/*
 * Lists help message templates as selectable text tiles. Each bean's isSelected chooses the
 * styling: a selected background with white text, or a plain background with grey #6D7278 text.
 * The template content is set in both cases.
 */
package com.baidu.voicesearch.user.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.HelpTemplateBean;

import java.util.List;

/**
 * <code>UserHelpTemplateAdapter</code>
 * <p>
 * 求助模板
 */
public class UserHelpTemplateAdapter extends CommonBaseAdapter<HelpTemplateBean> {

  public UserHelpTemplateAdapter(Context context, List<HelpTemplateBean> data) {
    super(context, data, false);
  }

  @Override
  protected void convert(ViewHolder holder, HelpTemplateBean helpTemplateBean, int position) {
    LinearLayout tvItem = holder.getView(R.id.ll_template_item);
    TextView tvContent = holder.getView(R.id.tv_template_content);

    // Both branches set the background and the text colour, so a recycled tile does not carry the
    // previous item's selection styling.
    if (helpTemplateBean.isSelected()) {
      tvItem.setBackgroundResource(R.drawable.user_template_selected);
      tvContent.setTextColor(Color.parseColor("#FFFFFF"));
    } else {
      tvItem.setBackgroundResource(R.drawable.user_template_unselect);
      tvContent.setTextColor(Color.parseColor("#6D7278"));
    }

    tvContent.setText(helpTemplateBean.getContent());
  }

  @Override
  protected int getItemLayoutId() {
    return R.layout.user_help_template_item;
  }
}
