/*
 * Binds a list of resource items to one of seven row layouts, chosen by each item's type. The rows
 * are titles, resource tiles, an auto-scrolling image banner, news cards, a music bar and a
 * two-image banner. getViewType returns the item's type, getItemLayoutId turns that type into a
 * layout, and convert fills the layout by branching on the same type. Taps on the scrolling banner
 * go to the listener set through setOnBannerItemClickListener, while the two-image row opens its
 * links itself. The music bar reads the shared media player state and drives the single
 * album-rotation animator held in the albumAnim field.
 */
package com.baidu.voicesearch.chatflow.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.bean.ScrollBannerItemBaseBean;
import com.baidu.voicesearch.core.bean.VoiceSearchResourceBean;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.ui.banner.AutoScrollBanner;
import com.baidu.voicesearch.core.ui.banner.AutoScrollViewPager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFeedResourceDetailAdapter extends MultiBaseAdapter<VoiceSearchResourceBean.ResourceItemBean> {
    /**
     * These are the values of ResourceItemBean.getType(), used both as view type and as the switch
     * key in convert; CUSTOM_TITLE_1_FLAG has no layout of its own and falls to the empty item.
     */
    public static final int TITLE_FLAG = 1;
    public static final int RESOURCE_TITLE = 2;
    public static final int RESOURCE_FLAG = 3;
    public static final int RESOURCE_BANNER = 4;
    public static final int RESOURCE_NEWS = 5;
    public static final int CUSTOM_TITLE_1_FLAG = 6;
    public static final int RESOURCE_PLAYER = 7;
    public static final int RESOURCE_BANNER_PLAYER = 8;

    public static final String TAG = "HomeFeedResourceDetailAdapter";
    /**
     * While this is null, banner taps pass the double-click check and then do nothing.
     */
    private OnBannerItemClickListener mOnBannerItemClickListener;

    public interface OnBannerItemClickListener {
        void bannerItemClick(int position, VoiceSearchResourceBean
                .ResourceItemBean
                bannerInfo);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.mOnBannerItemClickListener = onBannerItemClickListener;
    }

    public HomeFeedResourceDetailAdapter(Context context, List<VoiceSearchResourceBean
            .ResourceItemBean> allData, boolean
            multiItemFlag) {
        super(context, allData, multiItemFlag);
    }

    @Override
    protected void convert(ViewHolder holder, VoiceSearchResourceBean.ResourceItemBean
            resourceItemBean, int position, int itemType) {
        // Rows whose bean is null are left as they were inflated.
        if (resourceItemBean == null || holder == null) {
            return;
        }
        // The skin is re-applied on every bind, including binds that reuse a recycled view.
        SkinEngine.get().injectSkin(holder.itemView);
        // Switching on the bean's own type matches itemType, because getViewType returns the same
        // getType() value.
        switch (resourceItemBean.getType()) {
            case TITLE_FLAG:
                holder.setText(R.id.tv_detail_title, resourceItemBean.getTitle());
                // Both branches set visibility because a recycled holder may carry the other state
                // from an earlier item.
                if (TextUtils.isEmpty(resourceItemBean.getSubTitle())) {
                    holder.getView(R.id.tv_sub_title).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.tv_sub_title, resourceItemBean.getSubTitle());
                    holder.getView(R.id.tv_sub_title).setVisibility(View.VISIBLE);
                }
                AutoLoadImageView autoLoadImageView = holder.getView(R.id.iv_detail_title_icon);
                if (!TextUtils.isEmpty(resourceItemBean.getImageUrl())) {
                    autoLoadImageView.setVisibility(View.VISIBLE);
                    // TextUtils.equals accepts null, so a missing template style simply gives a
                    // non-circular icon.
                    boolean isCircle = TextUtils.equals(resourceItemBean.getTemplateStyle(), "rounded");
                    loadImage(resourceItemBean.getImageUrl(), autoLoadImageView, isCircle, -1, position);
                } else {
                    autoLoadImageView.setVisibility(View.GONE);
                }
                break;
            case RESOURCE_TITLE:
                holder.setText(R.id.tv_detail_title, resourceItemBean.getTitle());
                if (TextUtils.isEmpty(resourceItemBean.getToggleTitle())) {
                    holder.getView(R.id.tv_detail_change).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.tv_detail_change, resourceItemBean.getToggleTitle());
                    holder.getView(R.id.tv_detail_change).setVisibility(View.VISIBLE);
                }
                break;
            case RESOURCE_FLAG:
                AutoLoadImageView iconImageView = holder.getView(R.id.iv_more_aggregation_icon);
                AutoLoadImageView tagImageView = holder.getView(R.id.iv_item_tag);
                Console.log.d(TAG, "bean.getTagUrl() = " + resourceItemBean.getTagUrl());
                // The tag badge is shown only when a tag URL exists; it is loaded at its source
                // size by loadTagImage.
                if (!TextUtils.isEmpty(resourceItemBean.getTagUrl())) {
                    tagImageView.setVisibility(View.VISIBLE);
                    loadTagImage(resourceItemBean.getTagUrl(), tagImageView, position);
                } else {
                    tagImageView.setVisibility(View.GONE);
                }
                boolean isCircle = TextUtils.equals(resourceItemBean.getTemplateStyle(), "rounded");
                loadImage(resourceItemBean.getImageUrl(), iconImageView, isCircle, -1, position);

                holder.setText(R.id.tv_more_aggregation_name, resourceItemBean.getName());
                // VIP wins over paid: with isVip() and isCharge() both true only the VIP badge
                // shows, and the pay badge needs isCharge() with isVip() false.
                if (resourceItemBean.isVip()) {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_resource_vip).setVisibility(View.GONE);
                    holder.getView(R.id.rl_resource_pay).setVisibility(resourceItemBean.isCharge() ?
                            View.VISIBLE : View.GONE);
                }
                break;
            case RESOURCE_BANNER:
                final List<VoiceSearchResourceBean.ResourceItemBean> resourceList =
                        resourceItemBean.getList();
                // A missing or empty sub-list ends the bind before any banner view is touched.
                if (resourceList == null || resourceList.size() <= 0) {
                    return;
                }
                AutoScrollBanner view = holder.getView(R.id.asb_discovery_detail);
                holder.getView(R.id.tv_banner_item_name).setVisibility(View.VISIBLE);
                // With one item the name is written but hidden; with several the label stays
                // visible and its text is filled from onPageSelected.
                if (resourceList.size() == 1) {
                    holder.setText(R.id.tv_banner_item_name, toDBC(resourceList.get(0).getName()));
                    holder.getView(R.id.tv_banner_item_name).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_banner_item_name).setVisibility(View.VISIBLE);
                }
                // Listeners are replaced on each bind, so they read this bind's resourceList
                // rather than one captured when the recycled view was last bound.
                view.getPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Positions past the list or items without a name leave the previous label
                        // text in place.
                        if (position < resourceList.size() && !TextUtils.isEmpty(resourceList.get(position).getName())) {
                            holder.setText(R.id.tv_banner_item_name,
                                    toDBC(resourceList.get(position).getName()));
                        }
                    }
                });
                view.getPager().setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(AutoScrollViewPager autoScrollViewPager, int bannerPosition) {
                        // Rapid repeat taps are dropped before the listener sees them.
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        Console.log.i("dev_log", "position = " + bannerPosition);
                        if (mOnBannerItemClickListener != null) {
                            mOnBannerItemClickListener.bannerItemClick(bannerPosition,
                                    resourceList.get(bannerPosition));
                        }
                    }
                });
                // Pages are built in list order, so banner page i corresponds to resourceList item
                // i, which the click listener relies on.
                List<ScrollBannerItemBaseBean> infos = new ArrayList<>();
                for (int i = 0; i < resourceList.size(); i++) {
                    infos.add(new ScrollBannerItemBaseBean(resourceList.get(i).getImageUrl()));
                }
                view.setDataList(infos);
                break;
            case RESOURCE_NEWS:
                VoiceSearchResourceBean.CardContent content = resourceItemBean.getCardContent();
                AutoLoadImageView imageView = holder.getView(R.id.iv_recommend_avatar);
                // News avatars are never circle-cropped and use the default error handling (-1).
                loadImage(content.getIcon(), imageView, false, -1, position);
                holder.setText(R.id.tv_recommend_title, content.getTitle());
                holder.setText(R.id.tv_recommend_from, content.getAuthor());
                // getTimeShow treats the release time as epoch seconds.
                holder.setText(R.id.tv_recommend_time, getTimeShow(content.getReleaseTime()));
                holder.setText(R.id.tv_recommend_source, content.getSource());
                break;
            case RESOURCE_PLAYER:
                // Only the first entry of the sub-list is shown in the music bar; a null element
                // ends the bind.
                final VoiceSearchResourceBean.ResourceItemBean item =
                        ArrayUtils.getElement(resourceItemBean.getList(), 0);
                if (item == null) {
                    return;
                }

                AutoLoadImageView musicIv = holder.getView(R.id.music_avatar_iv);
                // The title already on the recycled view is compared with the new name, so a
                // rebind of the same song keeps its listener text and current rotation.
                CharSequence musicName = holder.<TextView>getView(R.id.music_title_tv).getText();
                //换了一首歌，滚动停止，并置为开始滚动及开始滚动前状态
                if (!TextUtils.equals(musicName, item.getName())) {
                    // A new song gets a fresh mock listener count and its cover rotation is reset
                    // to 0 with the animator discarded.
                    holder.setText(R.id.music_tips_tv, getMockListeners());
                    resetRotateAlbumImg(musicIv);
                }

                TextView titleTv = holder.getView(R.id.music_title_tv);
                titleTv.setVisibility(TextUtils.isEmpty(item.getName())
                        ? View.GONE : View.VISIBLE);
                titleTv.setText(item.getName());
                //单行，能滚动
                titleTv.setSelected(true);

                TextView descTv = holder.getView(R.id.music_desc_tv);
                descTv.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
                descTv.setText(item.getSubTitle());
                descTv.setSelected(true);

                // The bar counts as playing only if the player is playing and the last player info
                // is music; non-music audio shows the play icon and pauses rotation.
                boolean playing = DcsMediaPlayer.getInstance().isPlaying() && isMusicNow();
                holder.setImage(R.id.music_play_iv, playing
                        ? R.drawable.chatflow_music_pause
                        : R.drawable.chatflow_music_play);
                // The cover is circle-cropped by Glide so it can spin as a disc.
                Glide.with(mContext).load(item.getImageUrl()).apply(RequestOptions
                        .bitmapTransform(new CircleCrop())).into(musicIv);
                // startRotateAlbumImg resumes or creates the shared animator, while
                // pauseRotateAlbumImg freezes it at its current angle.
                if (playing) {
                    startRotateAlbumImg(musicIv);
                } else {
                    pauseRotateAlbumImg(musicIv);
                }
                break;
            case RESOURCE_BANNER_PLAYER:
                handleResourceBannerPlayer(holder, resourceItemBean, position);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the first two sub-items as side-by-side images, each opening its own link; any items
     * past the second are ignored.
     */
    private void handleResourceBannerPlayer(ViewHolder holder,
                                            final VoiceSearchResourceBean.ResourceItemBean
                                                    resourceItemBean, int position) {
        AutoLoadImageView itemOne = holder.getView(R.id.iv_banner_player_item_one);
        AutoLoadImageView itemTwo = holder.getView(R.id.iv_banner_player_item_two);
        final List<VoiceSearchResourceBean.ResourceItemBean> list = resourceItemBean.getList();
        // Fewer than two items leaves the row unbound, since both image slots are read by index.
        if (list == null || list.size() <= 1) {
            Console.log.i(TAG, "list is null or size <= 1 ");
            return;
        }
        itemOne.setImageUrl(list.get(0).getImageUrl());
        itemTwo.setImageUrl(list.get(1).getImageUrl());
        // The click listeners capture this bind's list, so a tap opens the link of the item bound
        // last.
        itemOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchpadUtils.dealwithLaunchUrl(mContext, list.get(0).getLinkUrl());
            }
        });
        itemTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchpadUtils.dealwithLaunchUrl(mContext, list.get(1).getLinkUrl());
            }
        });
    }

    /**
     * Example: 10800 s elapsed gives 10800 / 3600 = 3, so "3小时前"; 59 s gives "刚刚"; 90000 s gives 1
     * day. A future timestamp yields a negative gap and also gives "刚刚".
     */
    private String getTimeShow(long timeStamp) {
        long time = System.currentTimeMillis() / 1000 - timeStamp;
        if (time < 60) {
            return "刚刚";
        } else if (time < 3600) {
            return time / 60 + "分钟前";
        } else if (time < 24 * 3600) {
            return time / 3600 + "小时前";
        } else {
            long days = time / (3600 * 24);
            return days + "天前";
        }
    }


    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串.
     */
    private String toDBC(String input) {
        // A null input throws inside the try, is caught, and null is returned.
        try {
            char[] c = input.toCharArray();
            if (c == null) {
                return input;
            }
            for (int i = 0; i < c.length; i++) {
                // 12288 becomes 32 and the loop moves on, so it never reaches the range shift
                // below.
                if (c[i] == 12288) {
                    c[i] = (char) 32;
                    continue;
                }
                // Bounds are exclusive, so 65281 to 65374 are shifted down by 65248; for example
                // 65313 becomes 65, while 65280 and 65375 are kept.
                if (c[i] > 65280 && c[i] < 65375) {
                    c[i] = (char) (c[i] - 65248);
                }
            }
            return new String(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Types with no branch here, including 0 from a null bean and CUSTOM_TITLE_1_FLAG, get the
     * empty layout.
     */
    protected int getItemLayoutId(int itemType) {
        Console.log.i("FeedResourceDetailAdapter", "getItemLayoutId viewType = " + itemType);
        if (itemType == TITLE_FLAG) {
            return R.layout.voicesearch_resource_title_item;
        }
        if (itemType == RESOURCE_FLAG) {
            return R.layout.voicesearch_resource_item_layout;
        }
        if (itemType == RESOURCE_BANNER) {
            return R.layout.voicesearch_resource_banner_item;
        }
        if (itemType == RESOURCE_TITLE) {
            return R.layout.voicesearch_detail_resource_title_item;
        }
        if (itemType == RESOURCE_NEWS) {
            return R.layout.voicesearch_resource_news_item_layout;
        }
        if (itemType == RESOURCE_PLAYER) {
            return R.layout.voicesearch_resource_music_bar_item;
        }
        if (itemType == RESOURCE_BANNER_PLAYER) {
            return R.layout.voicesearch_resource_banner_player_item;
        }
        // 默认视图
        return R.layout.voicesearch_empty_item;
    }

    @Override
    public int getViewType(int position, VoiceSearchResourceBean.ResourceItemBean
            resourceItemBean) {
        // A null bean reports type 0, which maps to the empty layout.
        if (resourceItemBean != null) {
            return resourceItemBean.getType();
        }
        return 0;
    }

    /**
     * 加载图片
     *
     * @param url         url.
     * @param imageView   imageView
     * @param isCircle    是否为圆角
     * @param errorImgRes 错误图片
     */
    private void loadImage(String url, final AutoLoadImageView imageView, boolean
            isCircle, int errorImgRes, int curIndex) {
        // The bound position is stored on the view under glideIndexTag before loading.
        imageView.setTag(R.id.glideIndexTag, curIndex);
        if (curIndex != (int) imageView.getTag(R.id.glideIndexTag)) {
            return;
        }
        // -1 picks the circle-or-square overload and ignores errorImgRes; any other value picks
        // the error-image overload and ignores isCircle. Every call in this adapter passes -1.
        if (errorImgRes == -1) {
            imageView.setImageUrl(url, isCircle);
        } else {
            imageView.setImageUrl(url, errorImgRes);
        }
    }

    private void loadTagImage(final String url, final AutoLoadImageView imageView, int curIndex) {
        imageView.setTag(R.id.glideIndexTag, curIndex);
        if (curIndex != (int) imageView.getTag(R.id.glideIndexTag)) {
            return;
        }
        // SIZE_ORIGINAL makes Glide decode the tag at its source pixel size instead of scaling it
        // to the view.
        RequestOptions requestOptions = new RequestOptions().override(Target.SIZE_ORIGINAL);
        Glide.with(mContext).load(url).apply(requestOptions).into(imageView);
    }

    public List<VoiceSearchResourceBean.ResourceItemBean> getData() {
        return getAllData();
    }

    /**
     * There is only one animator for the whole adapter; its update listener rotates only the view
     * it was created for.
     */
    private ValueAnimator albumAnim;

    private void startRotateAlbumImg(final AutoLoadImageView musicIv) {
        if (musicIv == null) {
            return;
        }
        if (albumAnim == null) {
            // The animator is created only while the player reports playing; otherwise the call
            // does nothing until a later bind.
            if (DcsMediaPlayer.getInstance().isPlaying()) {
                // The value runs linearly from 0 to 360 every 30000 ms and repeats forever, so
                // after 7.5 s the cover sits at 90 degrees.
                albumAnim = ObjectAnimator.ofFloat(new float[]{0, 360});
                albumAnim.setRepeatCount(ValueAnimator.INFINITE);
                albumAnim.setInterpolator(new LinearInterpolator());
                albumAnim.setDuration(30000);
                albumAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float angle = (Float) valueAnimator.getAnimatedValue();
                        musicIv.setRotation(angle);
                    }
                });
                albumAnim.start();
            }
        } else if (albumAnim.isPaused()) {
            albumAnim.resume();
        }
    }

    private void pauseRotateAlbumImg(final AutoLoadImageView musicIv) {
        // Hidden covers and a missing animator are skipped, and pause is applied only while the
        // animator is running.
        if (musicIv == null || musicIv.getVisibility() == View.GONE) {
            return;
        }
        if (albumAnim == null) {
            return;
        }
        if (albumAnim.isRunning()) {
            albumAnim.pause();
        }
    }

    /**
     * Rotation returns to 0, and the animator is cancelled and dropped, so the next start builds a
     * new one bound to the view passed at that time.
     */
    private void resetRotateAlbumImg(final AutoLoadImageView musicIv) {
        if (musicIv == null) {
            return;
        }
        if (albumAnim == null) {
            return;
        }
        musicIv.setRotation(0);
        albumAnim.cancel();
        albumAnim = null;
    }

    /**
     * 当前播放内容是否为音乐
     */
    private boolean isMusicNow() {
        // A missing payload or content counts as not music; only audio item types "MUSIC" and
        // "MUSIC_VIDEO" count.
        RenderPlayerInfoPayload payload = AudioManager.getInstance().getLastPlayerInfo();
        RenderPlayerInfoPayload.ContentBean content = payload == null ? null : payload.getContent();
        if (content != null) {
            String itemType = payload.getContent().getAudioItemType();
            return "MUSIC_VIDEO".equals(itemType) || "MUSIC".equals(itemType);
        }
        return false;
    }


    /**
     * Builds a random listener figure by time of day. Saturday or Sunday gives 16 to 20, weekdays
     * from 18:00 until 22:00 give 14 to 18, and other times give 5 to 10.
     */
    private String getMockListeners() {
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.SUNDAY || week == Calendar.SATURDAY) {
            //16-20w
            double range = Math.random() * 4 + 16;
            // Example: on a Saturday Math.random() of 0.5 gives 0.5 * 4 + 16 = 18.0, shown as
            // "18.0w+人在听"; the decimal mark follows the default locale.
            return String.format("%.1f", range) + "w+人在听";
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 18 && hour < 22) {
            //14-18w
            double range = Math.random() * 4 + 14;
            return String.format("%.1f", range) + "w+人在听";
        }
        //5-10w
        double range = Math.random() * 5 + 5;
        return String.format("%.1f", range) + "w+人在听";
    }
}
