/*
 * Checks that a logged-in member who taps the button on the lesson result page is shown the
 * dictation view of the VIP guide. A local server answers only the watch VIP status path, from a
 * volatile body that the test swaps before opening the page. leaveLessonResult fills
 * DictionaryConstant with three words, the lesson name 第一课 and a score, which the guide reads for
 * its texts. The SDK is released and the server shut down after each test.
 */
package com.baidu.voicesearch.dictionary;

import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.text;
import static com.baidu.voicesearch.dictionary.DictionaryPages.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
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
 * The VIP gate in front of dictation from a learned lesson: members go on to the dictation, others
 * stay on the guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class VipGuideActivityTest {
    private final DictionaryPages pages = new DictionaryPages();
    private MockWebServer server;
    /**
     * The default body has an empty VIP list. It is volatile because the server thread reads it
     * after the test thread replaces it.
     */
    private volatile String vipStatus = "{\"status\":0,\"data\":{\"vipStatusList\":[]}}";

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
        // Lesson data is set before any page opens, so the result page and the guide find it.
        DictionaryPages.leaveLessonResult();
    }

    @After
    public void tearDown() throws Exception {
        DuerSdkManager.release();
        server.shutdown();
    }

    @Test
    public void memberGoesFromTheLessonResultToTheDictation() throws Exception {
        // The token stays valid for one more hour, so the account counts as logged in.
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1",
                System.currentTimeMillis() + 3600_000L);
        // endTimestamp is in seconds, one day ahead: milliseconds divided by 1000, plus 86400.
        long end = System.currentTimeMillis() / 1000 + 86400;
        vipStatus = "{\"status\":0,\"data\":{\"vipStatusList\":[{\"type\":\"XIAODU_WATCH_VIP\",\"endTimestamp\":"
                + end + ",\"isRenewal\":0}]}}";
        Activity guide = pages.openVipGuide();
        // The dictation view appears only after the status answer, so the test polls for its tips
        // view.
        waitFor(() -> guide.findViewById(R.id.dictation_tips) != null);
        assertEquals("第一课", text(guide, R.id.dictation_word_name));
        // The 3 in the tip is the number of words that leaveLessonResult stored.
        assertEquals("本课共有3个字词，准备好纸笔开始默写吧", text(guide, R.id.dictation_tips));
    }
}
