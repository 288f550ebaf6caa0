/*
 * Shows handwriting result strings, with a text size chosen by a level set on the adapter.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;

import java.util.List;

public class DictionaryHandwritingResultAdapter extends CommonBaseAdapter {


    /**
     * Defaults to 1, which keeps the layout's own text size.
     */
    private int textLevel=1;
    /**
     * Applies to rows bound after the call; rows already shown are not refreshed by it.
     */
    public void setTextLevel(int level){
        textLevel=level;
    }

    public DictionaryHandwritingResultAdapter(Context context, List data, boolean isOpenLoadMore) {
        super(context, data, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {
        bindResultText(holder,(String)o,position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_handwriting_result;
    }

    protected void bindResultText(ViewHolder holder,String mText,int position){
        if (mText == null) {
            return;
        }
        TextView textView = holder.getView(R.id.tv_handwriting_result_name);
        textView.setText(mText);
        // setTextSize takes sp. Example: level 3 gives 13sp, level 5 or more gives 15sp, and level
        // 1 or less leaves the size untouched.
        if(textLevel>1&&textLevel<5){
            textView.setTextSize(13);
        }else if(textLevel>=5){
            textView.setTextSize(15);
        }
    }
}
