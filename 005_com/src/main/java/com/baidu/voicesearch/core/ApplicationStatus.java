/*
 * A process-wide holder of two UI flags, reached through the single eagerly built INSTANCE. The
 * fields are volatile, so a flag written on one thread is seen by reads on any other. The voice
 * page name is a fixed constant and is not tracked state.
 */
package com.baidu.voicesearch.core;

/**
 * 应用当前的界面状态：悬浮助手是否显示、首页音乐图标是否显示，以及语音页所在的页面。
 */
public class ApplicationStatus {

    private static final ApplicationStatus INSTANCE = new ApplicationStatus();

    /**
     * 语音页所在页面的类名（简单名）。
     */
    private static final String VOICE_SEARCH_ACTIVITY = "NewMainActivity";

    private volatile boolean isShowAssistantView;
    private volatile boolean isHomeFeedMusicViewVisible;

    public static ApplicationStatus getInstance() {
        return INSTANCE;
    }

    public void setIsShowAssistantView(boolean show) {
        isShowAssistantView = show;
    }

    public boolean isShowAssistantView() {
        return isShowAssistantView;
    }

    public void setIsHomeFeedMusicViewVisible(boolean visible) {
        isHomeFeedMusicViewVisible = visible;
    }

    public boolean isHomeFeedMusicViewVisible() {
        return isHomeFeedMusicViewVisible;
    }

    public String getCurrentVoiceSearchName() {
        // Returns the constant whatever page is actually in front.
        return VOICE_SEARCH_ACTIVITY;
    }
}
