/*
 * Builds a reminder popup from a ThirdpartyNotifyData payload. bindData stores the payload, and
 * initViews later reads it to load the background and main images with Glide, fill the title texts
 * from the ext list, and wire the first link to either a styled button or the main image. The
 * close icon, the button and the image each dismiss the popup, and the last two then pass the link
 * URL to LaunchpadUtils. show and the close handler send MtjSdk events, with an extra event for
 * URLs ending in the activityId=20 suffix.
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
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.control.BasePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

public class RemindPopup extends BasePopup<RemindPopup> {

    private TextView remindTitle, subTitle, bottomTitle;
    private ImageView bgView;
    private ImageView remindView;
    /**
     * Stays null until bindData is called; while it is null, initViews wires only the close icon
     * and leaves the layout's default content.
     */
    private ThirdpartyNotifyData thirdpartyNotifyPayload;
    /**
     * Corner radius in pixels for loaded images, computed once from 5 dp in the constructor.
     */
    private int mRadius;
    private ImageView closeView;
    private Button mOperateBtb;

    public static RemindPopup create(Context context) {
        return new RemindPopup(context);
    }

    public RemindPopup(Context context) {
        super();
        mRadius = ScreenUtil.dp2px(context, 5);
        setContext(context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.operate_remind_layout);

        setFocusAndOutsideEnable(true);

        //animation layout in

        setAnimationStyle(R.style.Operate_PopupTheme);

        setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view, final RemindPopup popup) {
        remindTitle = (TextView) view.findViewById(R.id.operate_popup_title);
        subTitle = (TextView) view.findViewById(R.id.operate_popup_subtitle);
        bottomTitle = (TextView) view.findViewById(R.id.operate_popup_bottomtitle);
        bgView = (ImageView) view.findViewById(R.id.remind_pop_bg);
        remindView = (ImageView) view.findViewById(R.id.remind_image);
        closeView = (ImageView) view.findViewById(R.id.operate_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This close event is sent on every close tap. Only the first link is checked for
                // the extra event, and only when its URL ends exactly with activityId=20.
                MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71700, OperateConstants.EVENT_71700_POPUP, OperateConstants.EVENT_71700_REMIND_CLOSE_ARG);
                if (thirdpartyNotifyPayload!=null && thirdpartyNotifyPayload.getLink() != null && thirdpartyNotifyPayload.getLink().size() > 0) {
                    ThirdpartyNotifyPayload.Link link = thirdpartyNotifyPayload.getLink().get(0);
                    if (!TextUtils.isEmpty(link.getUrl()) && link.getUrl().endsWith("activityId=20")) {
                        Console.log.i("RemindPopup", "link.getUrl() close ");
                        MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71707);
                    }
                }
                RemindPopup.this.dismiss();
            }
        });

        mOperateBtb = view.findViewById(R.id.operate_button);

        if (thirdpartyNotifyPayload != null) {
            setRemindImage(thirdpartyNotifyPayload.getBackgroundImage(), bgView);
            setRemindImage(thirdpartyNotifyPayload.getImage(), remindView);
            setText(remindTitle, subTitle, bottomTitle);
            // Only the first link is used. A "button" type shows and styles the button, "none"
            // hides it and makes the main image clickable, and any other type leaves the button as
            // the layout has it, with no click handler.
            if (thirdpartyNotifyPayload.getLink() != null && thirdpartyNotifyPayload.getLink().size() > 0){
                final ThirdpartyNotifyPayload.Link link = thirdpartyNotifyPayload.getLink().get(0);
                if("button".equals(link.getType())){
                    mOperateBtb.setVisibility(View.VISIBLE);
                    mOperateBtb.setText(link.getTitle());
                    // The cast requires the button background in the layout to be a
                    // GradientDrawable; any other drawable throws ClassCastException here.
                    GradientDrawable mGradientDrawable = (GradientDrawable) mOperateBtb.getBackground();
                    mGradientDrawable.setColor(parseColor(link.getBackgroundColor()));
                    mOperateBtb.setTextColor(parseColor(link.getColor()));
                    mOperateBtb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isFastDoubleClick drops rapid repeat taps. The popup is dismissed
                            // before the URL is launched, and an empty URL only dismisses.
                            if(!SystemUtils.isFastDoubleClick()){
                                RemindPopup.this.dismiss();
                                if (!TextUtils.isEmpty(link.getUrl())) {
                                    LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                                }
                            }
                        }
                    });
                }else if("none".equals(link.getType())){
                    mOperateBtb.setVisibility(View.GONE);
                    remindView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!SystemUtils.isFastDoubleClick()){
                                RemindPopup.this.dismiss();
                                if (!TextUtils.isEmpty(link.getUrl())) {
                                    // Uses the same suffix check as the close handler but sends
                                    // the click event, before the URL is launched.
                                    if (link.getUrl().endsWith("activityId=20")) {
                                        Console.log.i("RemindPopup", "link.getUrl() click ");
                                        MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71706);
                                    }
                                    LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                                }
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

        // Sent after super.show, once per call to show.
        MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71700, OperateConstants.EVENT_71700_POPUP, OperateConstants.EVENT_71700_REMIND_ARG);
    }

    /**
     * Only stores the payload and returns this popup for chaining. Because no views are updated
     * here, it must be called before initialization for its data to appear.
     */
    public RemindPopup bindData(ThirdpartyNotifyData payload) {
        thirdpartyNotifyPayload = payload;
        return self();
    }

    /**
     * Skips a null or empty URL, so the view keeps its current image. A URL ending in .gif loads
     * as an animated GIF and any other as a bitmap. Both are centered inside the view with mRadius
     * rounded corners, and the application context ties the request to the app's lifecycle.
     */
    private void setRemindImage(String image, final ImageView mView) {
        if (!TextUtils.isEmpty(image)) {
            RoundedCorners roundedCorners = new RoundedCorners(mRadius);
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            if (image.endsWith(".gif")) {
                Glide.with(getContext().getApplicationContext())
                        .asGif()
                        .load(image)
                        .centerInside()
                        .apply(options)
                        .into(mView);
            } else {
                Glide.with(getContext().getApplicationContext())
                        .asBitmap()
                        .load(image)
                        .centerInside()
                        .apply(options)
                        .into(mView);
            }
        }
    }

    /**
     * Routes each ext entry by extTab to the title, subtitle or bottom title view, setting its
     * text, its parsed color and VISIBLE. An entry with an empty extTitle or an unknown tab is
     * skipped, so that view keeps its layout visibility. When two entries share a tab, the later
     * one wins.
     */
    private void setText(TextView titleView, TextView subTitleView, TextView bottomTitleView) {

        if (thirdpartyNotifyPayload != null) {
            List<ThirdpartyNotifyData.Ext> extList = thirdpartyNotifyPayload.getExtList();
            if (extList != null) {
                for (ThirdpartyNotifyData.Ext ext : extList) {
                    if ("title".equals(ext.extTab)) {
                        if (!TextUtils.isEmpty(ext.extTitle)) {
                            titleView.setText(ext.extTitle);
                            titleView.setTextColor(parseColor(ext.extColor));
                            titleView.setVisibility(View.VISIBLE);
                        }
                    } else if ("subtitle".equals(ext.extTab)) {
                        if (!TextUtils.isEmpty(ext.extTitle)) {
                            subTitleView.setText(ext.extTitle);
                            subTitleView.setTextColor(parseColor(ext.extColor));
                            subTitleView.setVisibility(View.VISIBLE);
                        }
                    } else if ("bottomtitle".equals(ext.extTab)) {
                        if (!TextUtils.isEmpty(ext.extTitle)) {
                            bottomTitleView.setText(ext.extTitle);
                            bottomTitleView.setTextColor(parseColor(ext.extColor));
                            bottomTitleView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
