/*
 * Binds UserNewCouponData items to coupon cards whose look depends on two things: whether the
 * coupon is expanded, and its CouponType (EXPIRED, SPECIFIC or DOUBLE). convert casts each item
 * and calls bindCoupon. bindCoupon sets the texts, then picks backgrounds and text colours and
 * decides which of the rule text, use button and status label are visible. The Context kept by the
 * constructor resolves colour resources. A CouponUseListener set through setUseListener is told
 * when the use button is tapped on a coupon that is not expired.
 */
package com.baidu.voicesearch.user.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R.color;
import com.baidu.voicesearch.user.R.drawable;
import com.baidu.voicesearch.user.R.id;
import com.baidu.voicesearch.user.R.layout;
import com.baidu.voicesearch.user.bean.UserNewCouponData;
import com.baidu.voicesearch.utils.BuildConfigUtils;

import java.util.List;

/**
 * Title: com.baidu.voicesearch.user.ui.adapters.UserCouponAdapter
 * </p>
 * Description: UserCouponAdapter 优惠券列表适配器
 */
public class UserCouponAdapter extends CommonBaseAdapter {

    /**
     * 构造方法
     */
    public UserCouponAdapter(Context context, List userCouponData, boolean isFirstOnly) {
        super(context, userCouponData, isFirstOnly);
        // Kept here because every text colour in bindCoupon is resolved through
        // context.getResources().
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindCoupon(holder, (UserNewCouponData) data, position);
    }

    @Override
    protected int getItemLayoutId() {
        return layout.user_coupon_item_layout;
    }

    protected void bindCoupon(ViewHolder holder, final UserNewCouponData coupon, final int position) {
        // A position at or past the current item count, or a null coupon, leaves the row
        // untouched.
        if (position >= getItemCount() || coupon == null) {
            return;
        }
        TextView couponName = (TextView) holder.getView(id.tv_coupon_award_name);
        TextView couponTime = (TextView) holder.getView(id.tv_coupon_award_time);
        TextView couponType = (TextView) holder.getView(id.tv_coupon_award_type);
        TextView couponRuleInfo = (TextView) holder.getView(id.tv_coupon_award_rule);
        TextView couponUse = (TextView) holder.getView(id.tv_coupon_immediate_use);
        RelativeLayout couponBgLayout = (RelativeLayout) holder.getView(id.rl_coupon_item_root);
        RelativeLayout couponTypeLayout = (RelativeLayout) holder.getView(id.rl_user_coupon_award);
        TextView couponStatus = (TextView) holder.getView(id.tv_coupon_award_status);

        couponName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The validity line joins beginDate and endDate with a tilde after the 有效期 prefix.
        couponTime.setText(String.format("有效期：%1s~%2s", coupon.beginDate, coupon.endDate));
        // In the light build the date text shrinks to size 8; TextView.setTextSize(float) takes
        // scaled pixels.
        if (BuildConfigUtils.isLightVersion()) {
            couponTime.setTextSize(8);
        }
        // The name and rule text come only from ext. When ext is null these two views are not
        // written. When ext is present, the rule text is desc and note on two lines.
        if (coupon.ext != null) {
            couponName.setText(coupon.ext.name);
            couponRuleInfo.setText(String.format("%s\n%s", coupon.ext.desc, coupon.ext.note));
        }

        couponStatus.setText(coupon.statusName);
        // Expanded cards show the rule text and the use button; the collapsed branch hides both.
        if (coupon.isExpand()) {
            couponRuleInfo.setVisibility(View.VISIBLE);
            couponUse.setVisibility(View.VISIBLE);
            // Expired cards use the expired card, button and dash backgrounds and the expired
            // colour for type, name and time. They keep the rule text black and show the status
            // label.
            if (coupon.getCouponType() == UserNewCouponData.CouponType.EXPIRED) {
                // 过期优惠券背景
                couponBgLayout.setBackgroundResource(drawable.user_coupon_expired_bg);
                // 立即使用背景
                couponUse.setBackgroundResource(drawable.user_coupon_immediate_use_expired_bg);
                // 优惠券折线背景
                couponTypeLayout.setBackgroundResource(drawable.user_coupon_expired_dash_bg);
                couponType.setTextColor(context.getResources().getColor(color.user_coupon_expired_tv_color));
                couponName.setTextColor(context.getResources().getColor(color.user_coupon_expired_tv_color));
                couponTime.setTextColor(context.getResources().getColor(color.user_coupon_expired_tv_color));
                couponRuleInfo.setTextColor(context.getResources().getColor(color.black));
                couponStatus.setVisibility(View.VISIBLE);
            } else { // 设置展开正常状态下的背景
                // SPECIFIC and DOUBLE differ in card background, date colour, use button
                // background and rule text colour. A type that is neither leaves those four
                // unchanged but still gets the normal dash background, white type and name, and a
                // hidden status.
                if (coupon.getCouponType() == UserNewCouponData.CouponType.SPECIFIC) {
                    couponBgLayout.setBackgroundResource(drawable.user_coupon_specific_bg);
                    couponTime.setTextColor(context.getResources().getColor(color.user_coupon_specific_tv_color));
                    couponRuleInfo.setTextColor(context.getResources().getColor(color.user_coupon_specific_tv_color));
                    couponUse.setBackgroundResource(drawable.user_coupon_immediate_use_specific_bg);
                } else if (coupon.getCouponType() == UserNewCouponData.CouponType.DOUBLE) {
                    couponBgLayout.setBackgroundResource(drawable.user_coupon_double_bg);
                    couponTime.setTextColor(context.getResources().getColor(color.user_coupon_double_tv_color));
                    couponUse.setBackgroundResource(drawable.user_coupon_immediate_use_double_bg);
                    couponRuleInfo.setTextColor(context.getResources().getColor(color.black));
                }

                couponTypeLayout.setBackgroundResource(drawable.user_coupon_normal_dash_bg);
                couponType.setTextColor(context.getResources().getColor(color.white));
                couponName.setTextColor(context.getResources().getColor(color.white));
                couponStatus.setVisibility(View.GONE);
            }
        } else {
            couponRuleInfo.setVisibility(View.GONE);
            couponUse.setVisibility(View.GONE);

            // The collapsed styling matches the expanded styling for the card, dash, type, name
            // and time. It does not style the use button or rule text, because both are hidden.
            if (coupon.getCouponType() == UserNewCouponData.CouponType.EXPIRED) { // 过期优惠券
                couponBgLayout.setBackgroundResource(drawable.user_coupon_expired_bg);
                couponTypeLayout.setBackgroundResource(drawable.user_coupon_expired_dash_bg);
                couponType.setTextColor(context.getResources().getColor(color.user_coupon_expired_tv_color));
                couponName.setTextColor(context.getResources().getColor(color.user_coupon_expired_tv_color));
                couponTime.setTextColor(context.getResources().getColor(color.user_coupon_expired_tv_color));
                couponStatus.setText(coupon.statusName);
                couponStatus.setVisibility(View.VISIBLE);
            } else { // 设置正常状态下的背景
                // As in the expanded branch, a non-expired type other than SPECIFIC or DOUBLE
                // keeps its previous card background and date colour.
                if (coupon.getCouponType() == UserNewCouponData.CouponType.SPECIFIC) {
                    couponBgLayout.setBackgroundResource(drawable.user_coupon_specific_bg);
                    couponTime.setTextColor(context.getResources().getColor(color.user_coupon_specific_tv_color));

                } else if (coupon.getCouponType() == UserNewCouponData.CouponType.DOUBLE) {
                    couponBgLayout.setBackgroundResource(drawable.user_coupon_double_bg);
                    couponTime.setTextColor(context.getResources().getColor(color.user_coupon_double_tv_color));
                }
                couponTypeLayout.setBackgroundResource(drawable.user_coupon_normal_dash_bg);
                couponType.setTextColor(context.getResources().getColor(color.white));
                couponName.setTextColor(context.getResources().getColor(color.white));
                couponStatus.setVisibility(View.GONE);
            }
        }
        // The row height is reset to WRAP_CONTENT on each bind, so the row can size itself to
        // whichever views are now visible after switching between expanded and collapsed.
        holder.getConvertView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The handler captures this bind's coupon and position. Expiry is checked again at click
        // time, so the button does nothing for expired coupons. It also does nothing while no
        // listener is set.
        couponUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useListener != null && coupon.getCouponType() != UserNewCouponData.CouponType.EXPIRED) {
                    useListener.onCouponUse(position, coupon.redeemCode, coupon.linkUrl);
                }
            }
        });
    }

    public void setUseListener(CouponUseListener useListener) {
        this.useListener = useListener;
    }

    /**
     * Set only through setUseListener and may stay null.
     */
    private CouponUseListener useListener;
    private Context context;

    /**
     * Receives the position, redeem code and link URL of the coupon whose use button was tapped.
     */
    public interface CouponUseListener {

        void onCouponUse(int position, String code, String linkUrl);
    }

}
