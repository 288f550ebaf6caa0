/*
 * Binds the rows of a discovery detail page, where each bean's type number, matched against
 * constants on DiscoveryDetailFragment, selects both the layout and the binding. getViewType
 * returns the bean's type, getItemLayoutId maps it to a layout, and convert fills the row. Row
 * kinds include titles with an optional subtitle and icon, resource tiles with VIP or pay badges,
 * and a banner whose caption follows the selected page. A title row with a game-bean count and
 * launch link and a login-aware PPT score banner complete the set. Banner page taps go to an
 * optional OnBannerItemClickListener that is checked for null at tap time.
 */
package com.baidu.voicesearch.discovery.adapter;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.ui.fragment.DiscoveryDetailFragment;
import com.baidu.voicesearch.discovery.ui.widget.banner.AutoScrollBanner;
import com.baidu.voicesearch.core.ui.banner.AutoScrollViewPager;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

public class DiscoveryDetailAdapter extends MultiBaseAdapter<DiscoveryBaseBean> {
    /**
     * Receives a tap on a RESOURCE_BANNER page, with its index and the bean at that index.
     */
    public interface OnBannerItemClickListener {
        void bannerItemClick(int position, DiscoveryBaseBean mBannerBean);
    }

    private OnBannerItemClickListener mOnBannerItemClickListener;

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        mOnBannerItemClickListener = onBannerItemClickListener;
    }

    /**
     * Load-more is always turned off for this adapter.
     */
    public DiscoveryDetailAdapter(Context context, List<DiscoveryBaseBean> datas) {
        super(context, datas, false);
    }

    @Override
    protected void convert(final ViewHolder holder, final DiscoveryBaseBean bean, final int position, int layoutId) {
        if (bean == null || holder == null) {
            return;
        }
        // Skin injection runs on the whole row on every bind, before type-specific binding.
        SkinEngine.get().injectSkin(holder.itemView);
        switch (bean.getType()) {
            case DiscoveryDetailFragment.TITLE_FLAG:
                holder.setText(R.id.tv_detail_title, bean.getName());
                // An empty subtitle hides the subtitle view, so a reused row shows no earlier
                // subtitle.
                if (TextUtils.isEmpty(bean.getSubTitle())) {
                    holder.getView(R.id.tv_sub_title).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.tv_sub_title, bean.getSubTitle());
                    holder.getView(R.id.tv_sub_title).setVisibility(View.VISIBLE);
                }
                AutoLoadImageView detailTitleIv = holder.getView(R.id.iv_detail_title_icon);
                loadImage(bean.getImageUrl(), detailTitleIv, false, -1, position);
                break;
            case DiscoveryDetailFragment.RESOURCE_TITLE:
                holder.setText(R.id.tv_detail_title, bean.getName());
                // Here the subtitle fills tv_detail_change rather than tv_sub_title.
                if(TextUtils.isEmpty(bean.getSubTitle())){
                    holder.getView(R.id.tv_detail_change).setVisibility(View.GONE);
                }else {
                    holder.setText(R.id.tv_detail_change, bean.getSubTitle());
                    holder.getView(R.id.tv_detail_change).setVisibility(View.VISIBLE);
                }
                break;
            case DiscoveryDetailFragment.RESOURCE_FLAG:
                AutoLoadImageView iconIv = holder.getView(R.id.iv_more_aggregation_icon);
                // Rectangle beans get a 16:9 icon whose height is derived from the current layout
                // width with integer division; for example, width 320 gives 180 and width 100
                // gives 56. Only these beans pass ic_banner_default as the default drawable.
                if (bean.isRectangle()) {
                    ViewGroup.LayoutParams layoutParams = iconIv.getLayoutParams();
                    layoutParams.height = layoutParams.width * 9 / 16;
                    iconIv.setLayoutParams(layoutParams);
                    loadImage(bean.getImageUrl(), iconIv, false, R.drawable.ic_banner_default, position);
                } else {
                    loadImage(bean.getImageUrl(), iconIv, false, -1, position);
                }
                holder.setText(R.id.tv_more_aggregation_name, bean.getResourceName());
                // VIP wins over pay: the pay badge shows only for charged beans that are not VIP.
                if (bean.isVip()) {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(bean.isCharge() ? View.VISIBLE : View.GONE);
                }
                break;
            case DiscoveryDetailFragment.RESOURCE_BANNER:
        final List<DiscoveryBaseBean> resourceList = bean.getResourceList();
        // A null or empty resource list leaves the banner row unconfigured.
        if (resourceList != null && resourceList.size() > 0) {
            AutoScrollBanner mAsbDiscovery = holder.getView(R.id.asb_discovery_detail);
            holder.getView(R.id.tv_banner_item_name).setVisibility(View.VISIBLE);
            // With a single item no other page can be selected, so the caption is set here; with
            // more items it is set by onPageSelected.
            if (resourceList.size() == 1){
                holder.setText(R.id.tv_banner_item_name, toDBC(resourceList.get(0).getResourceName()));
            }
            mAsbDiscovery.getPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                @Override
                public void onPageSelected(int position) {
                    // The index is bounds-checked and empty names are skipped, so the caption
                    // keeps the last non-empty name shown.
                    if (position < resourceList.size() && !TextUtils.isEmpty(resourceList.get(position).getResourceName())){
                        holder.setText(R.id.tv_banner_item_name, toDBC(resourceList.get(position).getResourceName()));
                    }
                }
            });
            mAsbDiscovery.getPager().setRatio(bean.getResourceWidth(), bean.getResourceHeight());
            mAsbDiscovery.getPager().setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
                @Override
                public void onPageClick(AutoScrollViewPager autoScrollViewPager, int position) {
                    // Rapid repeated taps are dropped before logging or dispatch.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    Console.log.i("lbj", "position = " + position);
                    if (null != mOnBannerItemClickListener) {
                        // The page index is used directly as an index into resourceList, the same
                        // list given to setDataList.
                        mOnBannerItemClickListener.bannerItemClick(position, resourceList.get(position));
                    }
                }
            });
            mAsbDiscovery.setDataList(resourceList);

        }
            break;
            case DiscoveryDetailFragment.CUSTOM_TITLE_1_FLAG:
                holder.setText(R.id.tv_detail_title, bean.getName());
                if(TextUtils.isEmpty(bean.getSubTitle())){
                    holder.getView(R.id.tv_sub_title).setVisibility(View.GONE);
                }else {
                    holder.setText(R.id.tv_sub_title, bean.getSubTitle());
                    holder.getView(R.id.tv_sub_title).setVisibility(View.VISIBLE);
                }
                AutoLoadImageView subTitleIv = holder.getView(R.id.iv_detail_title_icon);
                loadImage(bean.getImageUrl(), subTitleIv, false, -1, position);
                // A negative game-bean sum leaves the count text as it was.
                if (bean.getGameBeanSum() >= 0){
                    holder.setText(R.id.gamebean_sum_tv, String.valueOf(bean.getGameBeanSum()));
                }
                // Tapping the game-bean area hands a native launch URL for UserDouBuyActivity to
                // LaunchpadUtils.
                holder.setOnClickListener(R.id.gamebean_rl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startUrl = "native://activity/com.baidu.voicesearch.user.UserDouBuyActivity?source=doudoucenter";
                        LaunchpadUtils.dealwithLaunchUrl(mContext, startUrl);
                    }
                });
                break;
            case DiscoveryDetailFragment.PPT_SCORE_BANNER:
                Console.log.i("ppt_banner", "position = " + position);
                // Every tap sends one analytics event. When logged out, the tap also sends a
                // second event and opens the QR login screen; when logged in, it does nothing
                // more.
                holder.getView(R.id.image_ppt_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71004");
                        if (!AccountManager.getInstance().isLogin()) {
                            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71005");
                            StartupUtil.startQr(holder.getConvertView().getContext(), "", "微信扫码登陆", "qr_type_login", "", "");
                        }
                    }
                });
                // Login state is read at bind time, so a change shows only after the row is bound
                // again. Logged out shows the no-user background and an empty count; logged in
                // shows the user background and the star count from PPTHelper.
                if (!AccountManager.getInstance().isLogin()) {
                    holder.setImage(R.id.image_ppt_bg, R.drawable.discovery_ppt_banner_no_user_bg);
                    holder.setText(R.id.tv_ppt_banner_item, "");
                } else {
                    holder.setImage(R.id.image_ppt_bg, R.drawable.discovery_ppt_banner_user_bg);
                    int num = PPTHelper.getInstance().getStarAdded();
                    holder.setText(R.id.tv_ppt_banner_item, "" + num);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the type constant to a layout; any other number, including 0 for null data, falls back
     * to discovery_header, which convert leaves unbound.
     */
    protected int getItemLayoutId(int viewType) {
        int layoutId;
        if (viewType == DiscoveryDetailFragment.TITLE_FLAG) {
            layoutId = R.layout.discovery_detail_aggregation_title_item;
        } else if (viewType == DiscoveryDetailFragment.RESOURCE_FLAG) {
            layoutId = R.layout.discovery_detail_resource_item;
        } else if (viewType == DiscoveryDetailFragment.RESOURCE_BANNER){
            layoutId = R.layout.discovery_detail_resource_banner_item;
        } else if (viewType == DiscoveryDetailFragment.RESOURCE_TITLE){
            layoutId = R.layout.discovery_detail_resource_title_item;
        } else if (viewType == DiscoveryDetailFragment.CUSTOM_TITLE_1_FLAG){
            layoutId = R.layout.discovery_detail_aggregation_title_gamebean_item;
        } else if (viewType == DiscoveryDetailFragment.PPT_SCORE_BANNER){
            layoutId = R.layout.discovery_detail_ppt_banner_item;
        } else {
            layoutId = R.layout.discovery_header;
        }
        return layoutId;
    }

    @Override
    protected int getViewType(int position, DiscoveryBaseBean data) {
        return data != null ? data.getType() : 0;
    }

    /**
     * Tags the view with its position under glideIndexTag, then loads the URL. With -1 the
     * isCircle choice is passed; with any other value the drawable id is passed instead of
     * isCircle.
     */
    private void loadImage(String imageUrl, AutoLoadImageView imageView, boolean isCircle, int defaultDrawableResourceId, int position) {
        imageView.setTag(R.id.glideIndexTag, position);
        if (position == (Integer) imageView.getTag(R.id.glideIndexTag)) {
            if (defaultDrawableResourceId == -1) {
                imageView.setImageUrl(imageUrl, isCircle);
            } else {
                imageView.setImageUrl(imageUrl, defaultDrawableResourceId);
            }
        }
    }

    // Converts full-width characters to their half-width forms.
    private String toDBC(String input) {
        // Null input throws from toCharArray inside the try; the catch prints it and the null
        // comes back unchanged.
        try {
            char c[] = input.toCharArray();
            if (c == null) {
                return input;
            }
            for (int i = 0; i < c.length; i++) {
                // 12288 maps to a plain space, 32.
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
