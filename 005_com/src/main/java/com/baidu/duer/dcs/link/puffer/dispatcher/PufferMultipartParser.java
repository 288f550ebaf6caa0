/*
 * Extends the base multipart parser to track two completion signals, stream close and third-party
 * data completion, and passes both flags to matchCid whenever either arrives. For Speak directives
 * in AUDIO_MPEG format, it records the payload url as a speak cid. It then pairs the payload with
 * a progress calculation through a lazily created PayloadCache, whichever of the two arrives
 * first. handleAudio decodes an audio stream under the decoder lock unless speech is being
 * intercepted, in which case it closes the stream unread.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import com.baidu.duer.dcs.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.parser.MultipartParser;
import com.baidu.duer.dcs.util.decoder.IDecoder;
import com.baidu.duer.dcs.util.mediaplayer.DcsStream;
import com.baidu.duer.dcs.util.message.DcsResponseBody;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.IOUtil;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.io.InputStream;

public class PufferMultipartParser extends MultipartParser {
    private PayloadCache cache;
    /**
     * Both flags only go from false to true and are read outside the lock, so volatile makes each
     * write visible to the other callback's matchCid call.
     */
    private volatile boolean closed = false;
    private volatile boolean thirdDataReceived = false;

    public PufferMultipartParser(IDecoder decoder, boolean isBLe, MultipartParser.IMultipartParserListener listener) {
        super(decoder, isBLe, listener);
    }

    public synchronized PayloadCache getCache() {
        if (cache == null) {
            cache = new PayloadCache();
        }
        return cache;
    }

    public void onThirdDataCompletion() {
        LogUtil.dc("ExMultipartParser", "setReceiveThirdDataCompletion");
        synchronized (this) {
            thirdDataReceived = true;
        }
        // Whichever of close and third-data completion happens second reads both flags as true
        // here.
        matchCid(closed, thirdDataReceived);
    }

    @Override
    protected void fireOnClose() {
        LogUtil.dc("ExMultipartParser", "fireOnClose");
        synchronized (this) {
            closed = true;
        }
        matchCid(closed, thirdDataReceived);
        // matchCid runs before the base close notification.
        super.fireOnClose();
    }

    @Override
    protected void fireOnResponseBody(DcsResponseBody body) {
        Directive directive = body.getDirective();

        // The base class handles the body first; the speak pairing below runs after it.
        super.fireOnResponseBody(body);

        if ("Speak".equals(directive.getName())) {
            SpeakPayload payload = (SpeakPayload) directive.getPayload();
            // The url serves both as the recorded cid and as the cache key.
            if ("AUDIO_MPEG".equals(payload.format)) {
                addSpeakCid(payload.getUrl());
                // Pair the payload with a calculation that may already be waiting for it
                SpeechProgressCalculation calculation = getCache().getCalculation(payload.getUrl(), payload);
                if (calculation != null) {
                    calculation.setSpeakPayload(payload);
                }
            }
        }
    }

    public void handleAudio(DcsStream stream, String cid, InputStream inputStream) {
        LogUtil.ic("ExMultipartParser", "handleAudio  isInterceptSpeak:" + isInterceptSpeak);
        if (inputStream == null) {
            LogUtil.ec("ExMultipartParser", "handleAudio  inputStream is null");
            return;
        }
        if (!isInterceptSpeak) {
            // Locking on the decoder makes concurrent streams decode one after another, with the
            // count increment under the same lock.
            synchronized (decoder) {
                try {
                    mAudioStreamCount++;
                    audioDecode(stream, cid, inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.wc("ExMultipartParser", "audioDecode Exception ", e);
                    // On a decode failure the stream is closed here.
                    IOUtil.closeQuietly(inputStream);
                }
            }
        } else {
            LogUtil.ic("ExMultipartParser", "isInterceptSpeak is true");
            // Intercepted speech is dropped by closing the stream without reading it.
            IOUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Kept apart from speakCidList, which addSpeakCid fills from Speak payload urls.
     */
    public void addSpeakTtsCid(String cid) {
        speakTtsCidList.add(cid);
    }

    public void addSpeakCid(String cid) {
        speakCidList.add(cid);
    }
}
