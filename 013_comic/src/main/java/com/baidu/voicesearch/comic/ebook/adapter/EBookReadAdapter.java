/*
 * Binds the text blocks of a chapter into reading rows, each TextView showing one block's content
 * and carrying its index as a tag.
 */
package com.baidu.voicesearch.comic.ebook.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.ebook.data.EBookReadData;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

import java.util.List;

public class EBookReadAdapter extends CommonBaseAdapter<EBookReadData.ContentData> {

    public EBookReadAdapter(Context context, List<EBookReadData.ContentData> detailDatas) {
        this(context, detailDatas, true);
    }

    public EBookReadAdapter(Context context, List<EBookReadData.ContentData> detailDatas, boolean openLoadingMore) {
        super(context, detailDatas, openLoadingMore);
        // Both constructors reach this call, so every instance sets a page size of 10 whatever the
        // load-more flag.
        setPageSize(10);
    }

    @Override
    protected void convert(ViewHolder holder, EBookReadData.ContentData data, int position) {

        if (holder != null) {
            TextView tv_content = (TextView) holder.getView(R.id.ebook_read_view);
            // The index is boxed as an Integer tag so it can be read back from the view through
            // getTag().
            tv_content.setTag(Integer.valueOf(data.getIndex()));
            tv_content.setText(data.getContent());
        }
    }

    protected int getItemLayoutId() {
        return R.layout.ebook_read_item;
    }

}
