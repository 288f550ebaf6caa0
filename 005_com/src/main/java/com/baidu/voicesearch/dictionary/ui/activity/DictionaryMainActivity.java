/*
 * Entry activity for the dictionary that wraps its screen in the shared time controller. On create
 * it starts timing for the dictionary bot and shows the main fragment only if that bot is not
 * disabled. On destroy it stops the timing and switches the controller off.
 */
package com.baidu.voicesearch.dictionary.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.dictionary.ui.fragment.DictionaryMainFragment;

public class DictionaryMainActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Timing starts before the disable check, so the controller is running even when no
        // fragment is shown.
        CommonTimeController.getInstance().start(DisableTimeManager.BotIdType.BOT_ID_DICTIONARY);

        // When the dictionary bot is disabled, no fragment is switched in and this activity adds
        // no content of its own.
        if (!CommonTimeController.getInstance().isBotDisableByBotId(DisableTimeManager.BotIdType.BOT_ID_DICTIONARY)) {
            switchToFragment(DictionaryMainFragment.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the start call in onCreate; stopping and then clearing can-use leaves the
        // controller off after this screen closes.
        CommonTimeController.getInstance().stop(DisableTimeManager.BotIdType.BOT_ID_DICTIONARY);
        CommonTimeController.getInstance().setCanUseTimeController(false);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
