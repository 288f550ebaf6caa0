/*
 * Binds each DuDeviceBean into a row of user_my_du_list_item, showing the device icon cropped to a
 * circle and the device name beside it. The base adapter supplies the row layout through
 * getItemLayoutId and calls convert for each bound position with the matching list entry.
 */
package com.baidu.voicesearch.user.dufan;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.user.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class DuDeviceAdapter extends CommonBaseAdapter<DuDeviceBean> {

    public DuDeviceAdapter(Context context,
                           List<DuDeviceBean> list) {
        super(context, list, false);
    }

    @Override
    protected void convert(ViewHolder holder, DuDeviceBean item, int position) {
        // A null entry returns early, so a recycled row keeps whatever icon and name it showed
        // before.
        if (item == null) {
            return;
        }
        ImageView artistIv = (ImageView) holder.getView(R.id.device_iv);
        // The placeholder shows while the icon loads, and the fallback shows when icon is null.
        Glide.with(mContext).load(item.icon)
                .placeholder(R.drawable.user_ic_dumi).fallback(R.drawable.user_ic_dumi)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(artistIv);
        holder.setText(R.id.device_tv, item.name);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.user_my_du_list_item;
    }
}
