/*
 * Shows plain strings, one per row, in the general word item layout.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;

import java.util.List;

public class DictionaryGeneralWordAdapter extends CommonBaseAdapter {
    public DictionaryGeneralWordAdapter(Context context, List data, boolean isOpenLoadMore) {
        super(context, data, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        // Items must be Strings; anything else throws ClassCastException.
        bindWordText(holder,(String) o,position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_general_word;
    }

    protected void bindWordText(ViewHolder holder,String mText,int position){
        // Null entries are skipped, leaving the row's text unchanged.
        if (mText == null) {
            return;
        }
        holder.setText(R.id.tv_word_name, mText);
    }

}
