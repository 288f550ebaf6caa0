/*
 * Binds a list of activity entries, where an entry flagged as a header shows a title banner with
 * the owned flower count, and every other entry uses one of three layouts chosen by the content
 * type string: picture with story text, a static input/output picture pair, or an animated figure.
 * The source screen passed as from decides which extra controls each entry row gets: a like
 * button, a rank label or a selection checkbox. Click handlers change flags on the bean itself and
 * call notifyItemChanged, so the next bind redraws from that state. getAllSelectedIds later reads
 * those selection flags back out.
 */
package com.baidu.voicesearch.activity.summerai;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.ActivityStart;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.summerai.bean.SummerAiMainBean;
import com.baidu.voicesearch.activity.summerai.detail.PicFragment;
import com.baidu.voicesearch.activity.summerai.detail.StoryDetailFragment;
import com.baidu.voicesearch.activity.summerai.popup.SummerAiPop;
import com.baidu.voicesearch.activity.summerai.rule.RuleFragment;
import com.baidu.voicesearch.activity.summerai.statistics.StatisticUtils;
import com.baidu.voicesearch.activity.summerai.vip.SummerAIVipFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SummerAiMainAdapter extends MultiBaseAdapter<SummerAiMainBean.MainDetailItemBean> {

    /**
     * View type codes returned by getViewType and mapped to layouts by getItemLayoutId; 0 is only
     * used for beans marked as header.
     */
    public static final int VIEW_TYPE_TITLE_FLAG = 0;
    public static final int VIEW_TYPE_TITLE_STORY = 1;
    public static final int VIEW_TYPE_AIDRAW_STATIC = 2;
    public static final int VIEW_TYPE_AIDRAW_DYNAMIC = 3;

    /**
     * Source screen codes for the from argument; convert switches on them to choose which
     * per-entry controls are shown.
     */
    public static final int FROM_MAIN = 0;
    public static final int FROM_RESULT = 1;
    public static final int FROM_MINE = 2;

    /**
     * Content type compared against image_story, simple_figure and dynamic_figure to pick the view
     * type; it is also sent with every statistics report, used for the header banner URL and
     * passed to the VIP screen.
     */
    private String mType;
    /**
     * Flowers the user owns, set through setOwenCount; shown in the header and checked when a like
     * is tapped, where zero or less blocks the like with a popup.
     */
    private int mOwnCount = 0;
    private int mFrom;
    private List<SummerAiMainBean.MainDetailItemBean> mDatas;

    public SummerAiMainAdapter(Context context, List<SummerAiMainBean.MainDetailItemBean> datas, String type, boolean needHeader, int from) {
        super(context, datas, needHeader);
        mDatas = datas;
        mType = type;
        mFrom = from;
    }

    @Override
    protected void convert(ViewHolder holder, SummerAiMainBean.MainDetailItemBean bean, int position, int viewType) {
        if (holder == null || bean == null) {
            return;
        }
        // Every non-header entry gets its source-specific controls first; the header type is left
        // out of this block and only handled in the second switch.
        if (viewType == VIEW_TYPE_AIDRAW_STATIC || viewType == VIEW_TYPE_AIDRAW_DYNAMIC || viewType == VIEW_TYPE_TITLE_STORY) {
            switch (mFrom) {
                case FROM_MAIN:
                    holder.setVisibility(R.id.rank_top_ll, View.GONE);
                    holder.setVisibility(R.id.like_bottom_ll, View.VISIBLE);
                    // Main screen: a liked entry shows the liked label instead of the button, and
                    // only unliked entries get a click handler.
                    if (bean.manualHasLiked) {
                        holder.setVisibility(R.id.like_ll, View.GONE);
                        holder.setVisibility(R.id.liked_tv, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.like_ll, View.VISIBLE);
                        holder.setVisibility(R.id.liked_tv, View.GONE);
                        holder.setOnClickListener(R.id.like_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SystemUtils.isFastDoubleClick()) {
                                    return;
                                }
                                // The handler reads the field at click time, so it uses the
                                // current owned count, not the one from when the row was bound.
                                if (mOwnCount <= 0) {
                                    SummerAiPop summerAiPop = new SummerAiPop(mContext, "https://static.example/image/watch-activity/summerai/activity_summerai_no_flower.png");
                                    summerAiPop.show();
                                    return;
                                }
                                StatisticUtils.report(SummerAiUtils.sIsVip ? "10004" : "10005", mType);
                                // Shows a loading dialog through the event bus, then sends the
                                // entry's like link to the SDK; the request result is not awaited
                                // here.
                                EventBus.getDefault().post(new CommonEvent.DialogEvent("加载中…", true));
                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.sendLinkUrl, null, null);
                                // The bean is marked liked locally at once and the row rebound, so
                                // the next bind hides the like button and shows the liked label.
                                bean.manualHasLiked = true;
                                notifyItemChanged(position);
                            }
                        });
                    }
                    break;
                case FROM_RESULT:
                    holder.setVisibility(R.id.rank_top_ll, View.VISIBLE);
                    holder.setVisibility(R.id.like_bottom_ll, View.GONE);
                    // Rank comes from the bound position: position 0 shows Top1, position 4 shows
                    // Top5.
                    holder.setText(R.id.rank_tv, "Top" + (position + 1));
                    holder.setText(R.id.rank_like_num_tv, String.valueOf(bean.count));
                    break;
                case FROM_MINE:
                    holder.setVisibility(R.id.rank_top_ll, View.GONE);
                    holder.setVisibility(R.id.like_bottom_ll, View.GONE);
                    ImageView selectIv = (ImageView) holder.getView(R.id.selected_iv);
                    selectIv.setVisibility(View.VISIBLE);
                    // An entry already entered shows the selected icon dimmed to 30% opacity;
                    // others show the selected or unselected icon at full opacity according to
                    // manualHasSelected.
                    if (bean.manualHasGamed) {
                        selectIv.setAlpha(0.3f);
                        selectIv.setImageResource(R.drawable.activity_summerai_selected_ic);
                    } else {
                        selectIv.setAlpha(1f);
                        if (bean.manualHasSelected) {
                            selectIv.setImageResource(R.drawable.activity_summerai_selected_ic);
                        } else {
                            selectIv.setImageResource(R.drawable.activity_summerai_select_ic);
                        }
                    }

                    selectIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an entered entry only shows a toast; otherwise the selection
                            // flag flips and the row is rebound, and getAllSelectedIds later reads
                            // that flag.
                            if (bean.manualHasGamed) {
                                SystemUtils.showToast(SystemServiceManager.getAppContext(), "该作品已参赛");
                            } else {
                                bean.manualHasSelected = !bean.manualHasSelected;
                                notifyItemChanged(position);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // Second pass fills the content of the layout by view type, after the source-specific
        // controls above.
        switch (viewType) {
            case VIEW_TYPE_TITLE_FLAG: {
                AutoLoadImageView aliv_title = (AutoLoadImageView) holder.getView(R.id.id_aliv_title);
                aliv_title.setImageUrlWithoutCorner(ActivityConfig.getSummerAiTopBgUrl(mType));
                // The header count reflects mOwnCount as of this bind; a later setOwenCount shows
                // only once the header is rebound.
                holder.setText(R.id.id_tv_flowerCount, ":" + mOwnCount);
                holder.setOnClickListener(R.id.id_iv_tag, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("type", mType);
                        // The VIP screen gets the current content type in its arguments; the
                        // statistics report follows the navigation call.
                        ActivityStart.startWithFragment(aliv_title.getContext(), SummerAIVipFragment.class.getName(), bundle);
                        StatisticUtils.report("10007", mType);
                    }
                });
                holder.setOnClickListener(R.id.id_iv_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        ActivityStart.startWithFragment(aliv_title.getContext(), RuleFragment.class.getName());
                    }
                });
                break;
            }
            case VIEW_TYPE_TITLE_STORY: {
                AutoLoadImageView aliv_pic = holder.itemView.findViewById(R.id.pic_iv);
                // The input picture is loaded with the entry's auth header, and the generated text
                // is shown beneath it.
                SummerAiUtils.loadPicWithAuth(aliv_pic, bean.inputImage, bean.authHeader);
                holder.setText(R.id.content_tv, bean.outputText);
                // Sets liked/like visibility again from the bean and also fills the like count,
                // which the source-specific block above does not set.
                displayLikeViews(holder, bean);
                holder.setOnClickListener(R.id.story_root_view, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SystemUtils.isFastDoubleClick()) {
                                    return;
                                }
                                // 统计
                                StatisticUtils.report(mFrom == FROM_MAIN ? "10006" : "10009", mType);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", bean);
                                bundle.putSerializable("own_count", mOwnCount);
                                // need_like is false only on the result screen, so the detail
                                // screen is told whether to offer liking; the owned count is
                                // passed so it can make the same flower check.
                                bundle.putSerializable("need_like", mFrom != FROM_RESULT);
                                ActivityStart.startWithFragment(mContext, StoryDetailFragment.class.getName(), bundle);
                            }
                        }
                );
                holder.setVisibility(R.id.play_iv, View.VISIBLE);
                holder.setOnClickListener(R.id.play_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        // Acts as a toggle: if the SDK reports speech playing it is stopped,
                        // whichever row started it; otherwise this entry's text is spoken.
                        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                            DuerSdkManager.getDuerSdk().stopTts();
                        } else {
                            DuerSdkManager.getDuerSdk().speakRequest(bean.outputText);
                        }
                    }
                });
                break;
            }
            case VIEW_TYPE_AIDRAW_DYNAMIC: {
                AutoLoadImageView dynamic_iv = holder.itemView.findViewById(R.id.dynamic_iv);
                ImageView play_iv = holder.itemView.findViewById(R.id.play_iv);
                ImageView loading_gif_iv = holder.itemView.findViewById(R.id.loading_gif_iv);
                // The loading indicator is hidden on every bind, since a reused view may still
                // show it from an earlier tap.
                loading_gif_iv.setVisibility(View.GONE);
                // Without an output animation the row shows a placeholder picture, hides play and
                // clears the click listener so a reused view keeps no handler from another entry.
                if (TextUtils.isEmpty(bean.outputImage)) {
                    play_iv.setVisibility(View.GONE);
                    dynamic_iv.setOnClickListener(null);
                    dynamic_iv.setImageUrlWithoutCorner("https://static.example/imgs/aidraw/aidraw_default_no_res_pic.png");
                } else {
                    // 加载原图
                    SummerAiUtils.loadPicWithAuth(dynamic_iv, bean.inputImage, bean.authHeader);
                    // The play icon is hidden on the mine screen, though the picture's tap handler
                    // is still set there.
                    play_iv.setVisibility(mFrom == FROM_MINE ? View.GONE : View.VISIBLE);
                    dynamic_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            // 统计
                            StatisticUtils.report(mFrom == FROM_MAIN ? "10006" : "10009", mType);
                            // Tap sequence: hide play, show the loading animation, then load the
                            // output animation once; the listener below undoes both.
                            play_iv.setVisibility(View.GONE);
                            loading_gif_iv.setVisibility(View.VISIBLE);
                            Glide.with(mContext)
                                    .asGif()
                                    .load("https://static.example/imgs/aidraw/aidraw_gif_loading.gif")
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(loading_gif_iv);
                            // When the animation is ready the loading indicator is hidden; when it
                            // finishes the input picture and the play icon come back, so the row
                            // returns to its resting look.
                            SummerAiUtils.loadOneTimeGif(mContext, bean.outputImage, bean.authHeader, dynamic_iv, 1, new SummerAiUtils.GifListener() {
                                @Override
                                public void onResourceReady() {
                                    loading_gif_iv.setVisibility(View.GONE);
                                }

                                @Override
                                public void gifPlayComplete() {
                                    SummerAiUtils.loadPicWithAuth(dynamic_iv, bean.inputImage, bean.authHeader);
                                    play_iv.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                }
                displayLikeViews(holder, bean);
                break;
            }
            case VIEW_TYPE_AIDRAW_STATIC: {
                AutoLoadImageView raw_pic1_iv = holder.itemView.findViewById(R.id.raw_pic1_iv);
                // Both pictures load with the same auth header; each tap below opens the full-size
                // picture screen with that URL and header.
                SummerAiUtils.loadPicWithAuth(raw_pic1_iv, bean.inputImage, bean.authHeader);
                AutoLoadImageView ai_pic1_iv = holder.itemView.findViewById(R.id.ai_pic1_iv);
                SummerAiUtils.loadPicWithAuth(ai_pic1_iv, bean.outputImage, bean.authHeader);
                displayLikeViews(holder, bean);
                holder.setOnClickListener(R.id.raw_pic1_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        // 统计
                        StatisticUtils.report(mFrom == FROM_MAIN ? "10006" : "10009", mType);
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", bean.inputImage);
                        bundle.putString("auth_header", bean.authHeader);
                        ActivityStart.startWithFragment(mContext, PicFragment.class.getName(), bundle);
                    }
                });
                holder.setOnClickListener(R.id.ai_pic1_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        // 统计
                        StatisticUtils.report(mFrom == FROM_MAIN ? "10006" : "10009", mType);
                        Bundle bundle = new Bundle();
                        bundle.putString("img_url", bean.outputImage);
                        bundle.putString("auth_header", bean.authHeader);
                        ActivityStart.startWithFragment(mContext, PicFragment.class.getName(), bundle);
                    }
                });
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shows either the liked label or the like button with the current count; the count text is
     * only set when the entry is not yet liked.
     */
    private void displayLikeViews(ViewHolder holder, SummerAiMainBean.MainDetailItemBean bean) {
        if (bean.manualHasLiked) {
            holder.setVisibility(R.id.liked_tv, View.VISIBLE);
            holder.setVisibility(R.id.like_ll, View.GONE);
        } else {
            holder.setVisibility(R.id.liked_tv, View.GONE);
            holder.setVisibility(R.id.like_ll, View.VISIBLE);
            holder.setText(R.id.like_num_tv, String.valueOf(bean.count));
        }
    }

    /**
     * A header bean wins regardless of type; otherwise type decides, e.g. simple_figure gives 2,
     * dynamic_figure gives 3, and image_story, an unknown type or a null type all give 1, since
     * equals is called on the literal.
     */
    @Override
    protected int getViewType(int position, SummerAiMainBean.MainDetailItemBean bean) {
        if (bean != null && bean.manualIsHeader) {
            return VIEW_TYPE_TITLE_FLAG;
        } else if ("image_story".equals(mType)) {
            return VIEW_TYPE_TITLE_STORY;
        } else if ("simple_figure".equals(mType)) {
            return VIEW_TYPE_AIDRAW_STATIC;
        } else if ("dynamic_figure".equals(mType)) {
            return VIEW_TYPE_AIDRAW_DYNAMIC;
        }
        return VIEW_TYPE_TITLE_STORY;
    }

    /**
     * Maps each view type to its layout; any other value falls back to the header layout.
     */
    protected int getItemLayoutId(int viewType) {
        if (viewType == VIEW_TYPE_TITLE_FLAG) {
            return R.layout.activity_summerai_main_title_item;
        } else if (viewType == VIEW_TYPE_TITLE_STORY) {
            return R.layout.activity_summerai_main_story_item;
        } else if (viewType == VIEW_TYPE_AIDRAW_STATIC) {
            return R.layout.activity_summerai_main_static_item;
        } else if (viewType == VIEW_TYPE_AIDRAW_DYNAMIC) {
            return R.layout.activity_summerai_main_dynamic_item;
        }
        return R.layout.activity_summerai_main_title_item;
    }

    /**
     * Only affects rows bound after the change, since getViewType and convert read mType at bind
     * time.
     */
    public void setType(String type) {
        mType = type;
    }

    /**
     * Read by the header at bind time and by the like and detail handlers at click time.
     */
    public void setOwenCount(int ownCount) {
        mOwnCount = ownCount;
    }

    /**
     * Joins ids of entries that are selected and not yet entered, in list order, with commas; null
     * beans are skipped and an empty or missing list gives an empty string.
     */
    public String getAllSelectedIds() {
        if (ArrayUtils.isEmpty(getAllData())) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (SummerAiMainBean.MainDetailItemBean bean : getAllData()) {
            if (bean != null && bean.manualHasSelected && !bean.manualHasGamed) {
                stringBuilder.append(bean.id)
                        .append(",");
            }
        }
        // Removes the trailing comma: selected ids 7 and 9 build "7,9," and return "7,9"; with
        // nothing selected the builder is empty and "" is returned.
        if (stringBuilder.length() > 1) {
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Exposes the base adapter's current data list to callers.
     */
    public List<SummerAiMainBean.MainDetailItemBean> getAllBeans() {
        return getAllData();
    }
}
