/*
 * Shows a support conversation. Each item fills either the sent bubble with its request or the
 * received bubble with its response, and hides the other bubble. The skin engine is then applied
 * to the row's views.
 */
package com.baidu.voicesearch.user.adapters;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserSupportBean;

import java.util.List;

public class UserSupportAdapter extends CommonBaseAdapter<UserSupportBean> {

    public UserSupportAdapter(Context context, List<UserSupportBean> supportBeans, boolean editable) {
        super(context, supportBeans, editable);
    }

    @Override
    protected void convert(ViewHolder holder, UserSupportBean item, final int position) {

        // Only type 1 uses the send view with getRequest; any other type uses the receiver view
        // with getResponse.
        if (item.getType() == 1) {
            holder.setText(R.id.tv_user_support_send, item.getRequest());
            // Both bubbles get their visibility set on every bind, so a recycled row shows exactly
            // one of them.
            holder.getView(R.id.tv_user_support_send).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_user_support_receiver).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tv_user_support_receiver, item.getResponse());
            holder.getView(R.id.tv_user_support_receiver).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_user_support_send).setVisibility(View.GONE);
        }
        // Runs on every bind, after the text and visibility are set, so the skin is applied to the
        // row as it is currently configured.
        SkinEngine.get().injectSkin(holder.itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_item_support;
    }
}
