/*
 * Shared static values for the dictionary screens: tags naming the page a VIP purchase was opened
 * from, learning-status labels, handwriting-model path keys, event IDs with their argument keys,
 * and data cached from the stroke-order home page. The fields that are not final are process-wide
 * mutable state, so every screen that reads them sees the last value written by any other.
 */
package com.baidu.voicesearch.dictionary.constants;

import com.baidu.voicesearch.dictionary.bean.DictionaryWordLinkUrlBean;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;

import java.util.List;

/**
 * 字典中的常量
 */

public class DictionaryConstant {
    /**
     * Mutable global flag that starts as false; any code may overwrite it at runtime.
     */
    public static boolean isVip = false;//是否vip

    public static final String OPEN_VIP_SOURCE_HOMEWORK = "open_vip_source_homework";//作业厅
    public static final String OPEN_VIP_SOURCE_DICTIONARY_BISHUN = "dictionary_bishun"; ////字典笔顺页
    public static final String OPEN_VIP_SOURCE_DICTIONARY_CAMERA = "dictionary_camera"; ////字典照相页
    public static final String OPEN_VIP_SOURCE_DICTIONARY_ZAOJU = "dictionary_zaoju";//字典造句页
    public static final String OPEN_VIP_SOURCE_DICTIONARY_LESSON_WORDS = "dictionary_lesson_words"; //同步生字提事开通vip
    public static final String OPEN_VIP_SOURCE_DICTIONARY_HW = "open_vip_source_dictionary_hw"; //字典手写页
    public static final String OPEN_VIP_SOURCE_DICTIONARY_DICTIONARY_VIDEO = "dictionary_video"; //字典自然拼读
    public static final String OPEN_VIP_SOURCE_DICTIONARY = "DICTIONARY";

    /**
     * These status labels are not final, so a reassignment changes the value seen by every later
     * reader.
     */
    public static String DICTIONARY_NEWWORDS_LEARNING = "学习中"; //学到中生字的状态 学习中
    public static String DICTIONARY_NEWWORDS_LEARNED = "已学习"; //学到中生字的状态 已学习
    public static String DICTIONARY_NEWWORDS_UNLEARN = "未学习"; //学到中生字的状态 未学习

    public static final String CURRENT_HW_BIN_PATH = "手写识字bin文件的路径"; //手写识字bin文件的路径
    public static final String HW_BIN_DATA_PATH = "data的files目录" ; //手写识字文件数据data的files目录
    public static final String HW_BIN_FILE_PATH = "sdcard的files目录" ; // 手写识字文件数据sdcard的files目录
    public static final String HW_BIN_CACHE_PATH = "sdcard的cache目录" ; //手写识字文件数据sdcard的cache目录


    //////打点消息号/////////
    public static final String EVENT_72300 = "72300";//源自拍照词
    public static final String EVENT_72301 = "72301";//识别成(词语、文字、错误)
    public static final String EVENT_72302 = "72302";//笔顺部首源自语音、源自查询
    public static final String EVENT_72303 = "72303";//字典部首前缀注音
    public static final String EVENT_72304 = "72304";//识别成(前缀注音、字、词语)
    public static final String EVENT_72305 = "72305";//点击识别段落配图
    public static final String EVENT_72306 = "72306";//'分步描红播放、领读word(引导语)' 进群
    /**
     * Argument value that goes with EVENT_72306.
     */
    public static final String EVENT_72306_ARG = "引导语";//type为"分步描红播放"时
    public static final String EVENT_72307 = "72307";//笔顺首页'立即描红'进群
    public static final String EVENT_72308 = "72308";//描红轨迹进群
    public static final String EVENT_72309 = "72309";//语音搜字
    public static final String EVENT_72311 = "72311";//播放笔顺
    public static final String EVENT_72312 = "72312";//星级描红
    public static final String EVENT_72313 = "72313";//手写识别分步描红提示
    public static final String EVENT_72314 = "72314";//描红结果
    public static final String EVENT_72315 = "72315";//手写识别'开始识别'进群
    public static final String EVENT_72316 = "72316";//手写识别加载数据
    /**
     * Argument name declared alongside EVENT_72316.
     */
    public static final String EVENT_72316_ARG = "是否断点";
    public static final String EVENT_72317 = "72317";//手写识别加载模型
    /**
     * Argument name declared alongside EVENT_72317.
     */
    public static final String EVENT_72317_ARG = "字数";
    public static final String EVENT_72318 = "72318";//手写识别搜索段落
    public static final String EVENT_72319 = "72319";//领读 新词
    public static final String EVENT_72320 = "72320";//道具 star
    public static final String EVENT_72321 = "72321";//显示道具引导

    /**
     * The cached fields below are null until some caller assigns them, so readers must handle
     * null.
     */
    public static String sDictionaryWordName;//笔顺首页的搜索、moveiKey 获取视频播放时的字
    public static List<DictionaryLessonWordPayload.WordContent> sWordContentList ;//笔顺首页获取的精读数据列表源
    public static DictionaryWordLinkUrlBean sWordLinkUrl;//笔顺首页获取精读的linkurl
    /**
     * The score is kept as a String, not a number, so callers that need arithmetic must parse it.
     */
    public static String sDictionaryScore;//字典返回的star
}
