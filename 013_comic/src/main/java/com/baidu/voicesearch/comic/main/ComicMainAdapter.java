/*
 * Binds the comic list rows of a RecyclerView, choosing a layout from each bean's type: a full
 * cover card, a support footer, or an empty placeholder. A cover card is filled with its text, a
 * Glide-loaded cover with rounded corners, a favorite toggle, a label and follower badge, and a
 * bottom panel picked by the suffix status. The favorite toggle sends a link event and flips the
 * bean's flag. In the favorites list it then removes the row, and elsewhere it redraws the row,
 * and either way it records the change through ComicHelper. The positions given to convert index
 * the data list, so every notify call adds an offset for the single header view the fragment
 * installs.
 */
package com.baidu.voicesearch.comic.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.comic.ComicHelper;
import com.baidu.voicesearch.discovery.comic.ComicSeekBar;
import com.baidu.voicesearch.comic.ComicSuffix;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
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
     * Corner radius for cover images in pixels, converted once from 8dp in the constructor.
     */
    private int mRadius;
    /**
     * When true the rows come from the favorites view, so un-favoriting removes the row instead of
     * redrawing it.
     */
    private boolean isFromFavorite;

    /**
     * Passes true to the base adapter, which the other constructor names isOpenLoadMore;
     * isFromFavorite keeps its default of false.
     */
    public ComicMainAdapter(Context context, List<ComicCoverBean> datas) {
        super(context, datas, true);
        mRadius = ScreenUtil.dp2px(context, 8.0F);
    }

    public ComicMainAdapter(Context context, List<ComicCoverBean> datas, boolean isOpenLoadMore,
                            boolean isFromFavorite) {
        super(context, datas, isOpenLoadMore);
        mRadius = ScreenUtil.dp2px(context, 8.0F);
        this.isFromFavorite = isFromFavorite;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Starts from the cover layout, so a type that matches none of the constants below falls
        // back to a cover card.
        int layoutId = R.layout.comic_main_item;
        if (viewType == ComicMainFragment.TYPE_COVER) {
            layoutId = R.layout.comic_main_item;
        } else if (viewType == ComicMainFragment.TYPE_SUPPORT) {
            layoutId = R.layout.comic_cover_end_item;
        } else if (viewType == ComicMainFragment.TYPE_EMPTY){
            layoutId = R.layout.comic_main_empty_item;
        }
        return layoutId;
    }

    @Override
    protected int getViewType(int position, ComicCoverBean data) {
        // The view type is the bean's own type field, so a bean must carry one of the TYPE_
        // constants for the layout and the binding branch to agree.
        return data.getType();
    }

    @Override
    protected void convert(ViewHolder holder, final ComicCoverBean data, final int position, int viewType) {
        // Only cover and support rows need binding; the empty placeholder layout is shown as
        // inflated.
        if (viewType == ComicMainFragment.TYPE_COVER) {
            TextView tvName = (TextView) holder.itemView.findViewById(R.id.comic_cover_name);
            tvName.setText(data.getName());

            TextView tvDesc = (TextView) holder.itemView.findViewById(R.id.comic_cover_desc);
            tvDesc.setText(data.getDescription());

            TextView tvAuthor = (TextView) holder.itemView.findViewById(R.id.comic_cover_author);
            tvAuthor.setText(data.getAuthor());

            TextView tvUpdate = (TextView) holder.itemView.findViewById(R.id.comic_cover_update);
            // Read status is looked up by the parent id: a comic already read shows its current
            // chapter number, and an unread one shows a fixed new-content text.
            boolean readStatus = ComicHelper.getReadComicStatus(data.getParent());
            Console.log.d("readStatus:" + readStatus + "id:" + data.getParent());
            if (readStatus) {
                tvUpdate.setText(String.format("更新至%d话", data.getCurrent()));
            } else {
                tvUpdate.setText("有新番！");
            }

            ImageView imageCover = (ImageView) holder.itemView.findViewById(R.id.comic_cover_image);
            // The same shape drawable serves as placeholder while loading and as fallback on
            // failure, and the rounded-corner transform uses mRadius.
            Glide.with(mContext)
                    .load(data.getCoverUrl())
                    .placeholder(R.drawable.comic_default_load_shape)
                    .error(R.drawable.comic_default_load_shape)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(mRadius)))
                    .into(imageCover);

            final View updateRemind = holder.itemView.findViewById(R.id.comic_cover_update_remind);
            final View seeMore = holder.itemView.findViewById(R.id.comic_cover_see_more);
            final TextView updateOver = (TextView) holder.itemView.findViewById(R.id.comic_cover_update_over);

            ImageView favoriteImage = (ImageView) holder.itemView.findViewById(R.id.comic_cover_favorite);
            favoriteImage.setImageResource(
                    data.isFavorite() ? R.drawable.comic_home_favorite : R.drawable.comic_home_not_favorite);
            // The listener captures the bean and the position from this bind, which is why
            // removeItem rebinds the rows that shift up after a removal.
            favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The command is chosen from the state before the flip below: a bean that is a
                    // favorite sends nonFavorite, otherwise favorite, each keyed by getId rather
                    // than getParent.
                    String cmd = String.format(data.isFavorite() ?
                            "dueros://1e423fc5-b41d-f977-a9da-9e23ebc143e2/nonFavorite?comicId=%d" :
                            "dueros://1e423fc5-b41d-f977-a9da-9e23ebc143e2/favorite?comicId=%d", data.getId());
                    ComicHelper.sendLinkEvent(cmd);
                    // Flipping after building the command lets the toast and local storage below
                    // act on the new state.
                    data.setFavorite(!data.isFavorite());
                    // In the favorites view the row disappears, and the refresh flag makes the
                    // main fragment request the list again in its next onResume.
                    if (isFromFavorite) {
                        removeItem(position);
                        ComicHelper.setRefreshMain(true);
                    } else {
                        // Adds the header count because position indexes the data, not the
                        // adapter.
                        notifyItemChanged(position + getHeaderCount());
                    }
                    // Local favorite storage is keyed by the parent id, the same key that
                    // filterFavoriteList reads.
                    if (data.isFavorite()) {
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        ComicHelper.saveFavorite(data.getParent());
                    } else {
                        Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
                        ComicHelper.removeFavorite(data.getParent());
                    }
                }
            });

            ImageView tvLabel = (ImageView) holder.itemView.findViewById(R.id.comic_cover_label);
            TextView tvPursue = (TextView) holder.itemView.findViewById(R.id.comic_cover_pursue);
            updateComicLabel(data, tvLabel, tvPursue, position);

            // Without a suffix the three panel views keep whatever visibility they already have.
            ComicSuffix suffix = data.getSuffix();
            if (suffix != null) {
                // Each known status sets the visibility of all three panel views, since a row
                // bound earlier may have left any of them shown; an unlisted status changes
                // nothing.
                switch (suffix.getSuffixStatus()) {
                    case ComicConstants.ComicStatus.NOT_NEW:
                        seeMore.setVisibility(View.GONE);
                        updateRemind.setVisibility(View.GONE);
                        updateOver.setText("每天9：00更新");
                        updateOver.setVisibility(View.VISIBLE);
                        break;
                    case ComicConstants.ComicStatus.NEW_AND_OVER: // 已完结
                        seeMore.setVisibility(View.GONE);
                        updateRemind.setVisibility(View.GONE);
                        // Shows the total chapter count, for example a total of 120 yields the
                        // finished text with 120.
                        updateOver.setText(String.format("已完结·%d话", data.getTotal()));
                        updateOver.setVisibility(View.VISIBLE);
                        break;
                    case ComicConstants.ComicStatus.NEW_NOT_UPDATE:
                        seeMore.setVisibility(View.GONE);
                        updateRemind.setVisibility(View.GONE);
                        updateOver.setText(suffix.getText());
                        updateOver.setVisibility(View.VISIBLE);
                        break;
                    // The only status that shows the vote panel, with a button and a progress bar.
                    case ComicConstants.ComicStatus.NEW_AND_UPDATE:
                        seeMore.setVisibility(View.VISIBLE);

                        TextView seeLook = (TextView) seeMore.findViewById(R.id.comic_cover_look_end);
                        seeLook.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           // A logged-in user votes at most once per bean, and
                                                           // the list is requested again whether or not the
                                                           // vote was new; a user who is not logged in is sent
                                                           // to the QR login screen instead.
                                                           if (AccountManager.getInstance().isLogin()) {
                                                               if (!data.getSuffix().getVoted()) {

                                                                   // Setting voted before sending means a second tap
                                                                   // shows the already-voted toast; the flag lives only
                                                                   // on this bean until a new list replaces it.
                                                                   data.getSuffix().setVoted(true);
                                                                   ComicHelper.sendLinkEvent(data.getSuffix().getUpdateUrl());
                                                                   SystemUtils.showToast(mContext, "助力成功");
                                                               }
                                                               else
                                                               {
                                                                   SystemUtils.showToast(mContext, "你已经助力过了");
                                                               }

                                                               // Requests the list again, so updated counts arrive
                                                               // through the fragment's directive handler.
                                                               String cmd = "dueros://1e423fc5-b41d-f977-a9da-9e23ebc143e2/listComics";
                                                               ComicHelper.sendLinkEvent(cmd);
                                                           } else {
                                                               StartupUtil.startQr(mContext, "", "微信扫码登陆", "qr_type_login", "", "");
                                                           }
                                                       }
                                                   }
                        );

                        ComicSeekBar progressBar = (ComicSeekBar) seeMore.findViewById(R.id.comic_over_progress_bar);
                        // The bar shows the current update count out of the suffix's updateMax.
                        progressBar.setMax(suffix.getUpdateMax());
                        progressBar.setProgress(suffix.getCurrentUpdate());

                        updateRemind.setVisibility(View.GONE);
                        updateOver.setVisibility(View.GONE);
                        updateOver.setText(suffix.getText());
                        break;
                    case ComicConstants.ComicStatus.NEW_AND_UPDATE_OVER:
                        seeMore.setVisibility(View.GONE);
                        updateRemind.setVisibility(View.GONE);
                        updateOver.setVisibility(View.VISIBLE);
                        updateOver.setText(suffix.getText());
                        break;
                }
            }

        } else if (viewType == ComicMainFragment.TYPE_SUPPORT) {
            // Tapping the support footer opens the user support screen through a launch URL.
            TextView using = (TextView) holder.itemView.findViewById(R.id.comic_cover_end_support);
            using.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "native://activity/com.baidu.voicesearch.user.UserSupportActivity";
                    LaunchpadUtils.dealwithLaunchUrl(mContext, url);
                }
            });
        }
    }

    /**
     * Styles the label badge and the follower pill by label type. Type 1 gets a 43dp VIP badge
     * with the pill at 36dp, type 2 gets a 36dp first-look badge with the pill at 29dp, and any
     * other type hides the badge and puts the pill at 0. In both badge cases the pill's margin is
     * 7dp less than the badge width.
     */
    private void updateComicLabel(ComicCoverBean data, ImageView label, TextView pursue, int position) {
        ViewGroup.LayoutParams param = label.getLayoutParams();

        // Fresh params 14dp high and wrap-content wide are built on every bind, replacing whatever
        // a previous bind set on the recycled pill.
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dip2px(mContext, 14));
        if (data.getLabelType() == 1) {
            param.width = dip2px(mContext, 43);
            label.setLayoutParams(param);
            label.setImageResource(R.drawable.comic_label_vip);
            label.setVisibility(View.VISIBLE);

            mp.setMargins(dip2px(mContext, 36), 0, 0, 0);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mp);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pursue.setLayoutParams(layoutParams);
            // Left padding is 10dp when a badge is shown and 4dp without one.
            pursue.setPadding(dip2px(mContext, 10), 0, dip2px(mContext, 4), 0);
            pursue.setBackgroundResource(R.drawable.comic_cover_vip_pursue_shape);
            pursue.setTextColor(mContext.getResources().getColor(R.color.comic_cover_vip_pursue));
        } else if (data.getLabelType() == 2) {
            param.width = dip2px(mContext, 36);
            label.setLayoutParams(param);
            label.setImageResource(R.drawable.comic_label_first_look);
            label.setVisibility(View.VISIBLE);

            mp.setMargins(dip2px(mContext, 29), 0, 0, 0);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mp);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pursue.setLayoutParams(layoutParams);
            pursue.setPadding(dip2px(mContext, 10), 0, dip2px(mContext, 4), 0);
            pursue.setBackgroundResource(R.drawable.comic_cover_first_look_pursue_shape);
            pursue.setTextColor(mContext.getResources().getColor(R.color.comic_cover_first_look_pursue));
        } else {
            label.setVisibility(View.GONE);

            mp.setMargins(dip2px(mContext, 0), 0, 0, 0);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mp);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pursue.setLayoutParams(layoutParams);
            pursue.setPadding(dip2px(mContext, 4), 0, dip2px(mContext, 4), 0);

            pursue.setBackgroundResource(R.drawable.comic_cover_normal_pursue_shape);
            pursue.setTextColor(mContext.getResources().getColor(R.color.comic_cover_normal_pursue));
        }

        // At 10000 or more the count is shown in units of ten thousand with one decimal, for
        // example 12345 becomes 1.2 followed by the suffix. From 1 to 9999 the raw number is
        // shown. Zero or a negative count hides the pill but keeps its space.
        if (data.getPursueNum() >= 10000) {
            pursue.setText(String.format("%s万追番", new DecimalFormat("0.0").format((float) data.getPursueNum() / 10000)));
            pursue.setVisibility(View.VISIBLE);
        } else if (data.getPursueNum() > 0) {
            pursue.setText(String.valueOf(data.getPursueNum()));
            pursue.setVisibility(View.VISIBLE);
        } else {
            pursue.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The position is a data index, and an out-of-range value does nothing. Removing the last row
     * replaces it with a TYPE_EMPTY placeholder and refreshes everything.
     */
    private void removeItem(int position) {
        List<ComicCoverBean> datas = getAllData();
        if (datas != null && datas.size() > position) {
            Console.log.d("removeItem position:" + position);
            datas.remove(position);
            if (datas.size() <= 0) {
                ComicCoverBean comicCoverBean = new ComicCoverBean();
                comicCoverBean.setType(ComicMainFragment.TYPE_EMPTY);
                datas.add(comicCoverBean);
                notifyDataSetChanged();
            } else {
                // The adapter position is one past the data index because of the header. For
                // example, removing index 1 from five rows notifies removal at 2, then rebinds 3
                // rows starting at 2, which covers the old data rows 2 to 4.
                notifyItemRemoved(position + 1);
                // Rebinds every row that moved up after the removed slot, so their click listeners
                // pick up the new positions.
                notifyItemRangeChanged(position + 1, datas.size() - position);
            }
            Console.log.d("itemCount:" + getItemCount());
            for (ComicCoverBean coverBean : datas) {
                Console.log.d("name:" + coverBean.getName() + " type:" + coverBean.getType());
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, for example 14dp at density
     * 2.75 gives 38.5 + 0.5, which is 39.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
