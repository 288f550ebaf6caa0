/*
 * Shows a comic chapter as a list with three kinds of rows, chosen by each item's type: a chapter
 * image, an end-of-chapter summary, and a like toggle. getViewType reads the item's type, treating
 * null items as image rows. getItemLayoutId maps that type to a layout, and convert fills the
 * inflated views. Image rows are loaded through Glide and resized to the picture's aspect ratio
 * once it arrives. The like row keeps its state in step with the per-chapter info held by
 * ComicHelper, and each tap stores the new state and sends a like or dislike link.
 */
package com.baidu.voicesearch.discovery.comic.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicHelper;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.utils.Console;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

// View types: 20727 = chapter image, 20728 = chapter end, 20729 = like/favorite item
public class ComicDetailAdapter extends MultiBaseAdapter<ComicDetailBean.ChapterImage> {

    public ComicDetailAdapter(Context mContext, List<ComicDetailBean.ChapterImage> mData) {
        this(mContext, mData, true);
    }

    public ComicDetailAdapter(Context mContext, List<ComicDetailBean.ChapterImage> mData, boolean mIsLoading) {
        super(mContext, mData, mIsLoading);
    }

    @Override
    protected void convert(ViewHolder holder, final ComicDetailBean.ChapterImage data, final int position, int itemViewType) {
        // The image view is looked up before the null check, so a null item leaves the recycled
        // view with whatever it showed last.
        if (itemViewType == 20727) {
            final ImageView imageView = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_detail_image);
            if (data == null) {
                return;
            }
            RequestBuilder<Drawable> builder;
            // The memory cache is skipped, so full-size pages are not held in memory and repeat
            // loads come from the disk cache.
            builder = Glide.with(mContext).load(getImgUrl(data.getUrl(), position)).skipMemoryCache(true);
            // SIZE_ORIGINAL decodes the picture at its own pixel size rather than the view's size,
            // and RESOURCE keeps only that decoded result on disk.
            builder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageView == null) return false;
                            // FIT_XY can stretch freely because the layout params below already
                            // match the picture's aspect ratio.
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            Console.log.d("conver text:" + data.getWords());
                            Console.log.d("conver img w:" + imageView.getWidth() + ", h:" + imageView.getHeight());
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.width = imageView.getWidth();
                            // The height is scaled by integer arithmetic from the width the view
                            // has now. For example, a view 1080 wide and a 800x1200 picture give
                            // 1080 * 1200 / 800 = 1620.
                            params.height = imageView.getWidth() * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                            imageView.setLayoutParams(params);
                            Console.log.d("conver Intrinsic w:" + resource.getIntrinsicWidth() + ", h:" + resource.getIntrinsicHeight());
                            Console.log.d("conver w:" + params.width + ", h:" + params.height);
                            Console.log.d("conver url::" + data.getUrl());
                            // Returning false lets Glide go on and put the drawable into the view
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable set below.
                            return false;
                        }
                    })
                    .error(DiscoveryResources.DrawableRes.comic_default_load_shape)
                    .into(imageView);
            TextView position_tv = holder.itemView.findViewById(DiscoveryResources.IdRes.position);
            // Shows the item's seq minus one, so seq 1 is shown as "0".
            position_tv.setText("" + (data.getSeq() - 1));
        } else if (itemViewType == 20728) {
            TextView tView = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_detail_end_view);
            // The text view is made visible only when the summary is non-empty; otherwise its
            // visibility is left as the layout or the recycled row had it.
            String endStr = data.getSummary();
            Console.log.d("ComicDetailAdapter convert end text:" + endStr);
            if (!TextUtils.isEmpty(endStr)) {
                // Turns each literal backslash-n pair in the summary into a real line break.
                endStr = endStr.replace("\\n", "\n");
                tView.setText(endStr);
                tView.setVisibility(View.VISIBLE);
            }
        } else if (itemViewType == 20729) {
            final ImageView imageView_collection = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_detail_like_img);
            final TextView textView_collection = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_detail_like_tv);
            // Stored info for the chapter wins over the item's own flags; the item itself is
            // stored only when nothing is stored yet.
            ComicDetailBean.ChapterImage status = ComicHelper.getCurrentFavoriteInfo(data.getChapter());
            if (status == null) {
                ComicHelper.setCurrentFavoriteInfo(data);
                status = ComicHelper.getCurrentFavoriteInfo(data.getChapter());
            }
            // Copies the stored favorite and like flags into the item, so the icon below reflects
            // the shared state.
            data.setFavorite(status.isFavorite());
            data.setLike(status.isLike());
            Console.log.d("漫画详情 收藏item:" + status + ", position:" + position);
            // Despite its name, this flag holds the like state, which picks both the icon and the
            // text.
            boolean isFav = data.isLike();
            if (isFav) {
                imageView_collection.setImageResource(DiscoveryResources.DrawableRes.comic_like);
                textView_collection.setText("本话不错哦^_^");
            } else {
                imageView_collection.setImageResource(DiscoveryResources.DrawableRes.comic_not_like);
                textView_collection.setText("快给本话点个赞");
            }
            imageView_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyItemChanged only schedules a rebind on a later layout pass, and that
                    // rebind reads ComicHelper, which the next line updates in the same tap.
                    data.setLike(!data.isLike());
                    notifyItemChanged(position);
                    ComicHelper.setCurrentFavoriteInfo(data);
                    // The link is chosen by the new like state, and the chapter id fills the
                    // comicId parameter.
                    String url = String.format(data.isLike()
                            ? "dueros://YOUR_BOT_ID/like?comicId=%d"
                            : "dueros://YOUR_BOT_ID/dislike?comicId=%d", data.getChapterId());
                    ComicHelper.sendLinkEvent(url);
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Empty input gives "", and URLs ending in .jpg or .png are kept as they are. Any other URL
     * gets the row position appended, so "a?id=7" at position 3 becomes "a?id=7&position=3" and
     * each row loads its own model string.
     */
    private String getImgUrl(String url, int pos) {
        if (TextUtils.isEmpty(url)) return "";
        if (url.endsWith(".jpg") || url.endsWith(".png")) {
            return url;
        }
        return url + "&position=" + pos;
    }

    @Override
    protected int getItemLayoutId(int type) {
        // Unknown types fall back to the image row layout.
        if (type == 20727) {
            return DiscoveryResources.LayoutRes.comic_detail_item;
        } else if (type == 20728) {
            return DiscoveryResources.LayoutRes.comic_detail_end_item;
        } else if (type == 20729) {
            return DiscoveryResources.LayoutRes.comic_detail_favorite;
        }
        return DiscoveryResources.LayoutRes.comic_detail_item;
    }

    @Override
    protected int getViewType(int position, ComicDetailBean.ChapterImage item) {
        // Null items count as image rows, the same type that getItemLayoutId uses as its fallback.
        int res = item == null ? 20727 : item.getType();
        return res;
    }
}
