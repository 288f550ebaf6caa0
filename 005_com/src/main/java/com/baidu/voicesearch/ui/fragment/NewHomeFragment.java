/*
 * Home screen that pairs a ViewPager2 of HomePagerAdapter pages with a TabLayout using custom tab
 * views. onCreate registers for events and for network error callbacks, which show toasts.
 * initView wires the tab listener, the page callback, the adapter and the mediator, then jumps to
 * the first page. When a page is selected its tab gets its icon from tabIcons, and a tab that
 * loses selection turns grey. Events switch pages, open chat flow, store skin state or confirm
 * login.
 */
package com.baidu.voicesearch.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.baidu.voicesearch.HomePagerAdapter;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.reporter.ReporterManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.network.NetworkCallback;
import com.baidu.voicesearch.network.NetworkControllerImpl;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHomeFragment extends DuerBaseFragment implements NetworkCallback.NetworkListener{

    /**
     * This field is static, so every instance shares it. In this class it is read only when an
     * instance is created, to set currentPosition.
     */
    public static int startPosition;

    private HomePagerAdapter pagerAdapter;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private Handler handler = new Handler();
    private NetworkControllerImpl networkController;


    /**
     * Indexed by page position: position 0 gets the search icon and position 1 gets the user icon.
     */
    private final int[] tabIcons = new int[]{
            R.drawable.ic_pager_search,
            R.drawable.ic_pager_user
    };

    /**
     * Copied once at construction and not updated in this class, so getCurrentPosition returns
     * this initial value.
     */
    private int currentPosition = startPosition;

    public NewHomeFragment() {
    }

    public static NewHomeFragment newInstance() {
        return new NewHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // onCreate runs after onAttach, so getContext() already returns the host context here.
        networkController = new NetworkControllerImpl(getContext());
        networkController.setNetworkListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.new_view_pager);
        tabLayout = view.findViewById(R.id.home_tab_layout);
        // Only unselection does work here. The page callback sets the selected tab's icon, so the
        // tab being left shows grey and the new one shows its own icon.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Each tab's custom view comes from customizeTab, which the mediator calls once
                // for each tab.
                View view = tab.getCustomView();
                ImageView iconView = view.findViewById(R.id.app_tab_icon_view);
                iconView.setImageResource(R.drawable.grey_radius);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Page selection, whether by swipe or by setCurrentItem, drives the icon update for the
        // matching tab.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                setSelectedTabIcon(position);
            }
        });
        pagerAdapter = new HomePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // The mediator creates a tab for each adapter item and keeps the tab and page selections
        // in step. customizeTab only inflates the shared tab layout, and setSelectedTabIcon fills
        // in the icons later.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> customizeTab(tab, position)).attach();
        // Passing false jumps straight to the page without a smooth scroll.
        viewPager.setCurrentItem(0, false);
    }
    private static void customizeTab(TabLayout.Tab tab, int position) {
        tab.setCustomView(R.layout.app_home_tab_item);
    }

    public void setSelectedTabIcon(int position) {
        // getTabAt returns null for a position with no tab, so the position must match an existing
        // page.
        View view = tabLayout.getTabAt(position).getCustomView();
        ImageView iconView = view.findViewById(R.id.app_tab_icon_view);
        iconView.setImageResource(tabIcons[position]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(CommonEvent.SkinEvent skinEvent) {
        Console.log.d("NewHomeFragment", "onSkinEvent: " + skinEvent);
        // Persists whether the new skin is a VIP one, then reports the skin change.
        SharePreferenceUtil.put("current_skin_is_vip", skinEvent.vip);
        ReporterManager.getInstance().reportSkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.i("NewHomeFragment", "(NewHomeFragment)onDestroy!");
        unregisterEventBus();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        networkController.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewPagerEvent(CommonEvent.ViewPagerEvent event) {
        Console.log.i("NewHomeFragment", "onViewPagerEvent: " + event);
        // A chat flow request opens an activity through a native launch URL instead of switching
        // pages.
        if (event.isGoToChatflow) {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.chatflow.ui.activity.VoiceSearchActivity");
        } else {
            // Positions past the last page are ignored. For example, with 2 items, position 2
            // returns without moving.
            if (event.position >= pagerAdapter.getItemCount()) return;
            viewPager.setCurrentItem(event.position);
            // The page switch happens first, and then the main activity is started.
            StartupUtil.startMainActivity(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent loginSuccessEvent) {
        Console.log.i("NewHomeFragment", "(onLoginSuccessEvent) Login Success!");
        SystemUtils.showToast(getContext(), R.string.duer_user_login_success);
        AccountManager.getInstance().loginSuccess();
    }

    @Override
    public void onNetworkError(int errno) {
        // A callback can arrive after detach, when there is no context, and it is then dropped
        // without a toast.
        if (getContext() == null) {
            return;
        }
        // Only these two codes produce a toast, and any other errno is ignored.
        if (errno == 20203) {
            // 网络没有连接
            SystemUtils.showToast(getContext(), "当前无可用网络", true);
        } else if (errno == 20202) {
            // 用移动网络
            if (!NetWorkUtil.isWifi(getContext())) {
                // The connection type is checked again here, so no warning appears if the device
                // is on Wi-Fi at that moment.
                SystemUtils.showToast(getContext(), "非Wi-Fi环境，请注意流量消耗", true);
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }
}
