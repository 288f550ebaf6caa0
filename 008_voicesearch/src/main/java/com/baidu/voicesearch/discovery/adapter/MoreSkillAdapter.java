/*
 * Fills more_skill_item rows with a skill icon and a name for each DiscoveryBaseBean. The
 * two-argument constructor turns load-more off.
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

/**
 * 更多技能适配器
 *
 */
public class MoreSkillAdapter extends CommonBaseAdapter<DiscoveryBaseBean> {

    public MoreSkillAdapter(Context context, List<DiscoveryBaseBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    public MoreSkillAdapter(Context context, List<DiscoveryBaseBean> datas) {
        this(context, datas, false);
    }

    @Override
    protected void convert(ViewHolder holder, DiscoveryBaseBean data, int position) {
        // Applies the current skin to the whole row view on every bind, before the icon and name
        // are set.
        SkinEngine.get().injectSkin(holder.itemView);
        AutoLoadImageView moreSkillIconIv = (AutoLoadImageView) holder.getView(R.id.iv_more_skill_icon);
        // The true flag selects AutoLoadImageView's two-argument setImageUrl. VipDiscoveryAdapter
        // reaches the same overload with its isCircle parameter.
        moreSkillIconIv.setImageUrl(data.getImageUrl(), true);
        holder.setText(R.id.tv_more_skill_name, data.getName());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.more_skill_item;
    }

}
