/*
 * A grid adapter for aggregation items that binds each item's icon from its image URL, its name
 * and one of two badges. The adapter-wide vipMode flag chooses the badge rule for every row; the
 * item's own VIP state is not consulted here.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;

import java.util.List;

public class AggregationAdapter extends CommonBaseAdapter<DiscoveryBaseBean> {
    /**
     * Set through setVipMode and read only while binding rows.
     */
    private boolean vipMode;

    public AggregationAdapter(Context context,
                                     List<DiscoveryBaseBean> list,
                                     boolean isClickable) {
        super(context, list, isClickable);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.more_aggregation_item;
    }

    @Override
    protected void convert(ViewHolder holder, DiscoveryBaseBean item, int position) {
        bindItem(holder, item, position);
    }

    /**
     * In vipMode every row shows the VIP badge and hides the pay badge; otherwise the VIP badge is
     * hidden and the pay badge shows only for isCharge items. Both badges are set on every bind,
     * so nothing from an earlier bind of the same views carries over.
     */
    protected void bindItem(ViewHolder holder, DiscoveryBaseBean item, int position) {
        AutoLoadImageView iconView =
                (AutoLoadImageView) holder.getView(R.id.iv_more_aggregation_icon);
        iconView.setImageUrl(item.getImageUrl());
        holder.setText(R.id.tv_more_aggregation_name, item.getName());
        if (vipMode) {
            holder.getView(R.id.rl_resource_vip).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
            holder.getView(R.id.rl_resource_pay).setVisibility(item.isCharge() ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * No refresh is triggered; the new mode applies only to rows bound after this call.
     */
    public void setVipMode(boolean vipMode) {
        this.vipMode = vipMode;
    }
}
