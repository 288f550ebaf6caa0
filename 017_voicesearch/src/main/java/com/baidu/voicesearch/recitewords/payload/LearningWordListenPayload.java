/*
 * Carries the id of one word from the "word_id" key; when that key is missing, the id stays 0.
 */
package com.baidu.voicesearch.recitewords.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LearningWordListenPayload extends Payload implements Serializable {

    @SerializedName("word_id")
    private long wordId;

    public long getWordId() {
        return wordId;
    }

    public void setWordId(long wordId) {
        this.wordId = wordId;
    }
}
