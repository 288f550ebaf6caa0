/*
 * Renders purchasable packs as cards that show a description, a name, a struck-through list price
 * and a sale price, with one card highlighted. currentSelect holds the highlighted position.
 * convert compares each position with it to choose the select icon's visibility, the card
 * background and the text colours. setCurrentSelect only stores the index, so the caller must
 * rebind the rows, for example with a notify call, before the change shows.
 */
package com.baidu.voicesearch.user.adapters;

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
 * 小度豆Adapter
 */
public class UserDouAdapter extends CommonBaseAdapter<UserDouData> {

    /**
     * Defaults to 0, so the first card starts highlighted; an index outside the list highlights no
     * card.
     */
    private int currentSelect = 0;

    public UserDouAdapter(Context context, List<UserDouData> mList, boolean mEditable) {
        super(context, mList, mEditable);
    }

    @Override
    protected void convert(ViewHolder holder, UserDouData douData, int position) {
        holder.setText(R.id.user_price_give_view, douData.getDescription());
        View bg = holder.getView(R.id.user_buy_card_view);
        TextView payView = (TextView) holder.getView(R.id.user_price_type_view);
        payView.setText(douData.getText());
        TextView sourceView = (TextView) holder.getView(R.id.user_price_source_view);
        // Prices are stored in hundredths. For example, a getPrice() of 1990 divided by 100f is
        // shown as "19.90".
        sourceView.setText(String.format("%.2f", douData.getPrice() / 100f));
        TextView nowView = (TextView) holder.getView(R.id.user_price_now_view);
        // Draws the list price with a strike-through, so it reads as the old price next to the
        // sale price.
        sourceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A sale price of 990 becomes "￥9.90".
        SpannableString s = new SpannableString("￥" + String.format("%.2f", douData.getSalePrice() / 100.0));
        // The span covers only index 0, the currency sign, and draws it at half the text size.
        s.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nowView.setText(s);
        holder.setVisibility(R.id.user_select_iv, currentSelect == position ? View.VISIBLE : View.GONE);
        // Both branches set the background and all three text colours, so a recycled card never
        // keeps the other state's styling.
        if (position == currentSelect) {
            bg.setBackgroundResource(R.drawable.user_dou_select);
            payView.setTextColor(Color.parseColor("#703C00"));
            sourceView.setTextColor(Color.parseColor("#A21496"));
            nowView.setTextColor(Color.parseColor("#703C00"));
        } else {
            bg.setBackgroundResource(R.drawable.user_dou_unselect);
            nowView.setTextColor(Color.parseColor("#FFFFFF"));
            sourceView.setTextColor(Color.parseColor("#FFFFFF"));
            payView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_dou_buy_item;
    }
}
