/*
 * Shows a user's profile page: a header with avatar, name, background, follow count and follow
 * button, above two tabs whose pages come from DuDuCenterAdapter in a ViewPager2. viewCreate reads
 * the user from the fragment arguments and decides whether the viewer owns the profile by
 * comparing ids with the DuDu account. It then shows a loading state until an EventBus user event
 * fills in the details. Later follow, background, remark and login events arrive on the main
 * thread, and their handlers update the header views and the userInfo copy. followView's tag
 * carries the current follow status from the event handlers to onClick, which turns it into follow
 * or unfollow link requests.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.DuDuEvent;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.AISquareStatistic;
import com.baidu.voicesearch.dudu.adapter.DuDuCenterAdapter;
import com.baidu.voicesearch.dudu.data.DuUserInfo;
import com.baidu.voicesearch.dudu.view.CircleTransform;
import com.baidu.voicesearch.dudu.view.DuDuAppBarLayout;
import com.baidu.voicesearch.dudu.view.DuDuCoordinatorLayout;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuDuCenterFragment extends DuDuBaseFragment implements View.OnClickListener {

    /**
     * Indexed by tab position in onConfigureTab, so each array needs one entry per adapter page;
     * the first array is used when the viewer owns the profile.
     */
    private static final String [] TAB_TITLE = {"我的画","我的收藏"};
    private static final String [] TAB_OTHER_TITLE = {"TA的画","TA的收藏"};

    /**
     * Stays null when the fragment has no arguments, and that case is treated as viewing one's own
     * profile.
     */
    private DuUserInfo userInfo;
    /**
     * Id of the profile shown. It stays 0 without arguments, and onDuDuUserEvent then accepts user
     * events for any id.
     */
    private long duNumber;
    /**
     * Decides which of interest, follow, remark and bind views show, which tab titles are used and
     * which id the adapter gets.
     */
    private boolean isOwner;

    private DuDuCoordinatorLayout coordinatorLayout;
    private DuDuAppBarLayout appBarLayout;

    private View mBackHomeView;
    private View mJumpView;

    private View headerView;
    private View changeBgView;
    private AutoLoadImageView duduBgView;

    private View duduInfoView;
    private TextView interestView;

    private ImageView followView;
    private AutoLoadImageView iconView;
    private TextView textView;
    private TextView bindView;
    private View remarkView;
    private TextView nickView;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private DuDuCenterAdapter centerAdapter;

    /**
     * True while the background sits at the expanded 160dp height; only onDuduBgAnim flips it.
     */
    private boolean mIsExpand = false;

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_center_layout;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }


    /**
     * Reads arguments into userInfo, works out ownership, wires click listeners and fills the
     * header from the arguments. It then hooks the pager to the tabs, leaving the remaining fields
     * to onDuDuUserEvent.
     */
    @Override
    protected void viewCreate(final View rootView){
        // 取数据值
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = new DuUserInfo();
            userInfo.name = bundle.getString("name");
            userInfo.image = bundle.getString("image");
            userInfo.backgroundImage = bundle.getString("background");
            // duId and follow arrive as strings defaulting to "0"; Long.parseLong and
            // Integer.parseInt throw NumberFormatException on non-numeric text.
            String duId = bundle.getString("duId", "0");
            userInfo.duId = Long.parseLong(duId);
            String follow = bundle.getString("follow", "0");
            userInfo.followCount = Integer.parseInt(follow);
        }

        // Example: arguments with duId "42" while DuDuAccount.getDuDuId() is 42 give isOwner true
        // and duNumber 42; no arguments give isOwner true and duNumber 0.
        if (userInfo == null) {
            isOwner = true;
        } else {
            isOwner = userInfo.duId == DuDuAccount.getDuDuId();
            duNumber = userInfo.duId;
        }

        // 先进入Loading页面
         loadingVisible();

        // The loading state set above stays until onDuDuUserEvent calls loadingGone.
        mBackHomeView = rootView.findViewById(R.id.dudu_back_home_view);
        mBackHomeView.setOnClickListener(this);

        mJumpView = rootView.findViewById(R.id.create_iv);
        mJumpView.setOnClickListener(this);

        coordinatorLayout = rootView.findViewById(R.id.dudu_coord_layout);
        appBarLayout = rootView.findViewById(R.id.dudu_appbar_layout);

        headerView = rootView.findViewById(R.id.dudu_center_header);
        changeBgView = headerView.findViewById(R.id.dudu_change_bg_view);
        changeBgView.setOnClickListener(this);
        duduBgView = headerView.findViewById(R.id.dudu_back_view);
        duduBgView.setOnClickListener(this);

        duduInfoView = headerView.findViewById(R.id.dudu_info_view);
        // Only the owner gets a listener on the info area; onClick checks isOwner again before
        // opening the follow list.
        if (isOwner) {
            duduInfoView.setOnClickListener(this);
        }
        interestView = headerView.findViewById(R.id.dudu_center_interest);
        interestView.setVisibility(isOwner ? View.VISIBLE : View.GONE);

        followView = headerView.findViewById(R.id.dudu_center_follow_view);
        followView.setOnClickListener(this);
        followView.setVisibility(isOwner ? View.GONE : View.VISIBLE);
        iconView = headerView.findViewById(R.id.dudu_center_icon);
        iconView.setOnClickListener(this);
        textView = headerView.findViewById(R.id.dudu_center_name);
        bindView = headerView.findViewById(R.id.dudu_center_bind);
        remarkView = headerView.findViewById(R.id.dudu_center_edit_ll);
        remarkView.setOnClickListener(this);
        remarkView.setVisibility(isOwner ? View.GONE : View.VISIBLE);
        nickView = headerView.findViewById(R.id.dudu_center_nickname);

        SpannableString spannableString = new SpannableString(getContext().getString(R.string.dudu_guest_bind_tips));
        // The span colours characters 11 up to 17 (end exclusive) of the bind tips string, so that
        // string must be at least 17 characters long or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FDC300")), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindView.setText(spannableString);


        if (userInfo != null) {
            interestView.setText(String.format(getString(R.string.dudu_aisquare_interest), userInfo.followCount));
            duduBgView.setImageUrlWithoutCorner(userInfo.backgroundImage);
        }

        // The bind hint shows only with user info present and no login; the check below hides it
        // again on others' profiles, and onResume re-evaluates it each time.
        if (userInfo != null) {
            iconView.setImageUrl(userInfo.image, true);
            textView.setText(userInfo.name);
            if(!AccountManager.getInstance().isLogin()){
                bindView.setVisibility(View.VISIBLE);
            }
        }
        if(isOwner == false ){
            bindView.setVisibility(View.GONE);
        }
        bindView.setOnClickListener(this);

        tabLayout = rootView.findViewById(R.id.dudu_tab_view);
        viewPager = rootView.findViewById(R.id.dudu_viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //嵌套滚动
        coordinatorLayout.setBehaviorView(viewPager);
        // Pairs with the behaviour view set on the coordinator just above so the header scrolls
        // away together with the pager content.
        appBarLayout.setScrollFlag(headerView);

        // The adapter receives 0 for the owner and the profile id otherwise. Example: another
        // user's page with duId 42 passes 42, while no arguments pass 0.
        long tempDuNumber = userInfo != null ? userInfo.duId : 0;
        centerAdapter = new DuDuCenterAdapter(this, isOwner ? 0 : tempDuNumber);
        viewPager.setAdapter(centerAdapter);
        // The two flags are TabLayoutMediator's autoRefresh (true) and smoothScroll (false), so
        // tabs rebuild when the adapter's data changes and tab taps jump pages without scrolling
        // through them.
        new TabLayoutMediator(tabLayout, viewPager, true, false,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        tab.setText(isOwner? TAB_TITLE[position]: TAB_OTHER_TITLE[position]);
                    }
                }).attach();

    }

    /**
     * Animates the background height between 80dp and 160dp over 200ms, choosing direction from
     * mIsExpand before it is flipped. Example: mIsExpand false runs 80 to 160 and leaves it true.
     */
    private void onDuduBgAnim() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(ScreenUtil.dp2px(getContext(), mIsExpand ? 160F : 80F),
            ScreenUtil.dp2px(getContext(), mIsExpand ? 80F : 160F));
        // The listeners read mIsExpand when they fire, not when built. The end callback runs after
        // the flip at the bottom of the method, so it shows the change-background button only once
        // an expansion has finished, and only for the owner.
        valueAnimator.setDuration(200).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mIsExpand && isOwner) {
                    changeBgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsExpand && isOwner) {
                    changeBgView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing the layout height alone does not resize the view; requestLayout makes
                // the parent re-measure on each frame.
                int heightValue = (int) animation.getAnimatedValue();
                duduBgView.getLayoutParams().height = heightValue;
                duduBgView.requestLayout();
            }
        });
        valueAnimator.start();
        mIsExpand = !mIsExpand;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuDuUserEvent(DuDuEvent.DuDuUser event) {
        if (event.duUserInfo != null) {
            if (userInfo != null) {
                duNumber = userInfo.duId;
            }
            // duNumber is refreshed from userInfo first. Example: showing 42, an event for user 7
            // returns here without clearing loading; with duNumber 0 any event is taken and
            // becomes userInfo.
            if (duNumber > 0 && duNumber != event.duUserInfo.duId) { // 防止收到其他人的消息
                return;
            }
            userInfo = event.duUserInfo;
            // The avatar is loaded through Glide with CircleTransform here, while viewCreate uses
            // AutoLoadImageView's own loader.
            Glide.with(this).load(event.duUserInfo.image).transform(new CircleTransform()).into(iconView);
            textView.setText(event.duUserInfo.name);
            interestView.setText(String.format(getString(R.string.dudu_aisquare_interest), event.duUserInfo.followCount));
            if (!TextUtils.isEmpty(event.duUserInfo.remark)) {
                nickView.setText(event.duUserInfo.remark);
            }
            // followStatus values 1, 2 and 3 pick an icon, and any other value hides the follow
            // button. The status is still written to the tag below, so onClick reads it.
            int status = event.duUserInfo.followStatus;
            if (status == 1) {   // 未关注
                followView.setImageResource(R.drawable.dudu_ic_follow);
            } else if (status == 2) {    // 已关注
                followView.setImageResource(R.drawable.dudu_ic_followed);
            } else if (status == 3) {  // 互相关注
                followView.setImageResource(R.drawable.dudu_friend_ic);
            } else {
                followView.setVisibility(View.GONE);
            }
            if (!isOwner) {
                // On another user's page, remark editing appears only for mutual follows (status
                // 3).
                remarkView.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
            }
            // onClick reads this tag to choose between sending a follow or an unfollow request.
            followView.setTag(status);
            duduBgView.setImageUrlWithoutCorner(userInfo.backgroundImage);
        }
        // Also reached when the event carries no user info, so loading ends even without data.
        loadingGone();
    }

    /**
     * Confirms follow or unfollow results by directive name. It sets the tag and icon so the next
     * tap sends the opposite request; other directive names only get logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.d("dudu", "onDirectiveEvent: " + directiveEvent.directive.toString());
        String name = directiveEvent.directive.getName();
        if ("FollowDuNumberAuthor".equals(name)) {
            // A successful follow always sets status 2, even if the author also follows back.
            followView.setTag(2);
            followView.setImageResource(R.drawable.dudu_ic_followed);
            SystemUtils.showToast(getContext(), "关注成功");
        } else if ("UnfollowDuNumberAuthor".equals(name)) {
            followView.setTag(1);
            followView.setImageResource(R.drawable.dudu_ic_follow);
            SystemUtils.showToast(getContext(), "取关成功");
        }
    }

    /**
     * Re-evaluates the bind hint on every resume: visible only to the owner while not logged in,
     * hidden on others' pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isOwner){
            if(!AccountManager.getInstance().isLogin()){
                bindView.setVisibility(View.VISIBLE);
            }else{
                bindView.setVisibility(View.GONE);
            }
        }else{
            bindView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies changes from the background editor: type 1 replaces the background, type 2 the
     * avatar, and a non-empty name updates the name independently of the url. Events are ignored
     * on others' pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgChangeSuccessEvent(DuDuEvent.BgChangeSuccess event) {
        if (event.changeData != null && isOwner) {
            if (!TextUtils.isEmpty(event.changeData.url)) {
                if (event.changeData.type == 1) {
                    Glide.with(this).load(event.changeData.url).centerCrop().into(duduBgView);
                    if (userInfo != null) {
                        // Forcing mIsExpand true makes onDuduBgAnim run 160dp to 80dp, so a new
                        // background ends collapsed with mIsExpand false; an unchanged url skips
                        // the animation.
                        if (!event.changeData.url.equals(userInfo.backgroundImage)) {
                            mIsExpand = true;
                            onDuduBgAnim();
                        }
                        userInfo.backgroundImage = event.changeData.url;
                    }
                } else if (event.changeData.type == 2) {
                    Glide.with(this).load(event.changeData.url).transform(new CircleTransform()).into(iconView);
                    if (userInfo != null) {
                        userInfo.image = event.changeData.url;
                    }
                }
            }
            if (!TextUtils.isEmpty(event.changeData.name)) {
                textView.setText(event.changeData.name);
                if (userInfo != null) {
                    userInfo.name = event.changeData.name;
                }
            }
        }
    }

    /**
     * After a login, opens the DuDu list page and closes this profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        DuDuStart.startWithFragment(getContext(), DuDuListFragment.class.getName());
        finish();
    }

    /**
     * Shows the saved remark as the nickname without waiting for a new user event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkSuccessEvent(DuDuEvent.RemarkSuccess event) {
        nickView.setText(event.name);
    }

    @Override
    public void onClick(View v) {
        // A tap arriving too soon after the previous one is dropped before any branch runs.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.dudu_change_bg_view) { // 更换背景
            if (userInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name", userInfo.name);
                bundle.putString("image", userInfo.image);
                bundle.putString("background", userInfo.backgroundImage);
                DuDuStart.startWithFragment(getContext(), DuDuBackGroundFragment.class.getName(), bundle);
            }
        } else if (vId == R.id.dudu_back_view) {
            onDuduBgAnim();
        } else if(vId == R.id.dudu_center_bind){
            LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
        } else if (vId == R.id.dudu_center_follow_view) { // 关注用户
            Object tag = v.getTag();
            // A missing or non-Integer tag counts as 0, and status 0 sends neither request.
            int status = tag instanceof Integer ? (Integer) tag : 0;
            // Status 1 sends a follow; 2 or 3 send an unfollow. Each also sends a statistics link
            // whose last argument is 1 for follow and 2 for unfollow. The icon changes only when
            // onDirectiveEvent confirms.
            if (status == 1) {
                DuDuBot.DuFollow duFollow = new DuDuBot.DuFollow();
                duFollow.authorID = userInfo.duId;
                DuDuBot.sendLinkClickWithParams("dueros://YOUR_BOT_ID/du/number/author/follow", duFollow);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                        "dueros://YOUR_BOT_ID/watchEventStatistics?source=ai_square_follow", null,
                        AISquareStatistic.getInteractResourceData("personalPage", -1L, -1, 1), null);
            } else if (status == 2 || status == 3) {
                DuDuBot.DuFollow duFollow = new DuDuBot.DuFollow();
                duFollow.authorID = userInfo.duId;
                DuDuBot.sendLinkClickWithParams("dueros://YOUR_BOT_ID/du/number/author/unfollow", duFollow);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                        "dueros://YOUR_BOT_ID/watchEventStatistics?source=ai_square_follow", null,
                        AISquareStatistic.getInteractResourceData("personalPage", -1L, -1, 2), null);
            }
        } else if (vId == R.id.dudu_center_edit_ll) {   // 编辑备注
            Bundle bundle = new Bundle();
            // The edit page receives the profile id under the key "du-Id".
            bundle.putLong("du-Id", userInfo.duId);
            DuDuStart.startWithFragment(getContext(), DuDuEditFragment.class.getName(), bundle);
        } else if (vId == R.id.dudu_back_home_view) { // 返回首页
            // Starts the main activity, then posts a ViewPagerEvent with index 1 before closing
            // this page.
            StartupUtil.startMainActivity(getContext());
            EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(1, "", false));
            finish();
        } else if (vId == R.id.create_iv) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            // Builds a native launch url whose linkUrl parameter is an already percent-encoded
            // link with the device value from BuildConfigUtils appended to its end.
            StringBuilder builder = new StringBuilder();
            builder.append("native://activity/");
            builder.append("com.baidu.voicesearch.chatflow.ui.activity.VoiceSearchResourceDetailActivity");
            builder.append("?linkUrl=");
            builder.append("dueros%3A%2F%2FYOUR_BOT_ID%2Fresource%2Faggregation%3Fname%3DAI%E5%8D%87%E7%BA%A7%E4%B8%93%E6%A0%8F_");

            builder.append(BuildConfigUtils.getDevice());
            LaunchpadUtils.dealwithLaunchUrl(getContext(), builder.toString());
        } else if (vId == R.id.dudu_info_view) {    // 进入我的关注列表
            if (isOwner) {
                DuDuStart.startWithFragment(getContext(), DuDuFollowFragment.class.getName());
            }
        } else if (vId == R.id.dudu_center_icon) {  // 查看头像
            // Only the owner with loaded user info can open the avatar view. It launches the
            // background activity with name, image and background as query parameters and
            // showBg=false.
            if (!isOwner || userInfo == null) {
                return;
            }
            StringBuilder backgroundUri = new StringBuilder();
            backgroundUri.append("native://activity/com.baidu.voicesearch.dudu.DuDuBackGroundActivity");
            backgroundUri.append("?name=").append(userInfo.name);
            backgroundUri.append("&image=").append(userInfo.image);
            backgroundUri.append("&background=").append(userInfo.backgroundImage);
            backgroundUri.append("&showBg=false");
            LaunchpadUtils.dealwithLaunchUrl(getContext(), backgroundUri.toString());
        }
    }

}
