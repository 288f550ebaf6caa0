/*
 * Shows each help contact as a row with a selected or unselected state icon and the contact's
 * nickname. The selection flag lives on each bean, so the caller toggles it and refreshes the
 * list.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.HelpContactBean;

import java.util.List;

public class UserHelpContactAdapter extends CommonBaseAdapter<HelpContactBean> {

    public UserHelpContactAdapter(Context context, List<HelpContactBean> datas) {
        super(context, datas, false);
    }

    @Override
    protected void convert(ViewHolder holder, HelpContactBean item, int position) {
        ImageView contactStateIv = (ImageView) holder.getView(R.id.iv_contact_state);
        // Both branches set the icon, so a recycled row never keeps the previous contact's state.
        if (item.isSelected()) {
            contactStateIv.setImageResource(R.drawable.user_help_contact_selected);
        } else {
            contactStateIv.setImageResource(R.drawable.user_help_contact_unselect);
        }
        // Any exception thrown while setting the name is printed and swallowed, so binding of the
        // row still completes.
        try {
            holder.setText(R.id.tv_contact_name, item.getNickname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_help_contact_item;
    }
}
