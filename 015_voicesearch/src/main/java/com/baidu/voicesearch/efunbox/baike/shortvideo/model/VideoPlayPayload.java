package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

import java.io.Serializable;

/**
 * Payload of the video player's Play directive: the video to play and how it joins the queue.
 */
public class VideoPlayPayload implements Serializable {
    public String playBehavior;
    public PlayerName playerName;
    public VideoItem videoItem;

    public static class VideoItem implements Serializable {
        public String videoItemId;
        public Stream stream;

        public static class Stream implements Serializable {
            public String url;
            public String token;
            public long offsetInMilliseconds;
            public long forcePlayTimeInMilliseconds;
            public ProgressReport progressReport;
        }

        public static class ProgressReport implements Serializable {
            public long progressReportIntervalInMilliseconds;
        }
    }

    /**
     * The player that plays the video.
     */
    public enum PlayerName {
    }
}
