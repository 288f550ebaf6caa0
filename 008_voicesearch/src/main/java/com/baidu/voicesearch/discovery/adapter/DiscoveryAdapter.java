/*
 * Binds a mixed discovery feed in which each bean's type number selects both the row layout and
 * how the row is filled. getViewType returns the bean's type, getItemLayoutId maps that number to
 * a layout, and convert switches on the same number. Depending on the type, a row gets a title, a
 * skill tile, a resource tile with a VIP or pay badge, a nested hot-broadcast list, or an
 * auto-scrolling banner. Taps in the nested list go to the OnItemChildClickListener and banner
 * page taps go to the OnBannerItemClickListener; both are checked for null only when the tap
 * happens.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.bean.DiscoveryBroadcastBean;
import com.baidu.voicesearch.discovery.ui.widget.banner.AutoScrollBanner;
import com.baidu.voicesearch.core.ui.banner.AutoScrollViewPager;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DiscoveryAdapter extends MultiBaseAdapter<DiscoveryBaseBean> {
    /**
     * Names in this set never get a visible title in type 1 rows, even when non-empty; lookup is
     * by exact string match.
     */
    private HashSet<String> blackSet = new HashSet<>(Arrays.asList("技能", "热门技能"));
    private OnBannerItemClickListener mOnBannerItemClickListener;

    /**
     * Receives a banner page tap from a type 11 row, with the page index and the bean at that
     * index in the row's resource list.
     */
    public interface OnBannerItemClickListener {
        void bannerItemClick(int position, DiscoveryBaseBean mBannerBean);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        mOnBannerItemClickListener = onBannerItemClickListener;
    }

    public DiscoveryAdapter(Context context, List<DiscoveryBaseBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    /**
     * Receives taps on items of the nested hot-broadcast list in type 5 rows; the viewType
     * argument passed from there is 5.
     */
    private OnItemChildClickListener onItemChildClickListener;

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    @Override
    protected void convert(final ViewHolder holder, final DiscoveryBaseBean discoveryBean, final int position, int viewType) {
        // A null bean or holder returns before any view is touched.
        if (discoveryBean == null || holder == null) {
            return;
        }
        // The skin is applied to the whole row on every bind, before the type-specific views are
        // filled.
        SkinEngine.get().injectSkin(holder.itemView);
        switch (discoveryBean.getType()) {
            case 1:
                // The title shows only when the name is non-empty and not in blackSet; otherwise
                // the view is hidden explicitly, so a reused row does not keep an earlier title.
                if (!TextUtils.isEmpty(discoveryBean.getName()) && !blackSet.contains(discoveryBean.getName())) {
                    holder.setText(R.id.tv_more_title, discoveryBean.getName());
                    holder.getView(R.id.tv_more_title).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_more_title).setVisibility(View.GONE);
                }
                break;

            // Types 2 and 6 share the skill layout and are bound the same way: a circular icon,
            // the name, and an optional label image.
            case 2:
            case 6:
                AutoLoadImageView autoLoadImageView = holder.getView(R.id.iv_more_skill_icon);
                loadImage(discoveryBean.getImageUrl(), autoLoadImageView, true, -1, position);
                holder.setText(R.id.tv_more_skill_name, discoveryBean.getName());
                AutoLoadImageView autoLoadImageView2 = holder.getView(R.id.iv_item_label);
                // The label shows only while the current time lies strictly between its start and
                // end times. For example, with start 1000 and end 2000 it shows at 1500 but is
                // hidden at exactly 2000. An empty label URL hides it.
                if (!TextUtils.isEmpty(discoveryBean.getLabelImageUrl()) && System.currentTimeMillis() > discoveryBean.getLabelStartShowTime()
                        && System.currentTimeMillis() < discoveryBean.getLabelEndShowTime()) {
                    loadImage(discoveryBean.getLabelImageUrl(), autoLoadImageView2, false, -1, position);
                    autoLoadImageView2.setVisibility(View.VISIBLE);
                } else {
                    autoLoadImageView2.setVisibility(View.GONE);
                }
                break;

            case 3:
                holder.setText(R.id.tv_more_resource_name, discoveryBean.getName());
                // VIP wins over pay: a VIP bean shows only the VIP badge, and the pay badge
                // appears only for non-VIP beans that are charged.
                if (discoveryBean.isVip()) {
                    holder.getView(R.id.rl_resource_vip).setVisibility(discoveryBean.isVip() ? View.VISIBLE : View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(discoveryBean.isCharge() ? View.VISIBLE : View.GONE);
                }
                AutoLoadImageView autoLoadImageView3 = holder.getView(R.id.iv_more_resource_icon);
                loadImage(discoveryBean.getImageUrl(), autoLoadImageView3, true, R.drawable.ic_banner_default, position);
                break;
            case 4:
                TextView textView = (TextView) holder.getView(R.id.tv_more_aggregation_name);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(discoveryBean.getName());
                AutoLoadImageView autoLoadImageView1 = holder.getView(R.id.iv_more_aggregation_icon);
                loadImage(discoveryBean.getImageUrl(), autoLoadImageView1, false, -1, position);
                View vipView = holder.getView(R.id.rl_resource_vip);
                // Unlike type 3, the badge views are null-checked here; the badge rule is the
                // same, so isVip true with isCharge true gives VIP visible and pay hidden.
                if (vipView != null) {
                    vipView.setVisibility(discoveryBean.isVip() ? View.VISIBLE : View.GONE);
                }
                View payView = holder.getView(R.id.rl_resource_pay);
                if (payView != null) {
                    payView.setVisibility(!discoveryBean.isVip() && discoveryBean.isCharge() ? View.VISIBLE : View.GONE);
                }
                break;
            case 5:
                // Type 5 is bound only when the bean is a DiscoveryBroadcastBean; any other bean
                // of this type leaves the row unbound.
                if (discoveryBean instanceof DiscoveryBroadcastBean) {
                    holder.setText(R.id.tv_hot_broadcast_title, ((DiscoveryBroadcastBean) discoveryBean).getHotRankName());
                    RecyclerView rcv_hot_broadcast = holder.getView(R.id.rcv_hot_broadcast);
                    // Each bind creates a new inner adapter, a new linear layout manager and new
                    // listeners, and turns nested scrolling off for the inner list.
                    HotBroadcastAdapter hotBroadcastAdapter = new HotBroadcastAdapter(mContext, ((DiscoveryBroadcastBean) discoveryBean).getHotRankList(), false);
                    rcv_hot_broadcast.setLayoutManager(new LinearLayoutManager(mContext));
                    rcv_hot_broadcast.setHasFixedSize(true);
                    rcv_hot_broadcast.setNestedScrollingEnabled(false);
                    rcv_hot_broadcast.setAdapter(hotBroadcastAdapter);
                    // The listener removes itself on its first call. It then reads the root view's
                    // laid-out height, applies the root background, and writes that height back
                    // into the root's layout params as a fixed pixel value.
                    rcv_hot_broadcast.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            holder.getView(R.id.rl_hot_broadcast_root).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int hotBroadcastRootHeight = holder.getView(R.id.rl_hot_broadcast_root).getHeight();
                            holder.getView(R.id.rl_hot_broadcast_root).setBackgroundResource(R.drawable.hot_broadcast_root_bg);
                            ViewGroup.LayoutParams layoutParams = holder.getView(R.id.rl_hot_broadcast_root).getLayoutParams();
                            layoutParams.height = hotBroadcastRootHeight;
                        }
                    });
                    // Inner taps are forwarded with the inner item and its position in the inner
                    // list, not the outer row position.
                    hotBroadcastAdapter.setOnItemClickListener(new OnItemClickListener<DiscoveryBaseBean>() {
                        @Override
                        public void onItemClick(ViewHolder holder, DiscoveryBaseBean data, int position) {
                            if (onItemChildClickListener != null) {
                                onItemChildClickListener.onItemChildrenClick(data, position, 5);
                            }

                        }
                    });
                }
                break;
            // Type 7 loads a non-circular icon and passes resource_vip_icon as the default
            // drawable id.
            case 7:
                holder.setText(R.id.tv_resource_vip_name, discoveryBean.getName());
                AutoLoadImageView resourceVipIconIv = holder.getView(R.id.iv_resource_vip_icon);
                loadImage(discoveryBean.getImageUrl(), resourceVipIconIv, false, R.drawable.resource_vip_icon, position);
                break;
            case 8:
                if (TextUtils.isEmpty(discoveryBean.getMoreTitle())) {
                    holder.getView(R.id.discovery_more_title).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.discovery_more_title, discoveryBean.getMoreTitle());
                    holder.getView(R.id.discovery_more_title).setVisibility(View.VISIBLE);
                }
                break;
            // Type 10 uses the same layout as type 3 but sets only the name and icon, leaving both
            // badge views untouched.
            case 10:
                holder.setText(R.id.tv_more_resource_name, discoveryBean.getName());
                AutoLoadImageView loginResourceIconIv = holder.getView(R.id.iv_more_resource_icon);
                loadImage(discoveryBean.getImageUrl(), loginResourceIconIv, true, R.drawable.ic_banner_default, position);
                break;
            case 11:
                final List<DiscoveryBaseBean> resourceList = discoveryBean.getResourceList();
                // A null or empty resource list skips the banner setup entirely.
                if (resourceList != null && resourceList.size() > 0) {
                    AutoScrollBanner mAsbDiscovery = holder.getView(R.id.asb_discovery);
                    mAsbDiscovery.getPager().setRatio(discoveryBean.getResourceWidth(), discoveryBean.getResourceHeight());
                    mAsbDiscovery.getPager().setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
                        @Override
                        public void onPageClick(AutoScrollViewPager autoScrollViewPager, int position) {
                            // Rapid repeated taps are dropped by the fast-double-click check
                            // before anything is logged or dispatched.
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            Console.log.i("lbj", "position = " + position);
                            if (null != mOnBannerItemClickListener) {
                                // The page index is used directly as an index into resourceList,
                                // the same list handed to setDataList below.
                                mOnBannerItemClickListener.bannerItemClick(position, resourceList.get(position));
                            }
                        }
                    });
                    mAsbDiscovery.setDataList(resourceList);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Maps the type number to a layout: 2 and 6 share the skill layout, and 3 and 10 share the
     * resource layout. Any unlisted number, including 0 for null data, falls back to
     * discovery_header, which convert leaves unbound.
     */
    protected int getItemLayoutId(int viewType) {
        int layoutId;
        if (viewType == 2 || viewType == 6) {
            layoutId = R.layout.more_skill_item;
        } else if (viewType == 3) {
            layoutId = R.layout.more_resource_item;
        } else if (viewType == 4) {
            layoutId = R.layout.more_aggregation_item;
        } else if (viewType == 5) {
            layoutId = R.layout.more_hot_broadcast_item;
        } else if (viewType == 7) {
            layoutId = R.layout.more_resource_vip_item;
        } else if (viewType == 1) {
            layoutId = R.layout.discovery_title_item;
        } else if (viewType == 8) {
            layoutId = R.layout.discovery_more_item;
        } else if (viewType == 10) {
            layoutId = R.layout.more_resource_item;
        } else if (viewType == 11) {
            layoutId = R.layout.more_banner_resource_item;
        } else {
            layoutId = R.layout.discovery_header;
        }
        return layoutId;
    }

    @Override
    protected int getViewType(int position, DiscoveryBaseBean data) {
        // Null data yields type 0, which maps to the header layout.
        return data != null ? data.getType() : 0;
    }

    public interface OnItemChildClickListener {
        void onItemChildrenClick(DiscoveryBaseBean data, int clickPosition, int viewType);
    }

    /**
     * Tags the view with its adapter position under glideIndexTag, then loads. A
     * defaultDrawableResourceId of -1 selects the two-argument setImageUrl with isCircle; any
     * other value selects the one-argument setImageUrl with the URL alone.
     */
    private void loadImage(String imageUrl, AutoLoadImageView imageView, boolean isCircle, int defaultDrawableResourceId, int position) {
        imageView.setTag(R.id.glideIndexTag, position);
        if (position == (Integer) imageView.getTag(R.id.glideIndexTag)) {
            if (defaultDrawableResourceId == -1) {
                imageView.setImageUrl(imageUrl, isCircle);
            } else {
                imageView.setImageUrl(imageUrl);
            }
        }
    }

    // Converts full-width characters to their half-width forms.
    private String toDBC(String input) {
        // Null input throws from toCharArray inside the try; the catch prints the stack trace and
        // the null is returned unchanged.
        try {
            char c[] = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                // 12288 becomes 32, a plain space.
                if (c[i] == 12288) {
                    c[i] = (char) 32;
                } else if (c[i] > 65280 && c[i] < 65375) {
                    c[i] = (char) (c[i] - 65248);
                }
            }
            input = new String(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }
}
