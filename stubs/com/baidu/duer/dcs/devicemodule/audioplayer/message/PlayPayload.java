// Stand-in for the DCS SDK: payload of the audio player's Play directive.
package com.baidu.duer.dcs.devicemodule.audioplayer.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

public class PlayPayload extends Payload implements Serializable {
    public String playBehavior;
    public AudioItem audioItem;

    public static class AudioItem implements Serializable {
        public String audioItemId;
        public Stream stream;
    }

    public static class Stream implements Serializable {
        public String url;
        public String streamFormat;
        public long offsetInMilliseconds;
        public String expiryTime;
        public ProgressReport progressReport;
        public String token;
        public String expectedPreviousToken;
    }

    public static class ProgressReport implements Serializable {
        public long progressReportDelayInMilliseconds;
        public long progressReportIntervalInMilliseconds;

        /**
         * The cloud wants progress reports when it gives a delay or an interval.
         */
        public boolean isRequired() {
            return progressReportDelayInMilliseconds > 0 || progressReportIntervalInMilliseconds > 0;
        }
    }
}
