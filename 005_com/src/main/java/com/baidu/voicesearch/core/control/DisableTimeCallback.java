package com.baidu.voicesearch.core.control;

/**
 * Told when the reminder of a disabled period shows and how it went away.
 */
public interface DisableTimeCallback {

    enum EventType {
        /** The user closed the reminder. */
        CLICK,
        /** The reminder closed itself after its time. */
        TIMEOUT
    }

    void onShow(DisableTimeManager.BotIdType type);

    void onDismiss(DisableTimeManager.BotIdType type, EventType eventType);
}
