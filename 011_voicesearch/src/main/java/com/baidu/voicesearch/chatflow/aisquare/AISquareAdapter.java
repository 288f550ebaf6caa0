/*
 * Binds the feed of AI-square posts to list rows. getViewType picks a row type from each
 * ContentBean, with the custom flag winning over item.type, and getItemLayoutId maps that type to
 * a layout. convert then draws the type-specific body from the photo, story, chatInfo or custom
 * sub-bean, next the shared author header, and last the like and collect (or custom action)
 * buttons. Those buttons flip status and count on the item's InteractBean in place and send two
 * events through the DuerSdk: an interact request and an AISquareStatistic report. Rows of an
 * unrecognised type are hidden.
 */
package com.baidu.voicesearch.chatflow.aisquare;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.aisquare.bean.ChatInfoBean;
import com.baidu.voicesearch.chatflow.aisquare.bean.ContentBean;
import com.baidu.voicesearch.chatflow.aisquare.bean.CustomBean;
import com.baidu.voicesearch.chatflow.aisquare.bean.InteractBean;
import com.baidu.voicesearch.chatflow.aisquare.bean.PhotoBean;
import com.baidu.voicesearch.chatflow.aisquare.bean.StoryBean;
import com.baidu.voicesearch.chatflow.aisquare.utils.AISquareUtils;
import com.baidu.voicesearch.chatflow.bean.ChatContent;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * AI广场适配器
 *
 */

public class AISquareAdapter extends MultiBaseAdapter<ContentBean> {

    public AISquareAdapter(Context context, List<ContentBean> datas) {
        super(context, datas, true);
    }


    /**
     * Fills one row. pos is the adapter position, used for the divider and passed into statistic
     * reports, and viewType is the value getViewType returned for this item. The like, collect,
     * custom and divider views get their visibility and listener set on both branches of each
     * check, so nothing from an earlier binding of the holder is left behind.
     */
    @Override
    protected void convert(final ViewHolder holder, final ContentBean item, final int pos, int viewType) {
        if (item == null || holder == null) {
            return;
        }

        final PhotoBean photo = item.photo;
        final StoryBean story = item.story;
        final CustomBean customBean = item.custom;
        // Undoes the GONE that the unknown-type branch below may have left on a view bound
        // earlier.
        holder.getConvertView().setVisibility(View.VISIBLE);
        // Photo-based types differ only in which image goes where. The graffiti-draw row loads
        // resultImage and originImage into two views, the dynamic row loads only originImage, and
        // the header, photo-graffiti and card rows load only resultImage. photo.header always
        // travels with each URL to loadPicWithAuth. A null sub-bean skips the body but still binds
        // the header and buttons below.
        if (AISquareUtils.TYPE_GRAFFITI_DRAW == viewType) {
            if (photo != null) {
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.pic_iv), photo.resultImage, photo.header);
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.origin_iv), photo.originImage, photo.header);
            }
        } else if (AISquareUtils.TYPE_GRAFFITI_DYNAMIC == viewType) {
            if (photo != null) {
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.pic_iv), photo.originImage, photo.header);
            }
        } else if (AISquareUtils.TYPE_AI_HEADER == viewType) {
            if (photo != null) {
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.pic_iv), photo.resultImage, photo.header);
            }
        } else if (AISquareUtils.TYPE_PHOTO_GRAFFITI == viewType) {
            if (photo != null) {
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.pic_iv), photo.resultImage, photo.header);
            }
        } else if (AISquareUtils.TYPE_AI_CARD == viewType) {
            if (photo != null) {
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.pic_iv), photo.resultImage, photo.header);
            }
        } else if (AISquareUtils.TYPE_PHOTO_STORY == viewType) {
            // Both story types load story.image with story.header and put story.text into
            // content_tv.
            if (story != null) {
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.pic_iv), story.image, story.header);
                holder.setText(R.id.content_tv, story.text);
            }
        } else if (AISquareUtils.TYPE_AI_STORY == viewType) {
            if (story != null) {
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.pic_iv), story.image, story.header);
                holder.setText(R.id.content_tv, story.text);
            }
        } else if (AISquareUtils.TYPE_SQUARE_SHARE == viewType) {
            // Share rows show the first chat turn as a dialogue: the poster's round-cropped avatar
            // from item.image (with the default avatar as placeholder and fallback), the query
            // text, and the AI answer text.
            ChatInfoBean chatInfo = item.chatInfo;
            if (chatInfo != null) {
                // Only the first entry of chatList is used; a null result skips the whole share
                // body.
                ChatContent chatContent = ArrayUtils.getElement(chatInfo.chatList, 0);
                if (chatContent != null) {
                    AutoLoadImageView mineHeaderIv = holder.getView(R.id.mine_header_iv);
                    Glide.with(mContext)
                            .load(item.image)
                            .placeholder(R.drawable.chatflow_feed_default_avatar)
                            .fallback(R.drawable.chatflow_feed_default_avatar)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(mineHeaderIv);
                    holder.setText(R.id.mine_text_tv, chatContent.query);
                    if (ArrayUtils.isEmpty(chatContent.answer)) {
                        holder.setText(R.id.ai_answer_tv, "点击查看详细内容");
                    } else {
                        // Only answer parts with type 1 are kept, each followed by a newline. For
                        // example, parts [type 1 "Hi", type 2, type 1 "Bye"] give "Hi\nBye\n".
                        StringBuilder builder = new StringBuilder();
                        for (ChatContent.AnswerContent content : chatContent.answer) {
                            if (content == null) {
                                continue;
                            }

                            if (content.type == 1) {
                                builder.append(content.content);
                                builder.append("\n");
                            }
                        }
                        // If every part was null or of another type, the builder stays empty and
                        // the same tap-to-view prompt as for an empty answer list is shown.
                        if (TextUtils.isEmpty(builder.toString())) {
                            holder.setText(R.id.ai_answer_tv, "点击查看详细内容");
                        } else {
                            holder.setText(R.id.ai_answer_tv, builder.toString());
                        }
                    }
                }
            }
        } else if (AISquareUtils.TYPE_CUSTOM == viewType) {
            if (customBean != null) {
                AISquareUtils.loadPicWithAuth(holder.getView(R.id.pic_iv), customBean.image, customBean.header);

                // Each of the two labels and the text is shown only when non-empty and hidden
                // otherwise, so a label from an earlier binding never stays visible.
                if (TextUtils.isEmpty(customBean.leftText)) {
                    holder.setVisibility(R.id.label_left_tv, View.GONE);
                } else {
                    holder.setVisibility(R.id.label_left_tv, View.VISIBLE);
                    holder.setText(R.id.label_left_tv, customBean.leftText);
                }

                if (TextUtils.isEmpty(customBean.rightText)) {
                    holder.setVisibility(R.id.label_right_tv, View.GONE);
                } else {
                    holder.setVisibility(R.id.label_right_tv, View.VISIBLE);
                    holder.setText(R.id.label_right_tv, customBean.rightText);
                }

                if (TextUtils.isEmpty(customBean.text)) {
                    holder.setVisibility(R.id.content_tv, View.GONE);
                } else {
                    holder.setVisibility(R.id.content_tv, View.VISIBLE);
                    holder.setText(R.id.content_tv, customBean.text);
                }
            }
        } else {
            // Any other type hides the whole row and returns before the header, buttons and
            // divider are bound, so no listeners are attached for it.
            holder.getConvertView().setVisibility(View.GONE);
            return;
        }

        // Tapping the toolbar builds a DuDuCenterActivity URI carrying image, name and duId as
        // query parameters and hands it to LaunchpadUtils. It does nothing when
        // AISquareUtils.checkDuduAndJump() returns false.
        holder.getView(R.id.tool_bar_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AISquareUtils.checkDuduAndJump()) {
                    return;
                }
                Uri.Builder builder = Uri.parse("native://activity/com.baidu.voicesearch.dudu.DuDuCenterActivity").buildUpon();
                builder.appendQueryParameter("image", item.image);
                builder.appendQueryParameter("name", item.name);
                builder.appendQueryParameter("duId", String.valueOf(item.duId));
                LaunchpadUtils.dealwithLaunchUrl(mContext, builder.toString());
            }
        });

        // The author avatar is loaded from item.image on every shown row type, round-cropped, with
        // the default avatar as placeholder and on error.
        AutoLoadImageView avatarIv = holder.getView(R.id.avatar_iv);
        Glide.with(avatarIv.getContext())
                .load(item.image)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.chatflow_feed_default_avatar)
                .error(R.drawable.chatflow_feed_default_avatar).into(avatarIv);

        holder.setText(R.id.nickname_tv, item.name);
        holder.setText(R.id.time_tv, AISquareUtils.getShowTime(item.createTime));
        holder.setText(R.id.fans_tv, mContext.getString(R.string.chatflow_aisquare_fans_num, item.fanCount));

        // The like button exists only when item.interact yields an entry for interact id 1, the
        // same id sent as interactID in the like request. Status 1 shows the liked icon and any
        // other value the plain one; account is the displayed count.
        final InteractBean likeBean = AISquareUtils.getInteractById(item.interact, 1L);
        if (likeBean != null) {
            holder.setVisibility(R.id.like_iv, View.VISIBLE);
            holder.setVisibility(R.id.like_num_tv, View.VISIBLE);
            holder.setImage(R.id.like_iv, likeBean.status == 1 ? R.drawable.chatflow_aisquare_ic_liked : R.drawable.chatflow_aisquare_ic_like);
            holder.setText(R.id.like_num_tv, AISquareUtils.getCountStr(likeBean.account));
            holder.setOnClickListener(R.id.like_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is dropped, before anything is sent or changed, when
                    // SystemUtils.isFastDoubleClick() reports true or checkDuduAndJump() returns
                    // false.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!AISquareUtils.checkDuduAndJump()) {
                        return;
                    }
                    // The interact request is built from the state before the toggle: optType is 1
                    // when status was 2 and 2 otherwise. scene is fixed at 1008, and duId fills
                    // the %s slot while the ids use %d.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String
                            .format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/resource/content/interact?cuid=%s&version=%s" +
                                            "&resourceID=%d&authorID=%s&interactID=%d&scene=%d&optType=%d",
                                    DeviceIdUtils.getStandbyDeviceId(),
                                    BuildConfigUtils.getVersionCode(),
                                    item.id,
                                    item.duId,
                                    1L,
                                    1008,
                                    likeBean.status == 2 ? 1L : 2L),
                            null, null);
                    // Status is flipped locally without waiting for a reply: 2 becomes 1, anything
                    // else becomes 2, and the count follows. Example: status 2 with account 7
                    // sends optType 1, becomes status 1, shows the liked icon and displays 8.
                    likeBean.status = likeBean.status == 2 ? 1 : 2;
                    holder.setImage(R.id.like_iv, likeBean.status == 1 ? R.drawable.chatflow_aisquare_ic_liked : R.drawable.chatflow_aisquare_ic_like);
                    if (likeBean.status == 1) {
                        likeBean.account++;
                    } else {
                        likeBean.account--;
                    }

                    // A second, statistic event reports the new state. interact is 1 when the item
                    // is now liked and 2 otherwise, sent along with the recommendation source, the
                    // item id and the row position.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AISquareStatistic.REPORT_URL_LIKE,
                            null, AISquareStatistic.getInteractResourceData(AISquareStatistic
                                    .REPORT_SOURCE_RECOMMENDATION, item.id, pos, likeBean.status != 1 ? 2 : 1), null);


                    holder.setText(R.id.like_num_tv, AISquareUtils.getCountStr(likeBean.account));
                }
            });
        } else {
            // Without a like entry, both views are hidden and the listener is cleared, so a tap
            // cannot act on an earlier item's bean.
            holder.setVisibility(R.id.like_iv, View.GONE);
            holder.setVisibility(R.id.like_num_tv, View.GONE);
            holder.setOnClickListener(R.id.like_iv, null);
        }

        // A custom row with an interact image shows that image in place of the collect button, and
        // tapping it opens customInteractLinkUrl. The like button above is unaffected.
        if (AISquareUtils.TYPE_CUSTOM == viewType && customBean != null && !TextUtils.isEmpty(customBean.customInteractImageUrl)) {
            holder.setVisibility(R.id.collect_iv, View.GONE);
            holder.setVisibility(R.id.collect_num_tv, View.GONE);
            holder.setOnClickListener(R.id.collect_iv, null);
            holder.setVisibility(R.id.custom_iv, View.VISIBLE);
            ((AutoLoadImageView) holder.getView(R.id.custom_iv)).setImageUrlWithoutCorner(customBean.customInteractImageUrl);
            holder.setOnClickListener(R.id.custom_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!AISquareUtils.checkDuduAndJump()) {
                        return;
                    }

                    // An empty link makes the tap do nothing.
                    if (TextUtils.isEmpty(customBean.customInteractLinkUrl)){
                        return;
                    }

                    String url = customBean.customInteractLinkUrl;
                    if (url.contains("?")){
                        url += "&customFrom=home";
                    } else {
                        url += "?customFrom=home";
                    }

                    LaunchpadUtils.dealwithLaunchUrl(mContext,url);
                }
            });
        } else {
            // Every other row hides the custom image and clears its listener. It then binds the
            // collect button like the like button, but with interact id 2, the collected icons and
            // REPORT_URL_COLLECT.
            holder.setVisibility(R.id.custom_iv, View.GONE);
            holder.setOnClickListener(R.id.custom_iv, null);
            final InteractBean collectBean = AISquareUtils.getInteractById(item.interact, 2L);
            if (collectBean != null) {
                holder.setVisibility(R.id.collect_iv, View.VISIBLE);
                holder.setVisibility(R.id.collect_num_tv, View.VISIBLE);
                holder.setImage(R.id.collect_iv, collectBean.status == 1 ? R.drawable.chatflow_aisquare_ic_collected : R.drawable.chatflow_aisquare_ic_collect);
                holder.setText(R.id.collect_num_tv, AISquareUtils.getCountStr(collectBean.account));
                holder.setOnClickListener(R.id.collect_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (!AISquareUtils.checkDuduAndJump()) {
                            return;
                        }
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(String
                                        .format("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/resource/content/interact?cuid=%s&version=%s" +
                                                        "&resourceID=%d&authorID=%s&interactID=%d&scene=%d&optType=%d",
                                                DeviceIdUtils.getStandbyDeviceId(),
                                                BuildConfigUtils.getVersionCode(),
                                                item.id,
                                                item.duId,
                                                2L,
                                                1008,
                                                collectBean.status == 2 ? 1L : 2L),
                                null, null);
                        // Same toggle as for likes: status 2 becomes 1 and the count rises by one;
                        // anything else becomes 2 and the count falls by one.
                        collectBean.status = collectBean.status == 2 ? 1 : 2;
                        holder.setImage(R.id.collect_iv, collectBean.status == 1 ? R.drawable.chatflow_aisquare_ic_collected : R.drawable.chatflow_aisquare_ic_collect);
                        if (collectBean.status == 1) {
                            collectBean.account++;
                        } else {
                            collectBean.account--;
                        }

                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(AISquareStatistic.REPORT_URL_COLLECT,
                                null, AISquareStatistic.getInteractResourceData(AISquareStatistic
                                        .REPORT_SOURCE_RECOMMENDATION, item.id, pos, collectBean.status != 1 ? 2 : 1), null);

                        holder.setText(R.id.collect_num_tv, AISquareUtils.getCountStr(collectBean.account));
                    }
                });
            } else {
                // No collect entry means no collect button and no listener left from a previous
                // binding.
                holder.setVisibility(R.id.collect_iv, View.GONE);
                holder.setVisibility(R.id.collect_num_tv, View.GONE);
                holder.setOnClickListener(R.id.collect_iv, null);
            }
        }


        // The divider is hidden on the first row only, so no line appears above the top item.
        if (pos == 0) {
            holder.setVisibility(R.id.divider, View.GONE);
        } else {
            holder.setVisibility(R.id.divider, View.VISIBLE);
        }

    }

    /**
     * isCustom takes precedence, so a custom item gets TYPE_CUSTOM whatever its type field holds;
     * a null item gets 0.
     */
    @Override
    protected int getViewType(int pos, ContentBean item) {
        if (item != null) {
            if (item.isCustom) {
                return AISquareUtils.TYPE_CUSTOM;
            } else {
                return item.type;
            }

        } else {
            return 0;
        }
    }

    /**
     * Returns the base adapter's getAllData result under this name.
     */
    public List<ContentBean> getALlContents() {
        return super.getAllData();
    }

    /**
     * Each row type has its own layout, and the view ids that convert looks up must exist in the
     * layout chosen here.
     */
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case AISquareUtils.TYPE_GRAFFITI_DRAW:
                return R.layout.chatflow_aisquare_item_type_1;
            case AISquareUtils.TYPE_GRAFFITI_DYNAMIC:
                return R.layout.chatflow_aisquare_item_type_2;
            case AISquareUtils.TYPE_AI_HEADER:
                return R.layout.chatflow_aisquare_item_type_3;
            case AISquareUtils.TYPE_PHOTO_GRAFFITI:
                return R.layout.chatflow_aisquare_item_type_4;
            case AISquareUtils.TYPE_AI_CARD:
                return R.layout.chatflow_aisquare_item_type_5;
            case AISquareUtils.TYPE_PHOTO_STORY:
                return R.layout.chatflow_aisquare_item_type_6;
            case AISquareUtils.TYPE_AI_STORY:
                return R.layout.chatflow_aisquare_item_type_7;
            case AISquareUtils.TYPE_CUSTOM:
                return R.layout.chatflow_aisquare_item_type_custom;
            case AISquareUtils.TYPE_SQUARE_SHARE:
                return R.layout.chatflow_aisquare_item_type_8;
            // Unknown types fall back to the first layout, though convert hides such rows anyway.
            default:
                return R.layout.chatflow_aisquare_item_type_1;
        }
    }
}
