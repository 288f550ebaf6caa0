/*
 * Lists lesson result words and binds only each word's name into the row.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;

import java.util.List;

public class DictionaryLessonResultAdapter extends CommonBaseAdapter {

    public DictionaryLessonResultAdapter(Context context, List<DictionaryLessonWordPayload.WordContent> data) {
        // Delegates with load-more turned off.
        this(context, data, false);
    }

    public DictionaryLessonResultAdapter(Context context, List data, boolean isOpenLoadMore) {
        super(context, data, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        bindWordContent(holder,(DictionaryLessonWordPayload.WordContent)o,position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_lesson_result;
    }

    protected void bindWordContent(ViewHolder holder, DictionaryLessonWordPayload.WordContent content, int position){
        // A null item throws here when getName is called, and an item of another type has already
        // failed the cast in convert.
        holder.setText(R.id.dictionary_lesson_word,content.getName());
    }
}
