/*
 * Binds cast video entries to list rows: each row gets a title, a subtitle and an icon with
 * rounded corners loaded through Glide. Every row uses one layout and view type 0. One piece of
 * state, currentPosition, is set from outside through setScrollIdle and read while rows are bound.
 * It decides which rows show the preview image and which show the normal image.
 */
package com.baidu.voicesearch.efunbox.projection.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.projection.bean.CastResponseBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class VideoListAdapter extends MultiBaseAdapter<CastResponseBean.VideoCastInfo> {

    /**
     * Stays -1 until setScrollIdle is called. With -1, the check position == currentPosition - 1
     * could only match -2, so only row 0 shows a preview image.
     */
    private int currentPosition = -1;

    public VideoListAdapter(Context context, List<CastResponseBean.VideoCastInfo> data, boolean init) {
        super(context, data, init);
    }

    @Override
    protected int getViewType(int position, CastResponseBean.VideoCastInfo data) {
        return 0;
    }

    protected int getItemLayoutId(int viewType) {
        return R.layout.projection_video_list_item;
    }

    @Override
    protected void convert(ViewHolder holder, CastResponseBean.VideoCastInfo data, int position, int viewType) {
        if (data == null || holder == null) {
            return;
        }
        holder.setText(R.id.tv_item_title, data.getName());
        holder.setText(R.id.tv_item_subtitle, data.getSubTitle());
        ImageView imageView = (ImageView) holder.getView(R.id.iv_item_icon);
        String url = data.getImageUrl();
        // Worked case: with currentPosition 5, rows 0 and 4 load getPreviewImage, while row 5 and
        // every other row load getImageUrl.
        if (position == 0 || position == currentPosition - 1) {
            loadImage(data.getPreviewImage(), imageView, position);
        } else {
            loadImage(url, imageView, position);
        }
    }

    /**
     * A radius of -1 selects setImageUrl with the needRound flag and a fixed value of 3. Any other
     * radius is passed straight to the two-argument setImageUrl.
     */
    private void loadImage(String imageUrl, AutoLoadImageView imageView, boolean needRound, int radius, int position) {
        imageView.setTag(R.id.efunbox_glide_index_tag, position);
        int indexTag = (int) imageView.getTag(R.id.efunbox_glide_index_tag);
        if (position == indexTag) {
            if (radius == -1) {
                imageView.setImageUrl(imageUrl, needRound, 3, null);
            } else {
                imageView.setImageUrl(imageUrl, radius);
            }
        }
    }

    private void loadImage(String url, final ImageView imageView, final int position) {
        imageView.setTag(R.id.efunbox_glide_index_tag, position);
        int indexTag = (int) imageView.getTag(R.id.efunbox_glide_index_tag);
        if (position == indexTag || position == currentPosition) {
            // Corners are rounded with a radius of 8 pixels in both the GIF branch and the
            // drawable branch.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8));
            // url must not be null, since endsWith is called on it. URLs ending in ".gif" load as
            // animated GIFs with automatic disk caching, and all others load as drawables. Both
            // branches skip the memory cache and show the default banner until the image arrives.
            if (url.endsWith(".gif")) {
                Glide.with(mContext)
                        .asGif()
                        .load(url)
                        .skipMemoryCache(true)
                        .apply(options)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.efunbox_ic_banner_default)
                        .into(imageView);
            } else {
                Glide.with(mContext)
                        .asDrawable()
                        .load(url)
                        .skipMemoryCache(true)
                        .apply(options)
                        .placeholder(R.drawable.efunbox_ic_banner_default)
                        .into(imageView);
            }
        }
    }

    /**
     * Only stores the position. Nothing is redrawn here, so the new value takes effect the next
     * time convert binds rows.
     */
    public void setScrollIdle(int currentPosition) {
        this.currentPosition = currentPosition;
    }


}
