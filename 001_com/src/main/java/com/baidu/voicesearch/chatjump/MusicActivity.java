/*
 * Hosts the music player screen with a NewMusicFragment shown using initialArguments. It keeps
 * hardware acceleration on the window while it lives and forwards player info that arrives in new
 * intents as events.
 */
package com.baidu.voicesearch.chatjump;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.voicesearch.chatjump.music.NewMusicFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.utils.Console;

public class MusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added after super.onCreate and cleared in onDestroy, so the flag spans the activity's
        // whole life.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        NewMusicFragment musicFragment = NewMusicFragment.newInstance();
        switchToFragment(musicFragment, initialArguments);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // Reads the same args extra that ChatJumpStart fills. A missing bundle is ignored,
            // while a failed cast or an absent payload throws and is only logged; music_info_keep
            // defaults to false.
            Bundle extras = intent.getBundleExtra(":duer:show_fragment_args");
            if (extras != null) {
                RenderPlayerInfoPayload payload = (RenderPlayerInfoPayload) extras.getSerializable("music_info");
                payload.setKeepStatus(extras.getBoolean("music_info_keep", false));
                postEvent(payload);
            }
        } catch (Exception e) {
            Console.log.e("music", "send music info event error...");
        }
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
