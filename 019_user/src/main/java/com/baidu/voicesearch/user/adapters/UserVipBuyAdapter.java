/*
 * Binds each UserVipData into a purchase-option card through CommonBaseAdapter's convert callback.
 * A card shows the title, an optional description block, the sale price with a half-size currency
 * sign, and the original price struck through. Prices are stored in hundredths and shown with one
 * decimal. The single index currentSelect decides which card gets the selected background and
 * colours, and getCurrentVipData returns the item at that index.
 */
package com.baidu.voicesearch.user.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserVipData;

import java.util.List;
import java.util.Locale;

public class UserVipBuyAdapter extends CommonBaseAdapter<UserVipData> {

    /**
     * Starts at 0, so the first card is highlighted until setCurrentSelect is called.
     */
    private int currentSelect = 0;

    public UserVipBuyAdapter(Context context, List<UserVipData> datas, boolean isMultiItem) {
        super(context, datas, isMultiItem);
    }

    @Override
    protected void convert(ViewHolder holder, UserVipData userVipData, int position) {
        String description = userVipData.getDescription();
        // The text is always set, but the whole top layout is hidden when the description is
        // empty.
        holder.setText(R.id.user_vip_buy_des_view, userVipData.getDescription());

        View topLayoutView = holder.getView(R.id.user_vip_top_layout);
        if (TextUtils.isEmpty(description)) {
            topLayoutView.setVisibility(View.GONE);
        } else {
            topLayoutView.setVisibility(View.VISIBLE);
        }

        TextView titleView = (TextView) holder.getView(R.id.user_vip_buy_title_view);
        titleView.setText(userVipData.getText());

        // 设置现价金额
        TextView priceNowView = (TextView) holder.getView(R.id.user_price_now_view);
        // 添加人民币符号
        SpannableString ptblSpan = new SpannableString("￥" + String.format(Locale.getDefault(), "%.1f", userVipData.getSalePrice() / 100f));
        // The price is divided by 100 and shown with one decimal, so 1990 becomes 19.9 and 1999
        // rounds to 20.0. The span covers index 0 to 1, shrinking only the currency sign.
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
        ptblSpan.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceNowView.setText(ptblSpan);

        // 显示原价金额（删除线）
        TextView priceView = (TextView) holder.getView(R.id.user_price_source_view);
        // The strike-through marks the original price beside the sale price.
        priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceView.setText(String.format(Locale.getDefault(), "￥%.1f", userVipData.getPrice() / 100f));

        View cardLayout = holder.getView(R.id.user_buy_card_view);
        // Only the card whose position equals currentSelect gets the selected background and light
        // text.
        if (currentSelect == position) {
            cardLayout.setBackgroundResource(R.drawable.user_vip_buy_item_bg_select_shape);
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            priceView.setTextColor(Color.parseColor("#FEF4E6"));
            priceNowView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            cardLayout.setBackgroundResource(R.drawable.user_vip_buy_item_bg_unselect_shape);
            titleView.setTextColor(Color.parseColor("#F9A000"));
            priceView.setTextColor(Color.parseColor("#B2B2B2"));
            priceNowView.setTextColor(Color.parseColor("#F9A000"));
        }
    }

    /**
     * Does not refresh the list, so callers must redraw for the highlight to move.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    public UserVipData getCurrentVipData() {
        // Reads the item at the selected index, so the result follows setCurrentSelect.
        return (UserVipData) getItem(currentSelect);
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.user_vip_buy_item;
    }
}
