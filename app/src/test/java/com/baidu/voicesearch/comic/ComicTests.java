/*
 * Shared helpers for the comic and e-book tests. push wraps directives in the comic namespace, and
 * startNext starts the screen an activity just asked for. sentUrls and lastUrl read back, in
 * order, the links the framework recorded as sent.
 */
package com.baidu.voicesearch.comic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.TestPages;
import com.baidu.voicesearch.core.activity.SubActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the comic and e-book tests share: directives from the comic bot and the links sent.
 */
public final class ComicTests {
    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.comic";
    public static final String COMIC_BOT = "dueros://1e423fc5-b41d-f977-a9da-9e23ebc143e2/";

    private ComicTests() {
    }

    /**
     * The screen an activity opened last, started as the system starts it.
     */
    public static SubActivity startNext(Activity from) {
        // If nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only SubActivity screens are expected here; any other started class fails the assert.
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        return TestPages.start(SubActivity.class, intent, null);
    }

    public static void push(String name, String payload) {
        TestPages.push(NAMESPACE, name, payload);
    }

    public static List<String> sentUrls() {
        List<String> urls = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            // Events without a url are skipped, so the list counts only events that carry a link.
            if (event.url != null) {
                urls.add(event.url);
            }
        }
        return urls;
    }

    public static String lastUrl() {
        List<String> urls = sentUrls();
        // Returns null rather than throwing when nothing has been sent.
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }
}
