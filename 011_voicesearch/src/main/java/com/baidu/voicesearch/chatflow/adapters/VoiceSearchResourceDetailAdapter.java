/*
 * Binds a mixed list of voice-search resource items into Android list rows, choosing a row layout
 * and a binding branch from each item's integer type. The adapter base class calls getViewType,
 * then getItemLayoutId for the layout, then convert to fill the views. The music-player row drives
 * one shared rotation animator for the album cover, kept in step with the global DcsMediaPlayer
 * and AudioManager state. Recommend and video rows load images through Glide and send follow, like
 * and share actions to FeedHttpImpl or the share screen. handleShare and formatCount are static so
 * other classes can call them without an adapter instance.
 */
package com.baidu.voicesearch.chatflow.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.bean.VoiceSearchResourceBean;
import com.baidu.voicesearch.chatflow.http.FeedHttpImpl;
import com.baidu.voicesearch.chatflow.ui.fragment.ChatFlowShareFragment;
import com.baidu.voicesearch.chatflow.widget.FollowTextView;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.bean.ScrollBannerItemBaseBean;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.share.XTCExtLinkedUrlBean;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.ui.banner.AutoScrollBanner;
import com.baidu.voicesearch.core.ui.banner.AutoScrollViewPager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VoiceSearchResourceDetailAdapter extends MultiBaseAdapter<VoiceSearchResourceBean.ResourceItemBean> {
    public static final String TAG = "VoiceSearchResourceDetailAdapter";

    /**
     * Type codes compared against ResourceItemBean.getType(); the same value picks both the layout
     * in getItemLayoutId and the branch in convert, so a new type needs an entry in both places.
     */
    public static final int TITLE_FLAG = 1;

    public static final int RESOURCE_BANNER = 4;
    public static final int RESOURCE_NEWS = 5;
    public static final int RESOURCE_FLAG = 3;
    public static final int RESOURCE_RECOMMEND = 21;
    public static final int RESOURCE_AD_VIDEO = 22;
    public static final int RESOURCE_TITLE = 2;

    public static final int CUSTOM_TITLE_1_FLAG = 6;
    public static final int RESOURCE_PLAYER = 7; //播放器卡片

    public static final int CUSTOM_AGGREGATION_TYPE_GAME_BEAN = 1; //游戏币

    /**
     * Receives banner page taps; while it is null, taps on banner pages are ignored.
     */
    private OnBannerItemClickListener mOnBannerItemClickListener;

    /**
     * Static, so it is shared by every adapter instance; handleShare decodes it from a drawable on
     * first use and reuses the same Bitmap for later shares.
     */
    private static Bitmap mBitmap; //分享图片

    public VoiceSearchResourceDetailAdapter(Context context, List<VoiceSearchResourceBean.ResourceItemBean> data,
                                            boolean convertView) {
        super(context, data, convertView);
    }

    /**
     * Called with the banner page index and the matching element of the banner item's list, after
     * the fast double-click guard has passed.
     */
    public interface OnBannerItemClickListener {
        void bannerItemClick(int position, VoiceSearchResourceBean.ResourceItemBean resourceItemBean);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mOnBannerItemClickListener = listener;
    }

    /**
     * Fills one row according to bean.getType(), not the viewType argument. The two values
     * normally match because getViewType returns the same type for a non-null bean. A type with no
     * case leaves the row unbound, which pairs with the empty layout chosen in getItemLayoutId.
     */
    @Override
    protected void convert(ViewHolder holder, final VoiceSearchResourceBean.ResourceItemBean bean, final int position,
                           int viewType) {
        if (bean == null || holder == null) {
            return;
        }
        // Skin styling is applied to the whole row on every bind, so recycled rows take the
        // current skin before any text or images are set.
        SkinEngine.get().injectSkin(holder.itemView);
        Console.log.i(TAG, "bean.getType() = " + bean.getType());
        switch (bean.getType()) {
            case RESOURCE_PLAYER://播放器Item
                // The player row reads its song data from the first element of the bean's own
                // list, not from the bean itself; with an empty list the row is left as it was.
                VoiceSearchResourceBean.ResourceItemBean itemBean =
                        (VoiceSearchResourceBean.ResourceItemBean) ArrayUtils.getElement(bean.getList(), 0);
                if (itemBean == null) {
                    return;
                }
                AutoLoadImageView imageView = holder.getView(R.id.music_avatar_iv);
                // A new song is detected by comparing the title already shown in the recycled view
                // with the incoming name. Example: the view shows "A" and the item is "B", so the
                // listener text is regenerated and the cover rotation is reset. Rebinding the same
                // song keeps both.
                boolean resetAvatarRotation = !TextUtils.equals(((TextView) holder.getView
                                (R.id.music_title_tv)).getText(),
                        itemBean.getName());
                if (resetAvatarRotation) {
                    //如果是新的歌曲，则重置专辑封面的旋转
                    holder.setText(R.id.music_tips_tv, getMockListeners());
                    resetRotateAlbumImg(imageView);
                }
                TextView titleTv = holder.getView(R.id.music_title_tv);
                titleTv.setVisibility(TextUtils.isEmpty(itemBean.getName()) ? View.GONE : View.VISIBLE);
                titleTv.setText(itemBean.getName());
                titleTv.setSelected(true); //启动 marquee
                TextView descTv = holder.getView(R.id.music_desc_tv);
                descTv.setVisibility(TextUtils.isEmpty(itemBean.getSubTitle()) ? View.GONE : View.VISIBLE);
                descTv.setText(itemBean.getSubTitle());
                descTv.setSelected(true); //启动 marquee
                // Shows the pause icon and spins the cover only when the player is playing and the
                // last player info is a music type, so other audio playing does not animate this
                // row.
                final boolean isPlaying = DcsMediaPlayer.getInstance().isPlaying() && isMusicNow();
                holder.setImage(R.id.music_play_iv, isPlaying
                        ? R.drawable.chatflow_music_pause : R.drawable.chatflow_music_play);
                // The cover is circle-cropped so that rotating it in place looks like a spinning
                // disc.
                Glide.with(mContext).load(itemBean.getImageUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
                //恢复旋转专辑封面
                if (isPlaying) {
                    startRotateAlbumImg(imageView);
                } else {
                    pauseRotateAlbumImg(imageView);
                }
                break;
            case TITLE_FLAG:
                holder.setText(R.id.tv_detail_title, bean.getTitle());
                if (TextUtils.isEmpty(bean.getSubTitle())) {
                    holder.getView(R.id.tv_sub_title).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.tv_sub_title, bean.getSubTitle());
                    holder.getView(R.id.tv_sub_title).setVisibility(View.VISIBLE);
                }
                AutoLoadImageView titleIv = holder.getView(R.id.iv_detail_title_icon);
                // The title icon is hidden when there is no URL, so a recycled row does not keep
                // an earlier item's icon visible.
                if (!TextUtils.isEmpty(bean.getImageUrl())) {
                    titleIv.setVisibility(View.VISIBLE);
                    loadImage(bean.getImageUrl(), titleIv,
                            TextUtils.equals(bean.getTemplateStyle(), "rounded"),
                            -1, position);
                } else {
                    titleIv.setVisibility(View.GONE);
                }
                break;

            case RESOURCE_TITLE:
                // When isShowTitle is false, both the title and the toggle label are hidden,
                // whatever text they hold.
                if (bean.isShowTitle) {
                    holder.setVisibility(R.id.tv_detail_title, View.VISIBLE);
                    holder.setText(R.id.tv_detail_title, bean.getTitle());
                    if (TextUtils.isEmpty(bean.getToggleTitle())) {
                        holder.getView(R.id.tv_detail_change).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_detail_change, bean.getToggleTitle());
                        holder.getView(R.id.tv_detail_change).setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.setVisibility(R.id.tv_detail_title, View.GONE);
                    holder.getView(R.id.tv_detail_change).setVisibility(View.GONE);
                }
                break;

            case RESOURCE_FLAG:
                final AutoLoadImageView autoLoadImageView = holder.getView(R.id.iv_more_aggregation_icon);
                loadImage(bean.getImageUrl(), autoLoadImageView,
                        TextUtils.equals(bean.getTemplateStyle(), "rounded"),
                        -1, position);
                holder.setText(R.id.tv_more_aggregation_name, bean.getName());
                // The VIP badge takes precedence: the pay badge can show only for a non-VIP item
                // whose isCharge() is true.
                if (bean.isVip()) {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(bean.isCharge() ?
                            View.VISIBLE : View.GONE);
                }
                break;

            case RESOURCE_BANNER:
                final List<VoiceSearchResourceBean.ResourceItemBean> resourceList = bean.getList();
                // An empty or null banner list binds nothing, so the banner keeps whatever the
                // recycled view last showed.
                if (resourceList != null && resourceList.size() > 0) {
                    final AutoScrollBanner autoScrollBanner = holder.getView(R.id.asb_discovery_detail);
                    holder.getView(R.id.tv_banner_item_name).setVisibility(View.VISIBLE);
                    if (resourceList.size() == 1) {
                        holder.setText(R.id.tv_banner_item_name,
                                toDBC(resourceList.get(0).getName()));
                        holder.getView(R.id.tv_banner_item_name).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_banner_item_name).setVisibility(View.VISIBLE);
                    }
                    // Both pager listeners are set again on every bind so that they capture this
                    // item's resourceList instead of a list from an earlier binding of the view.
                    autoScrollBanner.getPager().setOnPageChangeListener(
                            new ViewPager.SimpleOnPageChangeListener() {
                                @Override
                                public void onPageSelected(int pos) {
                                    // The bounds check guards against a page index beyond the
                                    // current list. A blank name leaves the previous caption in
                                    // place instead of clearing it.
                                    if (pos < resourceList.size()) {
                                        if (!TextUtils.isEmpty(resourceList.get(pos).getName())) {
                                            holder.setText(R.id.tv_banner_item_name,
                                                    toDBC(resourceList.get(pos).getName()));
                                        }
                                    }
                                }
                            });

                    autoScrollBanner.getPager().setOnPageClickListener(
                            new AutoScrollViewPager.OnPageClickListener() {
                                @Override
                                public void onPageClick(AutoScrollViewPager pager, int pos) {
                                    // 防止连续点击2次启动多个同样的activity
                                    if (SystemUtils.isFastDoubleClick()) {
                                        return;
                                    }
                                    Console.log.i("lbj", "position = " + pos);
                                    // resourceList.get(pos) is read inside the click, so it uses
                                    // the list captured at bind time.
                                    if (mOnBannerItemClickListener != null) {
                                        mOnBannerItemClickListener.bannerItemClick(pos, resourceList.get(pos));
                                    }
                                }
                            }
                    );
                    // The banner takes only image URLs; names are shown separately through the
                    // caption that onPageSelected updates.
                    List<ScrollBannerItemBaseBean> bannerList = new ArrayList<ScrollBannerItemBaseBean>();

                    for (int i = 0; i < resourceList.size(); i++) {
                        bannerList.add(new ScrollBannerItemBaseBean(resourceList.get(i).getImageUrl()));
                    }
                    autoScrollBanner.setDataList(bannerList);
                }

                break;
            case RESOURCE_NEWS:
                // newsContent is read directly. The author avatar is loaded only when both the
                // author relation and its info are present.
                VoiceSearchResourceBean.NewsContent newsContent = bean.newsContent;
                holder.setText(R.id.tv_recommend_title, newsContent.getTitle());
                holder.setText(R.id.tv_recommend_from, newsContent.getAuthor());
                // getReleaseTime is passed to getTimeShow, which treats it as seconds since the
                // epoch.
                holder.setText(R.id.tv_recommend_time, getTimeShow(newsContent.getReleaseTime()));
                holder.setText(R.id.tv_recommend_source, newsContent.getSource());

                VoiceSearchResourceBean.UserAuthorRelation userAuthorRelation = bean.author;
                if (userAuthorRelation != null) {
                    VoiceSearchResourceBean.AuthorInfo authorInfo = userAuthorRelation.authorInfo;
                    if (authorInfo != null) {
                        AutoLoadImageView avatarIv = holder.getView(R.id.iv_recommend_avatar);
                        loadImage(authorInfo.icon, avatarIv, false, -1, position);
                    }
                }
                break;
            case CUSTOM_TITLE_1_FLAG:
                holder.setText(R.id.tv_detail_title, bean.getTitle());
                if (TextUtils.isEmpty(bean.getSubTitle())) {
                    holder.getView(R.id.tv_sub_title).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.tv_sub_title, bean.getSubTitle());
                    holder.getView(R.id.tv_sub_title).setVisibility(View.VISIBLE);
                }
                AutoLoadImageView ic_titlgb = holder.getView(R.id.iv_detail_title_icon);
                if (!TextUtils.isEmpty(bean.getImageUrl())) {
                    ic_titlgb.setVisibility(View.VISIBLE);
                    loadImage(bean.getImageUrl(), ic_titlgb,
                            TextUtils.equals(bean.getTemplateStyle(), "rounded"),
                            -1, position);
                } else {
                    ic_titlgb.setVisibility(View.GONE);
                }
                //value小于0,则不设置数量
                if (bean.getGameBeanSum() >= 0) {
                    holder.setText(R.id.gamebean_sum_tv, String.valueOf(bean.getGameBeanSum()));
                }
                // The game-bean area always opens the same in-app native URL through
                // LaunchpadUtils, whatever the item holds.
                holder.setOnClickListener(R.id.gamebean_rl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LaunchpadUtils.dealwithLaunchUrl(mContext,
                                "native://activity/com.baidu.voicesearch.user.UserDouBuyActivity?source=doudoucenter");
                    }
                });
                break;
            case RESOURCE_RECOMMEND:
                handleResourceRecommend(holder, bean, position);
                break;
            case RESOURCE_AD_VIDEO:
                handleResourceVideo(holder, bean, position);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the video or ad row. The author avatar and name are set only when author info exists,
     * and the video block only when videoContent is non-null.
     */
    private void handleResourceVideo(ViewHolder holder, final VoiceSearchResourceBean.ResourceItemBean bean, final int position) {
        VoiceSearchResourceBean.UserAuthorRelation userAuthorRelation = bean.author;
        if (userAuthorRelation != null) {
            VoiceSearchResourceBean.AuthorInfo authorInfo = userAuthorRelation.authorInfo;
            if (authorInfo != null) {
                final AutoLoadImageView avatarIv = holder.getView(R.id.iv_baijia_avatar);
                loadCircleImage(authorInfo.icon, avatarIv, position);
                holder.setText(R.id.tv_baijia_author, authorInfo.name);
            }
        }
        VoiceSearchResourceBean.VideoContent videoContent = bean.videoContent;
        if(videoContent != null){
            AutoLoadImageView imageIv = holder.getView(R.id.iv_baijia_image);
            loadImage(videoContent.cover, imageIv, true, position);
            // An ad swaps the author row for the ad row, switches to the blue background and shows
            // the video title. A non-ad row restores the author row and the default background but
            // does not set the title text.
            if(bean.isAd){
                holder.setVisibility(R.id.rl_author, View.GONE);
                holder.setVisibility(R.id.rl_ad, View.VISIBLE);
                holder.setBgResource(R.id.item_root, R.drawable.feed_recommend_item_baijia_blue_bg);
                holder.setText(R.id.tv_text, videoContent.title);
            }else{
                holder.setVisibility(R.id.rl_author, View.VISIBLE);
                holder.setVisibility(R.id.rl_ad, View.GONE);
                holder.setBgResource(R.id.item_root, R.drawable.feed_recommend_item_baijia_bg);

            }
        }
    }

    /**
     * Binds a recommend card from three parts: the card content for media and text, the author for
     * avatar, name and follow, and the interact lists for the like and forward buttons. Each early
     * return below leaves the recycled row unchanged.
     */
    private void handleResourceRecommend(ViewHolder holder, final VoiceSearchResourceBean.ResourceItemBean bean, final int position) {

        final VoiceSearchResourceBean.RecommendContent cardContent = bean.recommendContent;
        final VoiceSearchResourceBean.UserAuthorRelation userAuthorRelation = bean.author;
        // The null checks run before any view is touched, so a card missing its author relation,
        // content or author info is not rebound at all.
        if (userAuthorRelation == null) {
            Console.log.d(TAG, "userAuthorRelation is null");
            return;
        }

        if (cardContent == null) {
            Console.log.d(TAG, "CardContent is null");
            return;
        }
        final VoiceSearchResourceBean.AuthorInfo authorInfo = userAuthorRelation.authorInfo;
        if (authorInfo == null) {
            Console.log.d(TAG, "authorInfo is null");
            return;
        }
        // The "news from" block is always hidden for this row type.
        holder.setVisibility(R.id.rl_news_from, View.GONE);
        // Moment types 1 and 3 use the picture layouts. With more than one picture, the
        // multi-picture layout shows the first two. With exactly one picture, the single-picture
        // layout is used. Example: three pictures show pictures 0 and 1 in the multi layout.
        if(cardContent.momentType == 1 || cardContent.momentType == 3){
            List<String> pictures = cardContent.pictures;
            if(pictures.size() > 1){
                holder.setVisibility(R.id.rl_multi_picture, View.VISIBLE);
                holder.setVisibility(R.id.rl_single_picture, View.GONE);
                holder.setVisibility(R.id.rl_video, View.GONE);
                AutoLoadImageView imageIv1 = holder.getView(R.id.iv_baijia_image1);
                if(pictures.size() > 1){
                    imageIv1.setVisibility(View.VISIBLE);
                    loadImage(pictures.get(0), imageIv1, true, position);
                }else{
                    imageIv1.setVisibility(View.GONE);
                }
                AutoLoadImageView imageIv2 = holder.getView(R.id.iv_baijia_image2);
                if(cardContent.pictures.size() > 1){
                    imageIv2.setVisibility(View.VISIBLE);
                    loadImage(pictures.get(1), imageIv2, true, position);
                }else{
                    imageIv2.setVisibility(View.GONE);
                }
            }else if(pictures.size() > 0){
                holder.setVisibility(R.id.rl_multi_picture, View.GONE);
                holder.setVisibility(R.id.rl_single_picture, View.VISIBLE);
                holder.setVisibility(R.id.rl_video, View.GONE);
                AutoLoadImageView imageIv = holder.getView(R.id.iv_baijia_image);
                if(pictures.size() > 0){
                    imageIv.setVisibility(View.VISIBLE);
                    loadImage(pictures.get(0), imageIv, true, position);
                }else{
                    imageIv.setVisibility(View.GONE);
                }
            }
        }else if(cardContent.momentType == 2 || cardContent.momentType == 4){
            holder.setVisibility(R.id.rl_multi_picture, View.GONE);
            holder.setVisibility(R.id.rl_single_picture, View.GONE);
            holder.setVisibility(R.id.rl_video, View.VISIBLE);

            AutoLoadImageView imageIv = holder.getView(R.id.iv_baijia_image);
            List<VoiceSearchResourceBean.CardVideo> videos = cardContent.videos;
            if(videos.size() > 0){
                imageIv.setVisibility(View.VISIBLE);
                loadImage(videos.get(0).cover, imageIv, true, position);
            }else{
                imageIv.setVisibility(View.GONE);
            }
        }else{
            holder.setVisibility(R.id.rl_multi_picture, View.GONE);
            holder.setVisibility(R.id.rl_single_picture, View.GONE);
            holder.setVisibility(R.id.rl_video, View.GONE);
        }
        holder.setText(R.id.tv_baijia_text_content, cardContent.text);

        final AutoLoadImageView avatarIv = holder.getView(R.id.iv_baijia_avatar);
        loadCircleImage(authorInfo.icon, avatarIv, position);
        // Tapping the avatar hands the card's link URL to LaunchpadUtils, which decides how to
        // open it.
        holder.setOnClickListener(R.id.iv_baijia_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String href = bean.getLinkUrl();
                Console.log.d(TAG, "linkUrl = "+href);
                LaunchpadUtils.dealwithLaunchUrl(mContext, href);
            }
        });
        holder.setText(R.id.tv_baijia_author, authorInfo.name);
        holder.setVisibility(R.id.iv_baijia_avatar, View.VISIBLE);
        holder.setVisibility(R.id.tv_follow, View.VISIBLE);
        holder.setVisibility(R.id.tv_baijia_author, View.VISIBLE);
        // The follow button's look comes from bean.isFollowed on every bind.
        FollowTextView followTextView = (FollowTextView) holder.getView(R.id.tv_follow);
        followTextView.updateState(bean.isFollowed);

        // Without isShowFollow the follow button is hidden, overriding the VISIBLE set just above.
        if(bean.isShowFollow){
            holder.setVisibility(R.id.tv_follow, View.VISIBLE);
            holder.setOnClickListener(R.id.tv_follow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (com.baidu.voicesearch.utils.SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    VoiceSearchResourceBean.AuthorInfo authorInfo =
                            bean.author.authorInfo;
                    String deviceId = DeviceIdUtils.getStandbyDeviceId();
                    // The request is chosen by bean.isFollowed at click time: follow when not
                    // followed, otherwise unfollow, each using the standby device id and the
                    // author id.
                    if(!bean.isFollowed){
                        FeedHttpImpl.getInstance().followAuthor(deviceId, "YOUR_AI_APP_ID", authorInfo.id, 1);
                    }else{
                        FeedHttpImpl.getInstance().unfollowAuthor(deviceId, "YOUR_AI_APP_ID", authorInfo.id, 1);
                    }
                }
            });
        }else{
            holder.setVisibility(R.id.tv_follow, View.GONE);
        }

        // interact is read without a null check. The like and forward buttons are shown only when
        // at least two interact entries exist.
        VoiceSearchResourceBean.Interact interact = bean.interact;
        List<VoiceSearchResourceBean.InteractInfo> interactInfos = interact.interactInfos;
        List<VoiceSearchResourceBean.UserInteractStatus> userAndInteractStatus = interact.userAndInteractStatus;

        // Index 0 of interactInfos is treated as the like action and index 1 as forward, so fewer
        // than two entries hide the whole action bar.
        if(interactInfos == null || interactInfos.size() <= 1){
            holder.setVisibility(R.id.ll_opt, View.GONE);
            return;
        }
        holder.setVisibility(R.id.ll_opt, View.VISIBLE);
        final VoiceSearchResourceBean.InteractInfo interactInfo = interactInfos.get(0);
        final VoiceSearchResourceBean.UserInteractStatus userInteractStatus = userAndInteractStatus.get(0);
        AutoLoadImageView likeIconView = holder.getView(R.id.iv_icon1);
        likeIconView.setImageUrl(interactInfo.icon);
        holder.setText(R.id.tv_count1, formatCount(interactInfo.account));
        // A one-element array lets the anonymous click listener change the count, because a
        // captured local must be effectively final. Each tap adjusts it and writes it back into
        // the bean, so a later rebind shows the new count.
        final int[] likeCount = {interactInfo.account};
        Console.log.d(TAG, "likeCount == " + likeCount[0]);
        holder.setOnClickListener(R.id.ll_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.baidu.voicesearch.utils.SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Like toggles the state: the first tap sets isLike, adds one and sends the
                // interact request with a final argument of 1. The next tap subtracts one and
                // sends 2. Example: a count of 9999 shows "1.0万" after a like.
                if(!bean.isLike){
                    bean.isLike = true;
                    holder.setText(R.id.tv_count1, formatCount(++likeCount[0]));
                    bean.interact.interactInfos.get(0).account = likeCount[0];
                    FeedHttpImpl.getInstance().interact(bean.getCardId(),
                            authorInfo.id, interactInfo.id,
                            1006, 1);
                }else{
                    bean.isLike = false;
                    holder.setText(R.id.tv_count1, formatCount(--likeCount[0]));
                    bean.interact.interactInfos.get(0).account = likeCount[0];
                    FeedHttpImpl.getInstance().interact(bean.getCardId(),
                            authorInfo.id, interactInfo.id,
                            1006, 2);
                }

            }
        });
        // The forward icon comes from the server when the share manager reports support; otherwise
        // a local disabled icon is shown, and the click only shows a toast.
        final VoiceSearchResourceBean.InteractInfo forwardInfo = interactInfos.get(1);
        AutoLoadImageView forwardIconView = holder.getView(R.id.iv_icon2);
        if (XTCShareManager.getInstance().isSupport(mContext)) {
            forwardIconView.setImageUrl(forwardInfo.icon);
        } else {
            forwardIconView.setImageResource(R.drawable.feed_icon_forward_unenable);
        }
        holder.setText(R.id.tv_count2, formatCount(forwardInfo.account));
        holder.setOnClickListener(R.id.ll_forward, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.baidu.voicesearch.utils.SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (!XTCShareManager.getInstance().isSupport(mContext)) {
                    SystemUtils.showToast(mContext,"该设备不支持转发");
                    return;
                }
                // The forward count shown is the stored account plus one; the bean itself is not
                // updated. The card text is then shared with the default link, because url is
                // null.
                holder.setText(R.id.tv_count2, formatCount(forwardInfo.account + 1));
                handleShare(mContext, cardContent.text, null);
            }
        });
    }

    /**
     * Turns a release time in epoch seconds into a relative label. Example: 7500 seconds ago gives
     * 7500 / 3600 = 2, so "2小时前". Anything under 60 seconds, including a time in the future
     * (negative difference), gives "刚刚".
     */
    private String getTimeShow(long time) {
        long timeNow = System.currentTimeMillis() / 1000;
        long timePass = timeNow - time;

        if (timePass < 60) {
            return "刚刚";
        } else if (timePass < 60 * 60) {
            return (timePass) / 60 + "分钟前";
        } else if (timePass < 60 * 60 * 24) {
            return timePass / (60 * 60) + "小时前";
        } else {
            return timePass / (60 * 60 * 24) + "天前";
        }
    }

    /**
     * 全角字符转半角字符
     */
    private String toDBC(String input) {
        try {
            // A null input throws inside the try, and the catch returns the input unchanged.
            char[] c = input.toCharArray();
            if (c != null) {
                for (int i = 0; i < c.length; i++) {
                    // Each character is tested in turn: 12288 becomes 32, and characters strictly
                    // between 65280 and 65375 are shifted down by 65248. Example: 65313 - 65248 =
                    // 65. All other characters are left as they are.
                    if (c[i] == 12288) {
                        c[i] = (char) 32;
                        continue;
                    }

                    if (c[i] > 65280 && c[i] < 65375)
                        c[i] = (char) (c[i] - 65248);
                }

                return new String(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * A null item maps to type 0, which has no layout entry and no convert branch, so it gets the
     * empty layout.
     */
    @Override
    public int getViewType(int position, VoiceSearchResourceBean.ResourceItemBean info) {
        if (info != null) {
            return info.getType();
        }
        return 0;
    }

    @Override
    public List<VoiceSearchResourceBean.ResourceItemBean> getAllData() {
        return super.getAllData();
    }

    /**
     * Chooses the layout for a type code; any code not listed, including 0, falls back to the
     * empty item layout.
     */
    protected int getItemLayoutId(int viewType) {
        int layoudId;
        if (viewType == TITLE_FLAG) {
            layoudId = R.layout.voicesearch_resource_title_item;
        } else if (viewType == RESOURCE_FLAG) {
            layoudId = R.layout.voicesearch_resource_item_layout;
        } else if (viewType == RESOURCE_BANNER) {
            layoudId = R.layout.voicesearch_resource_banner_item;
        } else if (viewType == RESOURCE_PLAYER) {
            layoudId = R.layout.voicesearch_resource_music_bar_item;
        } else if (viewType == RESOURCE_TITLE) {
            layoudId = R.layout.voicesearch_detail_resource_title_item;
        } else if (viewType == RESOURCE_NEWS) {
            layoudId = R.layout.voicesearch_resource_news_item_layout;
        } else if (viewType == CUSTOM_TITLE_1_FLAG) {
            layoudId = R.layout.voicesearch_resource_title_gamebean_item;
        } else if (viewType == RESOURCE_RECOMMEND) {
            layoudId = R.layout.chatflow_baijia_item_text;
        } else if (viewType == RESOURCE_AD_VIDEO) {
            layoudId = R.layout.chatflow_baijia_item_video_list;
        } else {
            layoudId = R.layout.voicesearch_empty_item;
        }

        return layoudId;
    }

    /**
     * Tags the view with the row position before loading. An iconResId of -1 uses the URL loader
     * with the rounded-corner flag, and any other value uses the loader that takes a resource id.
     * Every call in this class passes -1.
     */
    private void loadImage(String imgUrl, AutoLoadImageView contentView, boolean needRoundCorner, int iconResId, int position) {
        contentView.setTag(R.id.glideIndexTag, position);
        int glideIndex = (int) contentView.getTag(R.id.glideIndexTag);
        if (position == glideIndex) {
            if (iconResId == -1) {
                contentView.setImageUrl(imgUrl, needRoundCorner);

            } else {
                contentView.setImageUrl(imgUrl, iconResId);
            }
        }
    }

    /**
     * Loads through Glide as a bitmap with the default banner placeholder, applying center-crop
     * and then 5dp rounded corners, with dp converted to pixels for the current screen.
     */
    private void loadImage(String imgUrl, AutoLoadImageView contentView, boolean needRoundCorner, int position) {
        contentView.setTag(R.id.glideIndexTag, position);
        int glideIndex = (int) contentView.getTag(R.id.glideIndexTag);
        if (position == glideIndex) {
            Glide.with(mContext)
                    .asBitmap().load(imgUrl).placeholder(R.drawable.chatflow_feed_banner_default)
                    .transform(new MultiTransformation(new CenterCrop(),
                            new RoundedCorners(ScreenUtil.dp2px(mContext, 5))))
                    .into(contentView);
        }
    }
    /**
     * Uses its own tag key, separate from loadImage, so an avatar and a content image in one row
     * do not overwrite each other's position tag. A null URL shows the default avatar through
     * fallback.
     */
    private void loadCircleImage(String imgUrl, AutoLoadImageView contentView, int position) {
        contentView.setTag(R.id.chatflow_glideAvatarTag, position);
        int glideIndex = (int) contentView.getTag(R.id.chatflow_glideAvatarTag);
        if (position == glideIndex) {

            Glide.with(mContext).load(imgUrl)
                    .placeholder(R.drawable.chatflow_feed_default_avatar)
                    .fallback(R.drawable.chatflow_feed_default_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(contentView);
        }
    }

    /**
     * A single animator shared by the whole adapter, so only one album cover rotates at a time. It
     * stays bound to the view it was created for until resetRotateAlbumImg clears it.
     */
    private ValueAnimator albumAnim; //专辑封面的旋转动画

    /**
     * 启动专辑封面的旋转动画
     */
    private void startRotateAlbumImg(final AutoLoadImageView musicIv) {
        if (musicIv == null) {
            return;
        }
        //第一次启动需要创建新的动画效果
        if (albumAnim == null) {
            if (DcsMediaPlayer.getInstance().isPlaying()) {
                albumAnim = ObjectAnimator
                        .ofFloat(0.0f, 360.0f);
                albumAnim.setRepeatCount(ValueAnimator.INFINITE);
                albumAnim.setInterpolator(new LinearInterpolator());
                albumAnim.setDuration(30000);
                //事件回调
                albumAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float curValue = (float) animation.getAnimatedValue();
                        musicIv.setRotation(curValue);
                    }
                });

                albumAnim.start();
            }
        } else if (albumAnim.isPaused()) {
            //恢复旋转
            albumAnim.resume();
        }
    }

    /**
     * 暂停专辑封面的旋转动画
     */
    private void pauseRotateAlbumImg(final AutoLoadImageView musicIv) {
        //封面为空或已隐藏时不处理
        if (musicIv == null || musicIv.getVisibility() == View.GONE) {
            return;
        }
        // No animator means there is nothing to pause.
        if (albumAnim == null) {
            return;
        }
        //仅在动画运行时暂停
        if (albumAnim.isRunning()) {
            albumAnim.pause();
        }
    }

    /**
     * 播放卡片的专辑封面置位，直接停止播放，将旋转角度设置为 0 度
     */
    private void resetRotateAlbumImg(final AutoLoadImageView musicIv) {
        if (musicIv == null) {
            return;
        }
        if (albumAnim == null) {
            return;
        }
        // Zeroing the rotation before cancel leaves the cover upright. Clearing the field makes
        // the next start build a fresh animator bound to the current view.
        musicIv.setRotation(0);
        albumAnim.cancel();
        albumAnim = null;
    }

    /**
     * 判断当前播放的是否为音乐
     */
    private boolean isMusicNow() {
        boolean isMusicNow = false;
        // Reads the last player info from AudioManager; missing info or content counts as not
        // music.
        RenderPlayerInfoPayload model = AudioManager.getInstance().getLastPlayerInfo();
        if (model != null && model.getContent() != null) {
            String type = model.getContent().getAudioItemType();
            if ("MUSIC_VIDEO".equals(type) || "MUSIC".equals(type)) {
                isMusicNow = true;
            }
        }
        return isMusicNow;
    }

    /**
     * Builds a listener-count label from the current day and hour. The weekend check comes first,
     * so Saturday at 19:00 uses the weekend range. Math.random is in [0, 1), so the ranges are
     * [16, 20) on weekends, [14, 18) from 18:00 to before 22:00, and [5, 10) otherwise, each
     * printed to one decimal.
     */
    private String getMockListeners() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String listeners;
        //周末 16+w
        if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
            // Example: random 0.5 gives 4 * 0.5 + 16 = 18.0, shown as "18.0w+人在听". Because of
            // rounding to one decimal, values near the top can print as 20.0.
            double random = 4 * Math.random() + 16;
            listeners = String.format("%.1f", random);
            return listeners + "w+人在听";
        }
        //晚上18-22点 14+w+
        if (hour >= 18 && hour < 22) {
            double random = 4 * Math.random() + 14;
            listeners = String.format("%.1f", random);
            return listeners + "w+人在听";
        }
        //其他时间 5+w+
        double random = 5 * Math.random() + 5;
        listeners = String.format("%.1f", random);
        return listeners + "w+人在听";
    }

    /**
     * Packs the text, shared bitmap and extra info into a Bundle and opens ShareActivity hosting
     * ChatFlowShareFragment. The application context is used for the launch, and the given context
     * only for loading the drawable.
     */
    public static void handleShare(Context context, String content, String url) {
        Bundle mBundle = new Bundle();
        if (mBitmap == null) {
            mBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.chatflow_feed_ic_dumi_icon)).getBitmap();
        }
        mBundle.putString("text", content);
        mBundle.putParcelable("bitmap", mBitmap);
        XTCExtLinkedUrlBean mLinkedUrlBean = new XTCExtLinkedUrlBean();
        // A null url falls back to an in-app native URL that opens the feed main activity.
        if (url == null) {
            url = "native://activity/com.baidu.voicesearch.feed.ui.activity.FeedMainActivity";
        }
        mLinkedUrlBean.linkedUrl = url;
        // The linked-URL bean is serialized to JSON first, and that string is then embedded in
        // XTCExtInfoBean and serialized again, so the ExtInfo value carries a nested JSON string.
        String xtcExtLinkedUrl = new Gson().toJson(mLinkedUrlBean);
        XTCExtInfoBean xtcExtInfoBean = new XTCExtInfoBean(1, xtcExtLinkedUrl);
        String extinfo = new Gson().toJson(xtcExtInfoBean);
        mBundle.putString("ExtInfo", extinfo);
        ChatFlowStart.startWithActivity(SystemServiceManager.getAppContext(), ShareActivity.class,
                ChatFlowShareFragment.class.getName(), mBundle);
    }

    /**
     * Counts of 10000 or more are divided by 10000 and printed with one decimal plus "万", using
     * DecimalFormat's default half-even rounding. Example: 12345 gives 1.2345, shown as "1.2万".
     * Smaller counts, including negatives, are printed as plain integers.
     */
    public static String formatCount(int count) {
        if (count >= 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            return String.format("%s万", decimalFormat.format(count / (float) 10000));
        } else {
            return String.valueOf(count);
        }
    }
}
