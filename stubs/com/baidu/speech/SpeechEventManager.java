// Stand-in for the speech SDK: the recogniser. There is no audio: a recognition takes its text from
// putRecognitionText (what a test gives it) and reports it with the events the real engine sends
// (asr.ready, asr.begin, asr.partial with partial_result then final_result, asr.end, asr.finish,
// asr.exit). Without a text it keeps listening until stopASR, then finishes with "no speech".
package com.baidu.speech;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechEventManager {
    private static final int ERROR_NO_SPEECH = 7;
    private static final int SUB_ERROR_NO_SPEECH = 7001;

    private static final Queue<String> recognitionTexts = new ConcurrentLinkedQueue<>();
    private static IEventListener asrListener;

    /**
     * The text that the next recognition hears.
     */
    public static void putRecognitionText(String text) {
        recognitionTexts.add(text);
    }

    public static synchronized void startAsr(Context context, JSONObject params, IEventListener listener) {
        asrListener = listener;
        fire("asr.ready", new JSONObject());
        fire("asr.begin", new JSONObject());
        String text = recognitionTexts.poll();
        if (text != null) {
            recognise(text);
        }
    }

    /**
     * The speaker has stopped: what was heard is final.
     */
    public static synchronized void stopASR(JSONObject params) {
        if (asrListener == null) {
            return;
        }
        String text = recognitionTexts.poll();
        if (text != null) {
            recognise(text);
            return;
        }
        fire("asr.end", new JSONObject());
        JSONObject finish = new JSONObject();
        put(finish, "error", ERROR_NO_SPEECH);
        put(finish, "sub_error", SUB_ERROR_NO_SPEECH);
        put(finish, "desc", "no speech");
        fire("asr.finish", finish);
        exit();
    }

    public static synchronized void exitASR(JSONObject params) {
        if (asrListener == null) {
            return;
        }
        fire("asr.cancel", new JSONObject());
        exit();
    }

    private static void recognise(String text) {
        JSONObject partial = new JSONObject();
        put(partial, "result_type", "partial_result");
        put(partial, "best_result", text);
        fire("asr.partial", partial);
        fire("asr.end", new JSONObject());
        JSONObject finalResult = new JSONObject();
        put(finalResult, "result_type", "final_result");
        put(finalResult, "best_result", text);
        fire("asr.partial", finalResult);
        JSONObject finish = new JSONObject();
        put(finish, "error", 0);
        fire("asr.finish", finish);
        exit();
    }

    private static void exit() {
        IEventListener listener = asrListener;
        asrListener = null;
        if (listener != null) {
            listener.onEvent("asr.exit", "{}", null, 0, 0);
        }
    }

    private static void fire(String name, JSONObject params) {
        IEventListener listener = asrListener;
        if (listener != null) {
            listener.onEvent(name, params.toString(), null, 0, 0);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
