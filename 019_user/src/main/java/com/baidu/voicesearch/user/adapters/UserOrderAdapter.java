/*
 * Binds order items to rows that show a name, an episode count, a price and a cover image. The
 * count and price views are hidden when their values are missing, and the cover falls back to a
 * bundled drawable.
 */
package com.baidu.voicesearch.user.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.user.R;

import java.util.List;

/**
 * 订单Item
 *
 */
public class UserOrderAdapter extends CommonBaseAdapter<OrderItemBean> {

  public UserOrderAdapter(Context context,
      List<OrderItemBean> mList, boolean mEditable) {
    super(context, mList, mEditable);
  }

  @Override
  protected void convert(ViewHolder holder, OrderItemBean item, int position) {
    // A null item returns before anything is set, so the row keeps whatever it showed before it
    // was recycled.
    if (item == null) {
      return;
    }
    holder.getView(R.id.id_ll_OrderView).setVisibility(View.VISIBLE);

    String orderName = item.getOrderName();
    holder.setText(R.id.id_tv_OrderName, orderName);
    String trackCount = item.trackCount;
    // The literal string "null" is treated the same as an empty count and hides the view. A count
    // of "12" is shown as "共12集".
    if (TextUtils.isEmpty(trackCount) || "null".equals(trackCount)) {
      holder.getView(R.id.id_tv_OrderTrackCount).setVisibility(View.GONE);
    } else {
      holder.getView(R.id.id_tv_OrderTrackCount).setVisibility(View.VISIBLE);
      holder.setText(R.id.id_tv_OrderTrackCount, String.format("共%s集",item.trackCount));
    }

    // The price string is shown as given, with "¥" prefixed: "9.9" becomes "¥9.9". An empty price
    // hides the view.
    if(TextUtils.isEmpty(item.getPrice())){
      holder.getView(R.id.id_tv_price).setVisibility(View.GONE);
    } else {
      holder.getView(R.id.id_tv_price).setVisibility(View.VISIBLE);
      holder.setText(R.id.id_tv_price, "¥" + item.getPrice());
    }
    AutoLoadImageView orderIcon = (AutoLoadImageView) holder.getView(R.id.id_iv_OrderIcon);
    // An empty cover URL shows the user_audio_default drawable instead of starting a URL load.
    if (TextUtils.isEmpty(item.getCoverUrl())) {
      orderIcon.setImageResource(R.drawable.user_audio_default);
    } else {
      orderIcon.setImageUrl(item.getCoverUrl());
    }

  }

  @Override
  protected int getItemLayoutId() {
    return R.layout.user_order_item;
  }
}
