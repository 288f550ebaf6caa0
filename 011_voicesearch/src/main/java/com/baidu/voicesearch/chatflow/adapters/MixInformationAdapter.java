/*
 * Renders a mixed-content list in which each MixBean's type picks a layout through getViewType and
 * getItemLayoutId. convert then fills that layout with text, an image, a heading of one of three
 * levels, or a block of clickable links. Images load through Glide, with an Authorization header
 * added when the bean carries a sign. Link taps open their url through LaunchpadUtils.
 */
package com.baidu.voicesearch.chatflow.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.funchat.bean.RenderMixPayload;
import com.baidu.voicesearch.core.ui.adapter.MultiBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * These are the values of MixBean.type; each selects both the layout and the branch taken in
 * convert.
 */
public class MixInformationAdapter extends MultiBaseAdapter<RenderMixPayload.MixBean> {
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_MORE = 4;
    public static final int TYPE_FIRST_LEVEL_TITLE = 5;
    public static final int TYPE_SECOND_LEVEL_TITLE = 6;
    public static final int TYPE_THIRD_LEVEL_TITLE = 7;

    /**
     * Multi-item mode is always passed to the base adapter as false.
     */
    public MixInformationAdapter(Context context, List<RenderMixPayload.MixBean> datas) {
        super(context, datas, false);
    }

    @Override
    protected void convert(ViewHolder holder, RenderMixPayload.MixBean mixBean, int position, int itemType) {
        // Branches on the itemType handed in by the base adapter, which comes from getViewType.
        if (itemType == TYPE_CONTENT) {
            holder.setText(R.id.tv_mix_item_content, mixBean.text);
        } else if (itemType == TYPE_IMAGE) {
            AutoLoadImageView imageView = (AutoLoadImageView) holder.getView(R.id.iv_mix_item);
            // The image request carries the item's sign; the row position is passed for the view
            // tag.
            loadPicWithAuth(imageView, mixBean.url, mixBean.sign, position);
        } else if (itemType == TYPE_VIDEO) {

        } else {
            if (itemType == TYPE_FIRST_LEVEL_TITLE) {
                holder.setText(R.id.tv_mix_item_first_level, mixBean.text);
            } else if (itemType == TYPE_SECOND_LEVEL_TITLE) {
                holder.setText(R.id.tv_mix_item_second_level, mixBean.text);
            } else if (itemType == TYPE_THIRD_LEVEL_TITLE) {
                holder.setText(R.id.tv_mix_item_third_level, mixBean.text);
            } else if (itemType == TYPE_MORE) {
                holder.setText(R.id.tv_mix_item_content, mixBean.text);
                // Each link becomes a new TextView (#00EDFF, 10 sp, 1 px top margin) appended to
                // ll_mix_more. With no links, the content text is set and ll_mix_more is left empty.
                final List<RenderMixPayload.LinkBean> links = mixBean.links;
                LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_mix_more);
                // Links from an earlier item on a recycled view are cleared first; without this,
                // each rebind would append more links.
                linearLayout.removeAllViews();
                if (links == null || links.size() <= 0) {
                    return;
                }
                for (int i = 0; i < links.size(); i++) {
                    // A final copy of the index lets each click listener open its own link.
                    final int finalI = i;
                    TextView textView = new TextView(mContext);
                    textView.setText(links.get(i).desc);
                    textView.setTextColor(Color.parseColor("#00EDFF"));
                    textView.setTextSize(10);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LaunchpadUtils.dealwithLaunchUrl(mContext, links.get(finalI).url);
                        }
                    });
                    params.setMargins(0, 1, 0, 0);
                    textView.setLayoutParams(params);
                    linearLayout.addView(textView);
                }
            }

        }
    }


    private void loadPicWithAuth(final AutoLoadImageView imageView, String
            url, String sign, int curIndex) {
        // The bound position is stored on the view under glideIndexTag before loading.
        imageView.setTag(R.id.glideIndexTag, curIndex);
        if (curIndex != (int) imageView.getTag(R.id.glideIndexTag)) {
            return;
        }
        // An empty URL starts no request, so the view keeps whatever image it already had.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // With no sign the image loads as a plain URL, with rounded corners and no placeholder or
        // error drawable.
        if (TextUtils.isEmpty(sign)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
            // The application context ties the request to the app's lifecycle rather than to an
            // activity's.
            Glide.with(SystemServiceManager.getAppContext()).load(url).apply(options).into
                    (imageView);
            return;
        }
        // The sign is sent verbatim as the Authorization header of the image request.
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization", sign)
                .build());
        // RoundedCorners takes its radius in pixels, here 5.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
        // The same drawable serves as both placeholder and error image, so a failed load looks the
        // same as one still pending.
        Glide.with(SystemServiceManager.getAppContext()).load(glideUrl).apply(options)
                .placeholder(R.drawable.chatflow_loading_error).error(R.drawable.chatflow_loading_error)
                .into(imageView);
    }

    @Override
    protected int getViewType(int position, RenderMixPayload.MixBean mixBean) {
        // A null bean reports type 0, which maps to the empty layout.
        if (mixBean == null) {
            return 0;
        }
        return mixBean.type;
    }

    protected int getItemLayoutId(int itemType) {

        // TYPE_VIDEO and unknown types fall through to the empty layout.
        if (itemType == TYPE_CONTENT) {
            return R.layout.chatflow_mix_item_content_layout;
        }
        if (itemType == TYPE_IMAGE) {
            return R.layout.chatflow_mix_item_image_layout;
        }
        // The TYPE_MORE layout reuses the tv_mix_item_content id, which convert fills before
        // adding links.
        if (itemType == TYPE_MORE) {
            return R.layout.chatflow_mix_item_more_layout;
        }
        if (itemType == TYPE_FIRST_LEVEL_TITLE) {
            return R.layout.chatflow_mix_item_first_level_layout;
        }
        if (itemType == TYPE_SECOND_LEVEL_TITLE) {
            return R.layout.chatflow_mix_item_second_level_layout;
        }
        if (itemType == TYPE_THIRD_LEVEL_TITLE) {
            return R.layout.chatflow_mix_item_third_level_layout;
        }
        return R.layout.chatflow_mix_item_empty_layout;
    }
}
