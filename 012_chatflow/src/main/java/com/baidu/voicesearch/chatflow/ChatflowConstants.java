/*
 * Constants for this module: statistics event ID strings, some of which MvReportUtils sends
 * through MtjSdk; argument keys paired with certain events; VIP source tags; and resource and
 * image URLs.
 */
package com.baidu.voicesearch.chatflow;

import com.baidu.voicesearch.utils.network.NetworkConstants;

/**
 * 新业务线的一些常量
 */

public class ChatflowConstants {
    /**
     * MTJ广播事件都从71500起始
     */
    public static final int VERION_CODE = 1000;
    public static final String PLUGIN_NAME = "chatflow";
    /**
     * 点击按钮
     */
    public static final String MUSIC_CLICK_BUTTON = "点击按钮";

    public static final String POP_TYPE = "气泡类型";
    /**
     * Built during class initialization from NetworkConstants.WechatOpenApi.BASE_URL plus a fixed
     * path, so it follows whatever base that constant holds.
     */
    public static final String VIP_RESOURCE_URL = NetworkConstants.WechatOpenApi.BASE_URL + "/wechat/watch/wutong/resourceList";
    public static final String VIP_GIF_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/app/chatflow_music_vip.gif";

    /**
     * Four distinct source tags; vip_query_block_new is a separate value, not an alias of
     * vip_query_block.
     */
    public static final String OPEN_VIP_SOURCE_VIP_QUERY_BLOCK = "vip_query_block";
    public static final String OPEN_VIP_SOURCE_VIP_QUERY_BLOCK_NEW = "vip_query_block_new";

    public static final String OPEN_VIP_SOURCE_VIP_AREA_BANNER = "vip_area_banner";
    public static final String OPEN_VIP_SOURCE_VIP_BAIKE_PIC = "vip_baike_pic";

    /**
     * MV优化相关mtj
     */
    // 支持MV插件的统计
    public static final String MTJ_MV_SUPPORT_PLUGIN = "71510";
    // 准备播放MV
    public static final String MTJ_MV_PLAY = "71511";
    // MV播放成功
    public static final String MTJ_MV_PLAY_SUCCESS = "71512";
    // 展现4G无视频提示弹窗
    public static final String MTJ_MV_REMIND_SHOW = "71513";
    // 点击 ‘仍旧播放音乐’
    public static final String MTJ_MV_REMIND_IGNORE_MV_CLICK = "71514";
    // 点击 ‘取消’
    public static final String MTJ_MV_REMIND_CONNECT_WIFI_CLICK = "71515";


    /**
     * IDs 71500 to 71509 are kept as plain numbers here; the MV IDs above cover 71510 to 71515,
     * and the named events continue from 71516.
     */
    public static final String EVENT_71500 = "71500";
    public static final String EVENT_71501 = "71501";
    public static final String EVENT_71502 = "71502";
    public static final String EVENT_71503 = "71503";
    public static final String EVENT_71504 = "71504";
    public static final String EVENT_71505 = "71505";
    public static final String EVENT_71506 = "71506";
    public static final String EVENT_71507 = "71507";
    public static final String EVENT_71508 = "71508";
    public static final String EVENT_71509 = "71509";
    // 支持V+时，展示V+图片统计
    public static final String EVENT_71516 = "71516";
    // 支持V+时，遮罩Wifi连接 展示统计
    public static final String EVENT_71517 = "71517";
    // 支持V+时，遮罩Wifi连接 点击V+登录
    public static final String EVENT_71518 = "71518";
    // 支持V+时，遮罩Wifi连接 点击账号登录
    public static final String EVENT_71519 = "71519";
    // 支持V+时，遮罩Wifi连接 点击手动更新网络
    public static final String EVENT_71520 = "71520";
    // 支持V+时，弹窗点击V+登录 来自于“百科问答V+图”
    public static final String EVENT_71521 = "71521";
    // 支持V+时，手表查询网络是否已经连接 通过binder延时方式
    public static final String EVENT_71522 = "71522";
    // 手表自检 依次上传该事件：“展示-> 点击网络设置手动配网(WiFi设置) -> 点击自动续联提示弹窗 -> 点击手表自动配网(WiFi设置) -> iot上报连接网络耗时 -> iot上报自动配网成功(失败)
    public static final String EVENT_71527 = "71527";
    /**
     * Argument key to send with EVENT_71527, whose value names which step of that sequence took
     * place.
     */
    public static final String EVENT_71527_ARG = "类型";
    // 关闭提示弹窗，来源：手动update、自动update、设置项点击关闭提示
    public static final String EVENT_71528 = "71528";
    /**
     * Paired with EVENT_71529_ARG, whose key is from.
     */
    public static final String EVENT_71529 = "71529";
    public static final String EVENT_71529_ARG = "from";
    // V+专属表情包点赞统计
    public static final String EVENT_71530 = "71530";
    // V+专属表情包图片点击点赞统计
    public static final String EVENT_71531 = "71531";
    // 手表端考核：call-上报次数 & 通道
    public static final String EVENT_71532 = "71532";
    // 表情工具元梦之星上上报次数 & 通道
    public static final String EVENT_71533 = "71533";
    // 流控上报
    public static final String EVENT_71534 = "71534";
    // 动画视频播放的logid入库
    public static final String EVENT_71535 = "71535";
    // 音乐播放失败埋点
    public static final String EVENT_71536 = "71536";
    // 服务端播报开关统计
    public static final String EVENT_71537 = "71537";
    // 录音压缩格式上报
    public static final String EVENT_71538 = "71538";
}
