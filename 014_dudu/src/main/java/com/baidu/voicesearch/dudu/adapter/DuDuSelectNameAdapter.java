/*
 * Binds each DuDuData item's name into a dudu_select_name_item row and styles the text by the
 * item's isAdd flag. Rows with isAdd set get blue text on the selected background, and all others
 * get white text on the unselected background.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.DuDuData;

import java.util.List;

public class DuDuSelectNameAdapter extends CommonBaseAdapter<DuDuData> {
    /**
     * Starts at -1 in the constructor and is not read or changed anywhere else in this adapter.
     */
    private int currentIndex;

    public DuDuSelectNameAdapter(Context mContext, List<DuDuData> mList) {
        this(mContext, mList, false);
    }

    public DuDuSelectNameAdapter(Context mContext, List<DuDuData> mList, boolean isClassClickable) {
        super(mContext, mList, isClassClickable);
        currentIndex = -1;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dudu_select_name_item;
    }

    @Override
    protected void convert(ViewHolder holder, DuDuData item, int position) {
        TextView tv = (TextView) holder.getView(R.id.dudu_item_name);
        tv.setText(item.name);
        // Both branches set both the colour and the background, so a recycled row never keeps the
        // styling of the item it showed before.
        if (item.isAdd) {
            tv.setTextColor(mContext.getResources().getColor(R.color.dudu_color_blue));
            tv.setBackgroundResource(R.drawable.dudu_name_select);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.dudu_color_white));
            tv.setBackgroundResource(R.drawable.dudu_name_unselect);
        }
    }

    @Override
    public List<DuDuData> getAllData() {
        return super.getAllData();
    }
}
