/*
 * Lists contacts, each with a selected or unselected state icon and a nickname. Selection is read
 * from each bean's isSelected, so the adapter keeps no selection of its own. A caller that changes
 * a bean's selection has to rebind that row before the new icon shows.
 */
package com.baidu.voicesearch.user.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.HelpContactBean;

import java.util.List;

/**
 * <code>UserHelpContactAdapter</code>
 * <p>
 * 选择联系人
 */
public class UserHelpContactAdapter extends CommonBaseAdapter<HelpContactBean> {

    public UserHelpContactAdapter(Context context, List<HelpContactBean> data) {
        super(context, data, false);
    }

    @Override
    protected void convert(ViewHolder holder, HelpContactBean contactBean, int position) {

        ImageView state = holder.getView(R.id.iv_contact_state);
        // Every bind sets one of the two drawables, so a recycled row never shows the previous
        // contact's state.
        if (contactBean.isSelected()) {
            state.setImageResource(R.drawable.user_help_contact_selected);
        } else {
            state.setImageResource(R.drawable.user_help_contact_unselect);
        }

        // Any exception thrown while setting the name is printed and swallowed, so the row still
        // binds with its state icon.
        try {
            holder.setText(R.id.tv_contact_name, contactBean.getNickname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_help_contact_item;
    }
}
