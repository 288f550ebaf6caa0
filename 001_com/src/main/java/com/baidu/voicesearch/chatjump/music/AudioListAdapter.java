/*
 * Binds RenderAudioListPlayload audio items to rows of chatjump_audio_list_item. Each row shows a
 * pay/free type label, a "title-subtitle" name and the item's number. A leading pay or free prefix
 * in the title picks the label and is then cut off the displayed name. Every row is drawn in
 * white, or in amber when the item is marked as playing; AudioListFragment sets that flag.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

import java.util.List;

public class AudioListAdapter extends CommonBaseAdapter<RenderAudioListPlayload.AudioItemsBean> {
    private int normalColorInt;
    private int playColorInt;
    private static final int HEAD_VIEW_TYPE = 1001;

    public static final String FREE_STRING = "免费 |";
    public static final String PAY_STRING = "付费 |";

    public AudioListAdapter(Context context, List<RenderAudioListPlayload.AudioItemsBean> data, boolean useDataBinding) {
        super(context, data, useDataBinding);
        // Both colors are parsed once here, not on each bind. White is used for normal rows and
        // opaque amber (#FFFFBC33) for the playing row.
        normalColorInt = Color.parseColor("#FFFFFF");
        playColorInt = Color.parseColor("#FFFFBC33");
    }

    @Override
    protected void convert(ViewHolder holder, RenderAudioListPlayload.AudioItemsBean t, int position) {
        String title = t.getTitle();
        // Any title that does not start with PAY_STRING gets the free label, including a title
        // with no prefix at all.
        holder.setText(R.id.music_type_item, title.startsWith(PAY_STRING) ? R.string.chatjump_audio_list_pay : R.string.chatjump_audio_list_free);
        // The type label shows only for URLs containing "audio_unicast"; for other items it is
        // GONE, whatever the prefix.
        boolean isMusic = (t.getUrl() != null && t.getUrl().contains("audio_unicast"));
        holder.setVisibility(R.id.music_type_item, isMusic ? View.VISIBLE : View.GONE);

        // Both prefixes are exactly 4 characters (two characters, a space and "|"), so
        // substring(4) removes either one. For example, "付费 |Song" becomes "Song".
        if (title.startsWith(FREE_STRING)) {
            title = title.substring(4);
        } else if (title.startsWith(PAY_STRING)) {
            title = title.substring(4);
        }

        // With title " Song", an empty subtext1 and subtext2 "Artist", the row shows
        // "Song-Artist". trim() removes the space left after the prefix.
        holder.setText(R.id.music_name_item,
                String.format("%s-%s", title.trim(), (TextUtils.isEmpty(t.getTitleSubtext1())) ? t.getTitleSubtext2() : t.getTitleSubtext1()));//如果属性1有数据那么不显示属性2

        holder.setText(R.id.music_number_item, String.valueOf(t.getNumeration()));

        ((PayTextView) holder.getView(R.id.music_type_item)).setDrawColor(t.isPlaying() ? playColorInt : normalColorInt);
        holder.setTextColor(R.id.music_name_item, t.isPlaying() ? playColorInt : normalColorInt);
        holder.setTextColor(R.id.music_number_item, t.isPlaying() ? playColorInt : normalColorInt);
    }

    protected int getItemLayoutId() {
        return R.layout.chatjump_audio_list_item;
    }
}
