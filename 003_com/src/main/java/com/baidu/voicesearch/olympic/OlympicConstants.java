/*
 * Holds the shared URIs and event identifiers for this module. Every URL is built by appending a
 * path, and sometimes a query, to the one BASE_BOT URI, so changing that base moves all of them
 * together.
 */
package com.baidu.voicesearch.olympic;

public class OlympicConstants {
    public static final String BASE_BOT = "dueros://4fc22e46-f098-0bb4-033e-b3f3e539d09d";
    public static final String GOLD_METAL_URL = BASE_BOT + "/medalList?medal_type=1";
    public static final String CHINA_METAL_URL = BASE_BOT + "/medalSummary";
    public static final String HOT_WORDS_URL = BASE_BOT + "/hotWord";
    public static final String MEDAL_TOP_URL = BASE_BOT + "/medalTop";
    /**
     * Ends with "date=", so callers append the date value straight onto this string.
     */
    public static final String SCHEDULE_GAMES_URL = BASE_BOT + "/eventList?date=";
    public static final String VOTE_URL = BASE_BOT + "/voteList";
    /**
     * Format template with two %s slots filled in order, question then answer, for example
     * String.format(VOTE_SELECT_URL, question, answer).
     */
    public static final String VOTE_SELECT_URL = BASE_BOT + "/vote?question=%s&answer=%s";
    public static final String SELECT_DISCIPLINE_URL = BASE_BOT + "/disciplineList";
    public static final String SELECT_GAME_DAY_URL = BASE_BOT + "/dateList";

    public static final int VERSION_CODE = 1002;
    /**
     * These fields are not final, so any code can reassign them at runtime, unlike the constants
     * above.
     */
    public static String EVENT_74301 = "74301";
    public static String EVENT_74302 = "74302";
    public static String EVENT_74303 = "74303";
    public static String EVENT_74304 = "74304";
    public static String EVENT_74305 = "74305";
    public static String EVENT_74306 = "74306";
    public static String EVENT_74307 = "74307";
    public static String EVENT_74308 = "74308";
    public static String EVENT_74309 = "74309";
    public static String EVENT_74310 = "74310";
    public static String EVENT_74311 = "74311";
    public static String EVENT_VOTE_ARG = "投票内容";
    public static String EVENT_HOT_ARG = "热搜内容";
}
