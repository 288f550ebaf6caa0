/*
 * Shows a VIP invitation card for the code passed in the fragment arguments and lets a logged-in
 * user send a help message to a contact. onCreate registers with EventBus, requests the card by
 * sending a link-click event with the code, and arms a 3-second timer that reveals a retry panel;
 * a click on that panel repeats the request and re-arms the timer. The card comes back as a
 * directive event whose JSON payload is parsed into mVipInvitationViewPayload. Its status picks
 * one of three sub-layouts, and getDataSuccessUpdateView cancels the pending timer. Contact data
 * and send results arrive as separate EventBus events that the send button and a toast consume,
 * and onDestroy unregisters the fragment.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.BaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.QrActivity;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.bean.VipInvitationViewPayload;
import com.baidu.voicesearch.user.http.UserHttpImpl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInvitaionDetailFragment extends BaseFragment {
    private static final String TAG = "UserInvitaionDetailFragment";
    /**
     * The invitation code is appended to this link as plain string concatenation, so when the
     * argument is absent the request carries the text null in its place.
     */
    private static final String GET_DETAIL_LINKURL = "dueros://YOUR_BOT_ID/vipInvitationView?vipInvitationCode=";

    /**
     * Set only from the fragment arguments in onCreate and reused by every request and retry.
     */
    private String mVipInvitationCode;
    /**
     * Holds the last payload that parsed. It stays null until a View directive arrives, and the
     * send button needs its vipApplay field.
     */
    private VipInvitationViewPayload mVipInvitationViewPayload;

    private View mRootView;

    private View mStatus0RootView;
    private View mStatus1RootView;
    private ImageView mShareBySelfIv;
    private View mStatus2RootView;
    private ImageView mShareSuccessIv;

    private ImageView mQrcodeIv;
    private TextView mCountDownTv;
    private AutoLoadImageView mUserIcon;
    private TextView mUserNameTv;
    private TextView mContentTv;
    private TextView mContinueShareTv;
    private TextView shareGetVipTv;

    private ImageView bottomImageIv;

    private ImageView mSendIv;

    private View mLoadingLayout;

    private View mLoadingFailRl;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the timeout runnable runs on that looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Latest contact result. The send button treats null as still loading, so a click before any
     * event arrives only shows a wait toast.
     */
    private UserEvent.HelpContactDataEvent mHelpContactDataEvent;

    /**
     * Posted 3000 ms after each card request and removed in getDataSuccessUpdateView, so it runs
     * only when no usable card arrived in time.
     */
    private Runnable mShowFailRlRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingFailRl.setVisibility(View.VISIBLE);

        }
    };

    @Override
    protected boolean needChangeSkin() {
        return false;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_vip_invitation_detail_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the request below so that a reply delivered through EventBus
        // finds this subscriber.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            mVipInvitationCode = bundle.getString("vipInvitationCode");
        }
        // First card request; its reply is handled in onDirectiveEvent.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(GET_DETAIL_LINKURL + mVipInvitationCode, null, null, null);
        //3秒后还未收到消息，显示网络出错,再次点击请求卡片信息
        mHandler.postDelayed(mShowFailRlRunnable, 3000);
        // Contact data is fetched only for a logged-in user, which matches initView showing the
        // send button only in that case.
        if (AccountManager.getInstance().isLogin()) {
            UserHttpImpl.getInstance().getWechatUserData();
        }
    }

    @Override
    protected void initView(View contentView) {
        mRootView = contentView.findViewById(R.id.id_sv_rootview);

        mStatus0RootView = contentView.findViewById(R.id.id_rl_Status0RootView);
        mStatus1RootView = contentView.findViewById(R.id.id_rl_Status1RootView);
        mShareBySelfIv = (ImageView) contentView.findViewById(R.id.id_iv_SharedBySelf);
        mStatus2RootView = contentView.findViewById(R.id.id_rl_Status2RootView);
        mShareSuccessIv = (ImageView) contentView.findViewById(R.id.id_iv_SharedSuccess);

        mQrcodeIv = (ImageView) contentView.findViewById(R.id.id_iv_qrcode);
        mCountDownTv = (TextView) contentView.findViewById(R.id.id_tv_CountDown);
        mUserIcon = (AutoLoadImageView) contentView.findViewById(R.id.id_iv_UserIcon);
        mUserNameTv = (TextView) contentView.findViewById(R.id.id_tv_UserName);
        mContentTv = (TextView) contentView.findViewById(R.id.id_tv_content);
        mContinueShareTv = (TextView) contentView.findViewById(R.id.id_tv_ContinueShare);
        shareGetVipTv = (TextView) contentView.findViewById(R.id.id_tv_ShareGetVip);

        bottomImageIv = (ImageView) contentView.findViewById(R.id.id_iv_BottomImage);

        mSendIv = (ImageView) contentView.findViewById(R.id.id_iv_send);

        // The checks run in order: a contact event must exist, it must report success, and its
        // list must be non-empty. Only then are the payload and the double-click guard consulted.
        mSendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mHelpContactDataEvent == null) {
                    SystemUtils.showToast(getContext(), "获取联系人中，请稍后再试");
                    return;
                } else {
                    if (!mHelpContactDataEvent.isSuccess) {
                        SystemUtils.showToast(getContext(), "获取联系人失败，无法发送！");
                        return;
                    }

                    if (mHelpContactDataEvent.dataList == null || mHelpContactDataEvent.dataList.size() == 0) {
                        // Current speech is stopped first so the spoken prompt below starts at
                        // once instead of overlapping it.
                        DuerSdkManager.getDuerSdk().stopTts();//先停止
                        DuerSdkManager.getDuerSdk().speakRequest("因为你的手表没有联系人，所以不支持发送消息哦，请先微信扫码绑定，添加你的联系人哦");
                        Bundle bundle = new Bundle();
                        bundle.putString("duer_qr_desc", getContext().getString(R.string.user_scan_bind));
                        bundle.putString("duer_qr_type", "qr_type_bind");
                        Intent someIntent =new Intent(getContext(),QrActivity.class);
                        someIntent.putExtra(":duer:show_fragment_args", bundle);
                        // NEW_TASK lets the activity start from a non-activity context, and
                        // CLEAR_TOP reuses an existing QrActivity in the task by clearing the
                        // activities above it.
                        someIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(someIntent);
                        return;
                    }
                }

                if (mVipInvitationViewPayload != null && mVipInvitationViewPayload.vipApplay != null) {

                    // This guard is keyed on mSendIv, so rapid repeat taps on this button show a
                    // toast instead of sending a second message.
                    if (SystemUtils.isFastDoubleClick(mSendIv)) {
                        SystemUtils.showToast(getContext(), "操作过快，请稍后再试");
                        return;
                    }

                    // The anonymous ArrayList subclass holds exactly one recipient, the first
                    // contact's openId; the earlier empty-list check guarantees that index 0
                    // exists.
                    UserHttpImpl.getInstance().sendWechatMessage(mVipInvitationViewPayload.vipApplay.message, mVipInvitationViewPayload.vipApplay.template, new ArrayList<String>() {
                        {
                            add(mHelpContactDataEvent.dataList.get(0).getOpenId());
                        }
                    }, false);
                } else {
                    SystemUtils.showToast(getContext(), "发生未知错误！");
                }
            }
        });

        mLoadingLayout = contentView.findViewById(R.id.ll_loading_root);
        mLoadingFailRl = contentView.findViewById(R.id.rl_loading_fail);
        mLoadingFailRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so one retry does not send several requests and stack
                // several timers.
                if(SystemUtils.isFastDoubleClick()){
                    return;
                }
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(GET_DETAIL_LINKURL + mVipInvitationCode, null, null, null);
                // Shows the loading view and hides the fail panel before re-arming the timer, so a
                // retry that times out again brings the panel back.
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailRl.setVisibility(View.GONE);
                //3秒后还未收到消息，显示网络出错,再次点击请求卡片信息
                mHandler.postDelayed(mShowFailRlRunnable, 3000);
            }
        });

        // Login state is read once, when the view is built. It picks the QR background, whether
        // the introduction image loads, and whether the send button is visible.
        if (AccountManager.getInstance().isLogin()) {
            contentView.findViewById(R.id.id_rl_QrRootView).setBackgroundResource(R.drawable.user_invitation_qrcode_login);
            ImageView DetailIntroductionImageView = (ImageView) contentView.findViewById(R.id.id_iv_DetailIntroduction);
            DetailIntroductionImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load("https://cdn.example/imgs/user/user_invitation_detail_introduction_1.png")
                    .placeholder(R.drawable.user_loading_error)
                    .error(R.drawable.user_loading_error)
                    .into(DetailIntroductionImageView);
            mSendIv.setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.id_rl_QrRootView).setBackgroundResource(R.drawable.user_invitation_qrcode_unlogin);
            ImageView DetailIntroductionImageView = (ImageView) contentView.findViewById(R.id.id_iv_DetailIntroduction);
            DetailIntroductionImageView.setVisibility(View.GONE);
            mSendIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void userVisibleHint(boolean isVisible) {

    }

    /**
     * Runs on the main thread. Only a directive named View in the vipinvitation namespace is
     * handled; all others are logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.d(TAG, "(userrootview)onDirectiveEvent: " + directiveEvent.directive.toString());

        String name = directiveEvent.directive.getName();
        if ("ai.dueros.device_interface.thirdparty.watch.vipinvitation".equals(directiveEvent.directive.header.getNamespace())) {
            if ("View".equals(name)) {
                try {
                    Gson gson = new Gson();
                    // If parsing throws, the assignment never happens and the field keeps its
                    // previous value, which may be null or an older payload.
                    mVipInvitationViewPayload = gson.fromJson(directiveEvent.directive.rawPayload, VipInvitationViewPayload.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mVipInvitationViewPayload != null) {
                    // Status 0 shows the QR invitation, 1 shows the shared-by-self view, and 2
                    // shows the success view. Any other value shows nothing and leaves the timeout
                    // pending, so the retry panel appears.
                    switch (mVipInvitationViewPayload.status) {
                        case 0:
                            // An empty QR URL returns before getDataSuccessUpdateView, so the
                            // timer is not cancelled and the retry panel still appears after 3
                            // seconds.
                            if (TextUtils.isEmpty(mVipInvitationViewPayload.qrcodeTemplate.qrcodeUrl)) {
                                SystemUtils.showToast(getContext(), "二维码Url为空，请稍后再试！");
                                return;
                            }

                            getDataSuccessUpdateView();

                            mStatus0RootView.setVisibility(View.VISIBLE);
                            // The logo drawable is looked up by name at runtime in this app's
                            // package rather than through a generated resource id.
                            int resid = getResources()
                                    .getIdentifier("qrcode_logo", "drawable", getContext().getPackageName());
                            Bitmap logo = BitmapFactory.decodeResource(getResources(), resid);
                            Bitmap qrBitMap;
                            // The QR code is 117 dp square in the light build and 170 dp
                            // otherwise, converted to pixels for the current screen density.
                            if (BuildConfigUtils.isLightVersion()) {
                                qrBitMap = ZXingUtils.createQRCodeWithLogo(mVipInvitationViewPayload.qrcodeTemplate.qrcodeUrl,
                                        ScreenUtil.dp2px(getContext(), 117), logo);
                            } else {
                                qrBitMap = ZXingUtils.createQRCodeWithLogo(mVipInvitationViewPayload.qrcodeTemplate.qrcodeUrl,
                                        ScreenUtil.dp2px(getContext(), 170), logo);
                            }

                            mCountDownTv.setText(Html.fromHtml(mVipInvitationViewPayload.qrcodeTemplate.subTitle));
                            mUserNameTv.setText(mVipInvitationViewPayload.recommendation.userName);
                            mContentTv.setText(mVipInvitationViewPayload.recommendation.content);
                            mUserIcon.setImageUrl(mVipInvitationViewPayload.recommendation.avatarUrl, R.drawable.user_icon);
                            // Only the first privilege image is shown, loaded at its original size
                            // through the application context.
                            Glide.with(getContext().getApplicationContext())
                                    .load(mVipInvitationViewPayload.privileges.get(0))
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .into(bottomImageIv);
                            mQrcodeIv.setImageBitmap(qrBitMap);
                            MtjSdk.sendEvent(getContext(), "71345");
                            break;
                        case 1:
                            getDataSuccessUpdateView();
                            mStatus1RootView.setVisibility(View.VISIBLE);
                            Glide.with(this).load("https://cdn.example/imgs/user/user_shared_by_self.png")
                                    .placeholder(R.drawable.user_loading_error)
                                    .error(R.drawable.user_loading_error)
                                    .into(mShareBySelfIv);
                            // Closes this screen and posts a ViewPagerEvent with 2 for other
                            // subscribers to act on.
                            mContinueShareTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(2, ""));
                                }
                            });
                            break;
                        case 2:
                            getDataSuccessUpdateView();
                            mStatus2RootView.setVisibility(View.VISIBLE);
                            Glide.with(this).load("https://cdn.example/imgs/user/user_vip_inviation_success.png")
                                    .placeholder(R.drawable.user_loading_error)
                                    .error(R.drawable.user_loading_error)
                                    .into(mShareSuccessIv);
                            shareGetVipTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(2, ""));
                                }
                            });
                            break;
                    }
                }
            }
        }
    }

    /**
     * Keeps only the newest contact event; the send button reads it on each click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpContactDataEvent(UserEvent.HelpContactDataEvent helpContactDataEvent) {
        mHelpContactDataEvent = helpContactDataEvent;
    }

    /**
     * Status 0 means sent, 3008 means no bound user was found, and 3009 means a message was
     * already sent today. Any other status keeps the generic failure text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpSendResultEvent(UserEvent.HelpSendResultEvent helpSendResultEvent) {
        String msg = "发送失败，请稍后再试";
        if (helpSendResultEvent.status == 0) {
            msg = "发送成功";
            MtjSdk.sendEvent(getContext(), "71300");
        } else if (helpSendResultEvent.status == 3008) {
            msg = "发送失败，没有找到绑定的微信用户";
            MtjSdk.sendEvent(getContext(), "71301");
        } else if (helpSendResultEvent.status == 3009) {
            msg = "今天已经发送过啦，尝试电话联系下爸妈看看哦";
            MtjSdk.sendEvent(getContext(), "71302");
        }
        SystemUtils.showToast(getContext(), msg);
    }

    /**
     * Called by each status branch once the data is usable. It cancels the timeout, hides both the
     * loading and fail views, and reveals the content.
     */
    public void getDataSuccessUpdateView() {
        mHandler.removeCallbacks(mShowFailRlRunnable);
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingFailRl.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
