/*
 * String constants for resource types, directive namespaces and directive names used by the
 * short-video feature, plus the play-behavior values.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.constant;

public interface ShortVideoConstants {

    String RESOURCE_TYPE_AUDIO = "AUDIO";
    String RESOURCE_TYPE_VIDEO = "VIDEO";
    String RESOURCE_TYPE_VIDEO_AD = "VIDEO_AD";

    String NAMESPACE_MIAO_ZHEN = "ai.dueros.device_interface.extensions.miao_zhen";
    String SCREEN_NAVI_NAMESPACE = "ai.dueros.device_interface.extensions.screen_navigation";
    String CUSTOM_NAMESPACE = "ai.dueros.device_interface.extensions.custom_user_interaction";
    String NEXT_PAGE = "NextPage";
    String PREVIOUS_PAGE = "PreviousPage";
    String TRACK_EXPOSURE = "TrackExposure";
    String TRACK_CLICK = "TrackClick";
    String Exit = "Exit";

    String TRACK_REPORT = "TrackReport";
    String ClickLink = "ClickLink";
    String RENDE_RCARD = "RenderCard";
    String RENDE_RCARD_NAMESPACE = "ai.dueros.device_interface.extensions.screen_extended_card.video_advertisement";

    String LAUNCH_BROWSER = "LaunchBrowser";
    String LAUNCH_BROWSER_NAMESPACE = "ai.dueros.device_interface.browser";

    /**
     * Only REPLACE_ALL here matches a case in BasePayloadQueueHelper.handleNewPayload. APPEND and
     * PREPEND fall to its default branch, which leaves the queue unchanged.
     */
    interface PlayBehavior {
        String APPEND = "APPEND";
        String PREPEND = "PREPEND";
        String REPLACE_ALL = "REPLACE_ALL";

    }
}
