/*
 * Shows a notification popup built from ThirdpartyNotifyData. showWithData stores the data and
 * returns apply()'s result, and initViews fills the views only when that data is already set. It
 * loads the background and main images with rounded corners and sets the three text views from the
 * data's ext list. The first link becomes either a colored button or a tappable image; either one
 * dismisses the popup and launches the link's url. The close button reports a close event and
 * dismisses, and show reports a display event.
 */
package com.baidu.voicesearch.operate;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.operate.data.ThirdpartyNotifyData;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorvara.mtj.MtjSdk;

import java.util.List;
import com.baidu.voicesearch.core.control.BasePopup;

public class RemindPopup extends BasePopup<RemindPopup> {
    private ImageView backgroundImage;
    private ImageView remindImage;
    private ImageView closeButton;
    private Button actionButton;
    private int cornerRadius;

    private TextView titleView;
    private TextView subtitleView;
    private TextView bottomTitleView;

    /**
     * Null until showWithData runs; while it is null, initViews fills nothing from it.
     */
    private ThirdpartyNotifyData data;

    public static RemindPopup create(Context context) {
        return new RemindPopup(context);
    }

    /**
     * cornerRadius is assigned before init runs, so it already holds the 5 dp value in pixels
     * whenever loadImage reads it.
     */
    public RemindPopup(Context context) {
        cornerRadius = ScreenUtil.dp2px(context, 5.0F);
        init(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(OperateResources.LayoutIds.operate_remind_layout);
        setFocusable(true);
        setAnimationStyle(OperateResources.StyleIds.Operate_PopupTheme);
        // The screen behind this popup is not dimmed.
        setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view, RemindPopup popup) {
        titleView = view.findViewById(OperateResources.ViewIds.operate_popup_title);
        subtitleView = view.findViewById(OperateResources.ViewIds.operate_popup_subtitle);
        bottomTitleView = view.findViewById(OperateResources.ViewIds.operate_popup_bottomtitle);

        backgroundImage = view.findViewById(OperateResources.ViewIds.remind_pop_bg);
        remindImage = view.findViewById(OperateResources.ViewIds.remind_image);

        closeButton = view.findViewById(OperateResources.ViewIds.operate_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtjSdk.sendEvent(getContext(), "Du60801", "弹框类型", "消息提醒点击关闭");
                // Unlike the link handlers, closing does not check for fast double clicks.
                dismiss();
            }
        });
        actionButton = view.findViewById(OperateResources.ViewIds.operate_button);

        if (data != null) {
            loadImage(data.getBackgroundImage(), backgroundImage);
            loadImage(data.getImage(), remindImage);
            applyExtTexts(titleView, subtitleView, bottomTitleView);

            // Only the first link is used; a type other than button or none leaves the button as
            // the layout defines it.
            if (data.getLink() != null && data.getLink().size() > 0) {

                final ThirdpartyNotifyPayload.Link link = data.getLink().get(0);
                if ("button".equals(link.getType())) {
                    // Recoloring requires the button background to be a GradientDrawable;
                    // otherwise the cast throws ClassCastException.
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(link.getTitle());
                    ((GradientDrawable) actionButton.getBackground()).setColor(parseColor(link.getBackgroundColor()));
                    actionButton.setTextColor(parseColor(link.getColor()));
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            // The popup is dismissed before the url check, so it closes even when
                            // the link has no url.
                            dismiss();
                            if (!TextUtils.isEmpty(link.getUrl())) {
                                LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                            }
                        }
                    });
                } else if ("none".equals(link.getType())) {
                    actionButton.setVisibility(View.GONE);
                    // setOnClickListener also makes the image clickable, so no separate
                    // setClickable call is needed here.
                    remindImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            dismiss();
                            if (!TextUtils.isEmpty(link.getUrl())) {
                                LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        MtjSdk.sendEvent(getContext(), "Du60801", "弹框类型", "消息提醒弹框");
    }

    public RemindPopup showWithData(ThirdpartyNotifyData data) {
        this.data = data;
        return apply();
    }

    /**
     * 以圆角加载指定图片
     */
    private void loadImage(String url, ImageView imageView) {
        // A null or empty url leaves the view unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Corners are rounded by the pixel radius computed in the constructor.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
        Glide.with(getContext().getApplicationContext())
                .asBitmap()
                .load(url)
                .centerInside()
                .apply(options)
                .into(imageView);
    }

    /**
     * Matches each ext item by its tab to one of the three views. Unknown tabs and items with an
     * empty title are skipped, which leaves that view at its layout visibility. A later item
     * overwrites an earlier one with the same tab. For example, [title "A", title "B"] shows B,
     * while [title "A", title ""] keeps A.
     */
    private void applyExtTexts(TextView titleView, TextView subtitleView, TextView bottomTitleView) {
        if (data == null) {
            return;
        }
        List<ThirdpartyNotifyData.ExtItem> extItems = data.getExtList();
        if (extItems == null) {
            return;
        }
        for (ThirdpartyNotifyData.ExtItem extItem : extItems) {
            if ("title".equals(extItem.tab)) {
                if (!TextUtils.isEmpty(extItem.title)) {
                    titleView.setText(extItem.title);
                    titleView.setTextColor(parseColor(extItem.color));
                    titleView.setVisibility(View.VISIBLE);
                }
            } else if ("subtitle".equals(extItem.tab)) {
                if (!TextUtils.isEmpty(extItem.title)) {
                    subtitleView.setText(extItem.title);
                    subtitleView.setTextColor(parseColor(extItem.color));
                    subtitleView.setVisibility(View.VISIBLE);
                }
            } else if ("bottomtitle".equals(extItem.tab)) {
                if (!TextUtils.isEmpty(extItem.title)) {
                    bottomTitleView.setText(extItem.title);
                    bottomTitleView.setTextColor(parseColor(extItem.color));
                    bottomTitleView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
