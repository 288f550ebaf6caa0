/*
 * Binds a chapter's items to a RecyclerView as one of three rows, chosen by each item's own type
 * field: a page image loaded with Glide, an end-of-chapter summary, or a like panel. getViewType
 * reads the item type, getItemLayoutId maps that type to a layout, and convert fills the inflated
 * row for that type. Image rows resize themselves once the picture arrives, so each row's height
 * follows the image's aspect ratio. The like panel reads and writes the chapter's favorite state
 * through ComicHelper, which holds it between binds and taps.
 */
package com.baidu.voicesearch.comic.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.comic.ComicHelper;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.Console;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class ComicDetailAdapter extends MultiBaseAdapter<ComicDetailBean.ChapterImage> {
    /**
     * Load-more is on by default; use the three-argument constructor to turn it off.
     */
    public ComicDetailAdapter(Context context, List<ComicDetailBean.ChapterImage> datas) {
        this(context, datas,true);
    }


    public ComicDetailAdapter(Context context, List<ComicDetailBean.ChapterImage> datas,boolean isOpenLoadMore) {
        super(context, datas,isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // A view type other than 20727, 20728 or 20729 falls back to the image layout, so every
        // type still inflates a row.
        int layoutId = R.layout.comic_detail_item;
        switch (viewType) {
            case 20727:
                layoutId = R.layout.comic_detail_item;
                break;
            case 20728:
                layoutId = R.layout.comic_detail_end_item;
                break;
            case 20729:
                layoutId = R.layout.comic_detail_favorite;
                break;

        }
        return layoutId;
    }

    @Override
    protected int getViewType(int position, ComicDetailBean.ChapterImage data) {
        // A null item becomes an image row; otherwise the item's own type picks the row, so it
        // should be one of the three values that convert handles.
        int viewType = 20727;
        if (null != data) {
            viewType = data.getType();
        }
        return  viewType;
    }


    @Override
    protected void convert(final ViewHolder holder, final ComicDetailBean.ChapterImage data, final int position, final int itemViewType) {
        if (itemViewType == 20727) {
            final ImageView imageView = holder.itemView.findViewById(R.id.comic_detail_image);
            // With no data the image row stays as inflated and nothing is loaded.
            if (data == null) {
                return;
            }

            // Glide refuses to start a request against a destroyed Activity, so binding stops once
            // the host is finishing or destroyed.
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
                    return;
                }
            }

            // Pages load at their original size without the memory cache, and only the decoded
            // resource goes to disk; getImgUrl may add the position to the URL first.
            Glide.with(mContext).load(getImgUrl(data.getUrl(),position)).skipMemoryCache(true).override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                 .listener(new RequestListener<Drawable>() {
                     @Override
                     public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                         // Returning false lets Glide go on to show the error drawable set below.
                         return false;
                     }

                     @Override
                     public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                         if (imageView != null) {
                             // FIT_XY does not distort here, because the view's box is resized to
                             // the picture's own ratio just below.
                             if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                             }
                             Console.log.d("conver text:"+data.getWords());
                             Console.log.d("conver img w:"+imageView.getWidth()+", h:"+imageView.getHeight());
                             ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                             layoutParams.width = imageView.getWidth();
                             // Height is scaled to the current view width, keeping the aspect
                             // ratio: an 800×1600 page in a 1080 px wide view gives 1600*1080/800
                             // = 2160 px. Multiplying before dividing keeps integer precision.
                             int resultHeight = resource.getIntrinsicHeight()*imageView.getWidth()/resource.getIntrinsicWidth();
                             layoutParams.height = resultHeight;
                             imageView.setLayoutParams(layoutParams);
                             Console.log.d("conver Intrinsic w:"+resource.getIntrinsicWidth()+", h:"+resource.getIntrinsicHeight());
                             Console.log.d("conver w:"+layoutParams.width+", h:"+layoutParams.height);
                             Console.log.d("conver url::"+data.getUrl());
                         }
                         // Returning false lets Glide still place the drawable into imageView.
                         return false;
                     }
                 })
                 .error(R.drawable.comic_default_load_shape)
                    .into(imageView);
            TextView positionTv = holder.itemView.findViewById(R.id.position);
            // The label shows seq minus one, so seq 1 displays as 0.
            positionTv.setText(""+(data.getSeq()-1));

        } else if (itemViewType == 20728) {
            TextView textView = holder.itemView.findViewById(R.id.comic_detail_end_view);
            String text = data.getSummary();

            Console.log.d("ComicDetailAdapter convert end text:" + text);
            if (!TextUtils.isEmpty(text)) {
                // The summary carries literal backslash-n pairs, which become real line breaks
                // before display.
                text = text.replace("\\n","\n");
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }

        } else if (itemViewType == 20729) {
            final ImageView likeImg = holder.itemView.findViewById(R.id.comic_detail_like_img);
            final TextView likeTv = holder.itemView.findViewById(R.id.comic_detail_like_tv);

            // Any stored favorite state for this chapter overrides the item's own flags; when
            // nothing is stored yet, the item itself is saved first so the lookup then returns it.
            ComicDetailBean.ChapterImage favoriteItem = ComicHelper.getCurrentFavoriteInfo(data.getChapter());
            if (null == favoriteItem) {
                ComicHelper.setCurrentFavoriteInfo(data);
                favoriteItem = ComicHelper.getCurrentFavoriteInfo(data.getChapter());
            }

            data.setFavorite(favoriteItem.isFavorite());
            data.setLike(favoriteItem.isLike());

            Console.log.d("漫画详情 收藏item:" + favoriteItem + ", position:" + position);

            if (data.isLike()) {
                likeImg.setImageResource(R.drawable.comic_like);
                likeTv.setText("本话不错哦^_^");
            } else {
                likeImg.setImageResource(R.drawable.comic_not_like);
                likeTv.setText("快给本话点个赞");
            }

            // A tap flips the like flag, schedules a rebind of this row so the icon and text
            // change, stores the new state in ComicHelper, and sends a like or dislike link whose
            // comicId is the chapter id. The rebind uses the position captured at bind time.
            likeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.setLike(!data.isLike());
                    notifyItemChanged(position);
                    ComicHelper.setCurrentFavoriteInfo(data);
                    ComicHelper.sendLinkEvent(String.format(data.isLike() ? "dueros://YOUR_SKILL_ID/like?comicId=%d" : "dueros://YOUR_SKILL_ID/dislike?comicId=%d", data.getChapterId()));

                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }



    /**
     * Returns "" for a null or empty URL. URLs not ending in .jpg or .png get the position
     * appended with "&", so "a?id=3" at position 5 becomes "a?id=3&position=5".
     */
    private String getImgUrl(String oldUrl,int position) {
        String url = "";
        if (!TextUtils.isEmpty(oldUrl)) {
            url = oldUrl;
            if (!url.endsWith(".jpg") && !url.endsWith(".png")) {
                url = url + "&position=" + position;
            }
        }

        return url;
    }

}
