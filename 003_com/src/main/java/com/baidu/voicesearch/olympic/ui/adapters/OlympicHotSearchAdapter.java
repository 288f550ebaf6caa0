/*
 * Binds each hot-search string to the one TextView in the hot item layout, with load-more turned
 * off in the base adapter.
 */
package com.baidu.voicesearch.olympic.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.olympic.R;

import java.util.List;

public class OlympicHotSearchAdapter extends CommonBaseAdapter<String> {
    public OlympicHotSearchAdapter(Context context, List<String> datas) {
        super(context, datas, false);
    }

    @Override
    protected void convert(ViewHolder holder, String data, int position) {
        TextView hotView = (TextView) holder.getView(R.id.olympic_hot_item_tv);
        hotView.setText(data);
        // The selected state lets a TextView whose ellipsize is marquee scroll long text; without
        // it such text stays cut off.
        hotView.setSelected(true);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.olympic_hot_item_layout;
    }
}
