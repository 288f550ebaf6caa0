// Stand-in for the mobstat statistics SDK.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the mobstat statistics SDK: it records each event the program reports, in order,
 * and sends nothing. Each entry is {eventId, label}.
 */
public class StatService {

    private static final List<String[]> sEvents = Collections.synchronizedList(new ArrayList<String[]>());

    public static void onEvent(Context context, String eventId, String label) {
        sEvents.add(new String[]{eventId, label});
    }

    public static List<String[]> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static void clearEvents() {
        sEvents.clear();
    }
}
