/*
 * Holds a third-party render payload and turns its raw string fields into typed answers: what kind
 * of content it carries and which side it sits on. The nested Data holds either plain text or a
 * speech clip's details.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.message;

import android.text.TextUtils;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

public class RenderThirdPartyPayload extends Payload implements Serializable {


    public enum DataType {
        NONE, TEXT, SPEECH
    }

    public String botId;
    public String position;
    public String type;
    public Data data;

    /**
     * The switch matches with String.equals, so it is exact and case-sensitive. Null, empty or any
     * other value, such as "Text", gives NONE, so callers need not null-check type.
     */
    public DataType getCurrentType() {
        if (TextUtils.isEmpty(type)) {
            return DataType.NONE;
        }
        switch (type) {
            case "text":
                return DataType.TEXT;
            case "speech":
                return DataType.SPEECH;
            default:
                break;
        }
        return DataType.NONE;
    }

    /**
     * Only the exact string "left" yields true. "right", null, empty and unknown values all fall
     * back to false.
     */
    public boolean isLeftPosition() {
        if (TextUtils.isEmpty(position)) {
            return false;
        }
        switch (position) {
            case "left":
                return true;
            case "right":
                return false;
            default:
                break;
        }
        return false;
    }

    public class Data implements Serializable {
        public String text;
        public Speech speech;

        public class Speech implements Serializable {
            public String url;
            public int expire;
            public long duration;
            public long generationTime;
        }
    }

}
