/*
 * Passes the audio-only flag, default thumbnail and default code URL to DuerVideoView's static
 * configure call.
 */
package com.baidu.voicesearch.efunbox.efunplayer;

import com.baidu.voicesearch.efunbox.efunplayer.duerplayer.DuerVideoView;

public class EfunPlayerFecade {

    public static void duerVideoInit(boolean isAudioOnly, String defThumb, String defcodeUrl) {
        DuerVideoView.configure(isAudioOnly, defThumb, defcodeUrl);
    }
}
