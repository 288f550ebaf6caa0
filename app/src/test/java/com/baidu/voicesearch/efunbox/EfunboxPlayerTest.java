/*
 * Drives the lesson player under Robolectric. setUp queues four 404 answers on a MockWebServer,
 * hands it to the shared test pages, starts the SDK, signs a user in and selects Wi-Fi; tearDown
 * releases the SDK and the server. Each test opens the lesson through openLesson and waits for the
 * play link. It then pushes a cloud answer built by playAnswer and checks the player view, the
 * sent URLs or events, or the latest dialog. The SDK keeps one record of sent events, so tests
 * clear it before the step whose events they inspect.
 */
package com.baidu.voicesearch.efunbox;

import static com.baidu.voicesearch.TestPages.connect;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipConstants;
import com.baidu.voicesearch.efunbox.bean.EVideoInputBean;
import com.baidu.voicesearch.efunbox.efunplayer.duerplayer.DuerVideoView;
import com.baidu.voicesearch.efunbox.ui.activity.EPlayerActivity;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxPlayerFragment;
import com.google.gson.Gson;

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

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The lesson player, opened as the lesson list opens it: it asks the cloud for the lesson
 * (Preview.Play) and plays its address; a charged lesson asks a non-VIP user to buy VIP; an answer
 * is kept, so the same lesson plays again without asking; without Wi-Fi the no-Wi-Fi note shows.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunboxPlayerTest {

    /**
     * The query carries subject 11, grade 3 and resource 901, the same ids openLesson puts in the
     * input bean, so this is the link expected for that lesson.
     */
    private static final String PLAY_LINK = "dueros://YOUR_DUEROS_BOT_ID/efun?action=preview_play&subject=11&grade=3&resource=901";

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
        // The expiry is one hour ahead (3600_000 ms), so the user stays signed in for the whole
        // test.
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1",
                System.currentTimeMillis() + 3600_000L);
        setWifi(true);
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    private void setWifi(boolean wifi) {
        connect(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * The launch helper records an intent carrying the fragment name and the bean. The shadow
     * application hands that intent back, and Robolectric builds, creates and resumes the activity
     * with it before the main looper is drained once.
     */
    private EPlayerActivity openLesson() {
        EVideoInputBean bean = new Gson().fromJson("{\"grade_id\":3,\"subject_id\":11,\"resource_id\":901}",
                EVideoInputBean.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("subject_input_bean", bean);
        StartupUtil.startWithActivity(app, EPlayerActivity.class, EfunboxPlayerFragment.class.getName(), bundle);
        Intent intent = shadowOf(app).getNextStartedActivity();
        EPlayerActivity activity = Robolectric.buildActivity(EPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Registering the mock-server url with ShadowMediaPlayer gives the shadow player a 125000 ms
     * length and no preparation delay. charge is written into the JSON unquoted: playAnswer(1)
     * gives "charge":1, which the tests treat as charged, and 0 as free.
     */
    private String playAnswer(int charge) {
        String url = server.url("/lesson/901.mp4").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125000, 0));
        return "{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.screen\",\"name\":\"Preview.Play\"},"
                + "\"payload\":{\"status\":0,\"content\":{\"grade_id\":3,\"subject_id\":11,\"resource_id\":901,"
                + "\"resource_name\":\"春晓\",\"charge\":" + charge + ",\"url\":\"" + url + "\",\"token\":\"t901\"}}}}";
    }

    /**
     * Polls on the wall clock for up to 5000 ms, draining the main looper every 20 ms before
     * checking sentUrls(). On timeout it returns false, so the caller's assertTrue fails instead
     * of hanging.
     */
    private static boolean waitForLink(String link) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (sentUrls().contains(link)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Always runs the full time, for checks that something did not happen, which have no event to
     * wait for.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theLessonIsAskedForAndPlayed() throws Exception {
        // Cleared first so the PlaybackStarted search below only sees this lesson's events.
        DcsFramework.getInstance().clearSentEvents();
        EPlayerActivity activity = openLesson();
        assertTrue(waitForLink(PLAY_LINK));

        DcsFramework.getInstance().pushDirective(playAnswer(0));
        shadowOf(Looper.getMainLooper()).idle();
        DuerVideoView player = activity.findViewById(R.id.efunbox_video_player);
        assertEquals("春晓", ((TextView) player.findViewById(R.id.title)).getText().toString());
        // A second drain runs the work the title update queued before the playing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isInPlayingState());
        // The player reports the start of the lesson to the cloud.
        DcsFramework.SentEvent started = null;
        // Keeps the last PlaybackStarted seen; only that one has its namespace and PLAYING state
        // checked.
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if ("PlaybackStarted".equals(event.name)) {
                started = event;
            }
        }
        assertNotNull(started);
        assertEquals("ai.dueros.device_interface.video_player", started.namespace);
        assertTrue(started.payloadJson, started.payloadJson.contains("\"playerActivity\":\"PLAYING\""));
    }

    @Test
    public void aChargedLessonAsksANonVipUserToBuyVip() throws Exception {
        DcsFramework.getInstance().clearSentEvents();
        EPlayerActivity activity = openLesson();
        assertTrue(waitForLink(PLAY_LINK));

        DcsFramework.getInstance().pushDirective(playAnswer(1));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> urls = sentUrls();
        // The VIP link with source=efunbox must be the very last URL sent; get throws if none was
        // sent.
        assertEquals(VipConstants.LINKCLIK_OPEN_VIP_URL + "?source=efunbox", urls.get(urls.size() - 1));
        DuerVideoView player = activity.findViewById(R.id.efunbox_video_player);
        assertFalse(player.isInPlayingState());
    }

    @Test
    public void anAnsweredLessonPlaysAgainWithoutAsking() throws Exception {
        openLesson();
        assertTrue(waitForLink(PLAY_LINK));
        DcsFramework.getInstance().pushDirective(playAnswer(0));
        shadowOf(Looper.getMainLooper()).idle();

        // Cleared between the two openings so the absence check sees only the second opening.
        DcsFramework.getInstance().clearSentEvents();
        EPlayerActivity again = openLesson();
        // Half a second gives a request time to appear; the title then comes from the answer kept
        // from the first opening.
        idleFor(500);
        assertFalse(sentUrls().contains(PLAY_LINK));
        DuerVideoView player = again.findViewById(R.id.efunbox_video_player);
        assertEquals("春晓", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void withoutWifiTheNoWifiNoteShows() throws Exception {
        // setWifi(false) selects a mobile connection type, so the page sees a connection that is
        // not Wi-Fi.
        setWifi(false);
        openLesson();
        idleFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(EfunboxMainActivityTest.visibleText(dialog.getWindow().getDecorView()).contains("请连接 Wi-Fi 后观看"));
    }
}
