/*
 * Shows recognized words as rows built from the word item layout, putting each bean's source text
 * into the row's name view. Every item is cast to TranslateCameraWordBean in convert, so the data
 * list must hold only that type.
 */
package com.baidu.voicesearch.translate.camera.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.translate.camera.bean.TranslateCameraWordBean;

import java.util.List;

public class TranslateCameraWordAdapter extends CommonBaseAdapter {


    public TranslateCameraWordAdapter(Context context, List data, boolean isOpenLoadMoreEnable) {
        super(context, data, isOpenLoadMoreEnable);

    }

    /**
     * A null bean returns early and leaves the holder's views as they were.
     */
    protected void bindWord(ViewHolder holder, TranslateCameraWordBean bean, int position) {
        if (bean == null ) {
            return;
        }
        holder.setText(R.id.tv_item_name, bean.getSrcName());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.translatecamera_word_item;
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        bindWord(holder, (TranslateCameraWordBean) o, position);
    }
}
