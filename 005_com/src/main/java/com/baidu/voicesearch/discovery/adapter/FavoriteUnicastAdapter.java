/*
 * Binds favorite unicast rows with a cover image and a name from each result bean. A null item
 * returns before anything is bound, and the cover is loaded only when the item has a cover object
 * with a non-empty image URL.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.FavoriteUnicastResultBean;

import java.util.List;

public class FavoriteUnicastAdapter
        extends CommonBaseAdapter<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> {


    public FavoriteUnicastAdapter(Context context,
                                      List<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> list,
                                      boolean isClickable) {
        super(context, list, isClickable);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_favorite_unicast;
    }

    @Override
    protected void convert(ViewHolder holder,
                           FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder,
                            FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean item, int position) {
        if (null == item) {
            return;
        }
        // Both the cover object and a non-empty URL are needed; a cover with an empty URL leaves
        // the image view unchanged.
        if (item.getCoverUrl() != null && ! TextUtils.isEmpty(item.getCoverUrl().getImageUrl())){
            AutoLoadImageView iconView =
                    (AutoLoadImageView) holder.getView(R.id.iv_favorite_unicast);
            iconView.setImageUrl(item.getCoverUrl().getImageUrl());
        }
        // The name is set on every bind of a non-null item, whether or not a cover was loaded.
        holder.setText(R.id.tv_favorite_unicast_name,
                item.getName());
    }
}
