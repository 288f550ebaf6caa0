/*
 * Shows a list of camera word beans, each row holding the word's name on a background that marks
 * whether it is selected.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.bean.DictionaryCameraWordBean;

import java.util.List;

public class DictionaryCameraWordAdapter extends CommonBaseAdapter {
    public DictionaryCameraWordAdapter(Context context, List data, boolean isOpenLoadMore) {
        super(context, data, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        // Each item must be a DictionaryCameraWordBean; any other type throws ClassCastException
        // here.
        bindCameraWord(holder, (DictionaryCameraWordBean) o, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_word_item;
    }

    protected void bindCameraWord(ViewHolder holder, DictionaryCameraWordBean bean, int position) {
        // A null item leaves the row as the layout or an earlier bind left it.
        if (bean == null) {
            return;
        }
        RelativeLayout rlWord = holder.getView(R.id.rl_word_item);
        // Both branches set a background, so the row reflects only the current bean's flag.
        if(bean.isSelect()){
            rlWord.setBackgroundResource(R.drawable.dictionary_word_select);
        }else{
            rlWord.setBackgroundResource(R.drawable.dictionary_word_normal);
        }
        holder.setText(R.id.tv_item_name, bean.getName());
    }

}
