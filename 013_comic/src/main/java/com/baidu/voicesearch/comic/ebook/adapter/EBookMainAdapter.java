/*
 * Binds book entries into list rows, filling each row with the book name, its cover image loaded
 * from a URL, and its progress text.
 */
package com.baidu.voicesearch.comic.ebook.adapter;

import android.content.Context;

import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.ebook.data.EBookData;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

import java.util.List;

public class EBookMainAdapter extends CommonBaseAdapter<EBookData> {

    public EBookMainAdapter(Context context, List<EBookData> detailDatas) {
        // The short constructor passes false, so this list starts with load-more off.
        this(context, detailDatas, false);
    }

    public EBookMainAdapter(Context context, List<EBookData> detailDatas, boolean openLoadingMore) {
        super(context, detailDatas, openLoadingMore);
    }

    @Override
    protected void convert(ViewHolder holder, EBookData data, int position) {

        // A null holder leaves the row unbound instead of throwing.
        if (holder != null) {
            holder.setText(R.id.ebook_main_item_name, data.getName());

            AutoLoadImageView iv_icon = (AutoLoadImageView) holder.getView(R.id.ebook_main_item_image);
            // AutoLoadImageView takes the URL itself; the cast assumes the layout's view is of
            // that type.
            iv_icon.setImageUrl(data.getCoverUrl());
            holder.setText(R.id.ebook_main_item_progress, data.getProgress());

        }
    }

    protected int getItemLayoutId() {
        return R.layout.ebook_main_item;
    }

}
