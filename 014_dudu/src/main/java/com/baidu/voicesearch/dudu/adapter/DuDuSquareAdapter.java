/*
 * Binds AI square feed items of several content types to list rows. getViewType maps each
 * ContentBean to a view type, with custom items overriding their own type field; getItemLayoutId
 * picks a layout for that type; and convert fills the type-specific body and then a shared footer.
 * The footer is either a compact publish-time line or an author block that opens the author's
 * center page. It is followed by like and collect buttons, or a custom link image in place of
 * collect, and a divider. Like and collect clicks send an interact request through the Duer SDK,
 * flip the bean's status and count in place and send a statistics event; the new state survives
 * later rebinds only while the same bean object stays in the list.
 */
package com.baidu.voicesearch.dudu.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.ChatContent;
import com.baidu.voicesearch.dudu.data.ChatInfoBean;
import com.baidu.voicesearch.dudu.data.ContentBean;
import com.baidu.voicesearch.dudu.data.CustomBean;
import com.baidu.voicesearch.dudu.data.InteractBean;
import com.baidu.voicesearch.dudu.data.PhotoBean;
import com.baidu.voicesearch.dudu.data.StoryBean;
import com.baidu.voicesearch.dudu.detail.AISquareUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class DuDuSquareAdapter extends MultiBaseAdapter<ContentBean> {

    /**
     * Opaque string passed only to AISquareStatistic when like or collect is toggled.
     */
    private String type;
    /**
     * When true, every row shows the compact footer with just the publish time instead of the
     * avatar, nickname, fans and click-through block.
     */
    private boolean showSimpleToolBar;

    public DuDuSquareAdapter(Context context, List<ContentBean> data, boolean showSimpleToolBar, String type) {
        super(context, data, true);
        this.showSimpleToolBar = showSimpleToolBar;
        this.type = type;
    }

    @Override
    protected int getViewType(int position, ContentBean contentBean) {
        // A null item gets view type 0; convert returns at once for null items, so such a row is
        // inflated but never bound.
        if (contentBean != null) {
            if (contentBean.isCustom) {
                // custom content uses its own view type
                return AISquareUtils.TYPE_CUSTOM;
            } else {
                // The raw server type is used as is, so a value matching no TYPE_ constant falls
                // through to getItemLayoutId's default layout and is then hidden by convert's
                // final else branch.
                return contentBean.type;
            }
        }
        return 0;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case AISquareUtils.TYPE_GRAFFITI_DRAW:
                return R.layout.dudu_aisquare_item_type_1;
            case AISquareUtils.TYPE_GRAFFITI_DYNAMIC:
                return R.layout.dudu_aisquare_item_type_2;
            case AISquareUtils.TYPE_AI_HEADER:
                return R.layout.dudu_aisquare_item_type_3;
            case AISquareUtils.TYPE_PHOTO_GRAFFITI:
                return R.layout.dudu_aisquare_item_type_4;
            case AISquareUtils.TYPE_AI_CARD:
                return R.layout.dudu_aisquare_item_type_5;
            case AISquareUtils.TYPE_PHOTO_STORY:
                return R.layout.dudu_aisquare_item_type_6;
            case AISquareUtils.TYPE_AI_STORY:
                return R.layout.dudu_aisquare_item_type_7;
            case AISquareUtils.TYPE_SQUARE_SHARE:
                return R.layout.dudu_aisquare_item_type_8;
            case AISquareUtils.TYPE_CUSTOM:
                return R.layout.dudu_aisquare_item_type_custom;
            default:
                // Unknown types still need some layout to inflate; convert hides those rows, so
                // this layout's content is never shown for them.
                return R.layout.dudu_aisquare_item_type_1;
        }
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ContentBean contentBean, final int position, int viewType) {
        if (contentBean == null || viewHolder == null) {
            return;
        }
        final PhotoBean photoBean = contentBean.photo;
        final StoryBean storyBean = contentBean.story;
        final CustomBean customBean = contentBean.custom;
        // A recycled row may have been hidden by the unknown-type branch below, so visibility is
        // restored before binding.
        viewHolder.getConvertView().setVisibility(View.VISIBLE);
        if (AISquareUtils.TYPE_GRAFFITI_DRAW == viewType) {
            if (photoBean != null) {
                // Only this type shows both the result image and the original image; the other
                // photo types show one of them.
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.pic_iv), photoBean.resultImage, photoBean.header);
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.origin_iv), photoBean.originImage, photoBean.header);
            }
        } else if (AISquareUtils.TYPE_GRAFFITI_DYNAMIC == viewType) {
            if (photoBean != null) {
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.pic_iv), photoBean.originImage, photoBean.header);
            }
        } else if (AISquareUtils.TYPE_AI_HEADER == viewType) {
            if (photoBean != null) {
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.pic_iv), photoBean.resultImage, photoBean.header);
            }
        } else if (AISquareUtils.TYPE_PHOTO_GRAFFITI == viewType) {
            if (photoBean != null) {
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.pic_iv), photoBean.resultImage, photoBean.header);
            }
        } else if (AISquareUtils.TYPE_AI_CARD == viewType) {
            if (photoBean != null) {
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.pic_iv), photoBean.resultImage, photoBean.header);
            }
        } else if (AISquareUtils.TYPE_PHOTO_STORY == viewType) {
            if (storyBean != null) {
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.pic_iv), storyBean.image, storyBean.header);
                viewHolder.setText(R.id.content_tv, storyBean.text);
            }
        } else if (AISquareUtils.TYPE_AI_STORY == viewType) {
            if (storyBean != null) {
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.pic_iv), storyBean.image, storyBean.header);
                viewHolder.setText(R.id.content_tv, storyBean.text);
            }
        } else if (AISquareUtils.TYPE_SQUARE_SHARE == viewType) {
            ChatInfoBean chatInfoBean = contentBean.chatInfo;
            if (chatInfoBean != null) {
                // Only the first chat in the list is previewed, and the row's body stays unbound
                // when the chat list gives no first element.
                ChatContent firstChat = ArrayUtils.getElement(chatInfoBean.chatList, 0);
                if (firstChat != null) {
                    AutoLoadImageView headerIv = (AutoLoadImageView) viewHolder.getView(R.id.mine_header_iv);
                    // The author image is cropped to a circle, and the default avatar is shown
                    // while loading and when the URL is null.
                    Glide.with(mContext).load(contentBean.image).placeholder(R.drawable.dudu_feed_default_avatar).fallback(R.drawable.dudu_feed_default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headerIv);
                    viewHolder.setText(R.id.mine_text_tv, firstChat.query);
                    // With no answers at all, a fixed prompt asking the user to tap for details is
                    // shown instead.
                    if (ArrayUtils.isEmpty(firstChat.answer)) {
                        viewHolder.setText(R.id.ai_answer_tv, "点击查看详细内容");
                    } else {
                        StringBuilder answerBuilder = new StringBuilder();
                        // Only answer entries of type 1 are joined, each followed by a newline.
                        // For example, types 1 "A", 2 "B" and 1 "C" give "A\nC\n". If none are
                        // type 1, the result is empty and the same prompt is shown.
                        for (ChatContent.AnswerContent answerContent : firstChat.answer) {
                            if (answerContent != null && answerContent.type == 1) {
                                answerBuilder.append(answerContent.content).append("\n");
                            }
                        }
                        if (TextUtils.isEmpty(answerBuilder.toString())) {
                            viewHolder.setText(R.id.ai_answer_tv, "点击查看详细内容");

                        } else {
                            viewHolder.setText(R.id.ai_answer_tv, answerBuilder.toString());
                        }
                    }
                }
            }
        } else if (AISquareUtils.TYPE_CUSTOM == viewType) {
            if (customBean != null) {
                AISquareUtils.loadPicWithAuth((AutoLoadImageView) viewHolder.getView(R.id.pic_iv), customBean.image, customBean.header);
                // Each optional label is hidden when its text is empty and shown again when it is
                // not, so a recycled row cannot keep a stale label.
                if (TextUtils.isEmpty(customBean.leftText)) {
                    viewHolder.setVisibility(R.id.label_left_tv, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.label_left_tv, View.VISIBLE);
                    viewHolder.setText(R.id.label_left_tv, customBean.leftText);
                }
                if (TextUtils.isEmpty(customBean.rightText)) {
                    viewHolder.setVisibility(R.id.label_right_tv, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.label_right_tv, View.VISIBLE);
                    viewHolder.setText(R.id.label_right_tv, customBean.rightText);
                }
                if (TextUtils.isEmpty(customBean.text)) {
                    viewHolder.setVisibility(R.id.content_tv, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.content_tv, View.VISIBLE);
                    viewHolder.setText(R.id.content_tv, customBean.text);
                }
            }
        } else {
            // Returning here skips the footer, like, collect and divider binding entirely for
            // unrecognized types.
            viewHolder.getConvertView().setVisibility(View.GONE);
            return;
        }
        if (showSimpleToolBar) {
            viewHolder.setVisibility(R.id.full_view, View.GONE);
            viewHolder.setVisibility(R.id.simple_view, View.VISIBLE);
            // The compact footer shows only the formatted create time inside the publish-time
            // string resource.
            viewHolder.setText(R.id.simple_time_tv, mContext.getString(R.string.dudu_publish_time, AISquareUtils.getShowTime(contentBean.createTime)));
        } else {
            viewHolder.setVisibility(R.id.full_view, View.VISIBLE);
            viewHolder.setVisibility(R.id.simple_view, View.GONE);
            final AutoLoadImageView avatarIv = (AutoLoadImageView) viewHolder.getView(R.id.avatar_iv);
            Glide.with(avatarIv.getContext()).load(contentBean.image).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.dudu_feed_default_avatar).error(R.drawable.dudu_feed_default_avatar)
                    .into(avatarIv);
            viewHolder.setText(R.id.nickname_tv, contentBean.name);
            viewHolder.setText(R.id.time_tv, AISquareUtils.getShowTime(contentBean.createTime));
            viewHolder.setText(R.id.fans_tv, mContext.getString(R.string.dudu_aisquare_fans_num, contentBean.fanCount));
            // A new listener is set on every bind, so it always captures the bean currently shown
            // in this row.
            viewHolder.setOnClickListener(R.id.full_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click proceeds only when checkDuduAndJump returns true.
                    if (!AISquareUtils.checkDuduAndJump()) {
                        return;
                    }
                    // Opens the author's center page through the launchpad, passing the author's
                    // image, name and duId as query parameters; appendQueryParameter encodes each
                    // value.
                    Uri.Builder builder = Uri.parse("native://activity/com.baidu.voicesearch.dudu.DuDuCenterActivity").buildUpon();
                    builder.appendQueryParameter("image", contentBean.image);
                    builder.appendQueryParameter("name", contentBean.name);
                    builder.appendQueryParameter("duId", String.valueOf(contentBean.duId));
                    LaunchpadUtils.dealwithLaunchUrl(mContext, builder.toString());
                }
            });
        }

        //点赞收藏
        final InteractBean interactLike = AISquareUtils.getInteractById(contentBean.interact, 1L);
        // Without a like interact, the button and count are hidden and the listener is cleared so
        // a recycled row cannot toggle a previous item's like.
        if (interactLike == null) {
            viewHolder.setVisibility(R.id.like_iv, View.GONE);
            viewHolder.setVisibility(R.id.like_num_tv, View.GONE);
            viewHolder.setOnClickListener(R.id.like_iv, null);
        } else {
            viewHolder.setVisibility(R.id.like_iv, View.VISIBLE);
            viewHolder.setVisibility(R.id.like_num_tv, View.VISIBLE);
            // Status 1 means liked; any other status shows the unliked icon.
            viewHolder.setImage(R.id.like_iv, interactLike.status == 1L ? R.drawable.dudu_aisquare_ic_liked : R.drawable.dudu_aisquare_ic_like);
            viewHolder.setText(R.id.like_num_tv, AISquareUtils.getCountStr(interactLike.account));
            viewHolder.setOnClickListener(R.id.like_iv, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!AISquareUtils.checkDuduAndJump()) {
                        return;
                    }
                    // interact id 1 is like, scene 1008
                    final String url = String.format("dueros://your-bot-id/resource/content/interact?cuid=%s&version=%s&resourceID=%d&authorID=%s&interactID=%d&scene=%d&optType=%d",
                            DeviceIdUtils.getStandbyDeviceId(), BuildConfigUtils.getVersionCode(), contentBean.id,
                            contentBean.duId, 1L, 1008,
                            interactLike.status == 2L ? 1L : 2L);
                    // optType is the state being requested: current status 2 sends 1, and any
                    // other status sends 2.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
                    // The local state is flipped right away without waiting for a response. For
                    // example, status 2 with count 10 becomes status 1, the liked icon and count
                    // 11; clicking again returns to status 2 and count 10.
                    interactLike.status = interactLike.status == 2L ? 1L : 2L;
                    viewHolder.setImage(R.id.like_iv, interactLike.status == 1L ? R.drawable.dudu_aisquare_ic_liked : R.drawable.dudu_aisquare_ic_like);
                    if (interactLike.status == 1L) {
                        interactLike.account++;
                    } else {
                        interactLike.account--;
                    }
                    // The statistics event reports the new state as 1 for liked and 2 for not
                    // liked, along with the row position captured when it was bound.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://your-bot-id/watchEventStatistics?source=ai_square_like",
                            null, AISquareStatistic.getInteractResourceData(type, contentBean.id, position, interactLike.status == 1L ? 1 : 2), null);
                    viewHolder.setText(R.id.like_num_tv, AISquareUtils.getCountStr(interactLike.account));
                }
            });
        }
        // A custom item with its own interact image replaces the collect button; collect is hidden
        // and its listener cleared so it cannot fire for this row.
        if (AISquareUtils.TYPE_CUSTOM == viewType && customBean != null && !TextUtils.isEmpty(customBean.customInteractImageUrl)) {
            viewHolder.setVisibility(R.id.collect_iv, View.GONE);
            viewHolder.setVisibility(R.id.collect_num_tv, View.GONE);
            viewHolder.setOnClickListener(R.id.collect_iv, null);

            viewHolder.setVisibility(R.id.custom_iv, View.VISIBLE);
            AutoLoadImageView customIv = (AutoLoadImageView) viewHolder.getView(R.id.custom_iv);
            customIv.setImageUrlWithoutCorner(customBean.customInteractImageUrl);
            viewHolder.setOnClickListener(R.id.custom_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!AISquareUtils.checkDuduAndJump()) {
                        return;
                    }
                    // Nothing happens when the custom item has no link, although the image is
                    // still shown.
                    if (TextUtils.isEmpty(customBean.customInteractLinkUrl)) {
                        return;
                    }
                    String url = customBean.customInteractLinkUrl;
                    if (url.contains("?")) {
                        url = url + "&customFrom=home";
                    } else {
                        url = url + "?customFrom=home";
                    }
                    LaunchpadUtils.dealwithLaunchUrl(mContext, url);
                }
            });
        } else {
            // Every other row hides the custom image and clears its listener so a recycled custom
            // row does not leak its link into this item.
            viewHolder.setVisibility(R.id.custom_iv, View.GONE);
            viewHolder.setOnClickListener(R.id.custom_iv, null);

            // Collect uses interact id 2 and follows the same show, hide and clear rules as like.
            final InteractBean interactCollect = AISquareUtils.getInteractById(contentBean.interact, 2L);
            if (interactCollect == null) {
                viewHolder.setVisibility(R.id.collect_iv, View.GONE);
                viewHolder.setVisibility(R.id.collect_num_tv, View.GONE);
                viewHolder.setOnClickListener(R.id.collect_iv, null);
            } else {
                viewHolder.setVisibility(R.id.collect_iv, View.VISIBLE);
                viewHolder.setVisibility(R.id.collect_num_tv, View.VISIBLE);
                viewHolder.setImage(R.id.collect_iv, interactCollect.status == 1L ? R.drawable.dudu_aisquare_ic_collected : R.drawable.dudu_aisquare_ic_collect);
                viewHolder.setText(R.id.collect_num_tv, AISquareUtils.getCountStr(interactCollect.account));
                viewHolder.setOnClickListener(R.id.collect_iv, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (!AISquareUtils.checkDuduAndJump()) {
                            return;
                        }
                        // interact id 2 is collect, scene 1008
                        final String url1 = String.format("dueros://your-bot-id/resource/content/interact?cuid=%s&version=%s&resourceID=%d&authorID=%s&interactID=%d&scene=%d&optType=%d",
                                DeviceIdUtils.getStandbyDeviceId(), BuildConfigUtils.getVersionCode(), contentBean.id, contentBean.duId, 2L,
                                1008, interactCollect.status == 2L ? 1L : 2L);
                        // As with like, optType is the requested state: status 2 sends 1, and
                        // anything else sends 2.
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url1, null, null);
                        // The status and count are flipped optimistically in the bean, so the
                        // change persists when the row is rebound from the same list.
                        interactCollect.status = interactCollect.status == 2L ? 1L : 2L;
                        viewHolder.setImage(R.id.collect_iv, interactCollect.status == 1L ? R.drawable.dudu_aisquare_ic_collected : R.drawable.dudu_aisquare_ic_collect);
                        if (interactCollect.status == 1L) {
                            interactCollect.account++;
                        } else {
                            interactCollect.account--;
                        }
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://your-bot-id/watchEventStatistics?source=ai_square_collect",
                                null, AISquareStatistic.getInteractResourceData(type, contentBean.id, position, interactCollect.status == 1L ? 1 : 2), null);
                        viewHolder.setText(R.id.collect_num_tv, AISquareUtils.getCountStr(interactCollect.account));
                    }
                });
            }

        }
        // The first row has no divider above it; every later row shows one, and both cases are set
        // explicitly because views are recycled.
        if (position == 0) {
            viewHolder.setVisibility(R.id.divider, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.divider, View.VISIBLE);
        }
    }
}
