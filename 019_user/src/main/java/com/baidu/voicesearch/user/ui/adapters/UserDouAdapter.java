/*
 * Binds each recharge option into a price card showing its description, its label, a
 * struck-through original price and a sale price. Both prices are converted from hundredths to two
 * decimals. One selected position, held in currentSelect and starting at the first item, decides
 * which card gets the highlighted background, the check mark and the alternate text colours. Every
 * other card gets the plain look. Callers change the selection with setCurrentSelect and must then
 * refresh the list themselves, because the setter redraws nothing.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserDouData;

import java.util.List;

/**
 * 充值适配器
 */
public class UserDouAdapter extends CommonBaseAdapter<UserDouData> {
    /**
     * Position of the highlighted card. Zero means the first card counts as selected before
     * setCurrentSelect is ever called.
     */
    private int currentSelect = 0;

    public UserDouAdapter(Context context, List<UserDouData> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, UserDouData item, int position) {
        holder.setText(R.id.user_price_give_view, item.getDescription());
        View cardView = holder.getView(R.id.user_buy_card_view);
        TextView priceTypeView = (TextView) holder.getView(R.id.user_price_type_view);
        priceTypeView.setText(item.getText());
        TextView priceSourceView = (TextView) holder.getView(R.id.user_price_source_view);
        // Prices are held in hundredths, so a stored price of 1990 is shown as "19.90". The sale
        // price below is converted the same way.
        priceSourceView.setText(String.format("%.2f", item.getPrice() / 100.0f));

        TextView priceNowView = (TextView) holder.getView(R.id.user_price_now_view);
        priceSourceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加删除线
        SpannableString spannableString = new SpannableString(
                "\uffe5" + String.format("%.2f", item.getSalePrice() / 100.0));
        // Only the first character, the currency sign prepended above, is drawn at half size, so
        // the digits keep full size.
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceNowView.setText(spannableString);
        holder.setVisibility(R.id.user_select_iv, currentSelect == position ? View.VISIBLE :
                View.GONE);
        // Both branches set every background and colour, because a recycled card may still carry
        // the other state's look.
        if (position == currentSelect) {
            cardView.setBackgroundResource(R.drawable.user_dou_select);
            priceTypeView.setTextColor(Color.parseColor("#703C00"));
            priceSourceView.setTextColor(Color.parseColor("#A21496"));
            priceNowView.setTextColor(Color.parseColor("#703C00"));
        } else {
            cardView.setBackgroundResource(R.drawable.user_dou_unselect);
            priceNowView.setTextColor(Color.parseColor("#FFFFFF"));
            priceSourceView.setTextColor(Color.parseColor("#FFFFFF"));
            priceTypeView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Only records the position. A position outside the list leaves no card highlighted.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_dou_buy_item;
    }
}
