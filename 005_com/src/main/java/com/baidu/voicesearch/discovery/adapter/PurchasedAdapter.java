/*
 * Binds purchased-order rows from OrderItemBean; convert casts each item and forwards it to
 * bindPurchased. A bean flagged isEmptyView shows a "bought nothing" panel in place of order
 * details, so the same adapter can render a placeholder row.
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

public class PurchasedAdapter extends CommonBaseAdapter {

    public PurchasedAdapter(Context context, List list, boolean showLoadMore) {
        super(context, list, showLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_purchased;
    }

    protected void bindPurchased(ViewHolder holder, OrderItemBean data, int position) {
        // A null item returns before anything is reset, so the row keeps whatever it showed last.
        if (data == null) {
            return;
        }
        // The two panels are always toggled together, so exactly one is visible per row even after
        // recycling.
        if (data.isEmptyView) {
            holder.getView(R.id.id_ll_BuyNothing).setVisibility(View.VISIBLE);
            holder.getView(R.id.id_ll_OrderView).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.id_ll_BuyNothing).setVisibility(View.GONE);
            holder.getView(R.id.id_ll_OrderView).setVisibility(View.VISIBLE);
            holder.setText(R.id.id_tv_OrderName, data.getOrderName());
            String trackCount = data.trackCount;
            // trackCount is a string; an empty value and the literal text "null" both hide the
            // count view, so only other values are formatted into it.
            if (!TextUtils.isEmpty(trackCount) && !"null".equals(trackCount)) {
                holder.setText(R.id.id_tv_OrderTrackCount, String.format("共%s集", data.trackCount));
                holder.getView(R.id.id_tv_OrderTrackCount).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.id_tv_OrderTrackCount).setVisibility(View.GONE);
            }
            // Without a cover URL, a bundled default audio image is shown and nothing is loaded
            // from the network.
            if (TextUtils.isEmpty(data.getCoverUrl())) {
                ((AutoLoadImageView)holder.getView(R.id.id_iv_OrderIcon)).setImageResource(R.drawable.user_audio_default);
            } else {
                ((AutoLoadImageView)holder.getView(R.id.id_iv_OrderIcon)).setImageUrl(data.getCoverUrl());
            }
        }
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindPurchased(holder, (OrderItemBean) item, position);
    }
}
