/*
 * Binds each DiscoveryBaseBean into the more_aggregation_item row by setting the icon from the
 * bean's image URL and the name text, then choosing a badge. One adapter-wide VIP flag, set
 * through setIsVip, decides the badge for every row: when it is on, each row shows the VIP badge;
 * when it is off, each row shows the pay badge only if its own charge flag is set.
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
     * Defaults to false until setIsVip is called, and a change reaches only rows bound after it.
     */
    private boolean mIsVip;

    public AggregationAdapter(Context context, List<DiscoveryBaseBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, DiscoveryBaseBean data, final int position) {
        AutoLoadImageView autoLoadImageView = holder.getView(R.id.iv_more_aggregation_icon);
        autoLoadImageView.setImageUrl(data.getImageUrl());
        holder.setText(R.id.tv_more_aggregation_name, data.getName());

        if (mIsVip){
            holder.getView(R.id.rl_resource_vip).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
            holder.getView(R.id.rl_resource_pay).setVisibility(data.isCharge() ? View.VISIBLE : View.GONE);
        }
    }

    protected int getItemLayoutId() {
        return R.layout.more_aggregation_item;
    }

    public void setIsVip(boolean isVip) {
        this.mIsVip = isVip;
    }
}
