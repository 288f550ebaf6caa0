package com.baidu.voicesearch.xueba;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.DcsFramework;

import java.util.ArrayList;
import java.util.List;

/**
 * Directives for the study-pet game as the cloud pushes them, and the links the game sent.
 */
final class XueBaTestSupport {
    private static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.whiz";

    private XueBaTestSupport() {
    }

    static void push(String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NAMESPACE
                + "\",\"name\":\"" + name + "\",\"messageId\":\"m-" + name + "\"},\"payload\":" + payload + "}}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> sentUrls() {
        List<String> urls = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            urls.add(event.url);
        }
        return urls;
    }

    static String lastUrl() {
        List<String> urls = sentUrls();
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
