/*
 * Grid adapter for the example artworks on the painter main page: each item is an image URL
 * string, and binding loads that URL into the item's image view.
 */
package com.baidu.voicesearch.activity.graffitipainter;

import android.content.Context;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

import java.util.List;

public class PainterAdapter extends CommonBaseAdapter<String> {
    public PainterAdapter(Context context, List<String> list) {
        super(context, list, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.activity_painter_example_item;
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        // A null holder or null URL skips binding, so the recycled item keeps whatever it showed
        // before.
        if (holder != null && item != null) {
            AutoLoadImageView photoView = (AutoLoadImageView) holder.getView(R.id.example_iv);
            photoView.setImageUrl(item);
        }
    }

}
