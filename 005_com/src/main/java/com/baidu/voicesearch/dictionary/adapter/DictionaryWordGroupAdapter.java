/*
 * Binds word-group rows for a lesson with load-more always off. The selected row is drawn in blue
 * and its speaker icon animated.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.ui.widget.WordGroupView;
import com.baidu.voicesearch.utils.AnimationUtil;

import java.util.List;

public class DictionaryWordGroupAdapter extends CommonBaseAdapter<DictionaryLessonWordPayload.WordContent> {

    public DictionaryWordGroupAdapter(Context context, List<DictionaryLessonWordPayload.WordContent> data) {
        super(context, data, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_word_group;
    }

    @Override
    protected void convert(ViewHolder holder, DictionaryLessonWordPayload.WordContent wordContent, int pos) {
        bindWordGroup(holder, wordContent, pos);
    }

    protected void bindWordGroup(ViewHolder holder, DictionaryLessonWordPayload.WordContent data, int pos) {
        final WordGroupView wordGroupView = holder.getView(R.id.ll_word_group_root);
        // A selected row passes "#3689FD" for both colors, and an unselected one passes "#000000"
        // and "#4A4A4A". Pinyin display follows the item's own flag.
        wordGroupView.setColors(data.isSelect() ? "#3689FD" : "#000000", !data.isSelect() ? "#4A4A4A" : "#3689FD");
        wordGroupView.showWords(data, data.isShowPinyin());
        ImageView ivWordGroupSpeak = holder.getView(R.id.word_group_speak);
        // Every bind sets the speaker icon one way or the other, so a reused row gets the playing
        // or stopped drawable for its current item.
        if (data.isSelect()) {
            AnimationUtil.imageStart(ivWordGroupSpeak, R.drawable.blue_tts_speaking);
        } else {
            AnimationUtil.imageStop(ivWordGroupSpeak, R.drawable.blue_tts_stop);
        }
    }
}
