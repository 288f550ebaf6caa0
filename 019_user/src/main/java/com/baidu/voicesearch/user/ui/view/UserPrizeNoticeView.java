/*
 * Shows a prize notice image built from a JSON payload. updateDataAndView deserialises the string
 * with Gson into VipInvitationInfoPayload. When the payload has a notice with a non-empty
 * imageUrlNew, the image is loaded with Glide, a click listener that opens the notice link is
 * installed, and the view becomes visible; otherwise the view is hidden.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.VipInvitationInfoPayload;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

public class UserPrizeNoticeView extends RelativeLayout {
    private ImageView mPriceNoticeView;
    private VipInvitationInfoPayload mVipInvitationInfoPayload;


    public UserPrizeNoticeView(Context context) {
        this(context, null);
    }

    public UserPrizeNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPrizeNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View itemView = inflate(getContext(), R.layout.user_prize_notice_view, this);
        mPriceNoticeView = itemView.findViewById(R.id.id_iv_PriceNotice);
    }

    /**
     * 更新数据并显示或隐藏该View
     */
    public void updateDataAndView(String data) {
        // A parse exception is only printed; the field then keeps the payload from the previous
        // call, and the check below judges that earlier payload.
        try {
            mVipInvitationInfoPayload = new Gson().fromJson(data, VipInvitationInfoPayload.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mVipInvitationInfoPayload != null && mVipInvitationInfoPayload.notice != null && !TextUtils.isEmpty(mVipInvitationInfoPayload.notice.imageUrlNew)) {
            // The placeholder drawable shows while the image is loading.
            Glide.with(getContext().getApplicationContext())
                    .load(mVipInvitationInfoPayload.notice.imageUrlNew)
                    .placeholder(R.drawable.user_loading_error)
                    .into(mPriceNoticeView);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The payload field is read at click time, so a later update changes which
                    // link opens.
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), mVipInvitationInfoPayload.notice.linkUrl);
                    MtjSdk.sendEvent(getContext(), "71344");
                }
            });
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

}
