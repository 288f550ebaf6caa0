/*
 * A multi-type adapter for the discovery feed in which each bean's getType() picks both the row
 * layout and the binding branch, so getItemLayoutId and bindItem must stay in step. Types are 1
 * title, 2 and 6 skill, 3 resource, 4 aggregation, 5 hot broadcast list, 7 VIP resource and 8
 * "more" row; any other value, including the 0 used for a null item, gets the header layout and no
 * content binding. Icons go through loadImage, and clicks in the nested hot-broadcast list reach
 * DiscoveryListener with action code 5.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.bean.DiscoveryBroadcastBean;
import com.baidu.voicesearch.skin.SkinEngine;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DiscoveryAdapter extends MultiBaseAdapter<DiscoveryBaseBean> {

    private DiscoveryListener listener;
    /**
     * Title rows whose name is in this set have their title hidden.
     */
    private HashSet<String> hiddenTitles = new HashSet<>(Arrays.asList("技能", "热门技能"));

    public DiscoveryAdapter(Context context, List<DiscoveryBaseBean> list, boolean isClickable) {
        super(context, list, isClickable);
    }

    public void setDiscoveryListener(DiscoveryListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // This mapping must match the cases in bindItem; an unmapped type falls through to the
        // header layout.
        if (viewType == 2 || viewType == 6) {
            return R.layout.more_skill_item;
        }
        if (viewType == 3) {
            return R.layout.more_resource_item;
        }
        if (viewType == 4) {
            return R.layout.more_aggregation_item;
        }
        if (viewType == 5) {
            return R.layout.more_hot_broadcast_item;
        }
        if (viewType == 7) {
            return R.layout.more_resource_vip_item;
        }
        if (viewType == 1) {
            return R.layout.discovery_title_item;
        }
        if (viewType == 8) {
            return R.layout.discovery_more_item;
        }
        return R.layout.discovery_header;
    }

    @Override
    protected int getViewType(int position, DiscoveryBaseBean item) {
        return resolveViewType(position, item);
    }

    @Override
    protected void convert(ViewHolder holder, DiscoveryBaseBean item, int position, int viewType) {
        bindItem(holder, item, position, viewType);
    }

    /**
     * A null item maps to type 0, which selects the header layout.
     */
    protected int resolveViewType(int position, DiscoveryBaseBean item) {
        if (item != null) {
            return item.getType();
        }
        return 0;
    }

    protected void bindItem(ViewHolder holder, DiscoveryBaseBean item, int position, int viewType) {
        if (item == null || holder == null) {
            return;
        }
        // The skin is applied to the row's views on every bind, before its content is set.
        SkinEngine.get().injectSkin(holder.itemView);
        switch (item.getType()) {
            case 1:
                // A title is shown only when it is non-empty and not in hiddenTitles; otherwise
                // GONE collapses its space.
                if (!TextUtils.isEmpty(item.getName()) && !hiddenTitles.contains(item.getName())){
                    holder.setText(R.id.tv_more_title, item.getName());
                    holder.getView(R.id.tv_more_title).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_more_title).setVisibility(View.GONE);
                }
                break;
            case 2:
            case 6:
                AutoLoadImageView iconView =
                        (AutoLoadImageView) holder.getView(R.id.iv_more_skill_icon);
                boolean cacheable = true;
                // Skill icons pass -1 as resId, so loadImage takes the overload that honors the
                // cache flag.
                loadImage(item.getImageUrl(), iconView, cacheable, -1, position);
                holder.setText(R.id.tv_more_skill_name, item.getName());
                break;
            case 3:
                holder.setText(R.id.tv_more_resource_name, item.getName());
                // A VIP resource shows the VIP badge and hides pay; otherwise pay shows only when
                // isCharge is true.
                if (item.isVip()) {
                    holder.getView(R.id.rl_resource_vip).setVisibility(item.isVip() ?
                            View.VISIBLE : View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(item.isCharge() ?
                            View.VISIBLE : View.GONE);
                }
                AutoLoadImageView loadImageView =
                        (AutoLoadImageView) holder.getView(R.id.iv_more_resource_icon);
                // Passing a drawable id instead of -1 makes loadImage use the one-argument
                // setImageUrl, so the true cache flag has no effect here.
                loadImage(
                        item.getImageUrl(),
                        loadImageView, true,
                        R.drawable.ic_banner_default, position);
                break;
            case 4:
                TextView nameTextView = (TextView) holder.getView(R.id.tv_more_aggregation_name);
                // Aggregation names wrap to at most two lines and end with an ellipsis when
                // longer.
                nameTextView.setMaxLines(2);
                nameTextView.setEllipsize(TextUtils.TruncateAt.END);
                nameTextView.setText(item.getName());
                AutoLoadImageView aggregationView =
                        (AutoLoadImageView) holder.getView(R.id.iv_more_aggregation_icon);
                loadImage(
                        item.getImageUrl(),
                        aggregationView, false, -1, position);
                // Each badge is updated only if the holder finds it; pay shows only for a charged
                // non-VIP item, for example isVip false and isCharge true.
                View vipView = holder.getView(R.id.rl_resource_vip);
                if (vipView != null) {
                    vipView.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
                }
                View payView = holder.getView(R.id.rl_resource_pay);
                if (payView != null) {
                    payView.setVisibility(item.isVip() || !item.isCharge() ? View.GONE : View.VISIBLE);
                }
                break;
            case 5:
                // Only a DiscoveryBroadcastBean carries the rank name and list, so any other type
                // 5 bean leaves the row unbound.
                if (item instanceof DiscoveryBroadcastBean) {
                    holder.setText(R.id.tv_hot_broadcast_title,
                            ((DiscoveryBroadcastBean) item).getHotRankName());
                    RecyclerView hotBroadcastRecyclerView =
                            (RecyclerView) holder.getView(R.id.rcv_hot_broadcast);
                    // A new nested adapter and layout manager are made on each bind; nested
                    // scrolling is off so the inner list does not scroll on its own.
                    HotBroadcastAdapter adapter =
                            new HotBroadcastAdapter(mContext, ((DiscoveryBroadcastBean) item).getHotRankList(), false);
                    hotBroadcastRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    hotBroadcastRecyclerView.setHasFixedSize(true);
                    hotBroadcastRecyclerView.setNestedScrollingEnabled(false);
                    hotBroadcastRecyclerView.setAdapter(adapter);
                    // The listener removes itself on its first call; the root's layout height is
                    // then fixed to the pixels measured before the background was set, so the row
                    // keeps that height whatever the drawable's size.
                    hotBroadcastRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                //Change the root background after measuring its height
                                holder.getView(R.id.rl_hot_broadcast_root)
                                        .getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int heightPx = holder.getView(R.id.rl_hot_broadcast_root).getHeight();
                                holder.getView(R.id.rl_hot_broadcast_root)
                                        .setBackgroundResource(R.drawable.hot_broadcast_root_bg);
                                holder.getView(R.id.rl_hot_broadcast_root)
                                        .getLayoutParams().height = heightPx;
                            }
                    });
                    adapter.setOnItemClickListener(new OnItemClickListener<DiscoveryBaseBean>() {
                        @Override
                        public void onItemClick(ViewHolder holder, DiscoveryBaseBean item, int position) {
                            handleItemClick(holder, item, position);
                        }

                        public void handleItemClick(ViewHolder holder, DiscoveryBaseBean item, int position) {
                            if (listener != null) {
                                listener.onItemAction(item, position, 5);
                            }
                        }
                    });
                }
                break;
            case 7:
                holder.setText(R.id.tv_resource_vip_name, item.getName());
                AutoLoadImageView vipIconView =
                        (AutoLoadImageView) holder.getView(R.id.iv_resource_vip_icon);
                loadImage(item.getImageUrl(), vipIconView, false,
                        R.drawable.resource_vip_icon, position);
                break;
            case 8:
                // The "more" title is hidden when empty and shown with its text otherwise.
                if (TextUtils.isEmpty(item.getMoreTitle())){
                    holder.getView(R.id.discovery_more_title).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.discovery_more_title, item.getMoreTitle());
                    holder.getView(R.id.discovery_more_title).setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }

    /**
     * Stores the row index on the view under glideIndexTag, then loads the URL: a resId of -1
     * calls setImageUrl(url, cacheInMemory), and any other resId calls setImageUrl(url), leaving
     * cacheInMemory unused.
     */
    private void loadImage(
            String url,
            AutoLoadImageView view,
            boolean cacheInMemory, int resId, int index) {
        view.setTag(R.id.glideIndexTag, index);
        if (index == (int)view.getTag(R.id.glideIndexTag)) {
            if (resId == -1) {
                view.setImageUrl(url, cacheInMemory);
            } else {
                view.setImageUrl(url);
            }
        }
    }

    /**
     * actionCode tells which kind of row raised the action; this adapter sends only 5.
     */
    public interface DiscoveryListener {
        void onItemAction(DiscoveryBaseBean item, int position, int actionCode);
    }
}
