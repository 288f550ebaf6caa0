/*
 * Shows a list of radical names as plain strings, one per row in the dictionary_item_radicals_main
 * layout, with convert passing each string to bindRadicalName.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;

import java.util.List;

/**
 * 偏旁部首的一级列表页adapter
 */
public class DictionaryRadicalsMainAdapter extends CommonBaseAdapter<String> {
    public DictionaryRadicalsMainAdapter(Context context, List<String> data, boolean enableLoadMore) {
        super(context, data, enableLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_radicals_main;
    }

    @Override
    protected void convert(ViewHolder holder, String s, int pos) {
        bindRadicalName(holder, s, pos);
    }

    /**
     * A null entry returns before setText and leaves the row's text view as it was. Any other
     * string, including an empty one, is written as is.
     */
    protected void bindRadicalName(ViewHolder holder, String data, int pos) {
        if (data == null) {
            return;
        }
        holder.setText(R.id.tv_radicals_name, data);
    }

}
