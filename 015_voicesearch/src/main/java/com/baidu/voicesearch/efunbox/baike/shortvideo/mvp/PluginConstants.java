/*
 * Holds string constants shared by the short-video and player code: directive names, event names,
 * activity class names, parts of the short-video link and protocol namespaces. Every member is a
 * static final String literal, so the class carries no state and needs no instance. Java inlines
 * such constants into the classes that use them, so a changed value reaches callers only once they
 * are recompiled too.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.mvp;

public class PluginConstants {

    /**
     * Directive names are PascalCase values held in upper snake case fields; case matters, so
     * "Stop" and "stop" are different strings.
     */
    public static final String STOP = "Stop";
    public static final String PLAY = "Play";
    public static final String SET_AUDIO_PLAYER_SKIN = "SetAudioPlayerSkin";
    public static final String EXIT = "Exit";
    public static final String SET_PLAYBACK_SPEED = "SetPlaybackSpeed";
    public static final String NEXT_PAGE = "NextPage";
    public static final String PREVIOUS_PAGE = "PreviousPage";
    public static final String CLICK_LINK = "ClickLink";

    /**
     * This field name has no separators although its value does, so it must be looked up by this
     * exact spelling.
     */
    public static final String SETAUDIOPLAYERSKINSUCCESS = "SetAudioPlayerSkinSuccess";
    public static final String RENDER_EMOJI_HINT = "RenderEmojiHint";
    public static final String RENDER_AUDIO_MODULE_LIST = "RenderAudioModuleList";
    public static final String RENDER_BLOCK_PAGE = "RenderBlockPage";
    public static final String RENDER_HINT = "RenderHint";
    public static final String RENDER_ALBUM_LIST = "RenderAlbumList";
    public static final String RENDER_AUDIO_LIST = "RenderAudioList";
    public static final String UPDATE_AUDIO_LIST = "UpdateAudioList";
    public static final String RENDER_PLAYER_INFO = "RenderPlayerInfo";
    public static final String RENDER_AUDIO_TREASURE_BOX = "RenderAudioTreasureBox";
    /**
     * The value's word order differs from the field name: it reads RenderEmbedSwanView.
     */
    public static final String RENDER_SWAN_EMBED_VIEW = "RenderEmbedSwanView";

    public static final String DELETE_VIDEO = "DeleteVideo";
    public static final String CLEAR_QUEUE = "ClearQueue";
    public static final String RENDER_VIDEO_LIST = "RenderVideoList";
    public static final String RENDER_VIDEO_PLAYER_INFO = "RenderVideoPlayerInfo";
    public static final String SAVE_VIDEO = "SaveVideo";
    /**
     * The only lowercase value in this group.
     */
    public static final String AUDIO_EFFECT_ORIGINAL = "original";
    public static final String RENDER_VIDEO_TAB = "RenderVideoTab";
    public static final String RENDER_BULLET_COMMENT = "RenderBulletComment";
    /**
     * Unlike its neighbours, this field name is camel case.
     */
    public static final String UploadDebugLog = "UploadDebugLog";

    /**
     * Each nested class exposes only a NAME equal to its own simple class name, so
     * PlaybackStarted.NAME is "PlaybackStarted" and PlaybackState.NAME is "PlaybackState".
     */
    public static final class Events {
        public static final class PlaybackStarted {
            public static final String NAME = "PlaybackStarted";
        }

        public static final class PlaybackNearlyFinished {
            public static final String NAME = "PlaybackNearlyFinished";
        }

        public static final class PlaybackStutterStarted {
            public static final String NAME = "PlaybackStutterStarted";
        }

        public static final class PlaybackStutterFinished {
            public static final String NAME = "PlaybackStutterFinished";
        }

        public static final class PlaybackFinished {
            public static final String NAME = "PlaybackFinished";
        }

        public static final class PlaybackFailed {
            public static final String NAME = "PlaybackFailed";
        }

        public static final class PlaybackStopped {
            public static final String NAME = "PlaybackStopped";
        }

        public static final class PlaybackPaused {
            public static final String NAME = "PlaybackPaused";
        }

        public static final class PlaybackResumed {
            public static final String NAME = "PlaybackResumed";
        }

        public static final class PlaybackQueueCleared {
            public static final String NAME = "PlaybackQueueCleared";
        }

        public static final class ProgressReportDelayElapsed {
            public static final String NAME = "ProgressReportDelayElapsed";
        }

        public static final class PlaybackScheduledStopReached {
            public static final String NAME = "PlaybackScheduledStopReached";
        }

        public static final class ProgressReportIntervalElapsed {
            public static final String NAME = "ProgressReportIntervalElapsed";
        }

        public static final class PlaybackState {
            public static final String NAME = "PlaybackState";
        }
    }


    /**
     * Fully qualified activity class names kept as plain strings, so no compile-time link to those
     * classes exists, and a typo shows up only at runtime.
     */
    public final static String VIDEO_ACTIVITY_NAME = "com.baidu.duer.shortvideo.activity.ShortVideoActivity";
    public final static String NEWS_ACTIVITY_NAME = "com.baidu.duer.news.activity.NewsActivity";

    public static final String SHORTVIDEO_authority = "short_video.bot.dueros.ai";
    public static final String SHORTVIDEO_PATH = "/home_play";
    public static final String SHORTVIDEO_URL_PREFIX = "dueros://short_video.bot.dueros.ai/home_play";
    public static final String SHORTVIDEO_ALBUM_ID = "album_id";
    public static final String SHORTVIDEO_TOKEN = "token";
    public static final String SHORTVIDEO_IS_ALBUM = "is_album";

    /**
     * Every namespace starts with ai.dueros.device_interface; most sit under .extensions, while
     * audio_player, video_player, screen and screen_extended_card sit directly below it. This
     * field must be referenced with its own spelling.
     */
    public static final String NAMESAPCE_SMART_CAPTURE = "ai.dueros.device_interface.extensions.smart_capture";

    public static final String NAMESPACE_EMOJI = "ai.dueros.device_interface.extensions.emoji";

    public static final String NAMESPACE_MEMBERSHIP = "ai.dueros.device_interface.extensions.membership";

    public static final String NAMESPACE_CRABSDK = "ai.dueros.device_interface.extensions.crabsdk";

    public static final String NAMESPACE_AUDIO = "ai.dueros.device_interface.audio_player";


    public static final String NAMESPACE_NAVIGATION = "ai.dueros.device_interface.extensions.screen_navigation";
    public static final String NAMESPACE_VIDEO = "ai.dueros.device_interface.video_player";

    public static final String NAMESPACE_SCREEN = "ai.dueros.device_interface.screen";

    public static final String NAMESPACE_CUSTOM = "ai.dueros.device_interface.extensions.custom_user_interaction";

    public static final String NAMESPACE_CARD = "ai.dueros.device_interface.screen_extended_card";

}
