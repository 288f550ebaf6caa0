/*
 * Shows one album name per row for VIP audio data through the base list adapter. The two-argument
 * constructor turns on the base adapter's load-more option by default.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.content.Context;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.AudioVipData;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

import java.util.List;

/**
 * Adapter for audio list
 */
public class AudioVipListAdapter extends CommonBaseAdapter<AudioVipData.AudioVipBean> {

    public AudioVipListAdapter(Context context, List<AudioVipData.AudioVipBean> dataList) {
        this(context, dataList, true);
    }

    public AudioVipListAdapter(Context context, List<AudioVipData.AudioVipBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    /**
     * Row layout that the base adapter inflates for every item.
     */
    protected int getItemLayoutId() {
        return R.layout.chatflow_audio_vip_item;
    }

    @Override
    protected void convert(ViewHolder holder, AudioVipData.AudioVipBean data, int position) {
        if (holder != null) {
            // The album name is the only value bound to a row.
            holder.setText(R.id.chatflow_audio_name_item, data.getAlbumName());
        }
    }
}
