/*
 * Shows a clickable image banner whose content comes from a JSON string passed to
 * updateDataAndView. The string is parsed into a BlindBoxBannerBean. A zero status makes the view
 * visible, loads the image with Glide and wires a click listener that forwards the banner's link,
 * while any other status or a null bean hides the view. Clicks are debounced and act only when the
 * SDK is initialised and the account is logged in.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.BlindBoxBannerBean;
import com.bumptech.glide.Glide;

/**
 * 我的小度 卡片 盲盒 提醒
 *
 */

public class UserBlindBoxView extends RelativeLayout {

    public static final String TAG = "UserBlindBoxView";
    private ImageView imageView;
    private BlindBoxBannerBean blindBoxBean;

    public UserBlindBoxView(Context context) {
        this(context, null);
    }

    public UserBlindBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserBlindBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View itemView = inflate(getContext(), R.layout.user_blind_box_notice_view, this);
        imageView = itemView.findViewById(R.id.id_iv_blind_box_notice);
    }

    /**
     * A parse failure logs and returns before touching visibility, so the view keeps whatever
     * state the previous call left. A zero status with null data still shows the view, with the
     * earlier image and listener, if any.
     */
    public void updateDataAndView(String data) {
        try {
            blindBoxBean = BlindBoxBannerBean.jsonToData(data);
        } catch (Exception e) {
            Console.log.e(TAG, new Object[] { "updateDataAndView:" + e.toString() });
            return;
        }

        if (blindBoxBean != null && blindBoxBean.status == 0) {
            if (blindBoxBean.data != null) {
                if (!TextUtils.isEmpty(blindBoxBean.data.image)) {
                    setRemindImage(blindBoxBean.data.image, imageView);
                }
                // With an empty link no listener is installed here, so a listener from an earlier
                // update stays attached.
                if (!TextUtils.isEmpty(blindBoxBean.data.link)) {
                    handleClick(blindBoxBean.data.link);
                }
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void handleClick(final String link) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // The link event is sent and the statistics event recorded only when both checks
                // pass; otherwise the tap does nothing.
                if (DuerSdkManager.isInited() && AccountManager.getInstance().isLogin()) {
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, null, null);
                    MtjSdk.sendEvent(getContext(), "71349");
                }
            }
        });
    }

    private void setRemindImage(final String imgUrl, final ImageView imageView) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        Glide.with(getContext().getApplicationContext())
                .load(imgUrl)
                .load(imgUrl)
                .centerInside()
                .into(imageView);
    }

}
