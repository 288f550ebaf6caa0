/*
 * Binds a row of circular avatars with names and frames the one at currentIndex as selected.
 * Unlike the other selector adapters here, the index starts at 0, so the first item is highlighted
 * before any call to setCurrentSelect.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.DuDuData;
import com.baidu.voicesearch.dudu.view.CircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class DuDuHeaderAdapter extends CommonBaseAdapter<DuDuData> {

    private int currentIndex = 0;

    public DuDuHeaderAdapter(Context context, List<DuDuData> data) {
        super(context, data, false);
    }

    public DuDuHeaderAdapter(Context context, List<DuDuData> data, boolean showCheckBox) {
        super(context, data, showCheckBox);
    }

    /**
     * notifyDataSetChanged rebinds every row, moving the selected frame from the old position to
     * the new one.
     */
    public void setCurrentSelect(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void convert(ViewHolder holder, DuDuData item, int position) {
        ImageView img = (ImageView) holder.getView(R.id.dudu_header_item_image);
        // An empty header skips the load, leaving the image view as it was.
        if (!TextUtils.isEmpty(item.header)) {
            Glide.with(mContext).load(item.header).dontAnimate()
                    .transform(new CircleTransform()).into(img);
        }
        holder.setText(R.id.dudu_header_item_name, item.name);
        img.setBackgroundResource(position == currentIndex ? R.drawable.dudu_header_select : R.drawable.dudu_header_unselect);
    }

    @Override
    public List<DuDuData> getAllData() {
        return super.getAllData();
    }

    protected int getItemLayoutId() {
        return R.layout.dudu_header_item;
    }

}
