/*
 * Binds favourite-music audio items from an audio-list payload to item_favorite_music rows.
 * CommonBaseAdapter takes the row layout from getItemLayoutId and calls convert once for each
 * position.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.discovery.R;

import java.util.List;

public class FavoriteMusicAdapter extends CommonBaseAdapter<RenderAudioListPlayload.AudioItemsBean> {
    public FavoriteMusicAdapter(Context context, List<RenderAudioListPlayload.AudioItemsBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_favorite_music;
    }

    @Override
    protected void convert(ViewHolder holder, RenderAudioListPlayload.AudioItemsBean data, int position) {
        if (data != null) {
            // The cover loads only when the image object exists and its src is non-empty;
            // otherwise no image call is made and the view keeps what it already shows.
            if (data.getImage() != null && !TextUtils.isEmpty(data.getImage().getSrc())) {
                ((AutoLoadImageView) holder.getView(R.id.iv_favorite_music)).setImageUrl(data.getImage().getSrc());
            }
            // The numeration becomes text through String.valueOf, so a numeration of 3 shows as
            // "3".
            holder.setText(R.id.favorite_music_number, String.valueOf(data.getNumeration()));
            holder.setText(R.id.favorite_music_name, data.getTitle());
            holder.setText(R.id.favorite_music_singer, data.getTitleSubtext1());
        }
    }

}
