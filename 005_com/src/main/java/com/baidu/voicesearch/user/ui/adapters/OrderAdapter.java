/*
 * Shows OrderItemBean entries as user_order_item rows. convert casts each item and calls
 * bindOrder, which sets the name and then shows or hides the track count, price and cover views
 * according to whether their source strings are present. Each optional view is set in both
 * branches, so a recycled row is fully restyled on every bind.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.user.R.drawable;
import com.baidu.voicesearch.user.R.id;
import com.baidu.voicesearch.user.R.layout;

import java.util.List;

/**
 * Title: com.baidu.voicesearch.user.ui.adapters.OrderAdapter
 * </p>
 * Description: OrderAdapter
 */
public class OrderAdapter extends CommonBaseAdapter {

    /**
     * 构造函数
     */
    public OrderAdapter(Context context, List data, boolean isFirstOnly) {
        super(context, data, isFirstOnly);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindOrder(holder, (OrderItemBean) data, position);
    }

    /**
     * 加载布局条目
     */
    @Override
    protected int getItemLayoutId() {
        return layout.user_order_item;
    }

    /**
     * bind order
     */
    protected void bindOrder(ViewHolder holder, OrderItemBean bean, int position) {
        // A null item returns before any view is touched, so the row keeps whatever it showed from
        // an earlier bind.
        if (bean == null) {
            return;
        }
        holder.getView(id.id_ll_OrderView).setVisibility(View.VISIBLE);
        holder.setText(id.id_tv_OrderName, bean.getOrderName());

        String trackCount = bean.trackCount;
        // The literal text "null" counts as no count: "12" is shown as 共12集 and made visible,
        // while an empty, null or "null" count hides the view.
        if (!TextUtils.isEmpty(trackCount) && !"null".equals(trackCount)) {
            String trackCountText = String.format("共%s集", bean.trackCount);
            holder.getView(id.id_tv_OrderTrackCount).setVisibility(View.VISIBLE);
            holder.setText(id.id_tv_OrderTrackCount, trackCountText);
        } else {
            holder.getView(id.id_tv_OrderTrackCount).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.getPrice())) {
            holder.getView(id.id_tv_price).setVisibility(View.GONE);
        } else {
            holder.getView(id.id_tv_price).setVisibility(View.VISIBLE);
            holder.setText(id.id_tv_price, "\u00a5" + bean.getPrice());
        }
        // Without a cover URL the row shows the local user_audio_default image; otherwise
        // AutoLoadImageView loads the image from the URL.
        if (TextUtils.isEmpty(bean.getCoverUrl())) {
            ((AutoLoadImageView) holder.getView(id.id_iv_OrderIcon)).setImageResource(drawable.user_audio_default);
        } else {
            ((AutoLoadImageView) holder.getView(id.id_iv_OrderIcon)).setImageUrl(bean.getCoverUrl());
        }
    }

}
