/*
 * Base wakeup that holds the current and original wake-word lists and the engine settings, and
 * turns every start request into a stop followed by a restart. startWakeup and switchWakeWord each
 * build a StartWakeupListener tagged with an origin code and pass it to stopWakeup. When the
 * engine reports that it has stopped, that listener starts the engine again with a word list
 * chosen by origin. WakeUpEngineCallback then updates the lists and the saved "WakeupWords"
 * preference. initWakeup must run before any start, because the restart reads both lists.
 */
package com.baidu.duer.dcs.link.puffer.wakeup;

import android.text.TextUtils;

import com.baidu.duer.dcs.api.wakeup.BaseWakeup;
import com.baidu.duer.dcs.api.wakeup.IStopWakeupListener;
import com.baidu.duer.dcs.api.wakeup.WakeUpConfig;
import com.baidu.duer.dcs.api.wakeup.WakeUpWord;
import com.baidu.duer.dcs.util.WakeUpUtil;
import com.baidu.duer.dcs.util.util.DcsGlobalConfig;
import com.baidu.duer.dcs.util.util.FileUtil;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.PreferenceUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.SpeechEventManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePufferWakeup extends BaseWakeup {

    protected String licensePath;
    /**
     * Passed unchanged to the engine on every start, together with isAcceptedAudioData.
     */
    protected InputStream inputStream = null;
    /**
     * Stays -1 until initWakeup copies it from the config.
     */
    protected int socketType = -1;
    protected boolean enableEngineVolume;
    /**
     * Handed to the engine on each start; nothing in this class assigns it after the default of
     * -1.
     */
    protected int wakeUpAudioSource = -1;
    protected OnWakeupAngleListener onWakeupAngleListener;
    protected static final String TAG = "BasePufferWakeup";
    // 激活词列表，本地存储的列表用于各种业务逻辑判断，底层传递引擎的列表可能在一定情况下与这个列表不一致
    protected List<WakeUpWord> wakeupWordList;
    /**
     * Taken from the config's original words. The set-app origin restores wakeupWordList from this
     * list, and when the two lists are equal the saved preference is cleared instead of written.
     */
    protected List<WakeUpWord> originWakeupWordList;
    protected boolean isAcceptedAudioData = false;
    protected WakeUpEngine wakeUpEngine;
    /**
     * Origin codes record which request caused a restart. StartWakeupListener picks its word list
     * by this code, and WakeUpEngineCallback uses it to decide the retry flags and the fallback
     * restart.
     */
    protected final static int IS_FROM_SWITCH_WAKEUP_WORDS = 0;
    protected final static int IS_FROM_USER_START_WAKEUP_WORDS = 1;
    protected final static int IS_FROM_SET_CURRENT_WAKEUP_WORDS = 2;
    protected final static int IS_FROM_SET_APP_WAKEUP_WORDS = 3;

    public BasePufferWakeup(String licensePath) {
        this.licensePath = licensePath;
        // One engine is created per instance and is freed only in release().
        wakeUpEngine = new WakeUpEngine();
    }

    /**
     * Removes the saved list when the current words match the original ones or the original set
     * has been restored.
     */
    final void clearWakeUpWords() {
        LogUtil.wc(TAG, "clearWakeUpWords");
        PreferenceUtil.remove(SystemServiceManager.getAppContext(), "WakeupWords");
    }

    final void saveWakeUpWords(String wakeUpWords) {
        LogUtil.ic(TAG, "to sp wakeupWords:" + wakeUpWords);
        // A null or empty string is skipped, so any previously saved value stays in place rather
        // than being cleared.
        if (!TextUtils.isEmpty(wakeUpWords)) {
            PreferenceUtil.put(SystemServiceManager.getAppContext(), "WakeupWords",
                    wakeUpWords);
        }
    }

    @Override
    public void enableXiaoduCommand(boolean enable) {
        DcsGlobalConfig.enableXiaoduCommand = enable;
    }

    @Override
    public void enableEngineVolume(boolean enableEngineVolume) {
        this.enableEngineVolume = enableEngineVolume;
    }


    @Override
    public List<WakeUpWord> getSupportedWakeupWords() {
        // The SDK returns JSON whose "wakeup_words" array is read. Each non-empty word gets an
        // index equal to the count of words already kept, so ["a","","b"] gives a at 0 and b at 1.
        // Null is returned for empty JSON, a missing array or a JSONException.
        String wakeupWordsJson = SpeechEventManager.getWakeupWords(FileUtil.getSpeechSdkDataDir());
        if (!TextUtils.isEmpty(wakeupWordsJson)) {
            try {
                JSONObject jsonObject = new JSONObject(wakeupWordsJson);
                JSONArray jsonArray = jsonObject.optJSONArray("wakeup_words");
                if (null != jsonArray) {
                    List<WakeUpWord> wakeupWordList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String word = (String) jsonArray.get(i);
                        if (!TextUtils.isEmpty(word)) {
                            WakeUpWord wakeUpWord = new WakeUpWord(wakeupWordList.size(), word);
                            wakeupWordList.add(wakeUpWord);
                        }
                    }
                    return wakeupWordList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Stores the current list only when it differs from the original; equal lists delete the key
     * instead.
     */
    public void handleSpWakeUpWord() {
        if (WakeUpUtil.isWakeUpWordEqual(originWakeupWordList, wakeupWordList)) {
            clearWakeUpWords();
        } else {
            saveWakeUpWords(WakeUpUtil.wakeupWordListToString(wakeupWordList));
        }
    }

    @Override
    public void initWakeup(WakeUpConfig config) {
        super.initWakeup(config);
        // These lists are read later by StartWakeupListener and WakeUpEngineCallback, so the
        // config must supply them before any start.
        wakeupWordList = config.getWakeUpWords();
        LogUtil.ic(TAG, "initWakeup wakeupWordList:" + wakeupWordList.toString());
        originWakeupWordList = config.getOriginWakeUpWords();
        socketType = config.getSocketType();
        // Success is reported straight away; the engine is not started here.
        fireOnInitWakeUpSucceed();
    }

    @Override
    public void release() {
        super.release();
        onWakeupAngleListener = null;
        wakeUpEngine.release();
    }

    @Override
    public void setWakeupVolume(int volume) {
        wakeUpEngine.setWakeupVolume(volume);
    }

    @Override
    public void startWakeup() {
        LogUtil.ic(TAG, "wakeup startWakeup!");
        startWakeup(IS_FROM_USER_START_WAKEUP_WORDS, null, null);
    }

    /**
     * The engine is never started directly. It is stopped first, and the listener restarts it once
     * the stop completes. The word list argument is read only for the switch origin; the other
     * origins pass null.
     */
    final void startWakeup(int isFrom, List<WakeUpWord> wakeupWordList, String token) {
        IStopWakeupListener stopWakeupListener = new StartWakeupListener(this, isFrom, wakeupWordList, token);
        stopWakeup(stopWakeupListener);
    }
    @Override
    public void stopWakeup(IStopWakeupListener listener) {
        wakeUpEngine.stopWakeup(listener);
    }

    @Override
    public void switchWakeWord(List<WakeUpWord> wakeupWordList, String token) {
        LogUtil.ic(TAG, "wakeup switchWakeWord!");
        startWakeup(IS_FROM_SWITCH_WAKEUP_WORDS, wakeupWordList, token);
    }

    /**
     * Called on every restart just before the engine starts.
     */
    public void onEngineStartWakeupBefore() {
        // 子类可重载，在引擎开始唤醒前调用
    }


    @Override
    public void updateWhisperParam() {
        // Runs only when isEnableWhisper returns true, which this class never does. It uploads
        // {"whisper":{"is_whisper":1 or 0,"whisper_mode_result":value}} built from the global
        // config.
        if (isEnableWhisper()) {
            LogUtil.ic(TAG, "updateWhisperParam(): isWhisper" + (DcsGlobalConfig.isWhisper ? 1 : 0) + " whisperValue:" + DcsGlobalConfig
                    .whisperValue);
            Map<String, JSONObject> map = new HashMap<>();
            JSONObject whisperJson = new JSONObject();
            try {
                whisperJson.put("is_whisper", DcsGlobalConfig.isWhisper? 1: 0);
                whisperJson.put("whisper_mode_result", DcsGlobalConfig.whisperValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("whisper", whisperJson);
            JSONObject jsonObject = new JSONObject(map);
            SpeechEventManager.asrUpload(SystemServiceManager.getAppContext(), jsonObject);
        }
    }

    @Override
    public void enableWhisper(boolean enable) {
    }

    @Override
    public boolean isEnableWhisper() {
        return false;
    }

    /**
     * Empty hook that receives every raw engine event forwarded by WakeUpEngineCallback.
     */
    public void fireOnAllWakeupEvent(String pType, String wakeupWords, byte[] pData,
                                     int offset, int length) {

    }
}
