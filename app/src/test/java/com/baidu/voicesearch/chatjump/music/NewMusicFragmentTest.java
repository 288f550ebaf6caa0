/*
 * Opens MusicActivity through StartupUtil.startMusicActivity for a RenderPlayerInfo built by
 * payload(), whose song, lyric and banner URLs point at a MockWebServer. The tests check the title
 * line, the lyric request and the notice-banner request made on opening, and the ButtonClicked
 * event sent by the next button. They also check the banner shown after a RenderPutResource
 * directive, an MV drawn on its TextureView, and the MV data notice closing once Wi-Fi comes back.
 * Each test starts on Wi-Fi with a fresh SDK. tearDown stops the player, drains the main looper,
 * releases the SDK and shuts down the server, in that order.
 */
package com.baidu.voicesearch.chatjump.music;

import static com.baidu.voicesearch.TestPages.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatjump.MusicActivity;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The music screen as the voice page opens it for the cloud's RenderPlayerInfo
 * (StartupUtil.startMusicActivity): the track on screen, its lyrics fetched, the player buttons
 * sent to the cloud as Form events, and the notice banner the cloud answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMusicFragmentTest {

    /**
     * Serves the song, the lyric and the banner image for each test, and is shut down last in
     * tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(app);
        // On Wi-Fi no mobile-data notice holds the track back.
        connect(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the player stops the screen's album animation too.
        DcsMediaPlayer.getInstance().stop();
        // Runs the stop callbacks on the main looper before the SDK they use is released.
        ShadowLooper.idleMainLooper();
        DuerSdkManager.release();
        server.shutdown();
    }

    private RenderPlayerInfoPayload payload() {
        // Plain music. The MV tests pass "MUSIC_VIDEO" to the overload instead.
        return payload("MUSIC");
    }

    /**
     * Builds a 185 000 ms track with an LRC lyric URL on the server and one FAVORITE button. The
     * same length is registered for its media URL with no preparation delay, so the shadow player
     * can prepare it.
     */
    private RenderPlayerInfoPayload payload(String audioItemType) {
        RenderPlayerInfoPayload payload = new Gson().fromJson("{\"token\":\"song-token-1\",\"audioItemId\":\"a1\","
                + "\"content\":{\"title\":\"小星星\",\"titleSubtext1\":\"儿歌合唱团\",\"audioItemType\":\"" + audioItemType + "\","
                + "\"mediaLengthInMilliseconds\":185000,"
                + "\"lyric\":{\"url\":\"" + server.url("/lyric/a1") + "\",\"format\":\"LRC\"}},"
                + "\"controls\":[{\"type\":\"BUTTON\",\"name\":\"FAVORITE\",\"enabled\":true,\"selected\":false}]}",
                RenderPlayerInfoPayload.class);
        // The url is not part of the JSON. It is set on the parsed payload so it points at the
        // running server's port.
        payload.setUrl(server.url("/song/a1.mp3").toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(payload.getUrl()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        return payload;
    }

    private MusicActivity open(RenderPlayerInfoPayload payload) {
        // The voice page opens the music screen from the screen on top.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch is recorded on the host, and the intent is then taken and built into a real
        // MusicActivity.
        StartupUtil.startMusicActivity(home, payload, false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, intent).setup().visible().get();
        // Drains the main looper so that requests and views set up by posted tasks on opening are
        // done before the test reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void musicScreenShowsTheTrackFetchesItsLyricsAndSendsTheButtons() throws Exception {
        // Queued before the screen opens because opening requests the lyric. The Java "\\n"
        // becomes a JSON "\n" between the two LRC lines.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"lycContent\":\"[00:01.00]一闪一闪亮晶晶\\n[00:05.00]满天都是小星星\"}}"));
        // Cleared before opening, so the first recorded event is the one sent as the screen opens.
        DcsFramework.getInstance().clearSentEvents();

        MusicActivity activity = open(payload());

        // The watch's square screen puts the singer into the title line.
        assertEquals("小星星 - 儿歌合唱团", ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
        // With the singer merged into the title line, the separate singer view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.music_singer).getVisibility());
        // takeRequest returns null after five seconds without a request, which the next assertion
        // reports.
        RecordedRequest lyric = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(lyric);
        assertEquals("/lyric/a1", lyric.getPath());
        // The notice banner is asked for when the screen opens.
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        assertTrue(sent.toString(), sent.get(0).url.contains("/operation/resource?version="));

        DcsFramework.getInstance().clearSentEvents();
        pastTheDoubleTapWindow();
        // The next button sends exactly one ButtonClicked event in the screen_extended_card
        // namespace. Its payload names NEXT and carries the track's token "song-token-1".
        activity.findViewById(R.id.music_next).performClick();
        sent = DcsFramework.getInstance().getSentEvents();
        assertEquals(1, sent.size());
        assertEquals("ai.dueros.device_interface.screen_extended_card", sent.get(0).namespace);
        assertEquals("ButtonClicked", sent.get(0).name);
        assertTrue(sent.get(0).payloadJson, sent.get(0).payloadJson.contains("\"name\":\"NEXT\""));
        assertTrue(sent.get(0).payloadJson, sent.get(0).payloadJson.contains("\"token\":\"song-token-1\""));
    }

    @Test
    public void theNoticeBannerTheCloudSendsIsShownInPlaceOfTheVipIcon() {
        MusicActivity activity = open(payload());

        DcsFramework.getInstance().clearSentEvents();
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{"
                + "\"namespace\":\"ai.dueros.device_interface.thirdparty.child_watch\",\"name\":\"RenderPutResource\","
                + "\"messageId\":\"m1\"},\"payload\":{\"list\":[{\"templateType\":\"resource_banner\",\"list\":["
                + "{\"imageUrl\":\"" + server.url("/banner.png") + "\",\"linkUrl\":\"dueros://bot/vip\"}]}]}}}");
        // Runs the main-looper tasks due within the next 600 ms, which covers handling the
        // directive.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_notice_iv).getVisibility());
        // While the banner shows, the VIP icon in its place is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_music_open_vip).getVisibility());
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // Showing the banner sends a statistics event whose URL carries source=music_notification.
        assertTrue(sent.toString(), sent.get(0).url.contains("watchEventStatistics?source=music_notification"));
    }

    @Test
    @Config(shadows = SurfaceMediaPlayer.class)
    public void anMvIsDrawnOnItsTextureView() {
        // The next play builds a new platform player, which keeps the surface it is given.
        DcsMediaPlayer.getInstance().release();
        // A MUSIC_VIDEO item makes the MV container visible and puts the TextureView into it.
        MusicActivity activity = open(payload("MUSIC_VIDEO"));
        FrameLayout mvContainer = activity.findViewById(R.id.mv_container);
        assertEquals(View.VISIBLE, mvContainer.getVisibility());
        // The TextureView is expected as the container's first child. Anything else fails the
        // cast.
        TextureView mvView = (TextureView) mvContainer.getChildAt(0);

        // The platform calls this once the view has its texture.
        SurfaceMediaPlayer.surface = null;
        // Calls the view's listener directly with a texture named 0 at 240×240. A surface reaching
        // the player shows the listener wrapped the texture and handed it on.
        mvView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 240, 240);
        assertNotNull("the player draws on the view", SurfaceMediaPlayer.surface);
    }

    @Test
    public void theMvNoticeClosesAndTheMvPlaysOnceWifiComes() {
        Application app = RuntimeEnvironment.getApplication();
        // Mobile data, with today's data notice already confirmed.
        SharePreferenceUtil.put("flow_indication_time", System.currentTimeMillis());
        connect(ConnectivityManager.TYPE_MOBILE);
        // A sticky broadcast is also delivered to receivers that register later, so the screen
        // opened next sees mobile data.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MusicActivity activity = open(payload("MUSIC_VIDEO"));
        View notice = activity.findViewById(R.id.rl_mv_remind_root);
        // On mobile data the MV notice still shows, even with the day's data notice confirmed.
        assertEquals(View.VISIBLE, notice.getVisibility());

        connect(ConnectivityManager.TYPE_WIFI);
        // The Wi-Fi change is broadcast the same way and then drained, so the screen's receiver
        // runs before the checks.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, notice.getVisibility());
        // Once the notice closes on Wi-Fi, the MV starts playing.
        assertTrue(DcsMediaPlayer.getInstance().isPlaying());
    }

    /**
     * Keeps the surface that the program hands the platform player.
     */
    @Implements(MediaPlayer.class)
    public static class SurfaceMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static because Robolectric creates a shadow per MediaPlayer while the test reads the
         * value through the class. The test sets it to null before each check.
         */
        static Surface surface;

        /**
         * Stands in for MediaPlayer.setSurface for every player created under this test's Config.
         * It only records the surface it is given.
         */
        @Implementation
        protected void setSurface(Surface surface) {
            SurfaceMediaPlayer.surface = surface;
        }
    }

    /**
     * The player buttons' double-tap check keeps the (wall-clock) time of the last tap, also of
     * earlier tests: wait out its 800 ms window.
     */
    private static void pastTheDoubleTapWindow() throws InterruptedException {
        // 900 ms lies 100 ms past the 800 ms window, at the cost of a real sleep in the test that
        // taps.
        Thread.sleep(900);
    }
}
