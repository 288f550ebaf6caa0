/*
 * Hosts the comic main screen as a fragment and ties it to the shared usage-time controller for
 * the comic bot. onCreate registers as a listener and starts the comic timer, and onDestroy stops
 * it and unregisters. An intent carrying the "comic_is_uninstall" flag finishes the activity at
 * launch or on a new intent.
 */
package com.baidu.voicesearch.discovery.comic;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeCallback;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.main.ComicMainFragment;
import com.baidu.voicesearch.utils.Console;
import com.lorvara.mtj.MtjSdk;

public class ComicMainActivity extends BaseActivity implements CommonTimeController.OnControlListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Console.log.e("ComicMainActivity onCreate");

        // Returns before the theme, fragment, statistics event and timer are set up, so a finished
        // activity never starts the timer.
        if (checkUninstall(getIntent())) {
            return;
        }

        setTheme(DiscoveryResources.StyleRes.DiscoveryFavoriteTheme);
        switchToFragment(new ComicMainFragment(), initialArguments);

        MtjSdk.sendEvent(this, "Du68000");
        // Registered before start so no callback from the timer is missed.
        CommonTimeController.getInstance().addControlListener(this);

        CommonTimeController.getInstance().start(DisableTimeManager.BotIdType.BOT_ID_COMIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonTimeController.getInstance().stop(DisableTimeManager.BotIdType.BOT_ID_COMIC);
        CommonTimeController.getInstance().removeControlListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Console.log.e("ComicMainActivity onNewIntent");
        checkUninstall(intent);
    }

    private boolean checkUninstall(Intent intent) {
        if (intent != null && intent.getBooleanExtra("comic_is_uninstall", false)) {
            // Returns true after finish so onCreate can skip the rest of its setup.
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    public void controlTimeout(DisableTimeManager.BotIdType type) {

    }

    @Override
    public void controlDismiss(DisableTimeManager.BotIdType type, DisableTimeCallback.EventType event) {
        // Callbacks for other bots are ignored. A dismiss from a timeout keeps the user here, and
        // any other dismiss event goes back to the main activity.
        if (type == DisableTimeManager.BotIdType.BOT_ID_COMIC) {
            if(event != DisableTimeCallback.EventType.TIMEOUT){
                StartupUtil.backToMainActivity();
            }
        }
    }

    @Override
    public void controlShow(DisableTimeManager.BotIdType type) {

    }
}
