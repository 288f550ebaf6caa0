/*
 * Shows an invitation card whose background is a fixed image and whose title image, HTML subtitle
 * and one or two image buttons come from a JSON payload. updateDataAndView parses the JSON with
 * Gson into mVipInvitationPayload and hides the whole view unless the home section has a title
 * image, a subtitle and at least one button. Button clicks read the link of the matching button
 * from that stored payload and pass it to dealwithLaunchUrl, which either loads an image and opens
 * a share screen or hands the link to the launch helper.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.share.XTCExtLinkedUrlBean;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.user.bean.VipInvitationInfoPayload;
import com.baidu.voicesearch.user.ui.UserShareFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

public class UserVipInvitationView extends RelativeLayout implements View.OnClickListener {
    /**
     * Base for share images; dealwithLaunchUrl puts the imageUrl query value after it and ".png"
     * after that.
     */
    private static final String IMAGE_URL_PREFIX = "https://static.cdn.example/imgs/user/";
    private ImageView mBgView;
    private ImageView mCardTitle;
    private TextView mCardContent;
    private ImageView mButton1;
    private ImageView mButton2;
    private VipInvitationInfoPayload mVipInvitationPayload;

    public UserVipInvitationView(Context context) {
        this(context, null);
    }

    public UserVipInvitationView(Context context, @Nullable AttributeSet atts) {
        this(context, atts, 0);
    }

    public UserVipInvitationView(Context context, @Nullable AttributeSet atts, int defStyleAttr) {
        super(context, atts, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.user_vip_invitation_view, this);
        mBgView = rootView.findViewById(R.id.id_iv_background);
        // The background is loaded once at construction, with the same drawable shown while
        // loading and on failure.
        Glide.with(UserVipInvitationView.this).load("https://static.cdn.example/imgs/user/user_invitation_card_bg_1.png").
                placeholder(R.drawable.user_loading_error).error(R.drawable.user_loading_error).
                into(mBgView);
        mCardTitle = rootView.findViewById(R.id.id_iv_CardTitle);
        mCardContent = rootView.findViewById(R.id.id_tv_CardContent);
        mButton1 = rootView.findViewById(R.id.id_ib_button1);
        mButton2 = rootView.findViewById(R.id.id_ib_button2);
    }

    /**
     * If parsing throws, the field keeps the payload from an earlier call; if Gson returns null,
     * the view is hidden below.
     */
    public void updateDataAndView(String data) {
        try {
            Gson gson = new Gson();
            mVipInvitationPayload = gson.fromJson(data, VipInvitationInfoPayload.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Title image, subtitle and a non-empty button list are all required; if any is missing
        // the whole card is hidden rather than shown in part.
        if(mVipInvitationPayload != null && mVipInvitationPayload.home != null && !TextUtils.isEmpty(mVipInvitationPayload.home.titleImage) && !TextUtils.isEmpty(mVipInvitationPayload.home.subTitle)
                && mVipInvitationPayload.home.buttons != null && mVipInvitationPayload.home.buttons.size() > 0){
            Glide.with(getContext().getApplicationContext()).load(mVipInvitationPayload.home.titleImage).into(mCardTitle);
            // subTitle holds HTML markup and is rendered as styled text.
            mCardContent.setText(Html.fromHtml(mVipInvitationPayload.home.subTitle));
            Glide.with(getContext().getApplicationContext()).load(mVipInvitationPayload.home.buttons.get(0).imageUrl).into(mButton1);
            mButton1.setOnClickListener(this);
            mButton1.setVisibility(VISIBLE);

            // A second button is shown only when the list has two or more entries; entries past
            // index 1 are ignored, so three buttons still show two.
            if(mVipInvitationPayload.home.buttons.size() >= 2){
                Glide.with(getContext().getApplicationContext()).load(mVipInvitationPayload.home.buttons.get(1).imageUrl).into(mButton2);
                mButton2.setOnClickListener(this);
                mButton2.setVisibility(VISIBLE);
            } else {
                mButton2.setVisibility(GONE);
            }
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each view maps to the button index it was loaded from in updateDataAndView: 0 for
        // button1 and 1 for button2.
        switch (v.getId()){
            case R.id.id_ib_button1:
                if(mVipInvitationPayload != null)
                    dealwithLaunchUrl(mVipInvitationPayload.home.buttons.get(0).linkUrl);
                break;
            case R.id.id_ib_button2:
                if(mVipInvitationPayload != null)
                    dealwithLaunchUrl(mVipInvitationPayload.home.buttons.get(1).linkUrl);
                break;
        }
    }

    /**
     * A null or empty link does nothing.
     */
    private void dealwithLaunchUrl(String launchUrl) {
        if(!TextUtils.isEmpty(launchUrl)){
            // Links with this prefix are share requests whose query carries imageUrl, title and
            // vipInvitationCode.
            if(launchUrl.startsWith("native://share/UserShareFragment")){
                Uri uri = Uri.parse(launchUrl);

                // The share screen opens only once the bitmap is ready; an imageUrl query value of
                // "a" loads the prefix followed by "a.png".
                Glide.with(getContext().getApplicationContext()).
                        asBitmap().load(IMAGE_URL_PREFIX + uri.getQueryParameter("imageUrl") + ".png").
                        into(new CustomTarget<Bitmap>(){
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition
                            ) {
                                // Share fragment arguments: the query's title as text, the loaded
                                // bitmap and the ExtInfo JSON.
                                Bundle args = new Bundle();
                                args.putString("text", uri.getQueryParameter("title"));
                                args.putParcelable("bitmap",resource);
                                XTCExtLinkedUrlBean xtcExtLinkedUrlBean = new XTCExtLinkedUrlBean();
                                // The shared link points at the invitation detail activity with
                                // the same vipInvitationCode taken from the query.
                                xtcExtLinkedUrlBean.linkedUrl = "native://activity/com.baidu.voicesearch.user.ui.activity" +
                                        ".UserInvitaionDetailActivity?vipInvitationCode=" +
                                        uri.getQueryParameter("vipInvitationCode");
                                // The linked-url bean is turned into JSON, wrapped in an info bean
                                // with type 1, and that is turned into JSON again, so ExtInfo
                                // holds JSON with a JSON string nested inside.
                                XTCExtInfoBean xtcExtInfoBean = new XTCExtInfoBean(1, new Gson().toJson(xtcExtLinkedUrlBean));
                                args.putString("ExtInfo", new Gson().toJson(xtcExtInfoBean));
                                // Started from the application context held by
                                // SystemServiceManager rather than from this view's context.
                                UserStart.startWithActivity(SystemServiceManager.getAppContext(), ShareActivity.class.getName(), UserShareFragment.class.getName(), args);
                            }
                            // Left empty; the target keeps no reference of its own to the bitmap.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                // Every other link goes to the shared launch helper.
                LaunchpadUtils.dealwithLaunchUrl(getContext(), launchUrl);
            }
        }
    }
}
