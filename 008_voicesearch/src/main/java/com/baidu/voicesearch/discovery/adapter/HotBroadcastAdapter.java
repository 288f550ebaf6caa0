/*
 * Shows a ranked hot-broadcast list in item_hot_broadcast rows. Each row gets a TOP label and a
 * badge background from its position, plus a name, an icon and either a VIP tag or a paid tag.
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

public class HotBroadcastAdapter extends CommonBaseAdapter<DiscoveryBaseBean> {
    /**
     * Badge backgrounds for first, second and third place; index 3 is shared by every later rank.
     */
    private int[] rankTvBg = new int[]{
            R.drawable.hot_broadcast_rank_1_bg, R.drawable.hot_broadcast_rank_2_bg
            , R.drawable.hot_broadcast_rank_3_bg, R.drawable.hot_broadcast_rank_other_bg
    };

    public HotBroadcastAdapter(Context context, List<DiscoveryBaseBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_hot_broadcast;
    }

    @Override
    protected void convert(ViewHolder holder, DiscoveryBaseBean data, final int position) {
        TextView hotRankTv = (TextView) holder.getView(R.id.tv_hot_broadcast_rank);
        // Positions 0 to 2 each use their own badge, and any higher position is clamped to index
        // 3. For example, position 7 uses the shared badge and shows "TOP8".
        hotRankTv.setBackgroundResource(rankTvBg[position < 3 ? position : 3]);
        // 设置排名数
        hotRankTv.setText("TOP" + (position + 1));
        // 设置广播名称
        holder.setText(R.id.tv_hot_broadcast_name, data.getName());
        // 设置广播icon
        AutoLoadImageView iconIv = (AutoLoadImageView) holder.getView(R.id.iv_hot_broadcast_icon);
        iconIv.setImageUrl(data.getImageUrl());
        // Both tags are set on every bind, so a recycled row does not keep the previous item's
        // tag. VIP wins: the paid tag shows only for non-VIP items that are charged.
        if (data.isVip()) {
            holder.getView(R.id.rl_resource_vip).setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
            holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
            holder.getView(R.id.rl_resource_pay).setVisibility(data.isCharge() ? View.VISIBLE : View.GONE);
        }
    }
}
