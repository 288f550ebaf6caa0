/*
 * Shows radical groups from DictionaryRadicalsResultBean in the same row layout used for plain
 * radical names. Each row is labelled with only the first entry of the group's name list.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.bean.DictionaryRadicalsResultBean;
import com.baidu.voicesearch.dictionary.R;

import java.util.List;

/**
 * 偏旁部首的一级列表页adapter
 */
public class DictionaryRadicalsResultAdapter extends CommonBaseAdapter<DictionaryRadicalsResultBean.RadicalsBean> {
    public DictionaryRadicalsResultAdapter(Context context, List<DictionaryRadicalsResultBean.RadicalsBean> data, boolean enableLoadMore) {
        super(context, data, enableLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_radicals_main;
    }

    @Override
    protected void convert(ViewHolder holder, DictionaryRadicalsResultBean.RadicalsBean s, int pos) {
        bindRadicalsName(holder, s, pos);
    }

    /**
     * Null data, a null name list or an empty one returns without touching the text view. For a
     * list such as [a, b], only a is shown and the remaining names are not displayed.
     */
    protected void bindRadicalsName(ViewHolder holder, DictionaryRadicalsResultBean.RadicalsBean data, int pos) {
        if (data == null || data.getNameList() == null || data.getNameList().size() <= 0) {
            return;
        }
        holder.setText(R.id.tv_radicals_name, data.getNameList().get(0));
    }
}
