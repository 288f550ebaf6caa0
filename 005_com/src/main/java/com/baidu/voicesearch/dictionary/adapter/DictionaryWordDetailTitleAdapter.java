/*
 * Shows the characters of a looked-up word as title cells, sizing each cell's box and text from
 * the number of items in the adapter.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.List;

public class DictionaryWordDetailTitleAdapter extends CommonBaseAdapter<String> {
    public DictionaryWordDetailTitleAdapter(Context context, List<String> data, boolean enableLoadMore) {
        super(context, data, enableLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_word_detail_title;
    }

    @Override
    protected void convert(ViewHolder holder, String s, int pos) {
        bindTitle(holder, s, pos);
    }

    /**
     * Size comes from getItemCount, not pos, so every cell gets the same size. For example, 3
     * titles give a square root of about 1.73 and 4 give exactly 2; both are at most 2, so the box
     * becomes 71 dp per side through ScreenUtil.dp2px and the text 50 sp. With 5 or more titles,
     * no branch matches and the current size and text size stay.
     */
    protected void bindTitle(ViewHolder holder, String title, int pos) {
        TextView tvWordDetail = holder.getView(R.id.tv_word_detail);
        tvWordDetail.setText(title);
        if (Math.sqrt(getItemCount()) <= 2) {
            ViewGroup.LayoutParams layoutParams = tvWordDetail.getLayoutParams();
            layoutParams.width = ScreenUtil.dp2px(tvWordDetail.getContext(), 71);
            layoutParams.height = ScreenUtil.dp2px(tvWordDetail.getContext(), 71);
            tvWordDetail.setLayoutParams(layoutParams);
            tvWordDetail.setTextSize(50);
        } else if (getItemCount() <= 3) {
            ViewGroup.LayoutParams layoutParams = tvWordDetail.getLayoutParams();
            layoutParams.width = ScreenUtil.dp2px(tvWordDetail.getContext(), 46);
            layoutParams.height = ScreenUtil.dp2px(tvWordDetail.getContext(), 46);
            tvWordDetail.setLayoutParams(layoutParams);
            tvWordDetail.setTextSize(30);
        } else if (getItemCount() <= 4) {
            ViewGroup.LayoutParams layoutParams = tvWordDetail.getLayoutParams();
            layoutParams.width = ScreenUtil.dp2px(tvWordDetail.getContext(), 33);
            layoutParams.height = ScreenUtil.dp2px(tvWordDetail.getContext(), 33);
            tvWordDetail.setLayoutParams(layoutParams);
            tvWordDetail.setTextSize(20);
        }
    }
}
