/*
 * Shows purchasable items as tiles with an optional tag, a name and a sale price, and highlights
 * the tile at currentSelect. convert compares each position with currentSelect to decide whether
 * the select marker is visible and whether the text is white or orange. setCurrentSelect only
 * stores the index, so the rows must be rebound before a new selection shows.
 */
package com.baidu.voicesearch.user.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserDouData;

import java.util.List;

/**
 * 购买Adapter
 *
 */
public class UserShopAdapter extends CommonBaseAdapter<UserDouData> {

    /**
     * Defaults to 0, so the first tile starts highlighted; an out-of-range index highlights none.
     */
    private int currentSelect = 0;

    public UserShopAdapter(Context context, List<UserDouData> mList) {
        super(context, mList, false);
    }

    @Override
    protected void convert(ViewHolder holder, UserDouData douData, int position) {
        TextView tvType = holder.getView(R.id.user_shop_tag_view);
        // Hides the tag when the description is null or empty, and shows it again otherwise, so
        // recycled tiles do not keep a stale tag.
        if (TextUtils.isEmpty(douData.getDescription())) {
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(douData.getDescription());
        }
        TextView userTitleView = (TextView) holder.getView(R.id.user_shop_name_view);
        userTitleView.setText(douData.getText());
        TextView priceView = (TextView) holder.getView(R.id.user_shop_price_view);
        // The sale price is in hundredths. For example, 2500 becomes "￥25.00"; the next line
        // shrinks the sign to half size.
        SpannableString s = new SpannableString("￥" + String.format("%.2f", douData.getSalePrice() / 100.0));
        s.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(s);
        holder.setVisibility(R.id.user_shop_select_view, currentSelect == position ? View.VISIBLE : View.GONE);
        // The selected tile gets white text and every other tile gets #F78F00. Both branches set
        // both colours, which keeps recycled tiles consistent.
        if (position == currentSelect) {
            priceView.setTextColor(Color.parseColor("#FFFFFF"));
            userTitleView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            priceView.setTextColor(Color.parseColor("#F78F00"));
            userTitleView.setTextColor(Color.parseColor("#F78F00"));

        }
    }

    /**
     * Changes only the stored index and triggers no rebinding by itself.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_shop_item;
    }
}
