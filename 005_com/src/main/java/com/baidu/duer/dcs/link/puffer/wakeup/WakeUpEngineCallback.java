/*
 * Engine listener for one start request. It forwards wake and raw events to the owner, and on
 * ready or failure it updates the owner's lists and saved words by origin. Failure results are
 * reported with retry flags and can trigger a fallback restart.
 */
package com.baidu.duer.dcs.link.puffer.wakeup;

import com.baidu.duer.dcs.api.wakeup.WakeUpWord;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.WakeUpUtil;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WakeUpEngineCallback implements WakeUpEngine.WakeupListener {
    final StartWakeupListener startWakeupListener;

    WakeUpEngineCallback(StartWakeupListener startWakeupListener) {
        this.startWakeupListener = startWakeupListener;
    }

    @Override
    public void onWakeupSuccess(WakeUpWord wakeUpWord) {
        startWakeupListener.basePufferWakeup.fireOnWakeUpSucceed(wakeUpWord);
    }

    @Override
    public void onAllWakeupEvent(String pType, String wakeupWords, byte[] pData,
                                 int offset, int length) {
        startWakeupListener.basePufferWakeup.fireOnAllWakeupEvent(pType, wakeupWords, pData, offset, length);
    }

    @Override
    public void onWakeupFailed(DcsErrorCode errorCode) {
        LogUtil.ic(BasePufferWakeup.TAG, "onWakeupFailed isStartWakeupSucceed:" + startWakeupListener
                .isStartWakeupSucceed);
        // Defaults to the requested words. That is null for every origin except switch, and it
        // stays null when the failure comes after a successful start.
        List failWakeUpWords = startWakeupListener.wakeupWords;
        boolean isCanRetry = false;
        boolean isSendDlp = false;
        Map<String, Object> params = new HashMap<>();
        if (!startWakeupListener.isStartWakeupSucceed) {
            LogUtil.ic(BasePufferWakeup.TAG, "onWakeupFailed isFrom:" + startWakeupListener.wakeupFrom);
            switch (startWakeupListener.wakeupFrom) {
                case BasePufferWakeup.IS_FROM_SWITCH_WAKEUP_WORDS:
                    failWakeUpWords = startWakeupListener.wakeupWords;
                    break;

                case BasePufferWakeup.IS_FROM_SET_CURRENT_WAKEUP_WORDS:
                case BasePufferWakeup.IS_FROM_USER_START_WAKEUP_WORDS:
                    // A failed user start or set-current start is retryable only when the current
                    // list equals the original. For example, if the current list is [custom] and
                    // the original is [default], both flags stay false and the code falls back
                    // below.
                    isSendDlp = WakeUpUtil.isWakeUpWordEqual(startWakeupListener.basePufferWakeup.originWakeupWordList,
                            startWakeupListener.basePufferWakeup.wakeupWordList);
                    isCanRetry = isSendDlp;
                    failWakeUpWords = startWakeupListener.basePufferWakeup.wakeupWordList;
                    break;

                case BasePufferWakeup.IS_FROM_SET_APP_WAKEUP_WORDS:
                    isSendDlp = true;
                    isCanRetry = true;
                    failWakeUpWords = startWakeupListener.basePufferWakeup.originWakeupWordList;
                    break;

                default:
                    // A failure that comes after a successful start is always marked retryable, so
                    // no fallback follows.
                    isCanRetry = true;
                    break;
            }
        } else {
            isCanRetry = true;
        }
        params.put("wakeupWordList", startWakeupListener.basePufferWakeup.wakeupWordList);
        params.put("failWakeUpWords", failWakeUpWords);
        params.put("isCanRetry", isCanRetry);
        params.put("isSendDlp", isSendDlp);
        params.put("isStartWakeupSucceed", startWakeupListener.isStartWakeupSucceed);
        params.put("token", startWakeupListener.token);
        LogUtil.ic(BasePufferWakeup.TAG, "fireOnWakeUpFailed params:" + params.toString());
        // The listeners get the full outcome, with the requested token passed back unchanged.
        startWakeupListener.basePufferWakeup.fireOnWakeUpFailed(errorCode, params);

        // The fallback chain runs from switch to set-current (the current list), then to set-app
        // (the original list). Set-app always marks itself retryable, so the chain stops there.
        if (!isCanRetry) {
            switch (startWakeupListener.wakeupFrom) {
                case BasePufferWakeup.IS_FROM_USER_START_WAKEUP_WORDS:
                case BasePufferWakeup.IS_FROM_SET_CURRENT_WAKEUP_WORDS:
                    startWakeupListener.basePufferWakeup.startWakeup(BasePufferWakeup.IS_FROM_SET_APP_WAKEUP_WORDS
                            , null, startWakeupListener.token);
                    break;

                case BasePufferWakeup.IS_FROM_SWITCH_WAKEUP_WORDS:
                    startWakeupListener.basePufferWakeup.startWakeup(BasePufferWakeup.IS_FROM_SET_CURRENT_WAKEUP_WORDS
                            , null, startWakeupListener.token);
                    break;
            }
        }
    }

    @Override
    public void onWakeupReady(String pType, String wakeupWords, byte[] pData, int offset, int length) {
        LogUtil.ic(BasePufferWakeup.TAG, "onStartWakeupSuccess isFrom:" + startWakeupListener.wakeupFrom);
        boolean isCanRetry = false;
        boolean isSendDlp = false;
        switch (startWakeupListener.wakeupFrom) {
            case BasePufferWakeup.IS_FROM_SWITCH_WAKEUP_WORDS:
                // The list is refilled in place rather than replaced, so every holder of the
                // owner's list object sees the new words, which are then saved.
                startWakeupListener.basePufferWakeup.wakeupWordList.clear();
                startWakeupListener.basePufferWakeup.wakeupWordList.addAll(startWakeupListener.wakeupWords);
                startWakeupListener.basePufferWakeup.saveWakeUpWords(WakeUpUtil.wakeupWordListToString
                        (startWakeupListener.basePufferWakeup.wakeupWordList));
                isSendDlp = true;
                isCanRetry = true;
                break;

            case BasePufferWakeup.IS_FROM_SET_CURRENT_WAKEUP_WORDS:
                startWakeupListener.basePufferWakeup.handleSpWakeUpWord();
                // Sets isSendDlp only; isCanRetry stays false.
                isSendDlp = true;
                break;

            case BasePufferWakeup.IS_FROM_USER_START_WAKEUP_WORDS:
                // A plain user start raises neither flag.
                startWakeupListener.basePufferWakeup.handleSpWakeUpWord();
                break;

            case BasePufferWakeup.IS_FROM_SET_APP_WAKEUP_WORDS:
                startWakeupListener.basePufferWakeup.wakeupWordList.clear();
                startWakeupListener.basePufferWakeup.wakeupWordList.addAll(startWakeupListener.basePufferWakeup
                        .originWakeupWordList);
                // Once the original words are restored, the saved custom list is removed.
                startWakeupListener.basePufferWakeup.clearWakeUpWords();
                isSendDlp = true;
                isCanRetry = true;
                break;
        }
        LogUtil.ic(BasePufferWakeup.TAG, "onStartWakeupSuccess wakeupWordList:" + startWakeupListener
                .basePufferWakeup.wakeupWordList.toString());
        startWakeupListener.basePufferWakeup.fireOnStartWakeupSuccess(startWakeupListener.basePufferWakeup
                .wakeupWordList, isCanRetry, isSendDlp, startWakeupListener.token);
        // This flag is set only after the success event, so a failure raised from inside that
        // event still counts as a start failure.
        startWakeupListener.isStartWakeupSucceed = true;
    }
}
