/*
 * Hosts NewMusicFragment in a window with hardware acceleration. When the activity is already
 * running and gets a new intent, it takes the music info from that intent's argument Bundle and
 * hands it to postEvent.
 */
package com.baidu.voicesearch.chatflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.voicesearch.chatflow.ui.fragment.NewMusicFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.utils.Console;

public class MusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        switchToFragment(NewMusicFragment.newInstance(), initialArguments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so the flag stays on for the whole life of the window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Reads the same args extra key that ChatFlowStart fills. A missing music_info becomes
            // null, and setKeepStatus then throws; that case and a wrong type are caught and
            // logged, so no event is posted. The keep status defaults to false when
            // music_info_keep is absent.
            Bundle bundle = intent.getBundleExtra(":duer:show_fragment_args");
            if (bundle != null) {
                RenderPlayerInfoPayload renderPlayerInfoPayload = (RenderPlayerInfoPayload) bundle.getSerializable("music_info");
                renderPlayerInfoPayload.setKeepStatus(bundle.getBoolean("music_info_keep", false));
                postEvent(renderPlayerInfoPayload);
            }
        } catch (Exception e) {
            Console.log.e("music", "send music info event error...");
        }
    }
}
