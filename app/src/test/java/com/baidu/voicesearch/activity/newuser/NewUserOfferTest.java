/*
 * Runs the new-user offer page through one scripted purchase under Robolectric, with a local
 * MockWebServer answering the short-link call. The test opens the page by link and checks that it
 * sends the landing-page request. It then pushes a render directive whose QR link is over 260
 * characters and expects that link to be POSTed to the server's /dwz/ path, followed by a QR
 * drawable in qr_view. Closing the page sends the status query; a status of 1 must start the
 * red-pack fragment with the coupon link and finish the offer page. Each test gets a new server,
 * which setUp passes to serve before the SDK starts and tearDown releases along with the SDK.
 */
package com.baidu.voicesearch.activity.newuser;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.activity.CampaignTestSupport.openLink;
import static com.baidu.voicesearch.activity.CampaignTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.activity.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The new-user offer, opened by its banner link: the landing page's QR code (a long link is
 * shortened first), then the paid answer leads to the red-pack page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserOfferTest {
    /**
     * Prefix of the bot links the page is expected to send, and of the status and coupon links the
     * test hands it in the pushed directive; sent events are looked up by this full string.
     */
    private static final String BOT = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/operation/new_user/";

    /**
     * Created anew in setUp for each test; its queue holds only the canned short-link answer
     * enqueued below.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        serve(server);
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    @Test
    public void longQrLinkIsShortenedAndThePaidAnswerOpensTheRedPack() throws Exception {
        Activity offer = openLink("native://activity/com.baidu.voicesearch.activity.newuser.NewUserMainActivity");
        assertNotNull(sent(BOT + "member/goods/landing/page"));

        // Grows the link until it reaches at least 260 characters; each round appends "&p=" and
        // the current length. For example, the 27-character start becomes "...id=1&p=27", which is
        // 32 characters long.
        StringBuilder longUrl = new StringBuilder("https://pay.test/goods?id=1");
        while (longUrl.length() < 260) {
            longUrl.append("&p=").append(longUrl.length());
        }
        // Enqueued before the push, so the short-link request that the push sets off finds a JSON
        // answer with a ShortUrl field waiting.
        server.enqueue(new MockResponse().setBody("{\"ShortUrl\":\"https://s.test/a1\"}"));
        push("RenderNewUserMemberGoodsActivity", "{\"image\":\"http://img.test/bg.png\",\"tts\":\"扫码领会员\","
                + "\"isNeedPopup\":1,\"isNeedStatusQuery\":1,\"qrcodeStatusQueryUrl\":\"" + BOT + "qrcode/status\","
                + "\"couponQueryUrl\":\"" + BOT + "coupon\",\"qrcodeUrl\":\"" + longUrl + "\"}");

        // takeRequest waits up to ten seconds and returns null on timeout, which the next assert
        // turns into a clear failure.
        RecordedRequest shorten = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no short-link request", shorten);
        assertEquals("POST", shorten.getMethod());
        assertEquals("/dwz/", shorten.getPath());
        // The form body is URL-decoded before the comparison, so the check holds however the
        // client escapes the long link's & and = characters.
        assertEquals("url=" + longUrl, URLDecoder.decode(shorten.getBody().readUtf8(), "UTF-8"));
        ImageView qr = offer.findViewById(R.id.qr_view);
        // Polls up to 100 times at 50 ms, about five seconds in all, running the main looper each
        // round so a drawable set from background work gets applied; it stops as soon as one is
        // there.
        for (int i = 0; i < 100 && qr.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull("no QR code shown", qr.getDrawable());

        // Closing the page is what sends the query to the qrcodeStatusQueryUrl given in the pushed
        // directive.
        tap(offer.findViewById(R.id.close_iv));
        assertNotNull(sent(BOT + "qrcode/status"));
        // A status of 1 must make the page start the red-pack fragment, passing couponQueryUrl as
        // link_url, and finish itself.
        push("RenderNewUserMemberGoodsQrcode", "{\"status\":1}");
        Intent redPack = shadowOf(offer).getNextStartedActivity();
        assertEquals(NewUserRedPackFragment.class.getName(), redPack.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        assertEquals(BOT + "coupon",
                redPack.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("link_url"));
        assertTrue(offer.isFinishing());
    }
}
