// Stand-in for the speech SDK: the event-stream side of its manager. The stand-in opens no event
// stream upload, so there is nothing to cancel.
package com.baidu.speech.asr;

public class SpeechEventManager {

    public static void cancelEventPost() {
    }
}
