/*
 * Runs the story screen: a ViewPager with a recommended page and a "mine" page, two tab headers
 * that switch between them, and an overlay that shows how many story creations remain. On creation
 * it stops speech output, registers for SDK directives and caches the VIP flag in
 * AIStoryUtils.sIsVip. In rewrite mode, initView loads the saved rewrite fields, checks for a DuDu
 * and sends a times-check link event. The CharacterStoryCheck directive then either opens
 * CreateFragment directly or fills the overlay through showTimes. All three paths that open
 * CreateFragment build the same bundle from the rewrite fields and reset mIsRewrite afterwards.
 */
package com.baidu.voicesearch.aistory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.aistory.create.CreateFragment;
import com.baidu.voicesearch.aistory.rule.AIStoryRuleFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AIStoryMainFragment extends DuerBaseFragment implements View.OnClickListener
        , ViewPager.OnPageChangeListener, IDirectiveReceivedListener {
    public static final String TAG = "AIStoryMainFragment";

    private View mMineTab;  //我的作品
    private View mRecommendTab; //推荐作品
    private View mMineTabLine;
    private View mRecommendTabLine;

    private ViewPager mInfoVp;
    private InfoPagerAdapter mInfoPagerAdapter;

    private View mTimesView;
    private TextView mTimesTv;
    private ImageView mOpenVipIv;
    private ImageView mTryIv;
    private ImageView mKnownIv;
    private ImageView mRuleIv;
    /**
     * Set from the string argument "is_rewrite", where only "1" means true. It is cleared after
     * the first CreateFragment launch, so later launches pass false.
     */
    private boolean mIsRewrite;
    /**
     * Parsed from the string argument "templateId". An absent or non-numeric value, such as the
     * default "", throws inside Long.parseLong and leaves -1.
     */
    private long mTemplateId;
    /**
     * Filled from AIStoryConfig only in rewrite mode. Otherwise this field and the three below
     * stay null and go into the bundle as null.
     */
    private String mName;
    private String mRole;
    private String mType;
    private String mResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops any speech before the screen shows. The listener added next is removed again in
        // onDestroy.
        DuerSdkManager.getDuerSdk().stopTts();
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        // The callback arrives later, so sIsVip keeps its previous value until then. A null bean
        // counts as non-VIP.
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean bean) {
                AIStoryUtils.sIsVip = bean != null && bean.isVip;
            }
        }, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    public void onDirective(final Directive directive) {
        if (directive == null) {
            return;
        }
        if (directive.header != null && "CharacterStoryCheck".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // Posted before parsing, so it goes out even when the JSON turns out to be
                // malformed.
                postEvent(new CommonEvent.DialogEvent("", false));

                JSONObject directiveObject = new JSONObject(directive.toString());
                // A missing payload makes optJSONObject return null. The resulting
                // NullPointerException is caught and logged below. A missing status defaults to -1
                // and falls into the final else; a missing count defaults to 0.
                int status = directiveObject.optJSONObject("payload").optInt("status", -1);
                int times = directiveObject.optJSONObject("payload").optInt("count", 0);
                if (status == 0) {
                    //0:没有超过生成次数, 1:队列中已有任务
                    if (times == -1) { //直接跳转至生成页面
                        // The directive can arrive while the activity is finishing or destroyed.
                        // Starting a screen or showing a toast is skipped then.
                        if (getActivity() == null || getActivity().isFinishing()
                                || getActivity().isDestroyed()) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_rewrite", mIsRewrite);
                        bundle.putLong("templateId", mTemplateId);
                        bundle.putString("name", mName);
                        bundle.putString("role", mRole);
                        bundle.putString("type", mType);
                        bundle.putString("result", mResult);
                        mIsRewrite = false;
                        AIStoryStart.startWithFragment(getActivity(), CreateFragment.class.getName(), bundle);
                    } else {  //显示剩余使用次数
                        showTimes(Math.max(0, times));
                    }
                } else if (status == 1) {
                    if (getActivity() == null || getActivity().isFinishing()
                            || getActivity().isDestroyed()) {
                        return;
                    }
                    SystemUtils.showToast(getActivity(), R.string.aistory_story_in_queue);
                } else {
                    // Every other status, including the -1 default, shows the overlay with zero
                    // times left.
                    showTimes(0);
                }
            } catch (Exception e) {
                Console.log.e(TAG, "render stories, parse json err.." + e.getMessage());
            }
        } else if (directive.header != null && "LoginDuNumber".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            // Opens DuDu creation with source "ai_story" and closes this screen.
            DuDuAccountUtils.goToCreateDuDu("ai_story");
            finish();
        }
    }

    /**
     * Makes the overlay visible first, then picks buttons from the VIP flag and the count. VIP
     * with times above 0 hides the overlay again and opens CreateFragment. VIP with 0 shows "try
     * tomorrow" and only the known button. Non-VIP shows the free-times text plus the open-VIP
     * hint, and the try button appears only when times is above 0. Each call sets the four
     * listeners again, replacing the earlier ones.
     */
    private void showTimes(int times) {
        mTimesView.setVisibility(View.VISIBLE);
        if (AIStoryUtils.sIsVip) {
            if (times > 0) {
                mTimesView.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_rewrite", mIsRewrite);
                bundle.putLong("templateId", mTemplateId);
                bundle.putString("name", mName);
                bundle.putString("role", mRole);
                bundle.putString("type", mType);
                bundle.putString("result", mResult);
                mIsRewrite = false;
                AIStoryStart.startWithFragment(getActivity(), CreateFragment.class.getName(), bundle);
            } else {
                mTimesTv.setText(getString(R.string.aistory_try_tomorrow));
                mOpenVipIv.setVisibility(View.GONE);
                mTryIv.setVisibility(View.GONE);
                mKnownIv.setVisibility(View.VISIBLE);
            }
        } else {
            if (times > 0) {
                mTimesTv.setText(getString(R.string.aistory_free_times, times)
                        + "\n" + getString(R.string.aistory_open_vip_get_more_times));
                mOpenVipIv.setVisibility(View.VISIBLE);
                mTryIv.setVisibility(View.VISIBLE);
                mTryIv.setImageResource(R.drawable.aistory_have_try_free_icon);
                mKnownIv.setVisibility(View.GONE);
            } else {
                mTimesTv.setText(getString(R.string.aistory_free_times, times)
                        + "\n" + getString(R.string.aistory_open_vip_get_more_times));
                mOpenVipIv.setVisibility(View.VISIBLE);
                mTryIv.setVisibility(View.GONE);
                mKnownIv.setVisibility(View.VISIBLE);
            }
        }
        // Tapping the overlay background dismisses it.
        mTimesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimesView.setVisibility(View.GONE);
            }
        });
        mOpenVipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps so the VIP flow starts once.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                mTimesView.setVisibility(View.GONE);
                // Goes back to the main activity and switches it to page 0. After 200 ms it posts
                // the skill event and opens the renew-VIP flow with source "ai_diystory". finish()
                // runs before that Runnable, which is why the Runnable does not touch this
                // fragment's views.
                StartupUtil.startMainActivity(getActivity());
                EventBus.getDefault().post(
                        new CommonEvent.ViewPagerEvent(0,
                                ""));
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(
                                        new CommonEvent.DuerSkillEvent(
                                                "开通会员", false));
                                VipManager.getInstance().
                                        openRenewVip("ai_diystory");
                            }
                        }, 200);
                finish();
            }
        });
        // Uses a free try: the same CreateFragment launch as the direct paths.
        mTryIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                mTimesView.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_rewrite", mIsRewrite);
                bundle.putLong("templateId", mTemplateId);
                bundle.putString("name", mName);
                bundle.putString("role", mRole);
                bundle.putString("type", mType);
                bundle.putString("result", mResult);
                mIsRewrite = false;
                AIStoryStart.startWithFragment(getActivity(), CreateFragment.class.getName(), bundle);
            }
        });
        // Only dismisses the overlay.
        mKnownIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                mTimesView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_main_fragment;
    }

    @Override
    protected void initView(View view) {
        mInfoVp = view.findViewById(R.id.info_vp);
        mMineTab = view.findViewById(R.id.mine_tab);
        mRecommendTab = view.findViewById(R.id.recommend_tab);
        mMineTabLine = view.findViewById(R.id.mine_selected_view);
        mRecommendTabLine = view.findViewById(R.id.recommend_selected_view);
        // Uses the child fragment manager, so both pages belong to this fragment's lifecycle.
        mInfoPagerAdapter = new InfoPagerAdapter(getChildFragmentManager());
        mInfoVp.setAdapter(mInfoPagerAdapter);
        mInfoVp.addOnPageChangeListener(this);
        mMineTab.setOnClickListener(this);
        mRecommendTab.setOnClickListener(this);
        mTimesView = view.findViewById(R.id.times_view);
        mTimesTv = view.findViewById(R.id.times_tv);
        mOpenVipIv = view.findViewById(R.id.open_vip_iv);
        mTryIv = view.findViewById(R.id.try_free_iv);
        mKnownIv = view.findViewById(R.id.known_iv);
        mRuleIv = view.findViewById(R.id.rule_iv);
        mRuleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                AIStoryStart.startWithFragment(getActivity(), AIStoryRuleFragment.class.getName());
            }
        });

        // All arguments arrive as strings rather than typed values, so they are compared or parsed
        // here.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsRewrite = "1".equals(arguments.getString("is_rewrite", "0"));
            try {
                mTemplateId = Long.parseLong(arguments.getString("templateId", ""));
            } catch (Exception e) {
                mTemplateId = -1;
            }
            if (mIsRewrite) {
                mName = AIStoryConfig.getRewriteName();
                mRole = AIStoryConfig.getRewriteRole();
                mType = AIStoryConfig.getRewriteType();
                mResult = AIStoryConfig.getRewriteResult();
            }
        }

        // With the DuDu module present but no DuDu stored, the check has already launched DuDu
        // creation, and this screen closes. Otherwise it sends TIMES_URL with 1 or 2; with no
        // module it ends in check/v2?hasDuModule=2. The status and count come back in
        // onDirective's CharacterStoryCheck branch.
        if (mIsRewrite) {
            //检查有无豆豆，没有则跳转创建
            boolean check = DuDuAccountUtils.checkDuduAndJumpWithDuModule("ai_story");
            if (!check) {
                finish();
            } else {
                String url = String.format(AIStoryUtils.TIMES_URL,
                        DuDuAccountUtils.hasDuModule() ? 1 : 2);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
            }
        }
    }

    /**
     * Page 0 is recommended and page 1 is mine, matching the InfoPagerAdapter order. The
     * underlines are set here and again in onPageSelected. Tapping the tab that is already current
     * still posts the refresh event, because no page change fires.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recommend_tab) {
            mRecommendTabLine.setVisibility(View.VISIBLE);
            mMineTabLine.setVisibility(View.GONE);
            mInfoVp.setCurrentItem(0, true);
            if (mInfoVp.getCurrentItem() == 0) {
                postEvent(new AIStoryEvent.RefreshFeedEvent());
            }
        } else if (v.getId() == R.id.mine_tab) {
            mRecommendTabLine.setVisibility(View.GONE);
            mMineTabLine.setVisibility(View.VISIBLE);
            mInfoVp.setCurrentItem(1, true);
            StatisticUtils.report(StatisticUtils.EVENT_MAIN_CLICK_MINE);
            if (mInfoVp.getCurrentItem() == 1) {
                postEvent(new AIStoryEvent.RefreshMineEvent());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the underlines in step with swipes and reports a page-enter statistic for each page.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mRecommendTabLine.setVisibility(View.VISIBLE);
            mMineTabLine.setVisibility(View.GONE);
            StatisticUtils.report(StatisticUtils.EVENT_ENTER_MAIN_PAGE);
        } else if (position == 1) {
            mRecommendTabLine.setVisibility(View.GONE);
            mMineTabLine.setVisibility(View.VISIBLE);
            StatisticUtils.report(StatisticUtils.EVENT_ENTER_MINE_PAGE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reports whether the times overlay is showing. hideTimes closes it with no other effect.
     */
    public boolean isShowTimes() {
        return mTimesView.getVisibility() == View.VISIBLE;
    }

    public void hideTimes() {
        mTimesView.setVisibility(View.GONE);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
