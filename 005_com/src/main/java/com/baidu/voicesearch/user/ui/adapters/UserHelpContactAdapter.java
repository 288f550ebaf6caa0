/*
 * Binds HelpContactBean items to user_help_contact_item rows, each showing a nickname and a
 * selection state image. convert casts each item and calls bindContact.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.UserResourceIds.drawable;
import com.baidu.voicesearch.user.UserResourceIds.id;
import com.baidu.voicesearch.user.UserResourceIds.layout;
import com.baidu.voicesearch.user.bean.HelpContactBean;

import java.util.List;

public class UserHelpContactAdapter extends CommonBaseAdapter {

    /**
     * isFirstOnly is fixed to false.
     */
    public UserHelpContactAdapter(Context context, List<HelpContactBean> data) {
        super(context, data, false);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindContact(holder, (HelpContactBean) data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return layout.user_help_contact_item;
    }

    protected void bindContact(ViewHolder holder, HelpContactBean contactBean, int position) {

        ImageView stateView = (ImageView) holder.getView(id.iv_contact_state);
        // The state image is set in both branches, so a recycled row always reflects the current
        // isSelected value rather than that of the item it showed before.
        if (contactBean.isSelected()) {
            stateView.setImageResource(drawable.user_help_contact_selected);
        } else {
            stateView.setImageResource(drawable.user_help_contact_unselect);
        }
        holder.setText(id.tv_contact_name, contactBean.getNickname());


    }

}
