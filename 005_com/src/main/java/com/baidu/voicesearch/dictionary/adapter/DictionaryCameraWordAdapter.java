package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.DictionaryResources;
import com.baidu.voicesearch.dictionary.bean.DictionaryCameraWordBean;

import java.util.List;

/**
 * Word grid items. The background marks whether each word is selected.
 */
public class DictionaryCameraWordAdapter extends CommonBaseAdapter {
    public DictionaryCameraWordAdapter(Context context, List data, boolean isOpenLoadMore) {
        super(context, data, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        bindCameraWord(holder, (DictionaryCameraWordBean) o, position);
    }

    @Override
    protected int getItemLayoutId() {
        return DictionaryResources.Layout2.dictionary_word_item;
    }

    protected void bindCameraWord(ViewHolder holder, DictionaryCameraWordBean bean, int position) {
        // A null item leaves the row as it was.
        if (bean == null) {
            return;
        }
        RelativeLayout rlWord = holder.getView(DictionaryResources.Id.rl_word_item);
        // Both branches set a background, so a recycled row never keeps the previous item's
        // selection look.
        if(bean.isSelect()){
            rlWord.setBackgroundResource(DictionaryResources.Drawable2.dictionary_word_select);
        }else{
            rlWord.setBackgroundResource(DictionaryResources.Drawable2.dictionary_word_normal);
        }
        holder.setText(DictionaryResources.Id.tv_item_name, bean.getName());
    }

}
