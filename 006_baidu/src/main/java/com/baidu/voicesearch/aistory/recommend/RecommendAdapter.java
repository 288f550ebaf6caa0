/*
 * Binds StoryBean items to two row layouts in the story feed. An item whose manualType is 1
 * becomes a banner row showing the configured banner image, and any other value becomes a story
 * card with cover, circular author avatar, nickname and like state. getViewType passes manualType
 * into both getItemLayoutId and convert, so all three must agree on the value 1.
 */
package com.baidu.voicesearch.aistory.recommend;

import android.content.Context;

import com.baidu.voicesearch.aistory.AIStoryConfig;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.bean.StoryBean;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class RecommendAdapter extends MultiBaseAdapter<StoryBean> {

    public RecommendAdapter(Context context) {
        super(context, null, true);
    }

    /**
     * Returns the adapter's own item list, which RecommendFragment edits in place before asking
     * for a redraw.
     */
    public List<StoryBean> getStories() {
        return getAllData();
    }

    @Override
    protected void convert(ViewHolder holder, StoryBean item, int position, int viewType) {
        if (item == null || holder == null) {
            return;
        }

        // The banner row uses only the global banner URL, because its bean is an empty placeholder
        // with just manualType set.
        if (viewType == 1) {
            AutoLoadImageView imageView = (AutoLoadImageView) holder.getView(R.id.banner_iv);
            imageView.setImageUrlWithoutCorner(AIStoryConfig.getBannerImgUrl());
            return;
        }

        holder.setText(R.id.title_tv, item.title);
        AutoLoadImageView coverIv = (AutoLoadImageView) holder.getView(R.id.cover_iv);
        coverIv.setImageUrl(item.cover);

        AutoLoadImageView userAvatorIV = (AutoLoadImageView) holder.getView(R.id.avatar_iv);
        // The avatar goes through Glide with a CircleCrop transform instead of the view's own URL
        // loader, so it is drawn as a circle.
        Glide.with(userAvatorIV.getContext()).load(item.header)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userAvatorIV);
        holder.setText(R.id.nickname_tv, item.nickName);

        // manualHasLiked is a local flag set when the user likes a story, so a re-bound row keeps
        // the filled icon.
        int likeRes = item.manualHasLiked ? R.drawable.aistory_liked_icon : R.drawable.aistory_like_icon;
        holder.setImage(R.id.like_iv, likeRes);
        holder.setText(R.id.like_num_tv, String.valueOf(item.thumbUpCount));
    }

    @Override
    protected int getViewType(int position, StoryBean storyBean) {
        return storyBean.manualType;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.aistory_story_feed_banner_item;
        }

        return R.layout.aistory_story_feed_item;
    }
}
