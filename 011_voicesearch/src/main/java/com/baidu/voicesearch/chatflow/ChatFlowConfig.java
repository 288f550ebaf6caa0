/*
 * Lazily builds a single ChatFlowBean from the raw watch config JSON and caches it in a static
 * field, so later calls skip parsing.
 */
package com.baidu.voicesearch.chatflow;

import com.baidu.voicesearch.chatflow.data.ChatFlowBean;
import com.baidu.voicesearch.core.WatchConfig;
import com.google.gson.Gson;

public class ChatFlowConfig {
    private static ChatFlowBean chatFlowBean;
    public static ChatFlowBean getChatFlowBean() {
        if (chatFlowBean != null) {
            return chatFlowBean;
        }
        try {
            Gson gson = new Gson();
            chatFlowBean = gson.fromJson(WatchConfig.getInstance().getRawWatchConfig(), ChatFlowBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If parsing fails or returns null, an empty bean is used instead, so callers never
        // receive null.
        if (chatFlowBean == null) {
            chatFlowBean = new ChatFlowBean();
        }
        return chatFlowBean;
    }
}
