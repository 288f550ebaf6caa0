/*
 * Binds each coupon record to a list row inside a paging adapter base class, supplying the row
 * layout and a bind step. The bind step fills the name, expiry and status text. It then picks one
 * of two looks from the status code: status "2" or "3" gets the greyed backgrounds and colours
 * with the status label shown, and anything else gets the normal look with the label hidden. The
 * status label text comes from a lookup that maps codes to string resources.
 */
package com.baidu.voicesearch.user.personalinfo.coupon;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserNewCouponBean;

import java.util.List;

public class UserCouponAdapter extends CommonBaseAdapter<UserNewCouponBean> {

    private Context mContext;

    public UserCouponAdapter(Context context, List<UserNewCouponBean> dataList, boolean isUseFooter) {
        super(context, dataList, isUseFooter);
        mContext = context;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_new_coupon_item_layout;
    }

    @Override
    protected void convert(ViewHolder holder, UserNewCouponBean data, int position) {
        // Skips binding when the position is past the item count or the record is null, so a
        // recycled row keeps whatever it last showed.
        if (position >= getItemCount() || data == null) {
            return;
        }
        final TextView mTvCouponName = (TextView) holder.getView(R.id.tv_coupon_award_name);
        final TextView mTvCouponTime = (TextView) holder.getView(R.id.tv_coupon_award_time);
        final RelativeLayout mRlCouponItemRoot = (RelativeLayout) holder.getView(R.id.rl_coupon_item_root);
        final RelativeLayout mRlCouponAward = (RelativeLayout) holder.getView(R.id.rl_user_coupon_award);
        final TextView mTvCouponStatus = (TextView) holder.getView(R.id.tv_coupon_award_status);
        mTvCouponName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvCouponTime.setText(String.format("有效期至：%s", data.endTime));
        // Light builds shrink the expiry text to 8, which TextView reads as scaled pixels.
        if (BuildConfigUtils.isLightVersion()) {
            mTvCouponTime.setTextSize(8);
        }

        mTvCouponName.setText(data.text);

        mTvCouponStatus.setText(getStatusName(data.status));
        // Both branches set the backgrounds, colours and label visibility again because rows are
        // recycled and would otherwise keep the previous coupon's styling.
        if ("3".equals(data.status) || "2".equals(data.status)) {
            //过期或者已用状态
            mRlCouponItemRoot.setBackgroundResource(R.drawable.user_coupon_expired_bg);
            mRlCouponAward.setBackgroundResource(R.drawable.user_coupon_expired_dash_bg);
            mTvCouponName.setTextColor(mContext.getResources().getColor(R.color.user_coupon_expired_tv_color));
            mTvCouponTime.setTextColor(mContext.getResources().getColor(R.color.user_coupon_expired_tv_color));
            mTvCouponStatus.setVisibility(View.VISIBLE);
        } else {
            //非过期状态
            mRlCouponItemRoot.setBackgroundResource(R.drawable.user_coupon_double_bg);
            mTvCouponTime.setTextColor(mContext.getResources().getColor(R.color.user_coupon_double_tv_color));
            mRlCouponAward.setBackgroundResource(R.drawable.user_coupon_normal_dash_bg);
            mTvCouponName.setTextColor(mContext.getResources().getColor(android.R.color.white));
            mTvCouponStatus.setVisibility(View.GONE);
        }
        // Resets the row height to wrap its content on every bind.
        holder.getConvertView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private String getStatusName(String status) {
        // Starts from the expired text, so "3" and any code other than "0", "1" or "2" show as
        // expired; status must be non-null, since a switch on a null String throws
        // NullPointerException.
        String statusString = mContext.getString(R.string.user_coupon_expired);
        switch (status) {
            case "0":
                statusString = mContext.getString(R.string.user_coupon_unuse);
                break;
            case "1":
                statusString = mContext.getString(R.string.user_coupon_inuse);
                break;
            case "2":
                statusString = mContext.getString(R.string.user_coupon_used);
                break;

        }
        return statusString;
    }
}
