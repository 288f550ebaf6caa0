/*
 * Fills each medal-table row with rank, name, gold, silver, bronze and total counts and an icon,
 * then colours the rank number by row position. Load-more is off unless the three-argument
 * constructor asks for it.
 */
package com.baidu.voicesearch.olympic.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicRankData;

import java.util.List;

public class OlympicRankingAdapter extends CommonBaseAdapter<OlympicRankData> {
    public OlympicRankingAdapter(Context context,
            List<OlympicRankData> datas, boolean openLoadMore) {
        super(context, datas, openLoadMore);
    }

    public OlympicRankingAdapter(Context context,
            List<OlympicRankData> datas) {
        this(context, datas, false);
    }

    @Override
    protected void convert(ViewHolder holder, OlympicRankData data, int position) {
        holder.setText(R.id.olympic_rank_rank, String.valueOf(data.getRank()));
        TextView nameTv = (TextView) holder.getView(R.id.olympic_rank_name);
        nameTv.setText(data.getName());
        // Selected so a long name can scroll as a marquee.
        nameTv.setSelected(true);
        holder.setText(R.id.olympic_rank_gold, String.valueOf(data.getGold()));
        holder.setText(R.id.olympic_rank_silver, String.valueOf(data.getSilver()));
        holder.setText(R.id.olympic_rank_total, String.valueOf(data.getTotal()));
        holder.setText(R.id.olympic_rank_bronze, String.valueOf(data.getBronze()));
        AutoLoadImageView imageView = (AutoLoadImageView) holder.getView(R.id.olympic_rank_icon);
        imageView.setImageUrl(data.getIcon());

        // The colour follows the list position, not data.getRank(): positions 0, 1 and 2 get three
        // highlight colours and every later row keeps the grey default. If two entries share a
        // rank, or the list is not in rank order, the highlight still goes to the first three
        // rows.
        String color = "#6D6D6D";
        if (position == 0) {
            color = "#FF6C2B";
        } else if (position == 1) {
            color = "#FFB72B";
        } else if (position == 2) {
            color = "#2B94FF";
        }
        holder.setTextColor(R.id.olympic_rank_rank, Color.parseColor(color));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.olympic_medal_ranking_item;
    }
}
