package com.baidu.voicesearch.core.ui.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

import java.util.List;

/**
 * Adapter of several item layouts: subclasses give each item's view type, the layout of each type, and bind
 * each item with its type.
 */
public abstract class MultiBaseAdapter<T> extends CommonBaseAdapter<T> {

    public MultiBaseAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected abstract void convert(ViewHolder holder, T data, int position, int viewType);

    @Override
    protected abstract int getItemLayoutId(int viewType);

    @Override
    protected abstract int getViewType(int position, T data);

    @Override
    protected void convert(ViewHolder holder, T data, int position) {
        convert(holder, data, position, getViewType(position, data));
    }

    @Override
    protected int getItemLayoutId() {
        return 0;
    }
}
