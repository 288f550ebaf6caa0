/*
 * Lists purchased orders in item_purchased rows. An order flagged isEmptyView shows the
 * nothing-bought layout instead of order details, so one row type also serves as the empty
 * placeholder. Real orders show a name, an optional episode count, and either a cover or a default
 * image.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.discovery.R;

import java.util.List;

public class PurchasedAdapter extends CommonBaseAdapter<OrderItemBean> {
    public PurchasedAdapter(Context context, List<OrderItemBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_purchased;
    }

    @Override
    protected void convert(ViewHolder holder, OrderItemBean orderItemBean, int position) {
        if (orderItemBean != null) {
            // Each branch sets both containers, so a recycled row that switches between
            // placeholder and order never shows both at once.
            if (orderItemBean.isEmptyView) {
                holder.getView(R.id.id_ll_BuyNothing).setVisibility(View.VISIBLE);
                holder.getView(R.id.id_ll_OrderView).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.id_ll_BuyNothing).setVisibility(View.GONE);
                holder.getView(R.id.id_ll_OrderView).setVisibility(View.VISIBLE);
                holder.setText(R.id.id_tv_OrderName, orderItemBean.getOrderName());
                // 没有集数时不显示集数
                String count = orderItemBean.trackCount;
                // trackCount is a string. An empty value or the literal "null" hides the count;
                // any other value is formatted, so "12" gives "共12集".
                if (TextUtils.isEmpty(count) || "null".equals(count)) {
                    holder.getView(R.id.id_tv_OrderTrackCount).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.id_tv_OrderTrackCount).setVisibility(View.VISIBLE);
                    holder.setText(R.id.id_tv_OrderTrackCount, String.format("共%s集", orderItemBean.trackCount));
                }

                // A missing cover URL falls back to the bundled default audio drawable instead of
                // leaving the image unset.
                if (TextUtils.isEmpty(orderItemBean.getCoverUrl())) {
                    ((AutoLoadImageView) holder.getView(R.id.id_iv_OrderIcon)).setImageResource(R.drawable.user_audio_default);
                } else {
                    ((AutoLoadImageView) holder.getView(R.id.id_iv_OrderIcon)).setImageUrl(orderItemBean.getCoverUrl());
                }

            }
        }
    }
}
