package com.baidu.voicesearch.xueba;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.TestPages;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Directives for the study-pet game as the cloud pushes them, and the links the game sent.
 */
final class XueBaTestSupport {
    private static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.whiz";

    private XueBaTestSupport() {
    }

    /**
     * The game home as the service list opens it, logged out; with a Whiz.Main payload it keeps
     * that data as the cloud's first answer does.
     */
    static XueBaActivity openHome(String mainPayload) {
        initSdkAndClearEvents();
        NoImageHost.install();
        XueBaActivity home = Robolectric.buildActivity(XueBaActivity.class,
                new Intent().setClassName("com.baidu.voicesearch", XueBaActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (mainPayload != null) {
            push("Whiz.Main", mainPayload);
        }
        return home;
    }

    /**
     * The screen a XueBaStart call (made just before) started, in its SubActivity.
     */
    static Fragment openStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        SubActivity screen = Robolectric.buildActivity(SubActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    static void push(String name, String payload) {
        TestPages.push(NAMESPACE, name, payload);
    }

    /** The link of the last link event sent (speech and other events carry none). */
    static String lastUrl() {
        String last = null;
        for (String url : sentUrls()) {
            if (url != null) {
                last = url;
            }
        }
        return last;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
