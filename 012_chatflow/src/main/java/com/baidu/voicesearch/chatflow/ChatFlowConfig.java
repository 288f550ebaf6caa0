/*
 * Parses the raw watch configuration JSON into a ChatFlowBean on first use and caches it in a
 * static field. Its getters answer plugin feature flags, trigger phrases and usage counts from
 * that bean. Each getter falls back to a fixed default when the plugin section is absent.
 */
package com.baidu.voicesearch.chatflow;

import com.baidu.voicesearch.chatflow.data.ChatFlowBean;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * 新业务线watch端配置
 */

public class ChatFlowConfig {
    /**
     * Filled by the first getChatFlowBean call and reused after that; later changes to the raw
     * watch config are not picked up.
     */
    private static ChatFlowBean chatFlowBean =null;

    /**
     * A parse exception is printed, and a null result is replaced by an empty ChatFlowBean, so
     * after the first call this returns non-null. The empty bean is cached as well, so parsing is
     * not tried again.
     */
    public static ChatFlowBean getChatFlowBean(){
        if (chatFlowBean != null){
            return chatFlowBean;
        }
        try {
            chatFlowBean = new Gson().fromJson(WatchConfig.getInstance().getRawWatchConfig(), ChatFlowBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(chatFlowBean == null){
            chatFlowBean = new ChatFlowBean();
        }
        return chatFlowBean;
    }

    public static boolean isSupportVipBaikePic() {
        ChatFlowBean bean = getChatFlowBean();
        if (bean != null && bean.getChatFlowPluginBean() != null) {
            return bean.getChatFlowPluginBean().isSupportVipBaikePic;
        }
        return false;
    }
    public static boolean showBaikePic() {
        ChatFlowBean bean = getChatFlowBean();
        if (bean != null && bean.getChatFlowPluginBean() != null) {
            return bean.getChatFlowPluginBean().showBaikePic;
        }
        return false;
    }

    public static List<ChatFlowBean.WatchEmoticonBean> getEmoticonInterventionList(){
        return getChatFlowBean().getEmoticonInterventionList();
    }

    public static List<String> getLingJiConditions() {
        ChatFlowBean bean = getChatFlowBean();
        // The built-in phrase list is used when the plugin section is missing or when its list is
        // empty.
        if(bean != null && bean.getChatFlowPluginBean() != null && !ArrayUtils.isEmpty(bean.getChatFlowPluginBean().lingJiConditions)){
            return bean.getChatFlowPluginBean().lingJiConditions;
        }
        return Arrays.asList("不知道","不清楚","不明白","不是很明白","不是很清楚","不太理解");
    }

    public static int getLingjiFreeTimes() {
        ChatFlowBean bean = getChatFlowBean();
        // The fallback 3 applies only when there is no plugin section; otherwise the configured
        // value is returned as it is, including 0.
        if(bean != null && bean.getChatFlowPluginBean() != null ){
            return bean.getChatFlowPluginBean().lingjiFreeTimes;
        }
        return 3;
    }

    public static int getAIStoryVipTimes() {
        ChatFlowBean bean = getChatFlowBean();
        // As in the other count getters, the fallbacks (20 here, 1 in getAIStoryFreeTimes) apply
        // only when the plugin section is missing.
        if(bean != null && bean.getChatFlowPluginBean() != null){
            return bean.getChatFlowPluginBean().aiStoryVipTimes;
        }
        return 20;
    }

    public static int getAIStoryFreeTimes() {
        ChatFlowBean bean = getChatFlowBean();
        if(bean != null && bean.getChatFlowPluginBean() != null){
            return bean.getChatFlowPluginBean().aiStoryFreeTimes;
        }
        return 1;
    }
}
