/*
 * Binds audio list items from a render payload into rows of the base list adapter, one row per
 * item. For each row, convert works out a pay or free label from the title prefix and shows that
 * label only for unicast URLs. It strips the prefix from the visible name, and paints the label,
 * name and number in a highlight colour when the item is playing.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.widget.PayTextView;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;

import java.util.List;

/**
 * Adapter for audio list
 */
public class AudioListAdapter extends CommonBaseAdapter<RenderAudioListPlayload.AudioItemsBean> {
    private static final int HEAD_VIEW_TYPE = 1001;
    /**
     * Both colours are parsed once in the constructor and shared by every row: opaque white for
     * idle items, and playColorInt for the item that is playing.
     */
    private int normalColorInt;
    private int playColorInt;
    /**
     * Title prefixes that convert recognises. Matching is exact, so the trailing space and bar
     * must be present for a prefix to be stripped.
     */
    public static final String FREE_STRING = "免费 |";
    public static final String PAY_STRING = "付费 |";

    public AudioListAdapter(Context context, List<RenderAudioListPlayload.AudioItemsBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        normalColorInt = Color.parseColor("#FFFFFF");
        playColorInt = Color.parseColor("#FFFFBC33");
    }

    protected int getItemLayoutId() {
        return R.layout.chatflow_audio_list_item;
    }

    @Override
    protected void convert(ViewHolder holder, RenderAudioListPlayload.AudioItemsBean data, int position) {
        String titleStr = data.getTitle();
        // Any title that does not start with PAY_STRING gets the free label text, including a
        // title with no prefix at all.
        holder.setText(R.id.music_type_item,
                titleStr.startsWith(PAY_STRING) ? R.string.chatflow_audio_list_pay
                        : R.string.chatflow_audio_list_free);
        holder.setVisibility(R.id.music_type_item,
                (data.getUrl() != null && data.getUrl().contains("audio_unicast"))
                ? View.VISIBLE : View.GONE);
        // Example: PAY_STRING followed by " Song", with an empty subtext1 and subtext2 "Artist",
        // gives the pay label and the name "Song-Artist" after trim. A title with neither prefix
        // is shown whole.
        if (titleStr.startsWith(FREE_STRING)) {
            titleStr = titleStr.substring(FREE_STRING.length());
        } else if (titleStr.startsWith(PAY_STRING)) {
            titleStr = titleStr.substring(PAY_STRING.length());
        }
        holder.setText(R.id.music_name_item,
                String.format("%s-%s", titleStr.trim(),
                        TextUtils.isEmpty(data.getTitleSubtext1()) ? data.getTitleSubtext2() : data.getTitleSubtext1()));
        holder.setText(R.id.music_number_item, String.valueOf(data.getNumeration()));
        PayTextView payTextView = (PayTextView) holder.getView(R.id.music_type_item);
        // One playing check drives all three colours, so the label's drawn colour and both texts
        // switch together when the row is rebound with a changed isPlaying.
        payTextView.setDrawColor(data.isPlaying() ? playColorInt:normalColorInt);
        holder.setTextColor(R.id.music_name_item, data.isPlaying() ? playColorInt:normalColorInt);
        holder.setTextColor(R.id.music_number_item, data.isPlaying() ? playColorInt:normalColorInt);
    }
}
