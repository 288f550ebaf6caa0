package com.baidu.voicesearch.chatflow.http;

public class FeedHttpCons {
    /**
     * Sent as the version parameter by FeedHttpImpl.interact; the other calls take a version
     * supplied by the caller.
     */
    public static final String VERSION = "640103";

    public static final String HOST = "dueros://YOUR_BOT_ID/";
    //全量内容接口
    public static final String URL_MOMENTS = HOST + "resource/moments";
    //获取关注列表内容接口
    public static final String URL_FOLLOWED_MOMENTS = HOST + "resource/followed_moments";
    //获取推荐feed
    public static final String URL_MOMENTS2 = HOST + "resource/recommend";
    //获取关注列表内容接口 version2 支持无内容时获取推荐内容
    public static final String URL_FOLLOWED_MOMENTS_V2 = HOST + "resource/follow_recommend";
    //作者主页接口
    public static final String URL_AUTHORS = HOST + "resource/author";
    //作者关注接口
    public static final String URL_FOLLOW_AUTHOR = HOST + "resource/author/follow";
    //作者取消关注接口
    public static final String URL_UNFOLLOW_AUTHOR = HOST + "resource/author/unfollow";
    //跑步视频列表接口
    public static final String URL_VIDEO_LIST = HOST + "resource/video/runover";
    //点赞、收藏接口
    public static final String URL_INTERACT = HOST + "resource/content/interact";

    /**
     * Default scene of FeedHttpImpl.AuthorParams when the caller does not set one.
     */
    public static final int SCENE_FOLLOW = 1;
    public static final int SCENE_INTACT = 1006;

    /**
     * Sent as pageSize in list requests and as size in the video list request.
     */
    public static final int PAGE_SIZE = 10;

}
