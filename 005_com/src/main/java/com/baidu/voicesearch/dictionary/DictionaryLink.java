/*
 * Constant deep-link addresses under one dueros base URI, plus a speech-audio URL template and a
 * seven-day span in milliseconds.
 */
package com.baidu.voicesearch.dictionary;

public class DictionaryLink {
    public static final String BASE_LINK = "dueros://b2c637d0-7466-66ee-c67e-6637737ae740/";
    /**
     * The grade value is appended directly by string concatenation.
     */
    public static final String DICTATICON_LESSON_LIST = BASE_LINK + "lessonlist?grade=";
    public static final String VIP_CHECK_URL = BASE_LINK + "membershipsInfo";
    /**
     * Fill the %d grade slot with String.format.
     */
    public static final String LEARN_LESSON_LIST = BASE_LINK + "lessonlist?grade=%d&auto_progress=1";
    public static final String SPEAK_URL = "https://tts.baidu.com/text2audio?tex=%s&ctp=1&cuid=YOUR_CUID.mp3&lan=zh&per=100&spd=2&pit=6&vol=6&pdt=139&rate=4&xml=0";
    /**
     * 1000*60*60*24*7 = 604,800,000 ms, which still fits in int before widening to long.
     */
    public static final long SEVEN_DAY_TIME = 1000 * 60 * 60 * 24 * 7;
    public static final String GRADE_NAME = "sdfdfds";
}
