/*
 * Binds a flat list of UserAlbumSecondItem as two kinds of rows: title rows that show
 * manual1stName and picture rows that load image without rounded corners. getViewType reads each
 * item's manualViewType, getItemLayoutId maps that type to a layout, and convert fills that
 * layout's views, so all three must agree on the type values.
 */
package com.baidu.voicesearch.user.classmate.adapter;

import android.content.Context;

import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.classmate.bean.UserAlbumSecondItem;

import java.util.List;

public class UserGalleryEntryAdapter extends MultiBaseAdapter<UserAlbumSecondItem> {
    public static final int VIEW_TYPE_SECOND = 0;
    public static final int VIEW_TYPE_FIRST = 1;

    public UserGalleryEntryAdapter(Context context, List<UserAlbumSecondItem> data) {
        super(context, data, false);
    }

    @Override
    protected void convert(ViewHolder holder, UserAlbumSecondItem item, int position, int type) {
        if (item != null && holder != null) {
            if (type == VIEW_TYPE_FIRST) {
                holder.setText(R.id.title_tv, item.manual1stName);
            } else {
                AutoLoadImageView imageview = (AutoLoadImageView)holder.getView(R.id.pic_iv);
                imageview.setImageUrlWithoutCorner(item.image);
            }
        }
    }

    @Override
    protected int getViewType(int position, UserAlbumSecondItem item) {
        // A null item falls back to the picture row; any manualViewType other than 1 also gets the
        // picture layout and picture binding.
        if (item == null) {
            return VIEW_TYPE_SECOND;
        }
        return item.manualViewType;
    }


    protected int getItemLayoutId(int viewType) {
        if (viewType == VIEW_TYPE_FIRST) {
            return R.layout.user_gallery_entry_1st_item;
        } else {
            return R.layout.user_gallery_entry_2nd_item;
        }
    }
}
