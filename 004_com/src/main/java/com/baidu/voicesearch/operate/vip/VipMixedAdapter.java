/*
 * Fills each grid cell with a resource's image and name; VipIntroduceAdapter builds one of these
 * per mixed row and swaps its list through setNewData as the more row expands it.
 */
package com.baidu.voicesearch.operate.vip;

import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.vip.data.PrivilegeData;

import java.util.ArrayList;
import java.util.List;

public class VipMixedAdapter extends CommonBaseAdapter<PrivilegeData.PrivilegeItem.ResourceBean> {
    /**
     * Returns an empty new list instead of null, because the expand logic counts the resources
     * shown from it.
     */
    public List<PrivilegeData.PrivilegeItem.ResourceBean> getDataList() {
        return getAllData() == null ? new ArrayList<>() : getAllData();
    }
    public VipMixedAdapter(Context context, List<PrivilegeData.PrivilegeItem.ResourceBean> dataList, boolean isOpenLoadMore) {
        super(context, dataList, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, PrivilegeData.PrivilegeItem.ResourceBean resourceBean, int position) {
        // A null entry leaves the cell's views as they were.
        if (resourceBean != null) {
            AutoLoadImageView itemIconIv = holder.getView(R.id.iv_item_icon);
            TextView itemNameTv = holder.getView(R.id.tv_item_name);
            itemIconIv.setImageUrl(resourceBean.imageUrl);
            itemNameTv.setText(resourceBean.name);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.vip_mixed_item;
    }
}
