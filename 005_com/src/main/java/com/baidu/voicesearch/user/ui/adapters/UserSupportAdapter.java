/*
 * Renders UserSupportBean items as rows holding a send text view and a receiver text view in one
 * user_item_support layout. convert casts each item and calls bindSupport, which shows one of the
 * two views per row, hides the other, and then calls SkinEngine's injectSkin on the row.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.user.UserResourceIds.id;
import com.baidu.voicesearch.user.UserResourceIds.layout;
import com.baidu.voicesearch.user.bean.UserSupportBean;

import java.util.List;

/**
 * Title: com.baidu.voicesearch.user.ui.adapters.UserSupportAdapter
 * </p>
 * Description: UserSupportAdapter
 */
public class UserSupportAdapter extends CommonBaseAdapter {

    /**
     * 构造函数
     */
    public UserSupportAdapter(Context context, List data, boolean isFirstOnly) {
        super(context, data, isFirstOnly);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindSupport(holder, (UserSupportBean) data, position);
    }

    /**
     * 加载布局条目
     */
    @Override
    protected int getItemLayoutId() {
        return layout.user_item_support;
    }

    /**
     * bind support
     */
    protected void bindSupport(ViewHolder holder, UserSupportBean bean, int position) {
        // type 1: message sent by the user
        if (bean.getType() == 1) {
            holder.setText(id.tv_user_support_send, bean.getRequest());
            holder.getView(id.tv_user_support_send).setVisibility(View.VISIBLE);
            holder.getView(id.tv_user_support_receiver).setVisibility(View.GONE);
        } else {
            // Any type other than 1 is shown as a response in the receiver view.
            holder.setText(id.tv_user_support_receiver, bean.getResponse());
            holder.getView(id.tv_user_support_receiver).setVisibility(View.VISIBLE);
            holder.getView(id.tv_user_support_send).setVisibility(View.GONE);
        }
        // injectSkin is called last, after the text and visibility have been set, and on every
        // bind, so recycled rows go through it again.
        SkinEngine.get().injectSkin(holder.itemView);
    }

}
