/*
 * Shows each bound service item as an image in a row inflated from user_show_service_item. The two
 * constructors differ only in whether the caller passes the editable flag; the short form uses
 * false.
 */
package com.baidu.voicesearch.user.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserConfigBean;

import java.util.List;

public class UserBindShowAdapter extends CommonBaseAdapter<UserConfigBean.ShowServiceItem> {
    public UserBindShowAdapter(Context context, List<UserConfigBean.ShowServiceItem> playInfos) {
        super(context, playInfos, false);
    }

    public UserBindShowAdapter(Context context, List<UserConfigBean.ShowServiceItem> playInfos, boolean editable) {
        super(context, playInfos, editable);
    }

    protected void convert(ViewHolder holder, UserConfigBean.ShowServiceItem item, final int position) {
        // When imageUrl is null or empty, no load is started, so a recycled row keeps the image it
        // showed for its previous item.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            AutoLoadImageView autoLoadImageView = (AutoLoadImageView) holder.itemView.findViewById(R.id.id_iv_ServiceItem);
            autoLoadImageView.setImageUrl(item.imageUrl, false);
        }
    }

    protected int getItemLayoutId() {
        return R.layout.user_show_service_item;
    }
}
