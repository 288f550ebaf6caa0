/*
 * Binds skill rows, each an icon and name taken from a DiscoveryBaseBean; convert casts every item
 * and forwards it to bindMoreSkill.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.skin.SkinEngine;

import java.util.List;

public class MoreSkillAdapter extends CommonBaseAdapter {

    public MoreSkillAdapter(Context context, List list, boolean showLoadMore) {
        super(context, list, showLoadMore);
    }

    /**
     * Same as the three-argument constructor, with the load-more flag set to false.
     */
    public MoreSkillAdapter(Context context, List<DiscoveryBaseBean> data) {
        this(context, data, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.more_skill_item;
    }

    protected void bindMoreSkill(ViewHolder holder, DiscoveryBaseBean data, int position) {
        // Applies the current skin to the whole item view before the icon and name are filled in.
        SkinEngine.get().injectSkin(holder.itemView);
        AutoLoadImageView imageCover = holder.getView(R.id.iv_more_skill_icon);
        // Passes true for the same second argument that VipDiscoveryAdapter.loadImage forwards as
        // loadSquare.
        imageCover.setImageUrl(data.getImageUrl(), true);
        holder.setText(R.id.tv_more_skill_name, data.getName());
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        bindMoreSkill(holder, (DiscoveryBaseBean) item, position);
    }
}
