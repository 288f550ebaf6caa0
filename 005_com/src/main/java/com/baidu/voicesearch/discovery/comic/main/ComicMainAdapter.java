/*
 * Binds comic list rows for a multi-type list: cover cards, a trailing support row and an empty
 * placeholder, with the layout chosen from each bean's own type. For a cover it fills the texts,
 * loads a rounded cover image through Glide, draws the label and follower badge, and sets the
 * status area from the bean's suffix. A favorite tap sends a link event, flips the bean's flag and
 * updates the local favorite store. In favorites mode the tap removes the row and marks the main
 * list for reload; otherwise it only redraws the row. Adapter positions are offset from data
 * indexes because the host adds one header view.
 */
package com.baidu.voicesearch.discovery.comic.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.discovery.DiscoveryResources.ColorRes;
import com.baidu.voicesearch.discovery.DiscoveryResources.DrawableRes;
import com.baidu.voicesearch.discovery.DiscoveryResources.IdRes;
import com.baidu.voicesearch.discovery.DiscoveryResources.LayoutRes;
import com.baidu.voicesearch.discovery.comic.ComicHelper;
import com.baidu.voicesearch.discovery.comic.ComicSeekBar;
import com.baidu.voicesearch.discovery.comic.ComicSuffix;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.List;

public class ComicMainAdapter extends MultiBaseAdapter<ComicCoverBean> {

    /**
     * Corner radius in pixels for the cover image, converted once from 8dp in both constructors.
     */
    private int mRadius;
    /**
     * When true, un-favoriting a cover removes its row instead of redrawing it.
     */
    private boolean isFromFavorite;

    /**
     * Uses animation on and favorites mode off.
     */
    public ComicMainAdapter(Context context, List<ComicCoverBean> data) {
        super(context, data, true);
        mRadius = ScreenUtil.dp2px(context, 8.0f);
    }

    public ComicMainAdapter(Context context, List<ComicCoverBean> data, boolean isAnimationNeed, boolean isFromFavorite) {
        super(context, data, isAnimationNeed);
        mRadius = ScreenUtil.dp2px(context, 8.0f);
        this.isFromFavorite = isFromFavorite;
    }

    @Override
    protected void convert(ViewHolder holder, final ComicCoverBean data, final int position, int viewType) {
        // Only cover rows get the full binding; support rows only get a click handler, and empty
        // rows get nothing.
        if (viewType == ComicMainFragment.TYPE_COVER) {
            ((TextView) holder.itemView.findViewById(IdRes.comic_cover_name)).setText(data.getName());
            ((TextView) holder.itemView.findViewById(IdRes.comic_cover_desc)).setText(data.getDescription());
            ((TextView) holder.itemView.findViewById(IdRes.comic_cover_author)).setText(data.getAuthor());
            TextView tvUpdate = holder.itemView.findViewById(IdRes.comic_cover_update);
            // Read status is looked up by the parent id, not the bean id; true shows the "updated
            // to N chapters" text from getCurrent, false shows the new-content text.
            boolean readStatus = ComicHelper.getReadComicStatus(data.getParent());
            Console.log.d("readStatus:" + readStatus + "id:" + data.getParent());
            if(readStatus){
                tvUpdate.setText(String.format("更新至%d话", data.getCurrent()));
            } else {
                tvUpdate.setText("有新番！");
            }
            ImageView ivCover = holder.itemView.findViewById(IdRes.comic_cover_image);
            // The placeholder and the error image share one drawable, and RoundedCorners applies
            // mRadius to the loaded bitmap.
            Glide.with(mContext).load(data.getCoverUrl())
                    .placeholder(DrawableRes.comic_default_load_shape)
                    .error(DrawableRes.comic_default_load_shape)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(mRadius)))
                    .into(ivCover);
            View tvUpdateRemind = holder.itemView.findViewById(IdRes.comic_cover_update_remind);
            View lookEnd = holder.itemView.findViewById(IdRes.comic_cover_see_more);
            TextView tvOverStatus = holder.itemView.findViewById(IdRes.comic_cover_update_over);
            ImageView favorite =  holder.itemView.findViewById(IdRes.comic_cover_favorite);
            favorite.setImageResource(data.isFavorite()?DrawableRes.comic_home_favorite : DrawableRes.comic_home_not_favorite);
            favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is picked before the flag flips, so a currently favorited comic
                    // sends the un-favorite link. The link uses getId, while the local store below
                    // uses getParent.
                    ComicHelper.sendLinkEvent(String.format(data.isFavorite()?
                            "dueros://YOUR_BOT_ID/nonFavorite?comicId=%d" : "dueros://YOUR_BOT_ID/favorite?comicId=%d", data.getId()));
                    // Flipped before the branches so the redraw, the toast and the store step all
                    // see the new state.
                    data.setFavorite(!data.isFavorite());
                    // In favorites mode the row leaves the list, and the set flag makes the main
                    // screen re-request its list on its next onResume.
                    if (isFromFavorite) {
                        removeItem(position);
                        ComicHelper.setRefreshMain(true);
                    } else {
                        // Adapter positions include the header rows, so the data index is shifted
                        // by the header count.
                        notifyItemChanged(position+getHeaderCount());
                    }
                    // After the flip, true means the comic was just favorited, so it is saved with
                    // the current time; false removes it.
                    if(data.isFavorite()){
                        Toast.makeText(mContext,"收藏成功",Toast.LENGTH_SHORT).show();
                        ComicHelper.saveFavorite(data.getParent());
                    } else {
                        Toast.makeText(mContext,"取消收藏",Toast.LENGTH_SHORT).show();
                        ComicHelper.removeFavorite(data.getParent());
                    }
                }
            });
            updateComicLabel(data, (ImageView)holder.itemView.findViewById(IdRes.comic_cover_label),
                    (TextView)holder.itemView.findViewById(IdRes.comic_cover_pursue), position);
            // With a null suffix the three status views keep whatever state the recycled row last
            // had.
            ComicSuffix suffix = data.getSuffix();
            if (suffix != null) {
                // Status 0 shows the daily update text, 3 shows finished with the total count, 4
                // and 11 show the suffix text, and 10 shows the vote block. Any other value leaves
                // the views unchanged.
                int status = suffix.getSuffixStatus();
                if (status == 0) {
                    lookEnd.setVisibility(View.GONE);
                    tvUpdateRemind.setVisibility(View.GONE);
                    tvOverStatus.setText("每天9：00更新");
                    tvOverStatus.setVisibility(View.VISIBLE);
                } else if (status == 3) {
                    lookEnd.setVisibility(View.GONE);
                    tvUpdateRemind.setVisibility(View.GONE);
                    tvOverStatus.setText(String.format("已完结·%d话", data.getTotal()));
                    tvOverStatus.setVisibility(View.VISIBLE);
                } else if (status == 4) {
                    lookEnd.setVisibility(View.GONE);
                    tvUpdateRemind.setVisibility(View.GONE);
                    tvOverStatus.setText(suffix.getText());
                    tvOverStatus.setVisibility(View.VISIBLE);
                } else if (status == 10) {
                    // The vote block with its progress bar replaces both the remind view and the
                    // status text.
                    lookEnd.setVisibility(View.VISIBLE);
                    TextView supportMe = lookEnd.findViewById(IdRes.comic_cover_look_end);
                    supportMe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A user who is not logged in is sent to the QR login screen, and
                            // nothing is voted.
                            if(!UserManager.isLogin()) {
                                StartupUtil.startQr(mContext, "","微信扫码登陆",
                                        "qr_type_login","", "");
                                return;
                            }
                            // The vote flag is set locally before the vote link is sent, so a
                            // second tap shows the "already voted" toast instead of voting again.
                            if (!data.getSuffix().getVoted()) {
                                data.getSuffix().setVoted(true);
                                ComicHelper.sendLinkEvent(data.getSuffix().getUpdateUrl());
                                SystemUtils.showToast(mContext, "助力成功");
                            } else {
                                SystemUtils.showToast(mContext, "你已经助力过了");
                            }
                            // The list is re-requested after either branch, so the progress values
                            // come back from the server.
                            ComicHelper.sendLinkEvent("dueros://YOUR_BOT_ID/listComics");
                        }
                    });
                    ComicSeekBar supportProgress = lookEnd.findViewById(IdRes.comic_over_progress_bar);
                    // The bar's maximum comes from getUpdateMax and its position from
                    // getCurrentUpdate.
                    supportProgress.setMax(data.getSuffix().getUpdateMax());
                    supportProgress.setProgress(data.getSuffix().getCurrentUpdate());
                    tvUpdateRemind.setVisibility(View.GONE);
                    tvOverStatus.setVisibility(View.GONE);
                    tvOverStatus.setText(suffix.getText());
                } else if (status == 11) {
                    lookEnd.setVisibility(View.GONE);
                    tvUpdateRemind.setVisibility(View.GONE);
                    tvOverStatus.setVisibility(View.VISIBLE);
                    tvOverStatus.setText(suffix.getText());
                }
            }
        } else if(viewType == ComicMainFragment.TYPE_SUPPORT) {
            // The support row opens the support activity through the launch-URL handler.
            TextView support = holder.itemView.findViewById(IdRes.comic_cover_end_support);
            support.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String supportUrl = "native://activity/com.baidu.voicesearch.user.UserSupportActivity";
                    LaunchpadUtils.dealwithLaunchUrl(mContext, supportUrl);
                }
            });
        }
    }

    /**
     * Shows the label image and places the follower badge just after it. Type 1 uses a 43dp image
     * with a 36dp badge margin, and type 2 uses a 36dp image with a 29dp margin. Both leave a 7dp
     * overlap, for example 43 − 36 = 7. Other types hide the label and use no margin.
     */
    private void updateComicLabel(ComicCoverBean data, ImageView ivLabel, TextView tvPursue, int position) {
        ViewGroup.LayoutParams layoutParams = ivLabel.getLayoutParams();
        // Fresh params on every bind, so no margin left from a recycled row carries over; the
        // height is 14dp and the width wraps the content.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                dip2px(mContext,14));
        if (data.getLabelType() == 1) {
            layoutParams.width = dip2px(mContext, 43);
            ivLabel.setLayoutParams(layoutParams);
            ivLabel.setImageResource(DrawableRes.comic_label_vip);
            ivLabel.setVisibility(View.VISIBLE);
            marginLayoutParams.setMargins(dip2px(mContext, 36), 0, 0, 0);
            // Building RelativeLayout params from the margin params keeps the left margin, which
            // counts from the parent's left edge because of ALIGN_PARENT_LEFT.
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvPursue.setLayoutParams(relativeLayoutParams);
            // Labeled badges get 10dp left padding, while unlabeled ones get 4dp on both sides.
            tvPursue.setPadding(dip2px(mContext,10), 0, dip2px(mContext,4), 0);
            tvPursue.setBackgroundResource(DrawableRes.comic_cover_vip_pursue_shape);
            tvPursue.setTextColor(mContext.getResources().getColor(ColorRes.comic_cover_vip_pursue));
        } else if (data.getLabelType() == 2) {
            layoutParams.width = dip2px(mContext, 36);
            ivLabel.setLayoutParams(layoutParams);
            ivLabel.setImageResource(DrawableRes.comic_label_first_look);
            ivLabel.setVisibility(View.VISIBLE);
            marginLayoutParams.setMargins(dip2px(mContext, 29), 0, 0, 0);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvPursue.setLayoutParams(relativeLayoutParams);
            tvPursue.setPadding(dip2px(mContext,10),0, dip2px(mContext,4), 0);
            tvPursue.setBackgroundResource(DrawableRes.comic_cover_first_look_pursue_shape);
            tvPursue.setTextColor(mContext.getResources().getColor(ColorRes.comic_cover_first_look_pursue));
        } else {
            ivLabel.setVisibility(View.GONE);
            marginLayoutParams.setMargins(dip2px(mContext, 0),0, 0, 0);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvPursue.setLayoutParams(relativeLayoutParams);
            tvPursue.setPadding(dip2px(mContext,4),0,dip2px(mContext,4),0);
            tvPursue.setBackgroundResource(DrawableRes.comic_cover_normal_pursue_shape);
            tvPursue.setTextColor(mContext.getResources().getColor(ColorRes.comic_cover_normal_pursue));
        }
        // Counts of at least 10000 are shown in ten-thousands with one decimal, so 15300 becomes
        // 1.53 and prints as "1.5" with the suffix. 9999 prints as the plain number.
        if (data.getPursueNum() >= 10000) {
            tvPursue.setText(String.format("%s万追番", new DecimalFormat("0.0").format((float)data.getPursueNum()/10000)));
            tvPursue.setVisibility(View.VISIBLE);
        } else if(data.getPursueNum() > 0) {
            tvPursue.setText(String.valueOf(data.getPursueNum()));
            tvPursue.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so a zero or negative count still keeps the badge's
            // space.
            tvPursue.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Unknown view types fall back to the cover layout.
        if (viewType == ComicMainFragment.TYPE_COVER) {
            return LayoutRes.comic_main_item;
        } else if(viewType == ComicMainFragment.TYPE_SUPPORT) {
            return LayoutRes.comic_cover_end_item;
        } else if(viewType == ComicMainFragment.TYPE_EMPTY) {
            return LayoutRes.comic_main_empty_item;
        }
        return LayoutRes.comic_main_item;
    }

    @Override
    protected int getViewType(int position, ComicCoverBean data) {
        // The bean's type is used directly as the view type, so it must be one of the TYPE_
        // constants.
        return data.getType();
    }

    /**
     * Removes a data item and keeps the list consistent; positions beyond the list are ignored.
     */
    private void removeItem(int position) {
        List<ComicCoverBean> datas = getAllData();
        if (datas != null && datas.size() > position){
            Console.log.d("removeItem position:"+position);
            datas.remove(position);
            // When the last favorite is removed, a placeholder bean of the empty type is added,
            // and a full refresh replaces the list.
            if (datas.size() <= 0) {
                ComicCoverBean coverBean = new ComicCoverBean();
                coverBean.setType(ComicMainFragment.TYPE_EMPTY);
                datas.add(coverBean);
                notifyDataSetChanged();
            } else {
                // Adds one for the header. The range change rebinds the later rows so their click
                // handlers get their new positions. For example, with 5 items, removing index 2
                // leaves 4 and refreshes 2 rows starting at adapter position 3.
                notifyItemRemoved(position+1);
                notifyItemRangeChanged(position+1, datas.size() - position);
            }
            Console.log.d("itemCount:"+getItemCount());
            for(ComicCoverBean bean : datas) {
                Console.log.d("name:"+bean.getName()+" type:"+bean.getType());
            }
        }
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; 14dp at density 2.75 gives
        // 38.5 + 0.5 = 39.
        return (int) (dpValue * scale + 0.5f);
    }
}
