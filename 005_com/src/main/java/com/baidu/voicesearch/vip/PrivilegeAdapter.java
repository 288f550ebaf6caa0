/*
 * Binds a multi-type list on top of MultiBaseAdapter. getViewType turns each item's type string
 * into an id, getItemLayoutId picks the layout for that id, and convert sends the row to the
 * picture, mixed or footer binder. Both purchase buttons end in openRenewVipDelayed, which
 * switches the home pager and, 200 ms later on the main looper, posts a skill event and calls
 * VipManager. Images load through Glide into targets kept as view tags, so a rebound view drops
 * its earlier request first.
 */
package com.baidu.voicesearch.vip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.vip.data.PrivilegeData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP 权益列表：图片项、图文混排项和底部开通按钮项，由每项的 type 决定。
 * 底部项（最后一项）的 isVip / isRenewal 由 VipIntroduceFragment 根据会员状态写入。
 */
public class PrivilegeAdapter extends MultiBaseAdapter<PrivilegeData.PrivilegeItem> {

    /**
     * View-type ids from getViewType; any id other than mixed or footer, including the 0 given for
     * a null item, gets the picture layout and the picture binding.
     */
    private static final int TYPE_ITEM_PICTURE = 10002;
    private static final int TYPE_ITEM_MIXED = 10003;
    private static final int TYPE_FOOTER = 10004;
    /**
     * Source string passed to VipManager.openRenewVip for purchases started from this list.
     */
    private static final String OPEN_VIP_SOURCE_VIP_INTRODUCE = "vip_introduce";
    private Activity activity;
    /**
     * Application context from the constructor argument, used for Glide, the grid layout manager,
     * the child adapter and the delayed string lookup.
     */
    private Context mContext;

    public PrivilegeAdapter(Context context, List<PrivilegeData.PrivilegeItem> dataList,
                            boolean isOpenLoadMore, Activity activity) {
        super(context, dataList, isOpenLoadMore);
        mContext = context.getApplicationContext();
        this.activity = activity;
    }

    /**
     * 没有数据时返回空列表
     */
    public List<PrivilegeData.PrivilegeItem> getPrivilegeItems() {
        // On null a fresh empty list comes back, so adding to it never changes the adapter;
        // otherwise the adapter's own list is returned.
        return getAllData() == null ? new ArrayList<PrivilegeData.PrivilegeItem>() : getAllData();
    }

    @Override
    protected void convert(ViewHolder holder, final PrivilegeData.PrivilegeItem privilegeItem,
                           int position, int viewType) {
        // The type is recomputed from the item rather than taken from the viewType argument, so
        // binding follows the same rule as getViewType.
        switch (getViewType(position, privilegeItem)) {
            case TYPE_FOOTER:
                bindFooter(holder, privilegeItem);
                break;
            case TYPE_ITEM_MIXED:
                bindMixed(holder, privilegeItem);
                break;
            default:
                ImageView pictureIv = holder.getView(R.id.iv_vip_introduce_item);
                if (pictureIv != null) {
                    loadImage(privilegeItem.imageUrl, pictureIv);
                }
                break;
        }
    }

    private void bindFooter(ViewHolder holder, final PrivilegeData.PrivilegeItem privilegeItem) {
        TextView vipPrivacyTv = holder.getView(R.id.id_tv_VipPrivacy);
        Button openVipBtn = holder.getView(R.id.vip_open_button);
        if (vipPrivacyTv != null) {
            vipPrivacyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            vipPrivacyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartupUtil.startWithFragment(activity, VipPrivacyFragment.class.getName());
                }
            });
        }
        // Returning here skips only the button; the privacy link above is already wired.
        if (openVipBtn == null) {
            return;
        }
        // 签约续费的会员：续费管理；其他会员：立即续费；非会员：立即开通
        if (privilegeItem.isVip && privilegeItem.isRenewal) {
            openVipBtn.setText(R.string.vip_renew_manager);
            openVipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenewalManagerFragment.startFragment(activity, privilegeItem.userName, privilegeItem.userIconUrl);
                }
            });
        } else if (privilegeItem.isVip) {
            openVipBtn.setText(R.string.vip_renew);
            openVipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastDoubleClick drops a repeated tap, so one press finishes the page and
                    // schedules the delayed posts only once.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (activity != null) {
                        // Members leave by finishing this activity, non-members by starting the
                        // main activity; both then run openRenewVipDelayed.
                        activity.finish();
                    }
                    openRenewVipDelayed();
                }
            });
        } else {
            openVipBtn.setText(R.string.vip_open);
            openVipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    StartupUtil.startMainActivity(activity);
                    openRenewVipDelayed();
                }
            });
        }
    }

    /**
     * 首页切到 dueros 界面，200 毫秒后发出开通会员
     */
    private void openRenewVipDelayed() {
        // The pager event goes out at once; the delayed posts run on the main thread whichever
        // thread calls, and no Handler reference is kept, so the runnable cannot be cancelled once
        // scheduled.
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent(
                        mContext.getString(R.string.vip_open_vip), false));
                VipManager.getInstance().openRenewVip(OPEN_VIP_SOURCE_VIP_INTRODUCE);
            }
        }, 200);
    }

    private void bindMixed(ViewHolder holder, final PrivilegeData.PrivilegeItem privilegeItem) {
        ImageView mixedIconIv = holder.getView(R.id.iv_item_mixed_icon);
        RecyclerView mixedRcv = holder.getView(R.id.rcv_introduce_mixed);
        LinearLayout mixedMoreLl = holder.getView(R.id.ll_vip_mixed_more);
        final TextView mixedMoreNameTv = holder.getView(R.id.tv_mixed_more_name);
        final ImageView mixedMoreIv = holder.getView(R.id.iv_mixed_more);

        // Color.parseColor throws on a malformed colour and the catch only logs it, so an empty or
        // bad colour leaves the background as it was, which on a reused row can be an earlier
        // item's colour.
        if (!TextUtils.isEmpty(privilegeItem.backgroundColor)) {
            try {
                LinearLayout mixedRootLl = holder.getView(R.id.ll_item_mixed_root);
                mixedRootLl.setBackgroundColor(Color.parseColor(privilegeItem.backgroundColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mixedIconIv != null) {
            loadImage(privilegeItem.imageUrl, mixedIconIv);
        }
        if (mixedRcv == null || mixedMoreLl == null || privilegeItem.resourceList == null) {
            return;
        }
        // 两列，先展示 4 个资源，每点一次“更多”多展示 4 个，全部展示后显示无更多提示
        mixedRcv.setHasFixedSize(true);
        mixedRcv.setNestedScrollingEnabled(false);
        mixedRcv.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The child adapter starts with a subList view of the first min(4, size) resources: 3
        // resources show 3, 10 resources show the first 4.
        final VipMixedAdapter vipMixedAdapter = new VipMixedAdapter(mContext,
                privilegeItem.resourceList.subList(0, Math.min(4, privilegeItem.resourceList.size())), false);
        mixedRcv.setAdapter(vipMixedAdapter);
        // With 4 or fewer resources everything already shows, so the more bar is hidden.
        if (privilegeItem.resourceList.size() <= 4) {
            mixedMoreLl.setVisibility(View.GONE);
        } else {
            mixedMoreLl.setVisibility(View.VISIBLE);
            mixedMoreNameTv.setText(privilegeItem.moreTip);
        }
        mixedMoreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 10 resources: shown 4 gives 8 < 10, so the first 8 show; the next tap has
                // shown 8, and 12 is not below 10, so all 10 show, the label becomes noMoreTip and
                // the arrow hides; later taps fail shown < total and do nothing.
                int shown = vipMixedAdapter.getResourceBeans().size();
                int total = privilegeItem.resourceList.size();
                if (shown < total) {
                    if (shown + 4 < total) {
                        vipMixedAdapter.setNewData(privilegeItem.resourceList.subList(0, shown + 4));
                    } else {
                        vipMixedAdapter.setNewData(privilegeItem.resourceList);
                        mixedMoreNameTv.setText(privilegeItem.noMoreTip);
                        mixedMoreIv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The previous target sits in a tag under the iv_vip_introduce_item key and is cleared before
     * a new load, so a late image from an earlier item cannot land on a reused view; picture and
     * icon views share this key.
     */
    private void loadImage(String url, final ImageView imageView) {
        Object previousTarget = imageView.getTag(R.id.iv_vip_introduce_item);
        if (previousTarget instanceof CustomTarget) {
            Glide.with(mContext).clear((CustomTarget<?>) previousTarget);
        }
        imageView.setTag(R.id.iv_vip_introduce_item, Glide.with(mContext).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }

            // Clearing leaves the current drawable in place, so a reused view shows the old image
            // until the new one is ready.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        }));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_ITEM_MIXED:
                return R.layout.vip_introduce_item_mixed;
            case TYPE_FOOTER:
                return R.layout.vip_introduce_footer;
            default:
                return R.layout.vip_introduce_item_picture;
        }
    }

    @Override
    protected int getViewType(int position, PrivilegeData.PrivilegeItem data) {
        // A null item gets 0, which getItemLayoutId and convert treat as a picture row.
        if (data == null) {
            return 0;
        }
        // Type strings are compared exactly; the footer string is "TYPE_ITEM_FOOTER", and a null
        // or any other string yields a picture row.
        if ("TYPE_ITEM_MIXED".equals(data.type)) {
            return TYPE_ITEM_MIXED;
        }
        if ("TYPE_ITEM_FOOTER".equals(data.type)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM_PICTURE;
    }
}
