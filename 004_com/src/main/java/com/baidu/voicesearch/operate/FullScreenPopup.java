/*
 * Shows a full-screen notification popup filled from a ThirdpartyNotifyData object. The caller
 * creates the popup, supplies the data through bindData, and the base class then runs onCreate and
 * initViews. onCreate sets the layout, animation and touch behaviour. initViews binds the views,
 * loads the two images with Glide, and sets the title. It can also turn the first link into an
 * underlined button that closes the popup, posts EventBus events and opens the link's URL.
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
import com.baidu.voicesearch.core.control.BasePopup;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class FullScreenPopup extends BasePopup<FullScreenPopup> {

    public static FullScreenPopup create(Context context) {
        return new FullScreenPopup(context);
    }

    private int mRadius;
    private ImageView bgView;
    private ImageView iconView;
    private TextView titleView;
    private TextView clickView;
    private ThirdpartyNotifyData thirdpartyNotifyPayload;

    /**
     * Converts 5 dp to pixels for the current screen density before the context is stored on the
     * base popup.
     */
    public FullScreenPopup(Context context) {
        mRadius = ScreenUtil.dp2px(context, 5);
        setContext(context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.operate_full_screen_layout);
        setFocusAndOutsideEnable(false);
        setAnimationStyle(R.style.Operate_PopupTheme);
        setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view, FullScreenPopup popup) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bgView = (ImageView) view.findViewById(R.id.operate_full_screen_bg);
        iconView = (ImageView) view.findViewById(R.id.operate_full_screen_icon);
        clickView = (TextView) view.findViewById(R.id.operate_full_screen_content);
        titleView = (TextView) view.findViewById(R.id.operate_full_screen_title);
        if (thirdpartyNotifyPayload != null) {
            setRemindImage(thirdpartyNotifyPayload.getBackgroundImage(),bgView);
            setRemindImage(thirdpartyNotifyPayload.getImage(),iconView);
            String content = thirdpartyNotifyPayload.getTitle();
            // Payload titles carry the two characters backslash and n as a line break. For
            // example, the text "Sale\nToday" with a literal backslash becomes two lines, "Sale"
            // and "Today".
            content = content.replace("\\n", "\n");
            titleView.setText(content);
            // Only the first entry of the link list is used, and an empty or null list leaves the
            // button text unset.
            if (thirdpartyNotifyPayload.getLink() != null
                    && thirdpartyNotifyPayload.getLink().size() > 0) {
                final ThirdpartyNotifyPayload.Link link = thirdpartyNotifyPayload.getLink().get(0);
                clickView.setText(link.getTitle());
                // Only links of type "a" get the underline, the forced visibility and the click
                // handler. For any other type, the text is set but the view's visibility stays as
                // the layout defines it.
                if ("a".equals(link.getType())) {
                    clickView.setVisibility(View.VISIBLE);
                    clickView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    clickView.getPaint().setAntiAlias(true);//抗锯齿

                    clickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup is closed before the event is sent, so the launched URL is
                            // not covered by this popup.
                            dismiss();
                            sendEvent(link.getUrl());
                        }
                    });
                }
            }
        } else {
            dismiss();
        }
    }

    /**
     * Posts a page-index event with value 0 and a skill event with false on the default EventBus.
     * It then hands the URL to LaunchpadUtils, and an empty or null URL skips only the launch, not
     * the two events.
     */
    private void sendEvent(String url) {
        Console.log.i("book","send link event...");
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("", false));
        if (!TextUtils.isEmpty(url)) {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), url);
        }
    }

    /**
     * Stores the data and returns this popup so calls can be chained after create.
     */
    public FullScreenPopup bindData(ThirdpartyNotifyData payload) {
        thirdpartyNotifyPayload = payload;
        return self();
    }


    /**
     * Glide is given the application context. An empty or null URL leaves the view showing
     * whatever the layout provides.
     */
    private void setRemindImage(String url, ImageView view) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext().getApplicationContext()).load(url).into(view);
        }
    }
}
