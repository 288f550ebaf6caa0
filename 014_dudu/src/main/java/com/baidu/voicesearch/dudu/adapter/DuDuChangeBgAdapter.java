/*
 * Binds background choices. Each row loads its image with center crop and rounded corners, is
 * framed as selected or unselected, and shows a tag when the item's status is 1. The highlighted
 * row is tracked by currentIndex, which setCurrentSelect changes before redrawing every row.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.DuDuChangeData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

public class DuDuChangeBgAdapter extends CommonBaseAdapter<DuDuChangeData> {

    /**
     * -1 matches no position, so nothing is highlighted until setCurrentSelect is called.
     */
    private int currentIndex = -1;

    public DuDuChangeBgAdapter(Context context, List<DuDuChangeData> data) {
        super(context, data, false);
    }

    public DuDuChangeBgAdapter(Context context, List<DuDuChangeData> data, boolean showCheckBox) {
        super(context, data, showCheckBox);
    }

    public void setCurrentSelect(int index) {
        currentIndex = index;
        // Rebinding all rows both draws the new frame and clears the old one.
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void convert(ViewHolder holder, DuDuChangeData item, int position) {
        ImageView image = (ImageView) holder.getView(R.id.dudu_change_bg_item_image);
        Glide.with(mContext).load(item.url)
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(mContext, 10.0F)))
                .into(image);
        image.setBackgroundResource(position == currentIndex ? R.drawable.dudu_bg_select : R.drawable.dudu_bg_unselect);

        TextView groupview = (TextView) holder.getView(R.id.dudu_chang_bg_tag);
        // Only status 1 shows the tag. Every other value hides it.
        groupview.setVisibility(item.status == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public List<DuDuChangeData> getAllData() {
        return super.getAllData();
    }

    protected int getItemLayoutId() {
        return R.layout.dudu_change_bg_item;
    }

}
