/*
 * Lists FaceTextData items, one row per item, using the text item layout. The two-argument
 * constructor turns load-more off.
 */
package com.baidu.voicesearch.faceshow.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.faceshow.R;
import com.baidu.voicesearch.faceshow.bean.FaceTextData;

import java.util.List;

public class FaceBookAdapter extends CommonBaseAdapter<FaceTextData> {
    public FaceBookAdapter(Context context, List<FaceTextData> dataList) {
        this(context, dataList, false);
    }

    public FaceBookAdapter(Context context, List<FaceTextData> dataList, boolean openLoadMore) {
        super(context, dataList, openLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.faceshow_text_item_layout;
    }

    @Override
    protected void convert(ViewHolder holder, FaceTextData item, int position) {
        // Each row binds only the item's text to the layout's single text view.
        holder.setText(R.id.faceshow_text_view, item.getText());
    }
}
