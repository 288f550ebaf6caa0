package com.baidu.duer.dcs.link.puffer.dispatcher;

import android.text.TextUtils;

import com.baidu.duer.dcs.devicemodule.voiceoutput.message.SpeakPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pairs a payload and a calculation under one url, whichever side arrives first.
 */
public class PayloadCache {
    private Map<String, SpeakPayload> payloadMap;
    private Map<String, SpeechProgressCalculation> calculationMap;

    public PayloadCache() {
        payloadMap = new ConcurrentHashMap<>();
        calculationMap = new ConcurrentHashMap<>();
    }

    // Returns the payload cached for the url, or stores the calculation until the payload arrives
    public SpeakPayload getSpeakPayload(String url, SpeechProgressCalculation calculation) {
        SpeakPayload payload = null;
        // A null or empty url stores nothing and yields null.
        if (!TextUtils.isEmpty(url)) {
            payload = payloadMap.get(url);
            if (payload == null) {
                // A later calculation for the same url replaces an earlier waiting one.
                calculationMap.put(url, calculation);
            }
        }
        return payload;
    }

    // Returns the calculation cached for the url, or stores the payload until the calculation arrives
    public SpeechProgressCalculation getCalculation(String url, SpeakPayload payload) {
        SpeechProgressCalculation calculation = null;
        if (!TextUtils.isEmpty(url)) {
            calculation = calculationMap.get(url);
            if (calculation == null) {
                // A later payload for the same url replaces an earlier waiting one.
                payloadMap.put(url, payload);
            }
        }
        return calculation;
    }
}
