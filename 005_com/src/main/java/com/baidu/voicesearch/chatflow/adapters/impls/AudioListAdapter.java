/*
 * Adapter for an audio list. Each item is cast to RenderAudioListPlayload.AudioItemsBean and bound
 * to a row showing a pay or free tag, the cleaned title joined with a subtitle, and the item
 * number. Rows for the item that is playing are drawn in playingColor; all others are drawn in
 * normalColor.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.voicesearch.chatflow.ChatFlowStyleIds;
import com.baidu.voicesearch.chatflow.widget.PayTextView;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;

import java.util.List;

public class AudioListAdapter extends CommonBaseAdapter {

    private int normalColor = Color.parseColor("#FFFFFF");
    private int playingColor = Color.parseColor("#FFFFBC33");

    public AudioListAdapter(Context context, List mDatas, boolean cacheFlag) {
        super(context, mDatas, cacheFlag);
    }

    @Override
    protected void convert(ViewHolder itemViewHolder, Object itemData, int position) {
        bindAudioItem(itemViewHolder, (RenderAudioListPlayload.AudioItemsBean) itemData, position);
    }

    protected void bindAudioItem(ViewHolder itemViewHolder, RenderAudioListPlayload.AudioItemsBean itemData, int position) {
        String title = itemData.getTitle();
        // Any title without the paid prefix, including a title with no prefix at all, gets the
        // free label.
        itemViewHolder.setText(ChatFlowStyleIds.IdIds.music_type_item, title.startsWith("付费 |") ? ChatFlowStyleIds.StringRes.chatflow_audio_list_pay : ChatFlowStyleIds.StringRes.chatflow_audio_list_free);
        // Both prefixes are four characters: two characters, a space and a bar. substring(4) drops
        // the prefix, so "付费 | abc" becomes " abc", and the trim below removes the leading space.
        if (title.startsWith("免费 |")) {
            title = title.substring(4);
        } else if (title.startsWith("付费 |")) {
            title = title.substring(4);
        }
        // Falls back to titleSubtext2 when titleSubtext1 is null or empty. If the fallback is also
        // null, it is formatted as the text null.
        itemViewHolder.setText(ChatFlowStyleIds.IdIds.music_name_item, String.format("%s-%s", title.trim(), TextUtils.isEmpty(itemData.getTitleSubtext1()) ? itemData.getTitleSubtext2() : itemData.getTitleSubtext1()));
        itemViewHolder.setText(ChatFlowStyleIds.IdIds.music_number_item, String.valueOf(itemData.getNumeration()));
        PayTextView payTextView = (PayTextView) itemViewHolder.getView(ChatFlowStyleIds.IdIds.music_type_item);
        payTextView.setDrawColor(itemData.isPlaying() ? playingColor : normalColor);
        itemViewHolder.setTextColor(ChatFlowStyleIds.IdIds.music_name_item, itemData.isPlaying() ? playingColor : normalColor);
        itemViewHolder.setTextColor(ChatFlowStyleIds.IdIds.music_number_item, itemData.isPlaying() ? playingColor : normalColor);
    }

    @Override
    protected int getItemLayoutId() {
        return ChatFlowStyleIds.LayoutIds.chatflow_audio_list_item;
    }
}
