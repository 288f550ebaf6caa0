/*
 * Binds dictionary detail sections, each with a title, a collapsible text body and, for type 4
 * sections, a video cover. After layout, the body is checked once for ellipsis; when it can
 * expand, the title row toggles it between a shortened and a full text, showing a VIP prompt where
 * the bean asks for one. Taps on the VIP prompt, or non-VIP taps on a video, call the
 * VipActionListener's onRetry and then requestVip. VIP taps on a video open
 * DictionaryWordVideoFragment through openVideo.
 */
package com.baidu.voicesearch.dictionary.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordBaseDetailBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordVideoDetailBean;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.listener.VipActionListener;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryWordVideoFragment;
import com.baidu.voicesearch.dictionary.ui.widget.ExpandTextView;
import com.baidu.voicesearch.utils.BuildConfigUtils;

import java.util.List;

public class DictionaryWordDetailAdapter extends CommonBaseAdapter<DictionaryWordBaseDetailBean> {
    private Context context;
    private boolean videoInflated = false;
    private VipActionListener listener;

    public DictionaryWordDetailAdapter(Context context, List<DictionaryWordBaseDetailBean> data, boolean enableLoadMore) {
        super(context, data, enableLoadMore);
        this.context = context;
    }

    public void setListener(VipActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dictionary_item_word_detail;
    }

    @Override
    protected void convert(ViewHolder holder, DictionaryWordBaseDetailBean dictionaryWordBaseDetailBean, int pos) {
        bindDetail(holder, dictionaryWordBaseDetailBean, pos);
    }

    protected void bindDetail(final ViewHolder holder, final DictionaryWordBaseDetailBean bean, int postion) {
        //基础数据
        holder.setText(R.id.tv_item_detail_title, bean.getTitle());
        // The more row and the title click are reset first because they are turned on only later,
        // in the layout callback. Without the reset, a reused view would keep them from the
        // previous section.
        holder.getView(R.id.ll_detail_more).setVisibility(View.GONE);
        holder.getView(R.id.rl_item_detail_title).setOnClickListener(null);

        /** vip展示 */
        holder.getView(R.id.tv_vip_prompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
                requestVip(false, "");
            }
        });

        final ImageView moreIcon = holder.getView(R.id.iv_detail_more);
        final ExpandTextView contentView = holder.getView(R.id.tv_item_detail_content);
        final String content;
        // In the light build the collapsed text drops every newline, so "a\nb" becomes "ab", while
        // the full text shown when expanded keeps them. Empty or null content becomes an empty
        // string.
        if (!TextUtils.isEmpty(bean.getContent())) {
            if (BuildConfigUtils.isLightVersion()) {
                content = bean.getContent().replaceAll("\n", "");
            } else {
                content = bean.getContent();
            }
        } else {
            content = "";
        }
        contentView.setText(content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the ellipsis check runs once per bind
                // rather than on every later layout pass.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentView.checkEllipsis();
                // Any state other than -1 after checkEllipsis shows the more row and makes the
                // title row the toggle.
                if (contentView.getCurrState() != -1) {
                    holder.getView(R.id.ll_detail_more).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_item_detail_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(bean.getContent())) {
                                return;
                            }
                            // The text is swapped before toggle. Collapsing restores the possibly
                            // newline-stripped content with the expand icon, and expanding shows
                            // the original content with the shrink icon. The VIP prompt changes
                            // only for beans that need it.
                            if (contentView.isExpanded()) {
                                if (bean.isNeedShowVip()) {
                                    holder.getView(R.id.tv_vip_prompt).setVisibility(View.GONE);
                                }
                                moreIcon.setImageResource(R.drawable.dictionary_expand_icon);
                                contentView.setText(content);
                            } else {
                                if (bean.isNeedShowVip()) {
                                    holder.getView(R.id.tv_vip_prompt).setVisibility(View.VISIBLE);
                                }
                                moreIcon.setImageResource(R.drawable.dictionary_shrink_icon);
                                contentView.setText(bean.getContent());
                            }
                            contentView.toggle();
                        }
                    });
                }
            }
        });
        //视频数据
        ViewStub videoStub = holder.getView(R.id.vs_video_inflate);
        // Only type 4 shows the video area. Duration, cover and click are bound only when the bean
        // is a DictionaryWordVideoDetailBean, and other types hide the stub.
        if (bean.getType() == 4) {
            // Making the stub visible inflates it on first use in this view and shows the
            // inflated layout again when the view is reused.
            videoStub.setVisibility(View.VISIBLE);
            videoInflated = true;
            if (bean instanceof DictionaryWordVideoDetailBean) {
                final DictionaryWordVideoDetailBean videoBean = (DictionaryWordVideoDetailBean) bean;
                //配置视频的duration
                holder.setText(R.id.tv_video_duration, videoBean.getVideoDuration());
                //配置视频的背景图
                AutoLoadImageView ivVideoBg = holder.getView(R.id.iv_video_bg);
                ivVideoBg.setImageUrl(videoBean.getImg());
                //配置视频跳转
                ivVideoBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DictionaryConstant.isVip is read at tap time, not bind time, so a status
                        // change after binding applies on the next tap.
                        if (DictionaryConstant.isVip) {
                            openVideo(videoBean.getVideoUrl());
                        } else {
                            if (listener != null) {
                                listener.onRetry();
                            }
                            requestVip(true, videoBean.getVideoUrl());
                        }
                    }
                });
            }
        } else {
            videoStub.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the URL under the VIDEO_PATH key, and does nothing while context is null.
     */
    private void openVideo(String videoUrl) {
        if (this.context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", videoUrl);
            DictionaryStart.startWithFragment(this.context, DictionaryWordVideoFragment.class.getName(), bundle);
        }
    }

    /**
     * Reports the current VIP flag to the listener, with DICTIONARY_VIDEO as the source for video
     * requests and DICTIONARY_ZAOJU otherwise. Only a video request opens the URL, and only when
     * isVip is already true. The prompt tap passes false and an empty URL, so it never opens a
     * video.
     */
    private void requestVip(boolean isVideo, String url) {
        if (listener != null) {
            listener.onVipStatusResult(DictionaryConstant.isVip, isVideo ? VipManager.OpenVipSource.DICTIONARY_VIDEO : VipManager.OpenVipSource.DICTIONARY_ZAOJU);
        }
        if (DictionaryConstant.isVip && isVideo) {
            openVideo(url);
        }
    }
}
