/*
 * Splits TTS audio chunks by content id into per-content sessions. Each session has a DcsStream, a
 * SpeechProgressCalculation and an AudioDataToInputStream, and the input side of its buffer is
 * handed to the subclass on the TTS async caller. handleTtsResult is synchronized, so chunks are
 * appended in arrival order. A session closes when its chunk index is negative, when its error
 * code is nonzero, or when the whole response ends. Closing marks the audio stream done and gives
 * the progress calculator the chunk count. Once the end call sets ended, every later call is
 * ignored, and subclasses supply parameter parsing, the stream type and the audio consumer.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import android.text.TextUtils;

import com.baidu.duer.dcs.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.link.puffer.framework.PufferDcsClient;
import com.baidu.duer.dcs.link.puffer.util.AudioDataToInputStream;
import com.baidu.duer.dcs.util.async.AsyncCaller;
import com.baidu.duer.dcs.util.async.ThreadPoolManager;
import com.baidu.duer.dcs.util.mediaplayer.DcsStream;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SpeedInfoUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public abstract class BaseResultHandler {
    protected EventParser eventParser;

    /**
     * With these defaults, a result that fails to parse has an empty contentId, so handleTtsResult
     * discards it before looking at errorCode.
     */
    protected class TtsParam {
        public String contentId = "";
        public int index = 0;
        public int errorCode = -1;
        public long totalTimeMs = 0;
    }

    protected PufferDcsClient client;

    /**
     * Keyed by content id; an entry is removed when its content finishes or fails, and all entries
     * are removed at the end of the response.
     */
    protected Map<String, TtsSession> sessions = new ConcurrentHashMap<>();

    /**
     * Nothing in this class resets it to false, so a handler serves a single response.
     */
    private volatile boolean ended = false;

    private class TtsSession {
        private volatile DcsStream dcsStream;
        private AudioDataToInputStream audioStream;
        private volatile SpeechProgressCalculation progress;
        private volatile AtomicInteger dataCount;
    }

    private AsyncCaller ttsCaller = ThreadPoolManager.getInstance().getTtsAsyncCaller();

    /**
     * Worked example for content "a" with chunks idx 1, 2 and -1: the first chunk creates the
     * session and counts 1, the second counts 2, and the third counts 3, then marks the stream
     * ended with expected count 3 and removes "a". A later chunk with "a" would open a new
     * session.
     */
    protected synchronized void handleTtsResult(final JSONObject ttsParam,
                                   byte[] data,
                                   boolean isLastDcsData,
                                   long firstPkgTime) {
        if (ended) {
            LogUtil.ic("BaseResultHandler", "return !!");
            return;
        }

        // The end call ignores ttsParam and data; it closes every open session, passing each one's
        // chunk count as its expected count.
        if (isLastDcsData) {
            LogUtil.dc("BaseResultHandler", "isEnd true!");
            ended = true;

            for (TtsSession session : sessions.values()) {
                if (session != null) {
                    session.audioStream.isEndData = true;
                    session.progress.setExpectedCount(session.dataCount);
                }
            }

            sessions.clear();

            return;
        }

        final TtsParam ttsParam2 = parseTtsParam(ttsParam);

        final String contentId = ttsParam2.contentId;
        final int index = ttsParam2.index;
        final int errorCode = ttsParam2.errorCode;
        final long ttsTotalTime = ttsParam2.totalTimeMs;

        // Checked after parsing but before the session lookup, so no session is created or fed
        // while interception is on.
        if (eventParser.isInterceptSpeak) {
            LogUtil.ic("BaseResultHandler", "isInterceptSpeak true!");
            return;
        }
        if (TextUtils.isEmpty(contentId)) {
            LogUtil.wc("BaseResultHandler", "ttsParam cid isEmpty return!");
            return;
        }

        TtsSession session = sessions.get(contentId);

        // A failed chunk closes an existing session without adding its data; with no session, the
        // failure is only logged.
        if (errorCode != 0) {

            if (session != null) {
                session.audioStream.isEndData = true;
                session.progress.setExpectedCount(session.dataCount);
                sessions.remove(contentId);
            }
            LogUtil.ec("BaseResultHandler", "ttsParam.cid" + contentId + " ttsParam.err:" + errorCode);
            return;
        }

        // The progress object is built before the cache lookup because getSpeakPayload takes it.
        // The reader task is submitted before audioStream.start. dataCount is created last, before
        // the data step below uses it.
        if (session == null) {
            LogUtil.ic("BaseResultHandler", "add speakTtsInfo ttsParam.cid:" + contentId);

            if (firstPkgTime > 0) {
                DCSStatisticsImpl.getInstance().setVoiceObjectTtsDataT(contentId, firstPkgTime);
                SpeedInfoUtil.getInstance().addMessage("tts_data", firstPkgTime);
            }

            session = new TtsSession();
            sessions.put(contentId, session);

            session.dcsStream = new DcsStream();
            session.dcsStream.ttsFirstPkgInMsSpSdk = firstPkgTime;

            session.progress = new SpeechProgressCalculation(session.dcsStream, client.dcsResponseDispatcher);

            eventParser.addSpeakTtsCid(contentId);

            SpeakPayload speakPayload = eventParser.getCache().getSpeakPayload(contentId, session.progress);
            if (speakPayload != null) {
                session.progress.setSpeakPayload(speakPayload);
            }
            onProgressReady(session.progress);

            final DcsStream stream = session.dcsStream;

            session.audioStream = createAudioStream();

            LogUtil.ic("BaseResultHandler", "fireOnAudioDataResponse onResponse ttsParam.cid:" + contentId);

            final TtsSession session2 = session;
            ttsCaller.execute(new Runnable() {
                @Override
                public void run() {
                    onAudioData2(stream, contentId, session2.audioStream.safeBuffer.inputStream());
                }
            });

            session.audioStream.start();

            onStreamReady(session.audioStream);

            session.dataCount = new AtomicInteger();
        }

        // A null chunk leaves the session open and records the index and exception type 3 on its
        // DcsStream; the negative-index check still runs afterwards.
        if (data != null) {
            session.dataCount.incrementAndGet();

            session.audioStream.blockingDeque.add(data);

            session.progress.addAudioData(ttsParam, data, 0, data.length);

        } else {
            LogUtil.ec("BaseResultHandler", "data is null ttsParam.cid:" + contentId + ",idx:" + index);
            session.dcsStream.idxWhenSpSdkCbDataNull = index;
            session.dcsStream.exceptionMsg = "receive error,data is null";
            session.dcsStream.exceptionType = 3;
        }

        // A negative index marks the last chunk of this content; its data, if any, was already
        // queued and counted above.
        if (index < 0) {
            LogUtil.ic("BaseResultHandler", "tts finish ttsParam.cid:" + contentId + " ttsParam.idx:" + index
                    + " ttsParam.tts_total_time:" + ttsTotalTime);

            session.audioStream.isEndData = true;
            session.progress.setExpectedCount(session.dataCount);

            sessions.remove(contentId);
        }
    }

    protected abstract TtsParam parseTtsParam(JSONObject ttsParam);

    protected abstract AudioDataToInputStream createAudioStream();

    protected void onProgressReady(SpeechProgressCalculation progress) {

    }

    protected void onStreamReady(AudioDataToInputStream audioStream) {

    }

    protected abstract void onAudioData2(DcsStream dcsStream, String contentId, InputStream inputStream);

    /**
     * Removes sessions without marking their streams ended or setting expected counts.
     */
    protected void clearSessions() {
        sessions.clear();
    }
}
