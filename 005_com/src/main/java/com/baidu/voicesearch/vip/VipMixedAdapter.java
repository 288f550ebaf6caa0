/*
 * Binds privilege resource beans to rows of the vip_mixed_item layout, each row showing an image
 * loaded from the bean's URL and the bean's name. The list handling itself is left to
 * CommonBaseAdapter.
 */
package com.baidu.voicesearch.vip;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.vip.data.PrivilegeData;

import java.util.ArrayList;
import java.util.List;

public class VipMixedAdapter extends CommonBaseAdapter<PrivilegeData.PrivilegeItem.ResourceBean> {


    public VipMixedAdapter(Context context, List<PrivilegeData.PrivilegeItem.ResourceBean> resourceBeanList, boolean enableHeader) {
        super(context, resourceBeanList, enableHeader);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.vip_mixed_item;
    }

    @Override
    protected void convert(ViewHolder viewHolder, PrivilegeData.PrivilegeItem.ResourceBean item, int position) {
        bindResourceItem(viewHolder, item, position);
    }



    /**
     * Never returns null: when the adapter holds no data, it returns a new empty list, so callers
     * can iterate without a check.
     */
    public List<PrivilegeData.PrivilegeItem.ResourceBean> getResourceBeans() {
        if(getAllData() == null) {
            return new ArrayList<>();
        }
        return  getAllData();
    }


    protected void bindResourceItem(ViewHolder viewHolder, PrivilegeData.PrivilegeItem.ResourceBean resourceBean, int position) {
        // A null bean leaves the row's views exactly as they were.
        if (resourceBean == null) {
            return;
        }
        AutoLoadImageView iconIv = viewHolder.getView(R.id.iv_item_icon);
        TextView nameTv = viewHolder.getView(R.id.tv_item_name);

        iconIv.setImageUrl(resourceBean.imageUrl);
        nameTv.setText(resourceBean.name);
    }

}
