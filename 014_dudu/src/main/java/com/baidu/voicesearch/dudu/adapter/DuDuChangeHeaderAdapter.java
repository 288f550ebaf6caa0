/*
 * Binds avatar choices: a circular image, a name, a selected or unselected frame, and a tag shown
 * for status 1. setCurrentSelect stores the highlighted position and rebinds all rows, so only
 * that position gets the selected frame.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.DuDuChangeData;
import com.baidu.voicesearch.dudu.view.CircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class DuDuChangeHeaderAdapter extends CommonBaseAdapter<DuDuChangeData> {

    /**
     * -1 means no row is highlighted at first.
     */
    private int currentIndex = -1;

    public DuDuChangeHeaderAdapter(Context context, List<DuDuChangeData> data) {
        super(context, data, false);
    }

    public DuDuChangeHeaderAdapter(Context context, List<DuDuChangeData> data, boolean showCheckBox) {
        super(context, data, showCheckBox);
    }

    public void setCurrentSelect(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void convert(ViewHolder holder, DuDuChangeData item, int position) {
        ImageView img = (ImageView) holder.getView(R.id.dudu_change_header_image);
        // With an empty url no load starts, so a recycled view keeps whatever image it showed
        // before.
        if (!TextUtils.isEmpty(item.url)) {
            Glide.with(mContext).load(item.url).dontAnimate()
                    .transform(new CircleTransform()).into(img);
        }
        holder.setText(R.id.dudu_change_header_name, item.name);
        img.setBackgroundResource(position == currentIndex ? R.drawable.dudu_header_select : R.drawable.dudu_header_unselect);

        TextView groupview = (TextView) holder.getView(R.id.dudu_change_header_tag);
        // The cast needs the tag's background to be a ClipDrawable, and any other drawable throws
        // ClassCastException. ClipDrawable levels run from 0 to 10000, so the level of 2500 set
        // below reveals a quarter of the background along its clip direction.
        ClipDrawable drawable = (ClipDrawable) groupview.getBackground();
        //level不能等于0，否则整个背景就被裁空了
        drawable.setLevel(2500);
        // Status 1 shows the tag. Any other value hides it.
        groupview.setVisibility(item.status == 1 ? View.VISIBLE : View.GONE);

    }

    @Override
    public List<DuDuChangeData> getAllData() {
        return super.getAllData();
    }

    protected int getItemLayoutId() {
        return R.layout.dudu_change_header_item;
    }

}
