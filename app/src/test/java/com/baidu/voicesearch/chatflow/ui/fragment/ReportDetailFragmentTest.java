/*
 * Opens the report detail page in a SubActivity, with the report text in its args and a
 * MockWebServer set up through serve answering the QR request. The test checks the text and the
 * request path. It then polls until the QR image has a drawable, at which point the loading view
 * must be gone.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.activity.SubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The report detail page: it shows the report text and the WeChat QR code whose link the QR
 * service answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailFragmentTest {

    /**
     * Each test gets its own server; setUp hands it to serve before any page opens.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        serve(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void reportTextAndItsQrCodeAreShown() throws Exception {
        // Queued before the page opens, so the page's first request to the server receives it.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"url\":\"https://weixin.example/r/42\","
                + "\"codeUrl\":\"https://weixin.example/qr/42.png\"}}"));
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString(ReportDetailFragment.REPORT_CONTENT, "本周学习报告：背了20个单词");
        ChatFlowStart.startWithFragment(app, ReportDetailFragment.class.getName(), args);
        SubActivity page = Robolectric.buildActivity(SubActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();

        assertEquals("本周学习报告：背了20个单词",
                ((TextView) page.findViewById(R.id.tv_report_content)).getText().toString());
        // takeRequest has no timeout and blocks until the page sends a request.
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/wechat/watch/qrcode?deviceUuid="));
        ImageView qr = page.findViewById(R.id.iv_report_qr);
        // Polls for up to 5 s of wall time. Each pass moves the fake clock 100 ms and sleeps 20 ms
        // of real time so background work can post back. The loop ends early once a drawable is
        // set.
        long end = System.currentTimeMillis() + 5000;
        while (qr.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull("the QR code is drawn", qr.getDrawable());
        assertEquals(View.GONE, page.findViewById(R.id.ll_loading_root).getVisibility());
    }
}
