/*
 * Binds each hot-broadcast row. The base adapter calls convert for each position, which casts the
 * item and hands it to bindHotBroadcast. The row's rank badge and label come from the position;
 * the name, icon and VIP or paid marker come from the bean.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;

import java.util.List;

public class HotBroadcastAdapter extends CommonBaseAdapter {

    /**
     * Backgrounds indexed by rank: entries 0 to 2 serve the first three positions, and entry 3 is
     * shared by every later position.
     */
    private int rankBackgrounds[] = {R.drawable.hot_broadcast_rank_1_bg,
            R.drawable.hot_broadcast_rank_2_bg,
            R.drawable.hot_broadcast_rank_3_bg,
            R.drawable.hot_broadcast_rank_other_bg};

    public HotBroadcastAdapter(Context context, List list, boolean showLoadMore) {
        super(context, list, showLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_hot_broadcast;
    }

    protected void bindHotBroadcast(ViewHolder holder, DiscoveryBaseBean data, int position) {
        TextView hotBroadcastRankTv = holder.getView(R.id.tv_hot_broadcast_rank);

        // The first three ranks have their own background, the rest share one
        hotBroadcastRankTv.setBackgroundResource(rankBackgrounds[position < 3 ? position : 3]);


        // Labels are one-based, so position 0 reads TOP1 and position 9 reads TOP10.
        hotBroadcastRankTv.setText("TOP" + (position + 1));
        holder.setText(R.id.tv_hot_broadcast_name, data.getName());
        AutoLoadImageView resView = holder.getView(R.id.iv_hot_broadcast_icon);

        resView.setImageUrl(data.getImageUrl());

        // VIP takes priority, so a bean that is both VIP and charged shows only the VIP marker.
        // Both marker views are set on every bind, so a recycled row never keeps the previous
        // item's marker.
        if (data.isVip()) {
            holder.getView(R.id.rl_resource_vip).setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
            holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
            holder.getView(R.id.rl_resource_pay).setVisibility(data.isCharge() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindHotBroadcast(holder, (DiscoveryBaseBean) item, position);
    }
}
