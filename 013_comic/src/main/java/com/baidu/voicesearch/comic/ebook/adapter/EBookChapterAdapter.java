/*
 * Binds chapter entries into list rows: each row shows the chapter name, colored by selection, and
 * a badge view toggled by label type.
 */
package com.baidu.voicesearch.comic.ebook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.comic.ebook.data.EBookChapterData;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

import java.util.List;

public class EBookChapterAdapter extends CommonBaseAdapter<EBookChapterData> {

    public EBookChapterAdapter(Context context, List<EBookChapterData> detailDatas) {
        // The short constructor turns load-more on, unlike EBookMainAdapter's, which turns it off.
        this(context, detailDatas, true);
    }

    public EBookChapterAdapter(Context context, List<EBookChapterData> detailDatas, boolean openLoadingMore) {
        super(context, detailDatas, openLoadingMore);
    }

    @Override
    protected void convert(ViewHolder holder, EBookChapterData data, int position) {
        TextView tv_title = (TextView) holder.getView(R.id.ebook_chapter_text);
        tv_title.setText(data.getName());
        // Selected chapters get the #EE3700 color and all others #3C3427; both colors are parsed
        // on every bind.
        tv_title.setTextColor(data.isSelect() ? Color.parseColor("#EE3700") : Color.parseColor("#3C3427"));
        // The ebook_chapter_vip view is shown only when getLabelType() returns exactly 1; any
        // other value hides it.
        holder.setVisibility(R.id.ebook_chapter_vip, data.getLabelType() == 1 ? View.VISIBLE : View.GONE);
    }

    protected int getItemLayoutId() {
        return R.layout.ebook_chapter_item;
    }

}
