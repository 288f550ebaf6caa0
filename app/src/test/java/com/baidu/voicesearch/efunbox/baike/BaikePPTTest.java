/*
 * Covers the slides mode of the encyclopedia page. openSlides clears the sent-event record,
 * launches the route with ppt_player=true, album al1 and item it1, builds the BaikeActivity it
 * started and advances the looper 50 ms. Tests then deliver cloud directives through push. They
 * check the URLs sent, the player state, the latest dialog, or the next started activity and
 * whether the slides finish.
 */
package com.baidu.voicesearch.efunbox.baike;

import static com.baidu.voicesearch.TestPages.connect;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.baike.view.BaikePPTPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The slides, opened by the encyclopedia route with an album and item: the page asks for the
 * audio and the pictures, plays the audio the cloud sends, shows the star pop-up when the progress
 * report earns a star, and hands a login request to the login QR screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaikePPTTest {

    /**
     * Namespace used both by the pictures answer and by the progress report.
     */
    private static final String FRAMES = "ai.dueros.device_interface.thirdparty.watch.frames";

    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // MockWebServer answers in queue order, so the first four requests that reach it get a
        // 404.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        serve(server);
        app = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(app);
        connect(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    private BaikeActivity openSlides() {
        DcsFramework.getInstance().clearSentEvents();
        LaunchpadUtils.dealwithLaunchUrl(app,
                "native://activity/efunbox/BaikeActivity?ppt_player=true&ppt_alume_id=al1&ppt_item_id=it1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BaikeActivity.class.getName(), intent.getComponent().getClassName());
        BaikeActivity activity = Robolectric.buildActivity(BaikeActivity.class, intent).setup().get();
        // By the end of this 50 ms of looper time, the first test expects both the audio and the
        // pictures requests to have been sent.
        idle(50);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Puts the header and the payload into the directive envelope. The payload is pasted in as is,
     * so it must already be JSON text.
     */
    private static void push(String namespace, String name, String payload) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":\"" + namespace
                + "\",\"name\":\"" + name + "\"},\"payload\":" + payload + "}}");
    }

    @Test
    public void theSlidesAskForAudioAndPicturesAndPlayTheAudio() {
        BaikeActivity activity = openSlides();
        List<String> urls = sentUrls();
        // Both requests carry the route's ids: al1 as list and album id, it1 as play token and
        // item id. A failure lists every URL sent.
        assertTrue(urls.toString(), urls.contains("dueros://audio_unicast/play?list_id=al1&playtoken=it1"));
        assertTrue(urls.toString(), urls.contains(
                "dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/get_images?item_id=it1&album_id=al1"));

        // Two frames, at 0 ms and 5000 ms, with rate 3000, answering the pictures request for al1
        // and it1.
        push(FRAMES, "get_images", "{\"album_id\":\"al1\",\"item_id\":\"it1\",\"rate\":3000,\"frames\":["
                + "{\"url\":\"https://img.example/p1.png\",\"timestamp\":0},"
                + "{\"url\":\"https://img.example/p2.png\",\"timestamp\":5000}]}");
        String audio = server.url("/ppt/it1.mp3").toString();
        // A 10000 ms audio with no preparation delay, so 100 ms of looper time lets it start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(10000, 0));
        push("ai.dueros.device_interface.audio_player", "Play", "{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":"
                + "{\"audioItemId\":\"it1\",\"stream\":{\"url\":\"" + audio + "\",\"token\":\"t-it1\"}}}");
        idle(100);

        BaikePPTPlayerView player = activity.findViewById(R.id.video_view);
        assertTrue(player.isInPlayingState());
        // The slide audio reports its start to the cloud's audio player, with the stream's token.
        DcsFramework.SentEvent started = null;
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if ("PlaybackStarted".equals(event.name)) {
                started = event;
            }
        }
        assertNotNull(started);
        assertEquals("ai.dueros.device_interface.audio_player", started.namespace);
        // The last PlaybackStarted must carry the stream token t-it1 from the Play directive.
        assertTrue(started.payloadJson, started.payloadJson.contains("t-it1"));
    }

    @Test
    public void anEarnedStarShowsThePopUp() {
        openSlides();
        // A progress report with star_num 2 is the case that must raise the pop-up.
        push(FRAMES, "report_progress", "{\"star_num\":2}");
        idle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aLoginRequestOpensTheLoginQrAndClosesTheSlides() {
        BaikeActivity activity = openSlides();
        push("ai.dueros.device_interface.authentication", "RequireLogin", "{\"token\":\"login-1\"}");
        idle(50);
        // The login screen is the activity started next; its fragment arguments name the QR type,
        // and the slides finish after handing off.
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.user.QrActivity", qr.getComponent().getClassName());
        assertEquals("qr_type_login", qr.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("duer_qr_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPayRequestOpensThePayQrWithTheShortenedNameAndPrice() {
        BaikeActivity activity = openSlides();
        push("ai.dueros.device_interface.screen_extended_card.watch_pay", "RenderWatchPay",
                "{\"token\":\"pay-1\",\"payUrl\":\"https://pay.example/order/1\",\"productName\":\"百科动画全集年卡\","
                        + "\"price\":\"9.9\",\"payStatusUrl\":\"https://pay.example/status/1\"}");
        idle(50);
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.voicesearch.user.QrActivity", qr.getComponent().getClassName());
        Bundle args = qr.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS);
        assertEquals("qr_type_pay", args.getString("duer_qr_type"));
        assertEquals("https://pay.example/order/1", args.getString("duer_qr_url"));
        // The expected text keeps the first six of the product name's eight characters, adds "..."
        // and a space, then the price inside an opening font tag.
        assertEquals("百科动画全集... <font color=\"#E0302B\">9.9", args.getString("duer_qr_desc"));
        assertTrue(activity.isFinishing());
    }
}
