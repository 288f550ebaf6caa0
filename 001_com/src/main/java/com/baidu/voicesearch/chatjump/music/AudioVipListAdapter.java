/*
 * Binds AudioVipBean items for the VIP audio list: each row uses chatjump_audio_vip_item and shows
 * only the album name, while paging and load-state views come from CommonBaseAdapter.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;

import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.chatjump.data.AudioVipData;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

import java.util.List;

public class AudioVipListAdapter extends CommonBaseAdapter<AudioVipData.AudioVipBean> {

    /**
     * The two-argument form always turns load-more on.
     */
    public AudioVipListAdapter(Context context, List<AudioVipData.AudioVipBean> dataList) {
        this(context, dataList, true);
    }

    public AudioVipListAdapter(Context context, List<AudioVipData.AudioVipBean> dataList, boolean hasLoadMore) {
        super(context, dataList, hasLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.chatjump_audio_vip_item;
    }

    @Override
    protected void convert(ViewHolder holder, AudioVipData.AudioVipBean audioVipBean, int position) {
        if (holder == null) {
            return;
        }
        holder.setText(R.id.chatjump_audio_name_item, audioVipBean.getAlbumName());
    }

}
