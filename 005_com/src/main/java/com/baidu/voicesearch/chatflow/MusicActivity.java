/*
 * Hosts NewMusicFragment with the activity's initial arguments. When an intent is delivered again
 * to this activity, it unpacks the music payload from the fragment-args bundle and posts it as an
 * event, so the running screen can update without a new activity.
 */
package com.baidu.voicesearch.chatflow;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.chatflow.ui.fragment.NewMusicFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.utils.Console;

public class MusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(NewMusicFragment.newInstance(),initialArguments);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Bundle mMusicInfo = intent.getBundleExtra(":duer:show_fragment_args");
            if (mMusicInfo != null) {
                // If music_info is missing or is not a RenderPlayerInfoPayload, the cast or
                // setKeepStatus throws; the catch below logs the error and posts nothing.
                RenderPlayerInfoPayload mMusicInfo1 = (RenderPlayerInfoPayload) mMusicInfo.getSerializable("music_info");
                mMusicInfo1.setKeepStatus(mMusicInfo.getBoolean("music_info_keep", false));
                postEvent(mMusicInfo1);
            }
        } catch (Exception e) {
            Console.log.e("music", "send music info event error...");
        }
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

}
