package com.baidu.voicesearch.dudu;

import static com.baidu.voicesearch.TestPages.destroyAll;
import static com.baidu.voicesearch.TestPages.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the DuDu tests: open a screen as its callers do, hand the DCS stand-in a
 * directive, read the links the screens send.
 */
public final class DuDuTestSupport {

    static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.child_watch";

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private DuDuTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void connect() {
        DuerSdkManager.init(app());
        DcsFramework.getInstance().clearSentEvents();
    }

    /**
     * Opens a native:// link the way the other parts do and builds the activity it starts.
     */
    public static <T extends Activity> T openLink(String url, Class<T> type) {
        LaunchpadUtils.dealwithLaunchUrl(app(), url);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started for " + url, intent);
        return build(intent, type);
    }

    public static <T extends Activity> T build(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The screens of a test leave (paused, stopped and destroyed), so the next test's directives
     * reach only its own screens.
     */
    public static void release() {
        destroyAll(OPENED);
        OPENED.clear();
        DuerSdkManager.release();
    }

    /**
     * The SubActivity that a screen started with DuDuStart.startWithFragment, checked for the
     * fragment it shows.
     */
    public static SubActivity nextSub(Activity from, Class<?> fragment) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(fragment.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        return build(intent, SubActivity.class);
    }

    public static void directive(String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NAMESPACE
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\"},\"payload\":" + payload + "}}");
        idle();
    }

    /**
     * Taps a view after the 800 ms window in which the screens drop a second tap.
     */
    public static void tap(View view) {
        try {
            Thread.sleep(820);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle();
    }

    public static List<String> sentLinks() {
        List<String> links = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null) {
                links.add(event.url);
            }
        }
        return links;
    }

    /**
     * The payload of the last link sent whose URL ends with the given path.
     */
    public static JSONObject sent(String pathEnd) throws Exception {
        List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            DcsFramework.SentEvent event = events.get(i);
            if (event.url != null && event.url.endsWith(pathEnd)) {
                return new JSONObject(event.payloadJson);
            }
        }
        fail("no link ending with " + pathEnd + " in " + sentLinks());
        return null;
    }
}
