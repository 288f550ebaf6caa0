/*
 * Shows a tappable banner that offers a gift to new users and opens the gift activity when tapped.
 * Each constructor inflates the layout, loads the banner image with a default drawable, and sets
 * one click listener on the whole view. The host decides whether the banner shows by calling
 * showOobeGiftEnter. That method reads the first-start time from OOBEManager and a received flag
 * that SharePreferenceUtil stores under SP_KEY_OOBE.
 */
package com.baidu.voicesearch.user.oobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.oobe.OOBEManager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;

public class UserOOBEView extends RelativeLayout {
    private static final String TAG = "UserOOBEView";

    /**
     * Preference key read by showOobeGiftEnter; a stored true hides the banner.
     */
    public static final String SP_KEY_OOBE = "oobe_is_receive";
    public static final String OOBE_BANNER = "https://cdn.example/imgs/user/user_vip_free_banner.png";

    public UserOOBEView(Context context) {
        super(context);
        init();
    }

    public UserOOBEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserOOBEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.user_oobe_layout, this);

        initViews();
    }

    private void initViews() {
        AutoLoadImageView oobeIv = (AutoLoadImageView) findViewById(R.id.banner_iv);
        oobeIv.setImageUrl(OOBE_BANNER, R.drawable.user_banner_default);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If SystemUtils.isFastDoubleClick flags a tap, the method returns here, so that
                // tap neither reports the event nor launches anything.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                MtjSdk.sendEvent(getContext(), "71361");
                openOobeGiftActivity();
            }
        });
    }

    /**
     * 显示OOBE入口
     */
    public void showOobeGiftEnter() {
        // The entry shows only within 604800000 ms (seven days) of the first start, and only if
        // the gift has not been received. A first-start time of -1 always hides it. For example, a
        // first start three days ago with no stored flag makes the banner visible.
        long firstStartTime = OOBEManager.getInstance().getFirstStartTime();
        // is oobe freshman
        if (firstStartTime != -1 && System.currentTimeMillis() - firstStartTime < 604800000) {
            // 是否已领取礼包，已领取则不显示入口
            boolean oobeIsReceived = (boolean) SharePreferenceUtil.get(SP_KEY_OOBE, false);
            setVisible(!oobeIsReceived);
        } else {
            setVisible(false);
        }
    }

    /**
     * Sets VISIBLE or GONE and calls setVisibility only when the current state differs. Hidden
     * means GONE, so the banner takes no layout space.
     */
    private void setVisible(boolean visible) {
        if (visible && getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        } else if (!visible && getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * 开通会员礼包
     */
    private void openOobeGiftActivity() {
        LaunchpadUtils.dealwithLaunchUrl(getContext(),
                "native://activity/com.baidu.voicesearch.operate.ui.activity.OobeActivity");
    }
}
