/*
 * Binds favourite unicast entries to item_favorite_unicast rows through CommonBaseAdapter.
 * getItemLayoutId supplies the row layout, and convert fills each row with a cover image and a
 * name.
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

public class FavoriteUnicastAdapter extends CommonBaseAdapter<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> {
    public FavoriteUnicastAdapter(Context context, List<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_favorite_unicast;
    }

    @Override
    protected void convert(ViewHolder holder, FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean data, int position) {
        if (data != null) {
            // The cover loads only when the cover object exists and its image URL is non-empty;
            // otherwise no image call is made for this row.
            if (data.getCoverUrl() != null && !TextUtils.isEmpty(data.getCoverUrl().getImageUrl())) {
                ((AutoLoadImageView) holder.getView(R.id.iv_favorite_unicast)).setImageUrl(data.getCoverUrl().getImageUrl());
            }
            // The name is set for every non-null entry, even when it has no cover.
            holder.setText(R.id.tv_favorite_unicast_name, data.getName());
        }
    }
}
