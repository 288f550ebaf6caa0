/*
 * Binds each scheduled match to a row showing its name, start time, players and a China icon;
 * load-more is always on. Views are looked up with findViewById on itemView at every bind instead
 * of through the holder's getView.
 */
package com.baidu.voicesearch.olympic.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicScheduleGameData;

import java.util.List;

public class OlympicScheduleGameAdapter extends CommonBaseAdapter<OlympicScheduleGameData> {
    public OlympicScheduleGameAdapter(Context context, List<OlympicScheduleGameData> datas) {
        super(context, datas, true);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.olympic_schedule_game_item;
    }

    @Override
    protected void convert(ViewHolder holder, final OlympicScheduleGameData bean, int position) {
        // A null entry leaves the recycled row untouched, so it keeps whatever the previous
        // binding showed.
        if (bean != null) {
            TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
            titleTv.setSelected(true);
            TextView timeTv = holder.itemView.findViewById(R.id.time_tv);
            ImageView chinaIv = holder.itemView.findViewById(R.id.china_iv);
            TextView gamersTv = holder.itemView.findViewById(R.id.gamers_tv);
            titleTv.setText(bean.matchName);
            timeTv.setText(bean.startTime);
            // Both branches are set because rows are recycled and may still be VISIBLE from an
            // earlier item; GONE also collapses the icon's space.
            chinaIv.setVisibility(bean.isChina == 1 ? View.VISIBLE : View.GONE);
            gamersTv.setText(bean.players);
            gamersTv.setSelected(true);
        }
    }
}
