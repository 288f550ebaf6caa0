/*
 * Entry activity for the comic main page. Unless the launching intent asks it to close, it shows
 * ComicMainFragment with the inherited initial arguments and sends a statistics event.
 */
package com.baidu.voicesearch.comic;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.comic.main.ComicMainFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.utils.Console;
import com.lorvara.mtj.MtjSdk;

public class ComicMainActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.e("ComicMainActivity onCreate");
        // When the intent carries comic_is_uninstall=true, checkUninstall has already called
        // finish(). Returning here skips the theme, the fragment and the event.
        if(checkUninstall(getIntent())) return;
        setTheme(R.style.DiscoveryFavoriteTheme);
        switchToFragment(new ComicMainFragment(), initialArguments);
        MtjSdk.sendEvent(this, "73700");
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Console.log.e("ComicMainActivity onNewIntent");
        // A reused instance is also closed if a later intent carries the flag. The result is not
        // needed here.
        checkUninstall(intent);
    }


    /**
     * A null intent counts as not flagged.
     */
    private boolean checkUninstall(Intent intent) {
        boolean isUninstall = false;

        if (intent == null) {
            return false;
        } else {
            isUninstall = intent.getBooleanExtra("comic_is_uninstall", false);
        }
        if (isUninstall) {
            finish();
        }
        return isUninstall;
    }

}
