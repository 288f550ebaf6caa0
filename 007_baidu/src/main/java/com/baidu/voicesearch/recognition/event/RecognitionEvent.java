/*
 * Event types posted on the greenrobot EventBus: one for the picture recognition outcome and one
 * for the encyclopedia summary outcome.
 */
package com.baidu.voicesearch.recognition.event;

public class RecognitionEvent {

    public static class PictureResultEvent {
        public boolean hasResult;
        /**
         * On success this is the first recognized keyword; on failure it is empty or a
         * network-problem message.
         */
        public String word;

        public PictureResultEvent(boolean hasResult, String word) {
            this.hasResult = hasResult;
            this.word = word;
        }
    }

    public static class BaikeResultEvent {
        /**
         * Holds the summary text, or an empty string for every failure or missing result.
         */
        public String resultString;

        public BaikeResultEvent(String resultString) {
            this.resultString = resultString;
        }
    }
}
