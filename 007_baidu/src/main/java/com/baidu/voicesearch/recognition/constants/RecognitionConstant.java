/*
 * Holds the event codes that RecognitionHttpImpl reports through MtjSdk.sendEvent for each request
 * outcome, plus a mutable static isVip flag that starts false and a picture file name.
 */
package com.baidu.voicesearch.recognition.constants;

public class RecognitionConstant {

    /**
     * Codes 72900–72903 cover the picture request, 72904–72907 the title lookup and 72908–72911
     * the summary lookup; each group runs success, fail, no result, cancel.
     */
    public static final String EVENT_72900 = "72900"; // 图像识别成功
    public static final String EVENT_72901 = "72901"; // 图像识别失败
    public static final String EVENT_72902 = "72902"; // 图像识别无结果
    public static final String EVENT_72903 = "72903"; // 图像识别请求取消
    public static final String EVENT_72904 = "72904"; // 查词条返回成功
    public static final String EVENT_72905 = "72905"; // 查词条返回失败
    public static final String EVENT_72906 = "72906"; // 词条未检索到
    public static final String EVENT_72907 = "72907"; // 查词条请求取消
    public static final String EVENT_72908 = "72908"; // 百科摘要成功
    public static final String EVENT_72909 = "72909"; // 有词条id，百科摘要失败
    public static final String EVENT_72910 = "72910"; // 有词条id，百科摘要未检索到
    public static final String EVENT_72911 = "72911"; // 有词条id，百科摘要请求取消

    public static boolean isVip = false;

    public static final String PICTURE_PATH = "temp.png";
}
