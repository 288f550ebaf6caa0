/*
 * Derives speech progress marks from streamed TTS audio and sends them as MarkSpeechProgress
 * directives to a response dispatcher. The first addAudioData call creates the queue and starts a
 * DecoderThread. Each packet is copied into the queue, and the thread turns it into a progress
 * entry holding the text percent from the packet's JSON and the cumulative audio time computed
 * from frame headers read with javazoom. Entries made before setSpeakPayload supplies the token
 * are buffered in progressList and flushed together, while later ones are sent one at a time. The
 * thread ends on stop, or after setExpectedCount once the processed count matches and the queue is
 * empty.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import android.text.TextUtils;

import com.baidu.duer.dcs.api.IDcsResponseDispatcher;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.MarkSpeechProgressPayload;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.util.mediaplayer.DcsStream;
import com.baidu.duer.dcs.util.message.DcsResponseBody;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.FastJsonTools;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechProgressCalculation {

    private static final String TAG = "SpeechProgressCac";

    private DcsStream stream;
    private volatile boolean stopped;
    private IDcsResponseDispatcher responseDispatcher;
    private LinkedBlockingQueue<DataInfo> dataQueue;
    private volatile boolean decoderFinished = false;
    /**
     * Guards the one-time setup in addAudioData; dataQueue stays null until then, so the queue and
     * thread exist only after audio arrives.
     */
    private volatile boolean firstPacket = true;

    private volatile SpeakPayload speakPayload;
    private List<MarkSpeechProgressPayload.Progress> progressList = new ArrayList<>();
    /**
     * Replaced by the caller's counter in setExpectedCount; the thread compares it with
     * processedCount to decide that every packet has been handled.
     */
    private volatile AtomicInteger expectedCount = new AtomicInteger();
    private AtomicInteger processedCount = new AtomicInteger();
    /**
     * Defaults used until calculateMs reads a frame header: bytes per frame, milliseconds per
     * frame and samples per frame. With these, 1440 bytes count as 1440 / 144 * 36 = 360 ms.
     */
    private float frameLen = 144;
    private float frameMs = 36;
    private int frameSize = 576;

    public SpeechProgressCalculation(DcsStream stream, IDcsResponseDispatcher responseDispatcher) {
        this.stream = stream;
        this.responseDispatcher = responseDispatcher;
    }

    /**
     * Sets both flags so the thread loop exits on its next check, and drops buffered progress so a
     * later payload flush sends nothing.
     */
    public void stop() {
        stopped = true;
        decoderFinished = true;
        synchronized (this) {
            progressList.clear();
        }
    }

    /**
     * A null payload is ignored. Setting a payload flushes any progress buffered before the token
     * was known.
     */
    public void setSpeakPayload(SpeakPayload speakPayload) {
        if (speakPayload == null) {
            return;
        }
        this.speakPayload = speakPayload;
        flushProgress();
    }

    /**
     * Marks decoding finished; the thread then stops once processedCount equals this counter and
     * the queue is empty. If the counts never match, the thread keeps polling until stop.
     */
    public void setExpectedCount(AtomicInteger count) {
        expectedCount = count;
        decoderFinished = true;
        LogUtil.dc(TAG, "Decoder-isFinish true");
    }

    /**
     * The Arrays.copyOfRange copy keeps queued data independent of later changes to the caller's
     * buffer, while totalSize grows by the full buffer length.
     */
    public void addAudioData(JSONObject params, byte[] data, int start, int count) {
        if (firstPacket) {
            firstPacket = false;
            stream.firstBufferSize = data.length;
            stream.enableCharWithTTSSys = true;
            dataQueue = new LinkedBlockingQueue<>();
            DecoderThread decoder = new DecoderThread();
            decoder.start();
        }

        stream.totalSize += data.length;
        if (dataQueue != null) {
            DataInfo info = new DataInfo();
            info.params = params;
            info.data = Arrays.copyOfRange(data, start, count);
            dataQueue.add(info);
        }
    }

    /**
     * Sends all buffered entries in one directive and empties the list. It does nothing until both
     * the dispatcher and the payload exist. It locks the instance, the same lock processInfo and
     * stop use for progressList.
     */
    private synchronized void flushProgress() {
        if (responseDispatcher == null || speakPayload == null) {
            return;
        }
        if (progressList.size() > 0) {
            DcsResponseBody body = new DcsResponseBody();
            List<MarkSpeechProgressPayload.Progress> list = new ArrayList<>();
            list.addAll(progressList);
            body.setDirective(buildMarkDirective(speakPayload.token, list));
            responseDispatcher.onResponseBody(body);
            progressList.clear();
        }
    }

    /**
     * Builds a MarkSpeechProgress directive in the voice_output namespace for the given speak
     * token. It fills the payload, rawPayload, the full JSON form and a header-less message
     * holding only directive.payload. On a JSON failure the last two stay unset, but the directive
     * is still returned.
     */
    private Directive buildMarkDirective(String speakToken
            , List<MarkSpeechProgressPayload.Progress> list) {
        DialogRequestIdHeader dialogRequestIdHeader = new DialogRequestIdHeader(
                "ai.dueros.device_interface.voice_output"
                , "MarkSpeechProgress", null);
        MarkSpeechProgressPayload payload = new MarkSpeechProgressPayload();
        payload.token = speakToken;
        payload.progress = list;
        Directive markSpeechProgressDir = new Directive();
        markSpeechProgressDir.header = dialogRequestIdHeader;
        markSpeechProgressDir.payload = payload;
        markSpeechProgressDir.rawPayload = FastJsonTools.serialize(payload);
        try {
            markSpeechProgressDir.jsonObjectDirective
                    = new JSONObject(FastJsonTools.serialize(markSpeechProgressDir));
            JSONObject sendJson = new JSONObject();
            JSONObject dirJson = new JSONObject();
            dirJson.put("payload", markSpeechProgressDir.jsonObjectDirective
                    .optJSONObject("payload"));
            sendJson.put("directive", dirJson);
            markSpeechProgressDir.noHeaderRawMessage = sendJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return markSpeechProgressDir;
    }

    private static final class DataInfo implements Serializable {
        public JSONObject params;
        public byte[] data;
    }

    /**
     * Single consumer of dataQueue; its own fields are used only from this thread.
     */
    private class DecoderThread extends Thread {
        private boolean decoderInitialized;
        private int aue;
        private long elapsedMs;
        private boolean frameInfoResolved;

        public DecoderThread() {
            super("Thread-AsrTtsDecoder");
        }

        @Override
        public void run() {
            DataInfo tempInfo;
            LinkedBlockingQueue<DataInfo> queue = dataQueue;
            if (queue == null) {
                return;
            }
            // Runs until stopped, or until decoding has finished and every packet has been processed
            while (!stopped) {
                if (decoderFinished && expectedCount != null && (expectedCount.get() == processedCount.get())
                        && queue.size() == 0) {
                    break;
                }
                try {
                    // Polling with a 10 ms timeout lets the loop recheck stopped and the finish
                    // condition even when no data arrives.
                    tempInfo = queue.poll(10, TimeUnit.MILLISECONDS);
                    if (tempInfo == null) continue;
                    if (tempInfo.data == null || tempInfo.data.length <= 0) {
                        continue;
                    }
                    // Only non-empty packets are counted, so the finish condition compares
                    // expectedCount against those alone.
                    processedCount.incrementAndGet();
                    processInfo(tempInfo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.dc(TAG, "dealTTS IOException ", e);
                }
            }
            queue.clear();
        }

        /**
         * The aue value is read from the first processed packet only and then applies to every
         * later packet.
         */
        private void processInfo(DataInfo info) {
            if (!decoderInitialized) {
                aue = getAue(info.params);
                decoderInitialized = true;
            }

            // Only aue 3 is supported
            if (aue != 3) {
                LogUtil.ic(TAG, "aue:" + aue + ", not support !");
                return;
            }

            MarkSpeechProgressPayload.Progress progress = new MarkSpeechProgressPayload.Progress();
            progress.contentOffsetInCharacters = getPercent(info.params);
            progress.audioOffsetInMilliseconds = calculateMs(info.data);
            // The stream keeps the latest cumulative time and the frame parameters used to compute
            // it.
            stream.ttsTotalTime = progress.audioOffsetInMilliseconds;
            stream.frameLen = frameLen;
            stream.frameMs = frameMs;
            stream.frameSize = frameSize;
            // Without a dispatcher or a payload, the entry is buffered for setSpeakPayload.
            if (responseDispatcher == null || speakPayload == null) {
                synchronized (SpeechProgressCalculation.this) {
                    progressList.add(progress);
                }
                return;
            }

            // Buffered entries are flushed first so marks reach the dispatcher in order.
            flushProgress();
            DcsResponseBody body = new DcsResponseBody();

            List<MarkSpeechProgressPayload.Progress> list = new ArrayList<>(1);
            list.add(progress);
            body.setDirective(buildMarkDirective(speakPayload.token, list));
            responseDispatcher.onResponseBody(body);
        }

        private int getAue(JSONObject params) {
            int aue = -1;
            try {
                String origin_result = params.optString("origin_result", "");
                if (!TextUtils.isEmpty(origin_result)) {
                    JSONObject object = new JSONObject(origin_result);
                    aue = object.optInt("aue", -1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return aue;
        }

        /**
         * Returns percent from origin_result, or 0 when it is absent or the JSON is invalid; the
         * value becomes contentOffsetInCharacters.
         */
        private long getPercent(JSONObject params) {
            long percent = 0;
            try {
                String origin_result = params.optString("origin_result", "");
                if (!TextUtils.isEmpty(origin_result)) {
                    JSONObject object = new JSONObject(origin_result);
                    percent = object.optLong("percent", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return percent;
        }

        /**
         * Returns cumulative milliseconds over all packets so far. Example: a header with 36 ms
         * per frame, 16000 Hz and 32000 bps gives frameSize 36*16000/1000 = 576 and frameLen
         * 576/8*32000/16000 = 144 bytes, so a 1440-byte packet then adds 360 ms.
         */
        private long calculateMs(byte[] data) {
            // Frame parameters are taken from the header of the first frame only
            if (!frameInfoResolved) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                Bitstream bits = new Bitstream(inputStream);

                try {
                    Header header = bits.readFrame();
                    if (header != null) {
                        LogUtil.ic(TAG, "info:" + header.toString());
                        int bitRate = header.bitrate();
                        int frequency = header.frequency();
                        LogUtil.ic(TAG, "bitrate:" + bitRate);
                        LogUtil.ic(TAG, "frequency:" + frequency);

                        frameMs = header.ms_per_frame();
                        LogUtil.ic(TAG, "frameMs:" + frameMs);
                        frameSize = (int) (frameMs * frequency / 1000);
                        LogUtil.ic(TAG, "frameSize:" + frameSize);
                        frameLen = (frameSize * 1.0f / 8) * bitRate * 1.0f / frequency;
                        LogUtil.ic(TAG, "frameLen:" + frameLen);
                    }

                } catch (BitstreamException e) {
                    e.printStackTrace();
                    LogUtil.ec(TAG, "calculateMs BitstreamException,", e);
                } finally {
                    bits.closeFrame();
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Set even when no header was read or reading failed, so parsing is not retried
                // and the defaults then apply to every later packet.
                frameInfoResolved = true;
            }

            // This local shadows the field and holds a frame count, which may be fractional.
            float frameLen = data.length / (SpeechProgressCalculation.this.frameLen);
            float len = frameLen * SpeechProgressCalculation.this.frameMs;
            elapsedMs += len;
            return elapsedMs;
        }
    }
}
