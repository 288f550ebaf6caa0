/*
 * Lists dictation result words, one name per row, with a different background shape for selected
 * words.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;

import java.util.List;

public class DictionaryDictationResultAdapter extends CommonBaseAdapter {

    public DictionaryDictationResultAdapter(Context context, List<DictionaryLessonWordPayload.WordContent> data) {
        // Typed entry point that delegates with load-more turned off.
        this(context, data, false);
    }

    public DictionaryDictationResultAdapter(Context context, List data, boolean isOpenLoadMore) {
        super(context, data, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        // Items must be WordContent; any other type throws ClassCastException.
        bindResultWord(holder,(DictionaryLessonWordPayload.WordContent) o,position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_dictation_result;
    }

    protected void bindResultWord(ViewHolder holder, DictionaryLessonWordPayload.WordContent word, int position){
        TextView view = holder.getView(R.id.dictation_result_word);
        view.setText(word.getName());
        // Selection is read on every bind, so a change shows only after the row is bound again.
        if(word.isSelect()){
            view.setBackgroundResource(R.drawable.dictionary_dictation_result_click_shape);
        }else{
            view.setBackgroundResource(R.drawable.dictionary_dictation_result_shape);
        }
    }
}
