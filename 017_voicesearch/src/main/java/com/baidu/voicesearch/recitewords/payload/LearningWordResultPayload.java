/*
 * Describes the result for a single word as Gson parses it: effect sound and resource, whether to
 * record and with what tip, a timeout with its link, the id of the next word and the word data
 * itself. The getters and setters only read and write those fields.
 */
package com.baidu.voicesearch.recitewords.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LearningWordResultPayload extends Payload implements Serializable {

    @SerializedName("effect_sound")
    private String effectSound;

    @SerializedName("effect_resource")
    private String effectResource;

    /**
     * Plain boolean from the "record" key, so a missing key reads as false.
     */
    @SerializedName("record")
    private boolean record;

    @SerializedName("record_tip")
    private String recordTip;

    /**
     * The key "timeout_ms" implies milliseconds; the field name drops the unit, so do not treat
     * the value as seconds.
     */
    @SerializedName("timeout_ms")
    private long timeout;

    @SerializedName("timeout_link")
    private String timeoutLink;

    /**
     * Id of the next word, read from "next_word"; it stays 0 when the key is absent.
     */
    @SerializedName("next_word")
    private long nextWord;

    /**
     * No annotation, so this is filled from the JSON key "data".
     */
    private ReciteWordsWordBean data;

    public String getEffectSound() {
        return effectSound;
    }

    public void setEffectSound(String effectSound) {
        this.effectSound = effectSound;
    }

    public String getEffectResource() {
        return effectResource;
    }

    public void setEffectResource(String effectResource) {
        this.effectResource = effectResource;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public String getRecordTip() {
        return recordTip;
    }

    public void setRecordTip(String recordTip) {
        this.recordTip = recordTip;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getTimeoutLink() {
        return timeoutLink;
    }

    public void setTimeoutLink(String timeoutLink) {
        this.timeoutLink = timeoutLink;
    }

    public long getNextWord() {
        return nextWord;
    }

    public void setNextWord(long nextWord) {
        this.nextWord = nextWord;
    }

    public ReciteWordsWordBean getData() {
        return data;
    }

    public void setData(ReciteWordsWordBean data) {
        this.data = data;
    }
}
