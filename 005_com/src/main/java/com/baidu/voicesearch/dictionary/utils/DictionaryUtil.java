/*
 * Holds static helpers for the dictionary screens. They test and join strings, and keep the chosen
 * grade and the VIP-trial click in shared preferences under fixed keys. They also build the text
 * to be spoken for a lesson word and stop audio output. The helpers share no state in memory; the
 * getters and setters meet only through those preference keys.
 */
package com.baidu.voicesearch.dictionary.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.speech.asr.SpeechEventManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryWordHandleActivity;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.util.HashSet;
import java.util.List;

public class DictionaryUtil {

    /**
     * Seven days in milliseconds, 604,800,000. It is computed in int arithmetic, which fits
     * because the result is below 2,147,483,647.
     */
    public static final long SEVEN_DAY_TIME = 7 * 24 * 60 * 60 * 1000;

    /**
     * True only if every char lies in the half-open range U+4E00 up to but not including U+9FA5.
     * The loop stops at the first char outside it. For example, "汉a" fails at 'a'. An empty string
     * is never checked in the loop, so it returns true.
     */
    public static boolean isChinese(String str) {
        boolean isAllChiness = true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!('\u4E00' <= c && c < '\u9FA5')) {
                isAllChiness = false;
                break;
            }
        }
        return isAllChiness;
    }


    /**
     * Joins the entries with commas and drops null or empty ones. For example, ["a", "", "b"]
     * gives "a,b". A null or empty list gives "".
     */
    public static String listToString(List<String> list){
        StringBuffer stringBuffer = new StringBuffer();
        if(list != null && list.size() > 0){
            for(int i=0; i < list.size(); i++){
                if(!TextUtils.isEmpty(list.get(i))){
                    stringBuffer.append(list.get(i));
                    if(i != list.size()-1){
                        stringBuffer.append(",");
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Appends each element followed by a comma, then removes the final comma. An empty set returns
     * "" before deleteCharAt could run on an empty buffer. Elements come out in HashSet iteration
     * order, not insertion order.
     */
    public static String setToString(HashSet<String> set){
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : set) {
            stringBuffer.append(str + ",");
        }
        if(stringBuffer.length() == 0){
            return "";
        }
        stringBuffer.deleteCharAt(stringBuffer.length()-1);
        return stringBuffer.toString();
    }

    public static void sendWordLinkClickEvent(String query) {
        DuerSdkManager.getDuerSdk().sendQuery(query);
    }

    public static void startHandleActivity(Context context, String query) {
        Intent intent = new Intent(context, DictionaryWordHandleActivity.class);
        intent.putExtra("queryText", query);
        context.startActivity(intent);
    }

    public static boolean hasClickVipExperience() {
        // A stored time of 0, the default when the key is absent, means no click was recorded. Any
        // other value counts as a click.
        long time = (long)SharePreferenceUtil.get("dictionary_experience_vip_time", 0L);
        if (time == 0) {
           return false;
        }
        return true;
    }

    public static boolean experienceVipOver() {
        return true;
    }

    public static String getGradeName(){
        return (String)SharePreferenceUtil.get("dictionary_grade_name", "三年级•上");
    }

    public static int getGradeIndex(){
        return (int)SharePreferenceUtil.get("dictionary_grade_index", 5);
    }

    /**
     * Writes the grade name and its index together, so getGradeName and getGradeIndex stay in
     * step. Their defaults also pair with each other.
     */
    public static void setGradeName(String gradeName, int index){
        SharePreferenceUtil.put("dictionary_grade_name", gradeName);
        SharePreferenceUtil.put("dictionary_grade_index", index);
    }

    /**
     * Starts with the pinyin and the ";;;" separator. For a one-char name with explanations, it
     * then adds up to two phrases of the form explanation + "的" + name + ",". With more than two
     * explanations it uses entries 1 and 2, skipping entry 0; otherwise it uses entry 0 and entry
     * 1 if present. Example: name 好 with explanations [x, y, z] gives "pinyin;;;y的好,z的好,". A null
     * word gives "".
     */
    public static String getSpeakText(DictionaryLessonWordPayload.WordContent words){
        StringBuilder spellingStringBuffer = new StringBuilder();
        if (words != null) {
            spellingStringBuffer.append(words.getPinyin()).append(";;;");
            if (words.getName().length() == 1) {
                List<String> mean = words.getExplain();
                if (mean != null) {
                    String temp;
                    int l = Math.min(2, mean.size());
                    if (mean.size() > 2) {
                        for (int i = 0; i < l; i++) {
                            temp = mean.get(i + 1);
                            spellingStringBuffer.append(temp).append("的").append(words.getName()).append(",");
                        }
                    } else {
                        for (int i = 0; i < l; i++) {
                            temp = mean.get(i);
                            spellingStringBuffer.append(temp).append("的").append(words.getName()).append(",");
                        }
                    }
                }
            }
        }
        return spellingStringBuffer.toString();
    }

    /**
     * Stops all three speech outputs in one call: the local media player, pending speech events
     * and the SDK's TTS.
     */
    public static void stopSpeakTts(){
        LocalMediaPlayer.getInstance().stop();
        SpeechEventManager.cancelEventPost();
        DuerSdkManager.getDuerSdk().stopTts();
    }
}
