/*
 * Holds the start frame of a recognition request: a type tag that defaults to "start" and a Data
 * object with audio format, sample rate, identity and context fields, each with a default that a
 * sender can override.
 */
package com.baidu.speech;

import com.baidu.duer.dcs.util.message.ClientContext;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class AsrFrameBody implements Serializable {
    public String type = "start";
    public Data data;

    public static final class Data implements Serializable {
        public String access_token;
        public String pid = "301";
        public String appkey;
        public String appid;
        public String format = "opus";
        public int chunk_size;
        public int sample = 16000;
        public String cuid;
        public int support_dcs = 0;
        public boolean support_tts;
        public boolean support_text2dcs = true;
        public String user_agent;
        public List<ClientContext> client_context;
        public List<String> user_context;
        public List<DcsContext> last_dcs_context;
        /**
         * A new random id is generated for each Data instance, so reusing one Data object reuses
         * its id.
         */
        public String dialog_request_id = UUID.randomUUID().toString();
        public String client_id;
        public boolean access_rc = true;
        public boolean support_part_tts = false;
    }

}
