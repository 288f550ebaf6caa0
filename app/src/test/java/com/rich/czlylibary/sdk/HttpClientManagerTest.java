/*
 * Checks the SDK's music lookup end to end against a local MockWebServer: each test queues one
 * canned answer, calls HttpClientManager.findMusicInfoByid, then inspects the recorded request and
 * the callbacks it produced. The shared callback appends one string per callback to calls, and
 * awaitFinish polls that list while draining the Robolectric main looper so that any callbacks
 * posted there can run. setUp must run first so the singleton HttpManager sends requests to the
 * mock server, and tearDown puts the base URL back to null for later tests. The last test checks
 * MusicInfo.toJson on its own, with no request.
 */
package com.rich.czlylibary.sdk;

import android.os.Looper;

import com.rich.czlylibary.bean.MusicInfo;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.util.CipherHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music lookup that MusicHooker makes: a signed, encrypted request to the music service and
 * the decrypted answer, through the SDK's HttpClientManager.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

    /**
     * The cancel test tags by this full URL, not by the mock server's URL, so it expects requests
     * to keep this tag even after setBaseUrl redirects them; its path is the one asserted on the
     * recorded request.
     */
    private static final String MUSIC_URL = "https://open.migu.cn:98/sportMusic/2.0/rest/music/get";
    /**
     * Used both as the CipherHelper key for the body, the Authorization header and the answer, and
     * as the chCode and Sign prefix the test expects, so the test assumes the SDK uses the same
     * value.
     */
    private static final String CHANNEL_CODE = "YOUR_CHANNEL_CODE";

    private MockWebServer server;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list; the tests
     * read entries by index, so the order of callbacks matters.
     */
    private final List<String> calls = new ArrayList<>();

    private final ResultCallback<String> callback = new ResultCallback<String>() {
        @Override
        public void onSuccess(String result) {
            calls.add("success " + result);
        }

        @Override
        public void onFailed(String errorCode, String message) {
            calls.add("failed " + errorCode + " " + message);
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("/") is the mock server's root, so a request for the music path lands at the
        // same path on the local server.
        HttpManager.getInstance().setBaseUrl(server.url("/").toString());
        MiguCzlySDK.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // HttpManager is a singleton, so without this reset later tests would keep sending to a
        // server that has been shut down.
        HttpManager.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void findMusicInfoSendsSignedEncryptedRequestAndDecryptsAnswer() throws Exception {
        CipherHelper cipher = new CipherHelper(CHANNEL_CODE);
        String answer = "{\"resCode\":\"000000\",\"musicInfo\":{\"listenUrl\":\"http://localhost/song.mp3\"}}";
        // The answer is encrypted with the channel-code key, so the SDK must decrypt it before
        // onSuccess; the plaintext is what the success assertion below expects.
        server.enqueue(new MockResponse().setBody(cipher.encrypt(answer)));

        // With null here the body is expected to have no picSize key, as the last assertion of
        // this test checks.
        HttpClientManager.findMusicInfoByid("600907000009041441", null, callback);

        // takeRequest returns null after 5 seconds without a request, which then fails the test at
        // getMethod with a NullPointerException.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/sportMusic/2.0/rest/music/get", request.getPath());
        assertEquals("android_v1.0", request.getHeader("Version"));
        String authorization = cipher.decrypt(request.getHeader("Authorization"));
        assertTrue(authorization, authorization.startsWith("OEPAUTH chCode=\"" + CHANNEL_CODE + "\""));
        assertTrue(authorization, authorization.contains("packageName=\"com.baidu.voicesearch\""));
        // The Sign header uses a different key from the other fields, so it is decrypted with its
        // own CipherHelper.
        String sign = new CipherHelper("YOUR_SIGN_KEY").decrypt(request.getHeader("Sign"));
        assertTrue(sign, sign.startsWith(CHANNEL_CODE + "|android_v1.0|"));
        JSONObject body = new JSONObject(cipher.decrypt(request.getBody().readUtf8()));
        assertEquals("600907000009041441", body.getString("musicId"));
        assertFalse(body.has("picSize"));

        // Indices 0 to 2 hold for exactly one start, one result and one finish, in that order.
        awaitFinish();
        assertEquals("start", calls.get(0));
        assertEquals("success " + answer, calls.get(1));
        assertEquals("finish", calls.get(2));
    }

    @Test
    public void answerThatDoesNotDecryptFails() throws Exception {
        // Encrypted with a key other than the channel code, so the SDK's decryption fails and the
        // call ends with error 90000.
        server.enqueue(new MockResponse().setBody(new CipherHelper("another key").encrypt("{\"resCode\":\"000000\"}")));

        HttpClientManager.findMusicInfoByid("1", "400", callback);

        awaitFinish();
        // Index 1 because index 0 holds "start".
        assertEquals("failed 90000 decrypt failed!", calls.get(1));
    }

    @Test
    public void cancelTagCancelsTheRequestToThatUrl() throws Exception {
        // The 3 second header delay keeps the call in flight long enough to cancel it, and is
        // shorter than the 5 second awaitFinish window.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(3, TimeUnit.SECONDS));

        HttpClientManager.findMusicInfoByid("1", null, callback);
        // Waiting until the server has the request makes sure the call is in flight before it is
        // cancelled.
        server.takeRequest(5, TimeUnit.SECONDS);
        HttpClientManager.cancelTag(MUSIC_URL);

        awaitFinish();
        // Not cancelled, the late answer would arrive and fail to decrypt (90000).
        assertTrue(calls.toString(), calls.get(1).startsWith("failed 70000 "));
    }

    @Test
    public void musicInfoToJsonReadsBackAsJson() throws Exception {
        // The apostrophe and the embedded quotes check that toJson escapes them; unescaped quotes
        // would make the JSONObject constructor throw.
        MusicInfo info = new MusicInfo("1", "Don't Stop", "A \"B\"", null, null, null, "0", "1");
        JSONObject json = new JSONObject(info.toJson());
        assertEquals("Don't Stop", json.getString("musicName"));
        assertEquals("A \"B\"", json.getString("singerName"));
    }

    /**
     * Polls every 20 ms for at most 5 seconds, idling the main looper on each pass; on timeout the
     * assertion message shows the calls seen so far.
     */
    private void awaitFinish() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!calls.contains("finish") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(calls.toString(), calls.contains("finish"));
    }
}
