/*
 * Binds a list of service items to rows of the user_show_service_item layout and loads each item's
 * image URL into the row's auto-loading image view. A row has a footer only when the
 * three-argument constructor asks for one.
 */
package com.baidu.voicesearch.user.bind.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserConfigBean;

import java.util.List;

public class ShowServiceAdapter extends CommonBaseAdapter<UserConfigBean.ShowServiceItem> {
    public ShowServiceAdapter(Context context, List<UserConfigBean.ShowServiceItem> list) {
        super(context, list, false);
    }

    public ShowServiceAdapter(Context context, List<UserConfigBean.ShowServiceItem> list, boolean hasFooter) {
        super(context, list, hasFooter);
    }

    @Override
    protected void convert(ViewHolder holder, UserConfigBean.ShowServiceItem item, int position) {
        // When the URL is empty or null, the image view is left untouched and keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            ((AutoLoadImageView)holder.itemView.findViewById(R.id.id_iv_ServiceItem)).setImageUrl(item.imageUrl,false);
        }
    }

    /**
     * convert looks up id_iv_ServiceItem in each row, so this layout must contain that view.
     */
    protected int getItemLayoutId() {
        return R.layout.user_show_service_item;
    }
}
