/*
 * Reads chat-flow settings from the raw watch config. getChatFlowBean parses that JSON with Gson
 * into one static cached ChatJumpBean, and every other method reads its flags or lists from that
 * cached object, so they all share a single parse.
 */
package com.baidu.voicesearch.chatjump;

import com.baidu.voicesearch.chatjump.data.ChatJumpBean;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class ChatJumpConfig {

    private static ChatJumpBean chatFlowBean;

    /**
     * Once the cache is set it is returned without reparsing. A parse exception or a null result
     * caches a new default bean instead, so this never returns null and later config changes are
     * not picked up.
     */
    public static ChatJumpBean getChatFlowBean() {
        if (chatFlowBean != null) {
            return chatFlowBean;
        }
        try {
            chatFlowBean = new Gson().fromJson(
                    WatchConfig.getInstance().getRawWatchConfig(),
                    ChatJumpBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chatFlowBean == null) {
            chatFlowBean = new ChatJumpBean();
        }

        return chatFlowBean;
    }

    /**
     * False whenever the plugin sub-bean is null; otherwise the configured flag is returned as is.
     */
    public static boolean isSupportVipBaikePic() {
        ChatJumpBean chatJumpBean = getChatFlowBean();
        return chatJumpBean != null
                && chatJumpBean.getChatFlowPluginBean() != null
                && chatJumpBean.getChatFlowPluginBean().isSupportVipBaikePic;
    }

    public static boolean showBaikePic() {
        ChatJumpBean chatJumpBean = getChatFlowBean();
        return chatJumpBean != null
                && chatJumpBean.getChatFlowPluginBean() != null
                && chatJumpBean.getChatFlowPluginBean().showBaikePic;
    }

    public static List<ChatJumpBean.WatchEmoticonBean> getEmoticonInterventionList() {

        return getChatFlowBean().getEmoticonInterventionList();
    }

    /***
     * 灵机提示的触发条件，未配置时使用默认列表
     */
    public static List<String> getLingJiConditions() {
        ChatJumpBean chatJumpBean = getChatFlowBean();
        if (chatJumpBean != null
                && chatJumpBean.getChatFlowPluginBean() != null
                && !ArrayUtils.isEmpty(chatJumpBean.getChatFlowPluginBean().lingJiConditions)) {
            return chatJumpBean.getChatFlowPluginBean().lingJiConditions;
        }
        // A configured list that is null or empty falls through to this built-in list, a new
        // fixed-size list on each call.
        return Arrays.asList("不知道", "不清楚", "不明白", "不是很明白", "不是很清楚", "不太理解");
    }

}
