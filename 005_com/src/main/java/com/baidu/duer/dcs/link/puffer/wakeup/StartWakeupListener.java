/*
 * Restart step run after the engine stops. It chooses the word list for its origin code and starts
 * the engine with the owner's current settings, passing a new WakeUpEngineCallback bound to
 * itself.
 */
package com.baidu.duer.dcs.link.puffer.wakeup;

import com.baidu.duer.dcs.api.wakeup.IStopWakeupListener;
import com.baidu.duer.dcs.api.wakeup.WakeUpWord;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.util.List;

class StartWakeupListener implements IStopWakeupListener {
    final int wakeupFrom;
    /**
     * Holds the words requested by a switch; this is null for the other origins.
     */
    final List wakeupWords;
    final String token;
    final BasePufferWakeup basePufferWakeup;
    List<WakeUpWord> tempWakeupWordList;
    /**
     * Set by the callback after the first ready event, so failures can be told apart from failures
     * that happen while starting.
     */
    boolean isStartWakeupSucceed;

    StartWakeupListener(BasePufferWakeup basePufferWakeup, int wakeupFrom, List wakeupWords, String token) {
        this.basePufferWakeup = basePufferWakeup;
        this.wakeupFrom = wakeupFrom;
        this.wakeupWords = wakeupWords;
        this.token = token;
    }

    @Override
    public void onStopWakeup() {
        LogUtil.ic(BasePufferWakeup.TAG, "onStopWakeup isFrom:" + wakeupFrom);
        // Switch uses the requested words, user start and set-current use the owner's current
        // list, and set-app uses the original list. Any other code leaves the list null.
        switch (wakeupFrom) {
            case BasePufferWakeup.IS_FROM_SWITCH_WAKEUP_WORDS:
                tempWakeupWordList = wakeupWords;
                break;

            case BasePufferWakeup.IS_FROM_USER_START_WAKEUP_WORDS:
            case BasePufferWakeup.IS_FROM_SET_CURRENT_WAKEUP_WORDS:
                tempWakeupWordList = basePufferWakeup.wakeupWordList;
                break;

            case BasePufferWakeup.IS_FROM_SET_APP_WAKEUP_WORDS:
                tempWakeupWordList = basePufferWakeup.originWakeupWordList;
                break;
        }

        LogUtil.ic(BasePufferWakeup.TAG, "startWakeup tempWakeupWordList:" + tempWakeupWordList.toString());

        basePufferWakeup.onEngineStartWakeupBefore();
        WakeUpEngine wakeUpEngine = basePufferWakeup.wakeUpEngine;
        // Each start gets its own callback, so the results are matched to this request's origin,
        // words and token.
        wakeUpEngine.startWakeup(tempWakeupWordList, basePufferWakeup.licensePath, basePufferWakeup.inputStream, basePufferWakeup.isAcceptedAudioData, new WakeUpEngineCallback(this), basePufferWakeup.wakeUpAudioSource, basePufferWakeup.socketType, basePufferWakeup.enableEngineVolume);
    }
}
