/*
 * Lists grade names and highlights the one that matches the grade name read when the adapter was
 * created.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;

import java.util.List;

public class DictionaryGradeAdapter extends CommonBaseAdapter {

    /**
     * Read once at construction, so a later grade change shows only in a newly built adapter.
     */
    private String currentGrade = DictionaryUtil.getGradeName();

    public DictionaryGradeAdapter(Context context, List<String> data) {
        this(context, data, false);
    }

    public DictionaryGradeAdapter(Context context, List data, boolean isOpenLoadMore) {
        super(context, data, isOpenLoadMore);
    }


    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        bindGrade(holder,(String)o,position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_grade;
    }

    protected void bindGrade(ViewHolder holder,String mGrade,int position){
        if (mGrade == null) {
            return;
        }
        // Exact, case-sensitive match against the stored grade; every other row gets the normal
        // background.
        if (currentGrade.equals(mGrade)) {
            holder.setBgResource(R.id.grade_name,R.drawable.dictionary_item_click);
        } else {
            holder.setBgResource(R.id.grade_name,R.drawable.dictionary_item_normal);
        }
        holder.setText(R.id.grade_name, mGrade);
    }


}
