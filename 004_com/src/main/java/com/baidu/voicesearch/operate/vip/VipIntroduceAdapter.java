/*
 * Binds the VIP introduction list, where each privilege item becomes a title row, a full-width
 * picture, a mixed block with an icon and an expandable two-column resource grid, or a footer with
 * a privacy link and an open or renew button. getViewType picks the row kind from the item's type
 * string, getItemLayoutId maps that kind to a layout, and convert fills the inflated views.
 * Picture and icon loads go through Glide targets stored as view tags, so a recycled row cancels
 * its earlier request. The footer's button text and action depend on the isVip, isRenewal,
 * userName and userIconUrl fields that the hosting fragment writes into the item.
 */
package com.baidu.voicesearch.operate.vip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.vip.data.PrivilegeData;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class VipIntroduceAdapter extends MultiBaseAdapter<PrivilegeData.PrivilegeItem> {

    /**
     * View type codes shared by getViewType, getItemLayoutId and convert. Any other code, such as
     * the 0 given for a null item, gets the picture layout and no binding in convert.
     */
    private static final int TYPE_HEADER = 10001;
    private static final int TYPE_ITEM_PICTURE = 10002;
    private static final int TYPE_ITEM_MIXED = 10003;
    private static final int TYPE_FOOTER = 10004;
    /**
     * Host activity, used to start fragments and the main activity, and finished by the renew
     * button.
     */
    private Activity activity;
    /**
     * Application context, so Glide requests follow the application lifecycle and the delayed
     * string lookup still works after the renew button has finished the activity.
     */
    private Context mContext;

    /**
     * Never returns null: when the base adapter holds no list it hands back a fresh empty list, so
     * edits to that result do not reach the adapter.
     */
    public List<PrivilegeData.PrivilegeItem> getDataList() {
        return getAllData() == null ? new ArrayList<>() : getAllData();
    }

    public VipIntroduceAdapter(Context context, List<PrivilegeData.PrivilegeItem> dataList,
                               boolean isOpenLoadMore, Activity activity) {
        super(context, dataList, isOpenLoadMore);
        mContext = context.getApplicationContext();
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, final PrivilegeData.PrivilegeItem privilegeItem,
                           int position, int viewType) {
        // The kind is recomputed from the item rather than taken from viewType; both come from
        // getViewType, which ignores position, so they agree.
        int type = getViewType(position, privilegeItem);
        switch (type) {
            case TYPE_HEADER:
                TextView vipIntroduceItemTitle = holder.getView(R.id.tv_vip_introduce_title);
                if (vipIntroduceItemTitle != null) {
                    vipIntroduceItemTitle.setText(privilegeItem.name);
                }
                break;
            case TYPE_FOOTER:
                TextView vipPrivacyTv = holder.getView(R.id.id_tv_VipPrivacy);
                Button openVipBtn = holder.getView(R.id.vip_open_button);

                if (vipPrivacyTv != null) {
                    // 设置字体下划线
                    vipPrivacyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                    // Opens the QR-code privacy screen through the host activity.
                    vipPrivacyTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartupUtil.startWithFragment(activity, VipPrivacyFragment.class.getName());
                        }
                    });
                }
                if (openVipBtn != null) {
                    // Three button states: a VIP with auto-renewal gets the renewal manager, a VIP
                    // without it is offered renewal, and a non-VIP is offered opening; the hosting
                    // fragment writes these flags after its status query.
                    if (privilegeItem.isVip) {
                        if (privilegeItem.isRenewal) {
                            openVipBtn.setText(R.string.vip_renew_manager);
                            openVipBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the user name and avatar URL stored on this item; the
                                    // fragment sets them to empty strings when the status carried
                                    // no user info.
                                    RenewalManagerFragment.startFragment(activity, privilegeItem.userName, privilegeItem.userIconUrl);

                                }


                            });
                        } else {
                            openVipBtn.setText(R.string.vip_renew);
                            openVipBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ignores a second tap that comes too quickly, so the activity
                                    // is not finished twice and the events are not posted twice.
                                    if (SystemUtils.isFastDoubleClick()) {
                                        return;
                                    }
                                    // Closes this screen first, then posts a ViewPagerEvent built
                                    // from 0 and an empty string; the skill event and renewal call
                                    // follow 200 ms later on the main looper, after that event has
                                    // gone out.
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(
                                            0, ""));
                                    new Handler(Looper.getMainLooper()).postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs when the activity may already be gone, so the
                                                    // string comes from the application context; the
                                                    // open path below uses the same label and source
                                                    // tag.
                                                    EventBus.getDefault().post(new CommonEvent.DuerSkillEvent(
                                                            mContext.getString(R.string.vip_open_vip), false));
                                                    VipManager.getInstance().openRenewVip("vip_introduce");
                                                }
                                            }, 200);
                                }

                            });
                        }

                    } else {
                        // The non-VIP path starts the main activity instead of finishing this one,
                        // then posts the same events in the same order.
                        openVipBtn.setText(R.string.vip_open);
                        openVipBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SystemUtils.isFastDoubleClick()) {
                                    return;
                                }
                                StartupUtil.startMainActivity(activity);
                                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(
                                        0, ""));
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent(
                                                        mContext.getString(R.string.vip_open_vip), false));
                                                VipManager.getInstance().openRenewVip("vip_introduce");
                                            }
                                        }, 200);
                            }
                        });
                    }
                }
                break;
            case TYPE_ITEM_PICTURE:
                final ImageView vipIntroduceItemIv = holder.getView(R.id.iv_vip_introduce_item);
                if (vipIntroduceItemIv != null) {
                    // The target from the last load into this view is kept as a tag under the
                    // view's own id; clearing it stops a request for an earlier item from landing
                    // on a recycled row.
                    Object previousTarget = vipIntroduceItemIv.getTag(R.id.iv_vip_introduce_item);
                    if (previousTarget instanceof CustomTarget) {
                        Glide.with(mContext).clear((CustomTarget<?>) previousTarget);
                    }
                    // into returns the target it was given, which becomes the tag that the next
                    // bind clears; onLoadCleared leaves the current drawable in place.
                    vipIntroduceItemIv.setTag(R.id.iv_vip_introduce_item, Glide.with(mContext).load(privilegeItem.imageUrl).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            vipIntroduceItemIv.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    }));
                }
                break;

            case TYPE_ITEM_MIXED:
                final ImageView vipIntroduceItemMixedIv = holder.getView(R.id.iv_item_mixed_icon);
                final RecyclerView vipIntroduceItemMixedRcv = holder.getView(R.id.rcv_introduce_mixed);
                final LinearLayout vipMixedMoreLl = holder.getView(R.id.ll_vip_mixed_more);
                final TextView mixedMoreNameTv = holder.getView(R.id.tv_mixed_more_name);
                final ImageView mixedMoreIv = holder.getView(R.id.iv_mixed_more);

                // An empty color string leaves the background untouched; an unparseable color or a
                // missing root view throws inside the try and is only logged, so the row keeps
                // whatever background it had.
                if (!TextUtils.isEmpty(privilegeItem.backgroundColor)) {
                    try {
                        LinearLayout itemMixedRootLl = holder.getView(R.id.ll_item_mixed_root);
                        itemMixedRootLl.setBackgroundColor(Color.parseColor(privilegeItem.backgroundColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same tag-and-clear image loading as the picture row, keyed by the icon view's
                // id.
                if (vipIntroduceItemMixedIv != null) {
                    Object previousTarget = vipIntroduceItemMixedIv.getTag(R.id.iv_item_mixed_icon);
                    if (previousTarget instanceof CustomTarget) {
                        Glide.with(mContext).clear((CustomTarget<?>) previousTarget);
                    }
                    vipIntroduceItemMixedIv.setTag(R.id.iv_item_mixed_icon, Glide.with(mContext).load(privilegeItem.imageUrl).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            vipIntroduceItemMixedIv.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    }));
                }
                // A new grid adapter is built on every bind, so an expanded grid returns to its
                // first four resources whenever the row is rebound; resourceList is read without a
                // null check, so mixed items must carry one.
                if (vipIntroduceItemMixedRcv != null && vipMixedMoreLl != null) {
                    vipIntroduceItemMixedRcv.setHasFixedSize(true);
                    vipIntroduceItemMixedRcv.setNestedScrollingEnabled(false);
                    vipIntroduceItemMixedRcv.setLayoutManager(new GridLayoutManager(mContext, 2));
                    // Starts with at most four resources in two columns; subList gives a view
                    // backed by resourceList, not a copy.
                    final VipMixedAdapter vipMixedAdapter = new VipMixedAdapter(mContext, privilegeItem.resourceList.subList(0,
                            Math.min(4, privilegeItem.resourceList.size())), false);

                    vipIntroduceItemMixedRcv.setAdapter(vipMixedAdapter);

                    // The more row shows, labelled with moreTip, only when some resources are
                    // hidden.
                    if (privilegeItem.resourceList.size() <= 4) {
                        vipMixedMoreLl.setVisibility(View.GONE);
                    } else {
                        vipMixedMoreLl.setVisibility(View.VISIBLE);
                        mixedMoreNameTv.setText(privilegeItem.moreTip);
                    }

                    // 每次点击多展示4个资源，全部展示后显示无更多提示
                    vipMixedMoreLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Worked example with 10 resources: 4 are shown; one click gives 4+4=8
                            // < 10, so 8 are shown; the next gives 12, not below 10, so all 10 are
                            // shown, the label changes to noMoreTip and the arrow hides; later
                            // clicks do nothing. With exactly 8, the first click already shows
                            // all.
                            List<PrivilegeData.PrivilegeItem.ResourceBean> dataList = vipMixedAdapter.getDataList();
                            if (dataList.size() < privilegeItem.resourceList.size()) {
                                if (dataList.size() + 4 < privilegeItem.resourceList.size()) {
                                    vipMixedAdapter.setNewData(privilegeItem.resourceList.subList(0,
                                            dataList.size() + 4));
                                } else {
                                    vipMixedAdapter.setNewData(privilegeItem.resourceList);
                                    mixedMoreNameTv.setText(privilegeItem.noMoreTip);
                                    mixedMoreIv.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                }
                break;

        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {

        // Defaults to the picture layout, so unknown codes such as the 0 returned for a null item
        // still inflate a row.
        int i = R.layout.vip_introduce_item_picture;
        switch (viewType) {
            case TYPE_HEADER:
                i = R.layout.vip_introduce_title;
                break;
            case TYPE_ITEM_PICTURE:
                i = R.layout.vip_introduce_item_picture;
                break;
            case TYPE_ITEM_MIXED:
                i = R.layout.vip_introduce_item_mixed;
                break;
            case TYPE_FOOTER:
                i = R.layout.vip_introduce_footer;
                break;
        }
        return i;
    }

    @Override
    protected int getViewType(int position, PrivilegeData.PrivilegeItem data) {
        // "TYPE_ITEM_MIXED" gives the mixed row and "TYPE_ITEM_FOOTER" the footer; any other type
        // string, null included, gives the picture row, and a null item gives 0.
        return data == null ? 0 : "TYPE_ITEM_MIXED".equals(data.type) ? TYPE_ITEM_MIXED : "TYPE_ITEM_FOOTER".equals(data.type) ? TYPE_FOOTER : TYPE_ITEM_PICTURE;
    }


}
