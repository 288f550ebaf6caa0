/*
 * Sends DCS events to the events path of the server and routes the streamed answers back.
 * postEvent2 takes a JSON string and postEventForPB a byte array; both build the request stream
 * with client.http1Codec and pass it to startEventStreamPost. That method collects the server URL
 * and long-link parameters into a map, installs the common headers, and starts the post through
 * SpeechEventManager with a SpeechEventListener. The listener forwards each event to an
 * EventResultHandler built for that requestId, until destroy() sets the shared destroyed flag.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import android.util.Log;

import com.baidu.duer.dcs.link.puffer.dispatcher.EventResultHandler;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.http.HttpResponse;
import com.baidu.duer.dcs.util.mediaplayer.DcsStream;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.IEventListener;
import com.baidu.speech.SpeechEventManager;
import com.baidu.speech.dcs.connection.DumiParams;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EventEngine {
    private PufferDcsClient client;
    /**
     * Volatile so that destroy() called on one thread is seen by listener callbacks running on
     * another.
     */
    private volatile boolean destroyed;

    public EventEngine(PufferDcsClient client) {
        this.client = client;
    }

    public void onMessage(String data) {

    }

    public void postEvent2(String jsonObject, String nameSpace, String requestId, EventResponseListener listener) {

        LogUtil.ic("EventEngine", "postEvent start:" + requestId);

        if (LogUtil.isOpened(Log.DEBUG)) {
            LogUtil.ic("EventEngine", "postEvent() listener:" + listener
                    + " dcsRequestBody:" + jsonObject);
        }

        // Both post methods add the same multipart headers, keyed by namespace and requestId,
        // before building the stream.
        Map<String, String> extensionMultipartHeader = HttpConfig.getExtensionMultipartHeader(nameSpace, requestId);

        InputStream stream = client.http1Codec.createRequestStreamIfBigToGzip("post", "https", "/dcs/puffer2/events",
                jsonObject, requestId, extensionMultipartHeader);

        startEventStreamPost(stream, requestId, listener);
    }


    public void postEventForPB(byte[] bytes, String nameSpace, String requestId, EventResponseListener listener) {
        // A null body returns before anything is sent, so the listener gets no callback at all.
        if (bytes == null) {
            LogUtil.ic("EventEngine", "postEventForPB event is null ,return!");
            return;
        }
        Map<String, String> extensionMultipartHeader = HttpConfig.getExtensionMultipartHeader(nameSpace, requestId);
        InputStream stream = client.http1Codec.createRequestStreamForPbIfBigToGzip("post", "https",
                "/dcs/puffer2/events", bytes, requestId, extensionMultipartHeader);

        startEventStreamPost(stream, requestId, listener);
    }

    /**
     * The map carries the server URL plus the dumi parameters, pid and client id that the long
     * link needs; the common head goes in separately through setPostEventHeader.
     */
    private void startEventStreamPost(final InputStream stream, final String requestId, final EventResponseListener listener) {

        Map<String, String> map = new HashMap<>();
        map.put("decoder-server.url", HttpConfig.getPufferEventUrl());
        if (LogUtil.isOpened(Log.DEBUG)) {
            LogUtil.ic("EventEngine", "startEventStreamPostSync() listener:" + listener);
        }

        // long link header
        map.put("dcs_data_pam", DumiParams.getDumiParam());
        map.put("pid", DumiParams.getDcsLCPid());
        map.put("decoder-server.uid", DumiParams.getDumiClientid());
        Map<String, String> commonHead = HttpConfig.getCommonHead();
        // A missing common head becomes an empty map, so setPostEventHeader never receives null.
        if (commonHead == null) {
            commonHead = new HashMap<>();
        }

        SpeechEventManager.setPostEventHeader(commonHead);
        IEventListener eventListener = new SpeechEventListener(requestId, listener);
        SpeechEventManager.startEventStreamPostSync(SystemServiceManager.getAppContext(), map, stream, eventListener);

    }

    /**
     * Setting the flag first makes any event still arriving after this point get dropped by
     * SpeechEventListener.
     */
    public void destroy() {
        destroyed = true;
        SpeechEventManager.destroyEventPost();
    }

    public interface EventResponseListener {
        void onParseFailed(DcsErrorCode errorCode);

        void onHttpResponse(HttpResponse httpResponse);

        void onAudioResponse(final DcsStream dcsStream, final String type, final InputStream object);

        void onEventResponseFailed(DcsErrorCode localError);
    }

    private class SpeechEventListener implements IEventListener {

        private EventResultHandler dispatcher;

        /**
         * Each post gets its own handler, so results are tied to one requestId and one listener.
         */
        public SpeechEventListener(String requestId, EventResponseListener listener) {

            dispatcher = new EventResultHandler(requestId, client, listener);
        }

        @Override
        public void onEvent(String name, String params, byte[] data, int eventCount, int isLast) {
            if (LogUtil.isOpened(Log.DEBUG)) {
                // For asr.tts-result only the data length is logged; other events have their data
                // printed as text.
                if ("asr.tts-result".equals(name)) {
                    if (LogUtil.isOpened(Log.DEBUG)) {
                        LogUtil.dc("EventEngine", "onEvent() listener:" + dispatcher.responseListener
                                + " name:" + name
                                + " params:" + params
                                + " data length:" + (data != null ? data.length : ""));
                    }

                } else {
                    if (LogUtil.isOpened(Log.DEBUG)) {
                        LogUtil.dc("EventEngine", "onEvent() listener:" + dispatcher.responseListener
                                + " name:" + name
                                + " params:" + params + " data:" + (data != null ?
                                new String(data) : ""));
                    }
                }
            }

            // Logging still happens after destroy(), but nothing reaches the dispatcher.
            if (destroyed) {
                return;
            }
            dispatcher.handleEvent(name, params, data);
        }
    }
}
