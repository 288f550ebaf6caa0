/*
 * Renders a mixed VIP discovery list in which each DiscoveryBaseBean's type picks both the row
 * layout and how the row is filled. getViewType maps an item to its type through resolveType,
 * getItemLayoutId turns that type into a layout, and convert passes the row to bindVipItem, which
 * switches on the same type. Types 3 and 4 are resource and aggregation rows; type 1 is a title
 * row.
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

public class VipDiscoveryAdapter extends MultiBaseAdapter {

    public VipDiscoveryAdapter(Context context, List data, boolean showLoadMore) {
        super(context, data, showLoadMore);
    }

    @Override
    protected int getItemLayoutId(int type) {
        int itemId;
        // For example, type 3 gives more_resource_item and type 4 gives more_aggregation_item,
        // while 1, 0 or any other type falls to discovery_title_item.
        switch (type) {
            case 3:
                itemId = R.layout.more_resource_item;
                break;
            case 4:
                itemId = R.layout.more_aggregation_item;
                break;
            default:
                itemId = R.layout.discovery_title_item;
                break;
        }
        return itemId;
    }

    @Override
    protected int getViewType(int position, Object item) {
        return resolveType(position, (DiscoveryBaseBean) item);
    }

    /**
     * A null item maps to type 0, which gets the title layout; bindVipItem then returns early for
     * it.
     */
    protected int resolveType(int position, DiscoveryBaseBean item) {
        return item != null ? item.getType() : 0;
    }

    /**
     * viewType is not read here; the switch uses data.getType(), which for a non-null item equals
     * the type resolveType returned.
     */
    protected void bindVipItem(ViewHolder holder, DiscoveryBaseBean data, int position, int viewType) {

        if (data == null) {
            return;
        }
        switch (data.getType()) {
            case 1:
                // An empty name hides the title view. Otherwise the text is set and the view is
                // shown again, because a recycled row may have hidden it.
                if (TextUtils.isEmpty(data.getName())) {
                    holder.getView(R.id.tv_more_title).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.tv_more_title, data.getName());
                    holder.getView(R.id.tv_more_title).setVisibility(View.VISIBLE);
                }
                break;
            case 3: {
                holder.setText(R.id.tv_more_resource_name, data.getName());

                // VIP wins over charged, so only a non-VIP item can show the pay marker.
                if (data.isVip()) {
                    holder.getView(R.id.rl_resource_vip).setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(data.isCharge() ? View.VISIBLE : View.GONE);
                }

                AutoLoadImageView iconView = holder.getView(R.id.iv_more_resource_icon);
                loadImage(data.getImageUrl(), iconView, true, R.drawable.ic_banner_default, position);
            }
            break;
            case 4: {
                TextView tvView = holder.getView(R.id.tv_more_aggregation_name);
                // Aggregation names wrap to at most two lines and are cut with a trailing ellipsis
                // when longer.
                tvView.setMaxLines(2);
                tvView.setEllipsize(TextUtils.TruncateAt.END);
                tvView.setText(data.getName());

                AutoLoadImageView iconView = holder.getView(R.id.iv_more_aggregation_icon);
                // Passing -1 selects the two-argument setImageUrl with loadSquare false. Type 3
                // passes a real drawable id, which selects the one-argument call.
                loadImage(data.getImageUrl(), iconView, false, -1, position);

                if (data.isVip()) {
                    holder.getView(R.id.rl_resource_vip).setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(data.isCharge() ? View.VISIBLE : View.GONE);
                }
            }
            break;
        }
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position, int viewType) {
        bindVipItem(holder, (DiscoveryBaseBean) item, position, viewType);
    }


    /**
     * Tags the icon view with its list position under glideIndexTag before loading.
     * placeholderResId is only compared against -1 to choose between the one- and two-argument
     * setImageUrl; it is never applied to the view.
     */
    private void loadImage(String url, AutoLoadImageView iconView, boolean loadSquare, int placeholderResId, int position) {
        iconView.setTag(R.id.glideIndexTag, position);
        if (position == (Integer) iconView.getTag(R.id.glideIndexTag)) {
            if (placeholderResId != -1) {
                iconView.setImageUrl(url);
            } else {
                iconView.setImageUrl(url, loadSquare);
            }
        }
    }
}
