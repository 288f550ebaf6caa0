/*
 * Full-screen popup that shows a third-party notification: a background image, an icon, a title
 * and, optionally, one underlined link. setData stores the notification and then calls apply(),
 * and initViews fills the views from that stored data, dismissing at once if none was set. Tapping
 * anywhere dismisses the popup; tapping the link also posts two EventBus events and hands its URL
 * to LaunchpadUtils.
 */
package com.baidu.voicesearch.operate;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.operate.data.ThirdpartyNotifyData;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import com.baidu.voicesearch.core.control.BasePopup;

public class FullScreenPopup extends BasePopup<FullScreenPopup> {

    private ThirdpartyNotifyData notifyData;

    private ImageView backgroundView;
    private ImageView iconView;
    private TextView contentView;
    private TextView titleView;

    private int cornerRadius;

    public static FullScreenPopup create(Context context) {
        return new FullScreenPopup(context);
    }

    public FullScreenPopup(Context context) {
        cornerRadius = ScreenUtil.dp2px(context, 5);
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(OperateResources.LayoutIds.operate_full_screen_layout);

        setFocusAndOutsideEnable(false);
        setAnimationStyle(OperateResources.StyleIds.Operate_PopupTheme);
        setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view, final FullScreenPopup fullScreenPopup) {
        // A click on the link view is consumed by its own listener and does not reach this one,
        // which is why that listener dismisses as well.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenPopup.this.dismiss();
            }
        });

        backgroundView = view.findViewById(OperateResources.ViewIds.operate_full_screen_bg);
        iconView = view.findViewById(OperateResources.ViewIds.operate_full_screen_icon);
        contentView = view.findViewById(OperateResources.ViewIds.operate_full_screen_content);
        titleView = view.findViewById(OperateResources.ViewIds.operate_full_screen_title);

        // With no data there is nothing to show, so the popup closes itself instead of displaying
        // empty views.
        if (notifyData != null) {
            loadImage(notifyData.getBackgroundImage(), backgroundView);

            loadImage(notifyData.getImage(), iconView);
            // Turns the two-character escape backslash-n into a real line break, so a title sent
            // as Line1\nLine2 renders on two lines.
            String title = notifyData.getTitle().replace("\\n", "\n");
            titleView.setText(title);

            if (notifyData.getLink() != null && notifyData.getLink().size() > 0) {

                // Only the first link is used; its title is set as text whatever its type, but
                // only type a makes the view visible, underlined and clickable.
                final ThirdpartyNotifyPayload.Link link = notifyData.getLink().get(0);
                contentView.setText(link.getTitle());

                if ("a".equals(link.getType())) {
                    contentView.setVisibility(View.VISIBLE);
                    // setFlags replaces every paint flag, dropping anti-aliasing along with the
                    // rest, so the next line turns it back on.
                    contentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    contentView.getPaint().setAntiAlias(true);

                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses first so the popup is gone before the link's target is
                            // launched.
                            FullScreenPopup.this.dismiss();
                            openLink(link.getUrl());
                        }
                    });
                }
            }
        } else {
            FullScreenPopup.this.dismiss();
        }

    }

    private void openLink(String link) {
        Console.log.i("book", "send link event...");
        // Both events are posted even when the link is empty; only the launch is skipped.
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("", false));
        if (!TextUtils.isEmpty(link)) {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), link);
        }
    }

    public FullScreenPopup setData(ThirdpartyNotifyData notifyData) {
        this.notifyData = notifyData;
        // Returns the result of apply(), so the call chains from create(context).
        return apply();
    }

    private void loadImage(String imageStr, ImageView imageView) {

        // A null or empty URL skips loading and leaves the view with whatever image it already
        // had.
        if (!TextUtils.isEmpty(imageStr)) {
            // Using the application context ties the Glide request to the app's lifetime rather
            // than to the popup's context.
            Glide.with(getContext().getApplicationContext())
                    .load(imageStr)
                    .into(imageView);
        }

    }
}
