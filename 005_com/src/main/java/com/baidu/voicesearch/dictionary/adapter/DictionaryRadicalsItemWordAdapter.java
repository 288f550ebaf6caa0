/*
 * Binds one character cell in a radical's word grid. Each item shows the bean's name and pinyin in
 * the dictionary_item_radicals_item_word layout, and the load-more flag goes straight to the base
 * adapter.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsItemWordBean;
import com.baidu.voicesearch.dictionary.R;

import java.util.List;

/**
 * 偏旁部首的内容区汉字item_adapter
 */
public class DictionaryRadicalsItemWordAdapter extends CommonBaseAdapter<DictionaryRadicalsItemWordBean> {
    public DictionaryRadicalsItemWordAdapter(Context context, List<DictionaryRadicalsItemWordBean> data, boolean enableLoadMore) {
        super(context, data, enableLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_radicals_item_word;
    }

    @Override
    protected void convert(ViewHolder holder, DictionaryRadicalsItemWordBean dictionaryRadicalsItemWordBean, int pos) {
        bindItem(holder,dictionaryRadicalsItemWordBean,pos);
    }

    /**
     * The bean must be non-null because its getters are called directly. Both text views are
     * written on every bind, so a reused cell shows the current bean's name and pinyin.
     */
    protected void bindItem(ViewHolder holder, DictionaryRadicalsItemWordBean bean, int pos) {
        holder.setText(R.id.tv_radicals_item_word_name, bean.getName());
        holder.setText(R.id.tv_radicals_item_word_pinyin, bean.getPinyin());
    }
}
