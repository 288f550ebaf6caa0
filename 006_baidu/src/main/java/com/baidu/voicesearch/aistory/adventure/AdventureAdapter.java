/*
 * Binds each StoryBean to a grid cell showing its title, its ending count and a cover image loaded
 * from a URL. List storage and item-click dispatch come from CommonBaseAdapter, whose
 * setOnItemClickListener the fragment uses.
 */
package com.baidu.voicesearch.aistory.adventure;

import android.content.Context;

import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.adventure.bean.StoryBean;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

import java.util.List;

public class AdventureAdapter extends CommonBaseAdapter<StoryBean> {
    public AdventureAdapter(Context context, List<StoryBean> list) {
        super(context, list, false);
    }

    @Override
    protected void convert(ViewHolder holder, StoryBean itemData, int position) {
        // A null holder or item returns without binding, so a recycled cell keeps whatever it
        // showed before.
        if (holder == null || itemData == null) {
            return;
        }
        holder.setText(R.id.title_tv, itemData.title);
        // The count is appended to a fixed label, so an endCount of 3 shows that label followed by
        // 3.
        holder.setText(R.id.content_tv, "结局数:" + itemData.endCount);
        AutoLoadImageView coverIV = (AutoLoadImageView) holder.getView(R.id.pic_iv);
        coverIV.setImageUrl(itemData.cover);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.aistory_adventure_main_item_layout;
    }
}
