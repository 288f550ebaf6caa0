// Stand-in for the Mtj statistics SDK.
package com.lorvara.mtj;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Mtj statistics SDK: it records each event the program reports, in order, and
 * sends nothing. Tests read what was reported through {@link #getEvents()}.
 */
public class MtjSdk {

    /**
     * One reported event. kind is the SDK method that reported it; label and value are the
     * argument name and argument of a labelled event, else null; label2 and value2 the second
     * pair of an event with two, else null.
     */
    public static class Event {
        public final String kind;
        public final String eventId;
        public final String label;
        public final String value;
        public final String label2;
        public final String value2;

        public Event(String kind, String eventId, String label, String value) {
            this(kind, eventId, label, value, null, null);
        }

        public Event(String kind, String eventId, String label, String value, String label2, String value2) {
            this.kind = kind;
            this.eventId = eventId;
            this.label = label;
            this.value = value;
            this.label2 = label2;
            this.value2 = value2;
        }

        @Override
        public String toString() {
            return kind + "(" + eventId + (label == null ? "" : ", " + label + "=" + value)
                    + (label2 == null ? "" : ", " + label2 + "=" + value2) + ")";
        }
    }

    private static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<Event>());
    private static String sChannel;

    public static void init(Context context, String channel) {
        sChannel = channel;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static void clearEvents() {
        sEvents.clear();
    }

    private static void record(String kind, String eventId, String label, String value) {
        sEvents.add(new Event(kind, eventId, label, value));
    }

    public static void sendEvent(Context context, String eventId) {
        record("sendEvent", eventId, null, null);
    }

    public static void sendEvent(Context context, String eventId, String label, String value) {
        record("sendEvent", eventId, label, value);
    }

    public static void sendEvent(Context context, String eventId, String label, String value,
                                 String label2, String value2) {
        sEvents.add(new Event("sendEvent", eventId, label, value, label2, value2));
    }

    public static void sendEventStart(Context context, String eventId) {
        record("sendEventStart", eventId, null, null);
    }

    public static void sendEventEnd(Context context, String eventId) {
        record("sendEventEnd", eventId, null, null);
    }

    /**
     * Reports a plugin's version under its two usage events (latest use and first use), the
     * plugin's name as the label.
     */
    public static void reportPluginVersion(Context context, String useEventId, String firstUseEventId,
                                           String pluginName, int version) {
        record("reportPluginVersion", useEventId, pluginName, String.valueOf(version));
        record("reportPluginVersion", firstUseEventId, pluginName, String.valueOf(version));
    }

    // The labelled helpers below use the argument names of MtjEvent, with the event each one is
    // placed beside there; the ones placed beside no event report none.

    public static void sendEventWithRes(Context context, String resourceName) {
        record("sendEventWithRes", MtjEvent.EVENT_60801, MtjEvent.RESOURCE_NAME, resourceName);
    }

    public static void sendEventWithSkill(Context context, String skillName) {
        record("sendEventWithSkill", null, MtjEvent.SKILL_NAME, skillName);
    }

    public static void sendEventWithVip(Context context, String source) {
        record("sendEventWithVip", MtjEvent.EVENT_60700, MtjEvent.VIP_CONTENT, source);
    }

    public static void sendEventWithPay(Context context, String payContent) {
        record("sendEventWithPay", MtjEvent.EVENT_60701, MtjEvent.PAY_CONTENT, payContent);
    }

    public static void sendEventWithAggregation(Context context, String aggregationName) {
        record("sendEventWithAggregation", MtjEvent.EVENT_60200, MtjEvent.AGGREGATION_NAME, aggregationName);
    }

    public static void sendEventWithMusicClick(Context context, String button) {
        record("sendEventWithMusicClick", null, MtjEvent.MUSIC_CLICK_BUTTON, button);
    }

    public static void sendEventWithHWBinPath(Context context, String binPath) {
        record("sendEventWithHWBinPath", null, MtjEvent.CURRENT_HW_BIN_PATH, binPath);
    }

    public static void sendEventWithDuClickStart(Context context, String page) {
        record("sendEventWithDuClickStart", null, MtjEvent.CURRENT_TYPE, page);
    }

    public static void sendEventWithDuClickStop(Context context, String page) {
        record("sendEventWithDuClickStop", null, MtjEvent.CURRENT_TYPE, page);
    }
}
