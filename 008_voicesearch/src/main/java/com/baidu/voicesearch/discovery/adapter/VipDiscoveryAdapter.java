/*
 * Builds the member discovery page from a mixed DiscoveryBaseBean list using MultiBaseAdapter.
 * getViewType takes each bean's type, getItemLayoutId maps that type to a layout, and convert
 * fills the row by the same type. Type 3 is a single resource, type 4 is an aggregation page, and
 * every other value gets the title layout.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;

import java.util.List;

/**
 * 会员发现页适配器
 */
public class VipDiscoveryAdapter extends MultiBaseAdapter<DiscoveryBaseBean> {

    public VipDiscoveryAdapter(Context context, List<DiscoveryBaseBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, DiscoveryBaseBean bean, int position, int viewType) {
        if (bean != null) {
            // bean.getType() matches viewType here because getViewType returns that same value for
            // non-null beans. Types other than 1, 3 and 4 get no binding.
            switch (bean.getType()) {
                case 1: {
                    // An empty name hides the title and returns at once. Otherwise the name is set
                    // and the title shown again, which undoes a hide left on a recycled row.
                    if (TextUtils.isEmpty(bean.getName())) {
                        holder.getView(R.id.tv_more_title).setVisibility(View.GONE);
                        return;
                    }
                    holder.setText(R.id.tv_more_title, bean.getName());
                    holder.getView(R.id.tv_more_title).setVisibility(View.VISIBLE);
                }
                break;

                case 3: {
                    // 设置更多资源名称
                    holder.setText(R.id.tv_more_resource_name, bean.getName());
                    // 设置标签
                    if (bean.isVip()) {
                        // VIP takes precedence: the pay tag shows only for non-VIP beans whose
                        // isCharge is true.
                        holder.getView(R.id.rl_resource_vip).setVisibility(bean.isVip() ? View.VISIBLE : View.GONE);
                        holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                        holder.getView(R.id.rl_resource_pay).setVisibility(bean.isCharge() ? View.VISIBLE : View.GONE);
                    }
                    AutoLoadImageView moreResourceIconIv = (AutoLoadImageView) holder.getView(R.id.iv_more_resource_icon);
                    // Passing the banner default drawable id, rather than -1, leads loadImage to
                    // its one-argument setImageUrl.
                    loadImage(bean.getImageUrl(), moreResourceIconIv, true, R.drawable.ic_banner_default, position);
                }
                break;

                case 4: {
                    TextView moreAggregationNameTv = (TextView) holder.getView(R.id.tv_more_aggregation_name);
                    moreAggregationNameTv.setMaxLines(2);
                    moreAggregationNameTv.setEllipsize(TextUtils.TruncateAt.END);
                    // 设置聚合页名称
                    moreAggregationNameTv.setText(bean.getName());
                    // 设置聚合页icon
                    AutoLoadImageView moreAggregationIconIv = (AutoLoadImageView) holder.getView(R.id.iv_more_aggregation_icon);
                    // Passing -1 leads loadImage to call setImageUrl with isCircle false.
                    loadImage(bean.getImageUrl(), moreAggregationIconIv, false, -1, position);
                    if (bean.isVip()) {
                        holder.getView(R.id.rl_resource_vip).setVisibility(bean.isVip() ? View.VISIBLE : View.GONE);
                        holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                        holder.getView(R.id.rl_resource_pay).setVisibility(bean.isCharge() ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
        }

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // 3: 单个资源，4: 聚合页，其余为标题
        return viewType == 3 ? R.layout.more_resource_item : viewType == 4 ? R.layout.more_aggregation_item : R.layout.discovery_title_item;
    }

    /**
     * A null bean maps to type 0. It gets the title layout, and convert binds nothing for it.
     */
    @Override
    protected int getViewType(int position, DiscoveryBaseBean data) {
        return data != null ? data.getType() : 0;
    }

    /**
     * Stores the position under glideIndexTag on the view before loading. A -1 resource id selects
     * the two-argument setImageUrl with isCircle; any other id selects the one-argument form.
     */
    private void loadImage(String imageUrl, AutoLoadImageView imageView, boolean isCircle, int defaultDrawableResourceId, int position) {
        imageView.setTag(R.id.glideIndexTag, position);
        if (position == (int) imageView.getTag(R.id.glideIndexTag)) {
            if (-1 == defaultDrawableResourceId) {
                imageView.setImageUrl(imageUrl, isCircle);
            } else {
                imageView.setImageUrl(imageUrl);
            }

        }
    }

}
