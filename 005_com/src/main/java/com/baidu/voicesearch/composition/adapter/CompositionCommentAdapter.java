/*
 * Binds CompositionDetailData items into a row layout that shows each entry's title and its text
 * count. The two-argument constructor passes false for the base adapter's autoPage flag.
 */
package com.baidu.voicesearch.composition.adapter;

import android.content.Context;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.composition.data.CompositionDetailData;

import java.util.List;

public class CompositionCommentAdapter extends CommonBaseAdapter<CompositionDetailData> {

    public CompositionCommentAdapter(Context context, List<CompositionDetailData> list) {
        this(context, list, false);
    }

    public CompositionCommentAdapter(Context context, List list, boolean autoPage) {
        super(context, list, autoPage);
    }

    protected void convertComment(ViewHolder holder, CompositionDetailData data, int position) {
        holder.setText(R.id.comment_item_title, data.title);
        // String concatenation turns the count into text with a fixed suffix; a null textCount
        // would show the literal text null before the suffix.
        String textNum = data.textCount + "字";
        holder.setText(R.id.comment_text_num, textNum);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.composition_comment_item;
    }

    @Override
    protected void convert(ViewHolder viewHolder, CompositionDetailData compositionBean, int pos) {
        convertComment(viewHolder, compositionBean, pos);
    }

}
