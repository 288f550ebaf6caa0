package com.baidu.voicesearch.chatflow.http;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;

public class FeedHttpImpl {
    public static final String TAG = "FeedHttpImpl";
    private static volatile FeedHttpImpl feedHttpImpl;

    private FeedHttpImpl() {
    }

    /**
     * Double-checked lazy creation; because the field is volatile, another thread never sees a
     * half-built instance.
     */
    public static FeedHttpImpl getInstance() {
        if (feedHttpImpl == null) {
            synchronized (FeedHttpImpl.class) {
                if (feedHttpImpl == null) {
                    feedHttpImpl = new FeedHttpImpl();
                }
            }
        }
        return feedHttpImpl;
    }


    /**
     * The token travels as the cuid query value, and the SDK is called directly with no
     * initialization check.
     */
    public void getHotRankData(String token) {
        String url = "dueros://YOUR_BOT_ID/feed/hotList";
        url += "?cuid=" + token;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
    }

    public void getRecommendData(int requestPage, String token) {
        String url = "dueros://YOUR_BOT_ID/feed/recommendList";
        url += "?cuid=" + token + "&page=" + requestPage;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
    }

    public void getNewsDetailData(String token, String newsId) {
        String url = "dueros://YOUR_BOT_ID/feed/newsCard";
        url += "?cuid=" + token + "&newsId=" + newsId;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
    }


    public void release() {
        // Cancels any OkHttp requests tagged with TAG.
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    public void getMomentListData(String cuid, String version) {
        // Always asks for page 1. For example, cuid C and version V give
        // .../resource/recommend?cuid=C&version=V&page=1&pageSize=10.
        StringBuilder sb = new StringBuilder(FeedHttpCons.URL_MOMENTS2);
        sb.append("?cuid=")
                .append(cuid)
                .append("&version=")
                .append(version)
                .append("&page=")
                .append(1)
                .append("&pageSize=")
                .append(FeedHttpCons.PAGE_SIZE);
        sendUserTriggerEvent(sb.toString());
    }

    public void getFollowMomentListData(String cuid, String version, boolean need_recommend) {
        StringBuilder sb = new StringBuilder(FeedHttpCons.URL_FOLLOWED_MOMENTS_V2);
        sb.append("?cuid=")
                .append(cuid)
                .append("&version=")
                .append(version)
                .append("&need_recommend=")
                .append(need_recommend)
                .append("&page=")
                .append(1)
                .append("&pageSize=")
                .append(FeedHttpCons.PAGE_SIZE);
        sendUserTriggerEvent(sb.toString());
    }

    public void getAuthorListData(String cuid, String version, long authorID) {
        // The author id goes only in AuthorParams, not in the URL, and scene keeps its default.
        AuthorParams authorParams = new AuthorParams();
        authorParams.setAuthorID(authorID);
        StringBuilder sb = new StringBuilder(FeedHttpCons.URL_AUTHORS);
        sb.append("?cuid=")
                .append(cuid)
                .append("&version=")
                .append(version)
                .append("&page=")
                .append(1)
                .append("&pageSize=")
                .append(FeedHttpCons.PAGE_SIZE);
        sendUserTriggerEvent(sb.toString(), authorParams);
    }

    public void getAuthorListVideoData(String cuid, String version, long authorID) {
        StringBuilder sb = new StringBuilder(FeedHttpCons.URL_AUTHORS);
        sb.append("?cuid=")
                .append(cuid)
                .append("&version=")
                .append(version)
                .append("&page=")
                .append(1)
                .append("&pageSize=")
                .append(FeedHttpCons.PAGE_SIZE)
                .append("&authorID=")
                .append(authorID);

        sendUserTriggerEvent(sb.toString());
    }

    public void followAuthor(String cuid, String version, long authorID, int scene) {
        AuthorParams authorParams = new AuthorParams();
        authorParams.setAuthorID(authorID);
        // The caller's scene overrides the default. Follow and unfollow send no paging parameters.
        authorParams.setScene(scene);
        StringBuilder sb = new StringBuilder(FeedHttpCons.URL_FOLLOW_AUTHOR);
        sb.append("?cuid=")
                .append(cuid)
                .append("&version=")
                .append(version);

        sendUserTriggerEvent(sb.toString(), authorParams);
    }

    public void unfollowAuthor(String cuid, String version, long authorID, int scene) {
        AuthorParams authorParams = new AuthorParams();
        authorParams.setAuthorID(authorID);
        authorParams.setScene(scene);
        StringBuilder sb = new StringBuilder(FeedHttpCons.URL_UNFOLLOW_AUTHOR);
        sb.append("?cuid=")
                .append(cuid)
                .append("&version=")
                .append(version);
        sendUserTriggerEvent(sb.toString(), authorParams);
    }

    public void getVideoList(String cuid, long authorID, String videoID) {
        StringBuilder sb = new StringBuilder(FeedHttpCons.URL_VIDEO_LIST);
        sb.append("?cuid=")
                .append(cuid)
                .append("&authorID=")
                .append(authorID)
                .append("&videoID=")
                .append(videoID)
                .append("&direction=2")
                .append("&size=")
                .append(FeedHttpCons.PAGE_SIZE);
        sendUserTriggerEvent(sb.toString());
    }

    public void interact(String resourceID, long authorID, int interactID, int scene, int optType) {
        StringBuilder sb = new StringBuilder(FeedHttpCons.URL_INTERACT);
        sb.append("?cuid=")
                .append(DeviceIdUtils.getStandbyDeviceId())
                .append("&version=")
                .append(FeedHttpCons.VERSION)
                .append("&resourceID=")
                .append(resourceID)
                .append("&authorID=")
                .append(authorID)
                .append("&interactID=")
                .append(interactID)
                .append("&scene=")
                .append(scene)
                .append("&optType=")
                .append(optType);
        sendUserTriggerEvent(sb.toString());
    }


    public void sendUserTriggerEvent(String str) {
        Console.log.d(TAG, "sendUserTriggerEvent:" + str);
        // Drops the request silently when the SDK is not initialized or the URL is null; only the
        // log line shows that it was attempted.
        if (DuerSdkManager.isInited() && str != null) {
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent(str);
        }
    }

    public void sendUserTriggerEvent(String str, LinkClickedPayload.Params params) {
        // params must not be null, because its toString feeds the log before any check. The URL is
        // not null-checked in this overload.
        Console.log.d(TAG, "sendUserTriggerEvent:" + str + " params = " + params.toString());
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                    str, null, params, null);
        }
    }

    public static class AuthorParams extends LinkClickedPayload.Params {
        private long authorID;
        /**
         * Starts at SCENE_FOLLOW (1), so getAuthorListData, which never sets it, still sends 1.
         */
        private int scene = FeedHttpCons.SCENE_FOLLOW;

        public int getScene() {
            return scene;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }


        public long getAuthorID() {
            return authorID;
        }

        public void setAuthorID(long authorID) {
            this.authorID = authorID;
        }

        @Override
        public String toString() {
            return "AuthorParams{" +
                    "authorID=" + authorID +
                    ", scene=" + scene +
                    '}';
        }
    }

    /**
     * Holds an author id, a scene and an option type. scene and opt_type start at 0, unlike
     * AuthorParams, whose scene starts at 1.
     */
    public static class InteractParams extends LinkClickedPayload.Params {
        private long author_id;
        private int scene;
        private int opt_type;

        public int getScene() {
            return scene;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }


        public long getAuthor_id() {
            return author_id;
        }

        public void setAuthor_id(long author_id) {
            this.author_id = author_id;
        }

        public int getOpt_type() {
            return opt_type;
        }

        public void setOpt_type(int opt_type) {
            this.opt_type = opt_type;
        }
    }
}
