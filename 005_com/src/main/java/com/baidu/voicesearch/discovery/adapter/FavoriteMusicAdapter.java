/*
 * Binds favorite-music list rows from audio-list payload items: cover image, ordinal number, title
 * and subtitle. A null item returns before any view is touched, and the cover is loaded only when
 * the item has an image with a non-empty source.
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

    public FavoriteMusicAdapter(Context context,
                                      List<RenderAudioListPlayload.AudioItemsBean> list,
                                      boolean isClickable) {
        super(context, list, isClickable);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_favorite_music;
    }

    @Override
    protected void convert(ViewHolder holder, RenderAudioListPlayload.AudioItemsBean item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder, RenderAudioListPlayload.AudioItemsBean item, int position) {
        if (null == item) {
            return;
        }
        // Both an image object and a non-empty src are required; otherwise the image view is left
        // unchanged and keeps whatever it showed before.
        if (item.getImage() != null && ! TextUtils.isEmpty(item.getImage().getSrc())){
            AutoLoadImageView iconView =
                    (AutoLoadImageView) holder.getView(R.id.iv_favorite_music);
            iconView.setImageUrl(item.getImage().getSrc());
        }
        // The numeration value is shown as text, so 3 becomes "3".
        holder.setText(R.id.favorite_music_number,
                String.valueOf(item.getNumeration()));
        holder.setText(R.id.favorite_music_name,
                item.getTitle());
        // The first title subtext fills the singer field.
        holder.setText(R.id.favorite_music_singer,
                item.getTitleSubtext1());
    }

}
