/*
 * Checks that without a login, the VIP guide opened from the lesson result shows its guide view
 * and no dictation. The server serves an empty VIP list on the status path. Lesson data is left
 * before each test, just as in the member test, and no access token is set.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The VIP gate in front of dictation from a learned lesson: a logged-out user stays on the guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class VipGuideLoggedOutTest {
    private final DictionaryPages pages = new DictionaryPages();
    private MockWebServer server;
    /**
     * No test changes it, so any status request gets an empty list with no membership.
     */
    private final String vipStatus = "{\"status\":0,\"data\":{\"vipStatusList\":[]}}";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v2/account/watchvip/status")) {
                    return new MockResponse().setBody(vipStatus);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        serve(server);
        initSdkAndClearEvents();
        DictionaryPages.leaveLessonResult();
    }

    @After
    public void tearDown() throws Exception {
        DuerSdkManager.release();
        server.shutdown();
    }

    @Test
    public void loggedOutUserStaysOnTheGuide() throws Exception {
        Activity guide = pages.openVipGuide();
        // Flushes pending main-thread work so the page has settled before its views are read.
        idle();
        // Loading has ended and the guide view is up.
        assertEquals(View.GONE, guide.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.vpv_vip_guide).getVisibility());
        // The dictation tips view was never inflated.
        assertNull(guide.findViewById(R.id.dictation_tips));
    }
}
