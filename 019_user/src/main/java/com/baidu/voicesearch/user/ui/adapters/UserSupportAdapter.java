/*
 * Binds a support chat in which every row layout has a send bubble and a receiver bubble, and each
 * item fills exactly one of them. Items of type 1 show their request text in the send bubble. Any
 * other type shows its response in the receiver bubble.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserSupportBean;

import java.util.List;

public class UserSupportAdapter extends CommonBaseAdapter<UserSupportBean> {

    public UserSupportAdapter(Context context, List<UserSupportBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, UserSupportBean data, int position) {
        // The opposite bubble is hidden on both paths, because a recycled row may still show it
        // from an earlier item.
        if (data.getType() == 1) {
            holder.setText(R.id.tv_user_support_send, data.getRequest());
            holder.getView(R.id.tv_user_support_send).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_user_support_receiver).setVisibility(View.GONE);

        } else {
            holder.setText(R.id.tv_user_support_receiver, data.getResponse());
            holder.getView(R.id.tv_user_support_receiver).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_user_support_send).setVisibility(View.GONE);
        }
        // The whole row is passed to the skin engine on every bind, after its text and visibility
        // are set.
        SkinEngine.get().injectSkin(holder.itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_item_support;
    }

}
