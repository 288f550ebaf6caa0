/*
 * Sets up every screen with a dark theme, the main layout and a custom screen density. It then
 * shows the fragment whose class name arrives in the launching intent in the main content
 * container, unless a subclass returns true from isNeedLoadSelf. While the activity is started it
 * is registered on the default event bus, where dialog events show or cancel a loading dialog. A
 * shared handler dismisses that dialog after 15 seconds. Subclasses change fragments through the
 * switchToFragment variants and publish events through postEvent.
 */
package com.baidu.voicesearch.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.ui.widget.LoadingDialog;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Created on the thread that constructs the activity. It only carries the progress
     * auto-cancel, and onDestroy clears it.
     */
    protected Handler mHandler = new Handler();

    /**
     * Intent extra keys: the fully qualified class name of the fragment to show, and the Bundle
     * passed to it as arguments.
     */
    public static final String DUER_SHOW_FRAGMENT = ":duer:show_fragment";
    public static final String DUER_SHOW_FRAGMENT_ARGUMENTS = ":duer:show_fragment_args";

    protected String initialFragmentName = null;
    protected Bundle initialArguments = null;
    protected boolean isLauncherActivity = false;
    protected boolean isFirstRegisterEventBus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.DarkAppTheme);

        setContentView(R.layout.activity_main);

        ScreenUtil.setCustomDensity(this, getApplication());
        Intent intent = getIntent();
        if (intent != null) {
            initialFragmentName = intent.getStringExtra(DUER_SHOW_FRAGMENT);
            initialArguments = intent.getBundleExtra(DUER_SHOW_FRAGMENT_ARGUMENTS);
        }
        // isNeedLoadSelf runs inside super.onCreate, before a subclass's own onCreate body, so an
        // override must not depend on fields that body sets. A null or empty class name skips the
        // fragment load.
        if (!isNeedLoadSelf() && !TextUtils.isEmpty(initialFragmentName)) {
            // switchToFragment sets the same bundle as arguments again, so the instantiate
            // arguments and the transaction arguments always match.
            Fragment fragment = Fragment.instantiate(this, initialFragmentName, initialArguments);
            switchToFragment(fragment, initialArguments);
        }
    }

    public void showProgress() {
        showProgress(getString(R.string.loading));
    }

    public void showProgress(String msg) {
        // A null or empty message falls back to the default loading text.
        LoadingDialog.show(this, TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
        // Removing the pending cancel before reposting restarts the window instead of stacking
        // cancels; a show at 0 s and another at 10 s dismiss at 25 s.
        mHandler.removeCallbacks(cancelRunnable);
        mHandler.postDelayed(cancelRunnable, 15 * 1000);
    }

    public void cancelProgress() {
        LoadingDialog.stop();
    }

    private Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            cancelProgress();
        }
    };

    /**
     * MAIN thread mode delivers on the main thread, so the dialog can be touched whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowProgress(CommonEvent.DialogEvent event) {
        if (event.isShow) {
            showProgress(event.message);
        } else {
            cancelProgress();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the activity is
        // stopped do not reach it.
        registerEventBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus();
    }

    /**
     * 注册 事件总线, 子类可以重写
     */
    protected void registerEventBus() {
        // The check avoids EventBus's error on registering the same subscriber twice, which lets
        // subclasses call this again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 反注册 事件总线,和{@link #registerEventBus()}对应
     */
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and drops every pending callback, so the cancel runnable cannot
        // fire after destruction.
        cancelProgress();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Any String posted to the bus is logged here on the posting thread.
     */
    @Subscribe
    public void testEvent(String name) {
        Console.log.d("event", "This is test event:" + name);
    }

    private void switchToFragment(Fragment fragment, Bundle bundle, boolean stack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Overwrites any arguments the fragment already had; the overloads without a bundle pass
        // null and so clear them.
        fragment.setArguments(bundle);
        transaction.replace(R.id.main_content, fragment);
        if (stack)
            transaction.addToBackStack(getPackageName());
        // Allows the swap after state has been saved, at the cost that the transaction may be
        // missing after restore.
        transaction.commitAllowingStateLoss();
    }

    protected void switchToFragment(Fragment fragment) {
        switchToFragment(fragment, null, false);
    }

    protected void switchToFragment(Fragment fragment, Bundle bundle) {
        switchToFragment(fragment, bundle, false);
    }

    protected void switchToFragmentWithStack(Fragment fragment, Bundle bundle) {
        switchToFragment(fragment, bundle, true);
    }

    protected void switchToFragmentWithStack(Fragment fragment) {
        switchToFragmentWithStack(fragment, null);
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /*
     * 返回 true 时，子类自己加载布局，不再自动切换到 Intent 中指定的 fragment
     */
    public boolean isNeedLoadSelf() {
        return false;
    }
}
