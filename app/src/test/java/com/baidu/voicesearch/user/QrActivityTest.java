/*
 * Exercises QrActivity under Robolectric against a MockWebServer the test runs itself: a login QR
 * reached through a launch URL, and a pay QR started through StartupUtil. setUp installs a
 * dispatcher that records every request, counts pay status polls and answers each path from the
 * answers map. It then points HttpConfig at the server and gives WatchConfig the QR frame image
 * URLs. Tests change entries in answers mid-run to move the page from waiting to done. waitFor
 * lets main-looper tasks and network threads make progress between checks.
 */
package com.baidu.voicesearch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.user.QrConstants;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.xueba.NoImageHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The QR page: a login QR from the login service, polled until the user has scanned it, and a
 * pay QR whose long link is shortened first and whose status is polled until paid.
 */
@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Keys are paths without their query string. A ConcurrentHashMap is used because the
     * dispatcher reads it on MockWebServer's threads while tests write it on the test thread.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Holds every request in arrival order. takeRequest consumes from it, so a request skipped
     * there is gone for later calls.
     */
    private final LinkedBlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    /**
     * Counts every pay status hit, including the ones that got a not-paid answer.
     */
    private final java.util.concurrent.atomic.AtomicInteger statusPolls = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                if (request.getPath().startsWith("/pay/status")) {
                    statusPolls.incrementAndGet();
                }
                String path = request.getPath();
                // The query is stripped before lookup, so a request for "/login/status?x=1" uses
                // the "/login/status" answer.
                String answer = answers.get(path.contains("?") ? path.substring(0, path.indexOf('?')) : path);
                // A path with no answer gets a 404, so the page sees a failed request rather than
                // an empty body.
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
        // server.url("") gives the server's root URL, which all service paths are resolved
        // against.
        HttpConfig.setBaseUrl(server.url("").toString());
        NoImageHost.install();
        // The QR frame pictures come from the user plugin's config.
        String image = server.url("/img/part.png").toString();
        WatchConfig.getInstance().updateWatchConfig("{\"userPlugin\":{\"loginQrUpperImgUrl\":\"" + image
                + "\",\"loginQrMidImgUrl\":\"" + image + "\",\"loginQrDownImgUrl\":\"" + image + "\"}}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private QrActivity open(Intent intent) {
        // setup() runs create, start and resume, so the page has already sent its first requests
        // when this returns.
        QrActivity activity = Robolectric.buildActivity(QrActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * Runs up to 100 rounds. Each round advances the main looper's clock by 500 ms, running due
     * posted and delayed tasks, then sleeps 50 ms of real time so network threads can answer. It
     * returns quietly when time runs out, so callers assert on the condition again afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping, since the loop is bounded anyway.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits up to 5 s for each queued request and discards those whose path does not start with
     * pathStart. It throws once a 5-second wait yields nothing. Discarded requests are lost, so
     * the calls have to follow the order the page sends in.
     */
    private RecordedRequest takeRequest(String pathStart) throws InterruptedException {
        for (RecordedRequest request = requests.poll(5, java.util.concurrent.TimeUnit.SECONDS); request != null;
                request = requests.poll(5, java.util.concurrent.TimeUnit.SECONDS)) {
            if (request.getPath().startsWith(pathStart)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + pathStart);
    }

    @Test
    public void loginQrFromRouteShowsCodeAndLogsInWhenStatusAnswersTokens() throws Exception {
        // The login status URL handed to the page points back at this server. The first status
        // answer has an empty data object and no tokens, so the page keeps polling.
        answers.put("/wechat/watch/login/qrcode", "{\"status\":0,\"data\":{\"url\":\"https://login.example/scan?code=42\","
                + "\"loginStatusUrl\":\"" + server.url("/login/status") + "\"}}");
        answers.put("/login/status", "{\"status\":0,\"data\":{}}");
        Application app = RuntimeEnvironment.getApplication();
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/com.baidu.voicesearch.user.QrActivity");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QrActivity.class.getName(), started.getComponent().getClassName());

        final QrActivity activity = open(started);
        RecordedRequest loginUrl = takeRequest("/wechat/watch/login/qrcode");
        // The QR request has to carry a deviceUuid query parameter.
        assertNotNull(loginUrl.getRequestUrl().queryParameter("deviceUuid"));
        final TextView desc = activity.findViewById(com.baidu.voicesearch.user.R.id.id_tv_QrsacnDesc);
        waitFor(() -> desc.getText().length() > 0);
        assertEquals("找爸爸妈妈使用微信扫码\n完成百度账号登录", desc.getText().toString());
        // The loading view is gone once the code and its description are shown.
        assertEquals(View.GONE, activity.findViewById(com.baidu.voicesearch.user.R.id.ll_loading_root).getVisibility());

        takeRequest("/login/status");
        // After a poll without tokens, the user is still logged out and the page stays open.
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());

        // Swapping in an answer with tokens makes the next poll log in and close the page. The
        // refresh token "r-1" is checked below.
        answers.put("/login/status", "{\"status\":0,\"data\":{\"accessToken\":\"a-1\",\"refreshToken\":\"r-1\","
                + "\"userId\":\"9\",\"expireTime\":7200}}");
        waitFor(() -> activity.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("r-1", AccountManager.getInstance().getRefreshToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payQrShortensLongLinkAndClosesOnlyWhenStatusSaysPaid() throws Exception {
        StringBuilder longUrl = new StringBuilder("https://pay.example/order?id=7");
        // Appends "&p=" plus the current length until the link is at least 240 characters long.
        // For example, at length 30 it appends "&p=30".
        while (longUrl.length() < 240) {
            longUrl.append("&p=").append(longUrl.length());
        }
        String statusUrl = server.url("/pay/status").toString();
        // Answers the short-link service with a ShortUrl for the page to encode instead of the
        // long link.
        answers.put("/dwz/", "{\"ShortUrl\":\"https://s.example/abc\"}");
        answers.put("/pay/status", "{\"status\":0}");
        Application app = RuntimeEnvironment.getApplication();
        // The arguments are the content, the description text, the pay type, the status URL to
        // poll and a token.
        StartupUtil.startQr(app, longUrl.toString(), "扫码支付", "qr_type_pay", statusUrl, "token-1");
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only checks that the Intent targets this app's package.
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());

        final QrActivity activity = open(started);
        RecordedRequest shortUrl = takeRequest("/dwz/");
        assertEquals("POST", shortUrl.getMethod());
        // The long link goes out URL-encoded as the url form field of a POST body.
        assertTrue(shortUrl.getBody().readUtf8().contains("url=" + java.net.URLEncoder.encode(longUrl.toString(), "UTF-8")));
        final TextView desc = activity.findViewById(com.baidu.voicesearch.user.R.id.id_tv_QrsacnDesc);
        waitFor(() -> desc.getText().length() > 0);
        assertEquals("扫码支付", desc.getText().toString());

        // Not paid yet: the page asks again every three seconds and stays open.
        waitFor(() -> statusPolls.get() >= 3);
        assertTrue(statusPolls.get() >= 3);
        assertFalse(activity.isFinishing());
        // While unpaid, the status URL is not in QrConstants.mPayStatusList.
        assertFalse(QrConstants.mPayStatusList.contains(statusUrl));

        // Status 200 marks the order paid. The page then finishes and adds the status URL to
        // mPayStatusList.
        answers.put("/pay/status", "{\"status\":200}");
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertTrue(QrConstants.mPayStatusList.contains(statusUrl));
    }
}
