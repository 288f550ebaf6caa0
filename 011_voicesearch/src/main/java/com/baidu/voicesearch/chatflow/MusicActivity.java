/*
 * Hosts NewMusicFragment with hardware acceleration turned on from onCreate until onDestroy. When
 * the activity receives a new intent, it forwards the player info carried in its fragment
 * arguments through the inherited postEvent.
 */
package com.baidu.voicesearch.chatflow;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.WindowManager;

import com.baidu.voicesearch.chatflow.ui.fragment.NewMusicFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.utils.Console;

public class MusicActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        switchToFragment(NewMusicFragment.newInstance(), initialArguments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // This is the same extras key that ChatFlowStart fills; if the bundle is missing,
            // nothing is posted.
            Bundle bundle = intent.getBundleExtra(":duer:show_fragment_args");
            if (bundle != null) {
                // A missing "music_info" entry throws at setKeepStatus, and a wrongly typed one
                // throws at the cast; either exception is caught below and only logged.
                RenderPlayerInfoPayload info = (RenderPlayerInfoPayload) bundle.getSerializable("music_info");
                boolean keep = bundle.getBoolean("music_info_keep", false);
                info.setKeepStatus(keep);
                postEvent(info);
            }
        } catch (Exception e) {
            Console.log.e("music", "send music info event error...");
        }
    }
}
