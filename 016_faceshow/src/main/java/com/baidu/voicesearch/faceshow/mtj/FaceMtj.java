/*
 * Supplies constants and payload builders for face-reading and share statistics: report addresses,
 * a display-argument key, event codes, and two static factories that fill LinkClickData payloads
 * with fixed values plus caller-supplied fields. No state is kept, and each factory call returns a
 * new object.
 */
package com.baidu.voicesearch.faceshow.mtj;

import com.baidu.voicesearch.core.bean.LinkClickData;

/**
 * Every member is static, so the class is used without creating instances.
 */
public class FaceMtj {
    /**
     * 相面PageId
     */
    public final static String FACE_REPORT_URL = "dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=vis_face";

    /**
     * share PageId
     */
    public final static String SHARE_REPORT_URL = "dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=share";


    /**
     * SDK内部基本参数，用于脸型上报
     */
    public final static String REPORT_BASE_URL = "dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics";


    public static String SHOW_ARG_KEY = "大咖名字";

    /**
     * Event codes run consecutively from 74100 to 74109 as strings, one per user action noted
     * beside each.
     */
    public static String EVENT_74100 = "74100"; // 相遇页面
    public static String EVENT_74101 = "74101"; // 相面入口点击
    public static String EVENT_74102 = "74102"; // 相机页关闭
    public static String EVENT_74103 = "74103"; // 切换前后摄
    public static String EVENT_74104 = "74104"; // 打开相册
    public static String EVENT_74105 = "74105"; // 拍照识别
    public static String EVENT_74106 = "74106"; // 内页点击返回
    public static String EVENT_74107 = "74107"; // 切换还是大咖
    public static String EVENT_74108 = "74108"; // 分享按钮点击
    public static String EVENT_74109 = "74109"; // 返回相机继续识别


    /**
     * 脸型统计上报-Data
     *
     * @param strategy 策略ID
     */
    public static LinkClickData.FaceData getFaceParams(String strategy) {
        // Type is always "merge"; only the strategy varies, and it is stored as given.
        LinkClickData.FaceData faceData = new LinkClickData.FaceData();
        faceData.setType("merge");
        faceData.setStrategy(strategy);
        return faceData;
    }


    /**
     * 分享统计上报-Data
     *
     * @param status  分享按钮中间态0，应用安装分享1028，授权分享1029，分享成功1030
     */
    public static LinkClickData.ShareData getShareParams(String content, int status) {
        // Resource is fixed to "merge_face"; status is passed through unchecked, so a successful
        // share passes 1030.
        LinkClickData.ShareData shareData = new LinkClickData.ShareData();
        shareData.setResource("merge_face");
        shareData.setContent(content);
        shareData.setStatus(status);
        return shareData;
    }


}
