/*
 * Binds CompositionDetailData items into a detail row with title, text count and content. The
 * two-argument constructor turns on the base adapter's autoPage flag and sets a page size of 10.
 * The three-argument constructor passes autoPage through and sets no page size.
 */
package com.baidu.voicesearch.composition.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.composition.data.CompositionDetailData;

import java.util.List;

public class CompositionDetailAdapter extends CommonBaseAdapter<CompositionDetailData> {

    public CompositionDetailAdapter(Context context, List list, boolean autoPage) {
        super(context, list, autoPage);
    }

    public CompositionDetailAdapter(Context context, List<CompositionDetailData> list) {
        this(context, list, true);
        setPageSize(10);
    }

    protected void convertDetail(ViewHolder holder, CompositionDetailData data, int position) {
        // Items with an empty or null id are hidden, not removed, so the list keeps its size and
        // the positions of the other items stay the same.
        if(TextUtils.isEmpty(data.id)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility must be reset on every bind, since a reused holder may still be GONE from an
        // empty item bound to it earlier.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.setText(R.id.detail_title, data.title);
        String textNum = data.textCount + "字";
        holder.setText(R.id.detail_text_num, textNum);
        holder.setText(R.id.detail_content, data.content);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.composition_detail_item;
    }

    @Override
    protected void convert(ViewHolder viewHolder, CompositionDetailData compositionBean, int pos) {
        convertDetail(viewHolder, compositionBean, pos);
    }

}
