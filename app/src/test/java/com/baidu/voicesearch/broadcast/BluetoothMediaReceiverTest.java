/*
 * Drives the music path under Robolectric, from playback to a headset key press. A player payload
 * parsed from JSON gets a URL on a local mock web server, and the shadow media player is told that
 * URL holds audio. The music screen is then started from a plain host activity. The test sends a
 * media-button broadcast straight to the receiver's component and checks the single event the
 * framework recorded. setUp must initialise the SDK and connect before the test runs. tearDown
 * stops the shared player and idles the looper before releasing the SDK, because the player and
 * framework are singletons that outlive each test.
 */
package com.baidu.voicesearch.broadcast;

import static com.baidu.voicesearch.TestPages.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatjump.MusicActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/**
 * While the music screen plays a track, the music notification shows it, and a headset's
 * next key asks the cloud for the next track with the token the notification keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMediaReceiverTest {

    /**
     * The server is only a reachable host for the track URL; no response is ever enqueued on it,
     * so the audio itself comes from the shadow media info.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(app);
        connect(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() throws Exception {
        DcsMediaPlayer.getInstance().stop();
        ShadowLooper.idleMainLooper();
        DuerSdkManager.release();
        server.shutdown();
    }

    @Test
    public void thePlayingTrackIsNotifiedAndTheNextKeyAsksForTheNextTrack() {
        Application app = RuntimeEnvironment.getApplication();
        RenderPlayerInfoPayload payload = new Gson().fromJson("{\"token\":\"song-token-7\",\"audioItemId\":\"a7\","
                + "\"content\":{\"title\":\"小星星\",\"titleSubtext1\":\"儿歌合唱团\",\"audioItemType\":\"MUSIC\","
                + "\"mediaLengthInMilliseconds\":185000}}", RenderPlayerInfoPayload.class);
        payload.setUrl(server.url("/song/a7.mp3").toString());
        // Robolectric's shadow player only prepares data sources that have registered media info:
        // here a 185000 ms duration and a 0 ms preparation delay, the same length as
        // mediaLengthInMilliseconds in the payload.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(payload.getUrl()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartupUtil.startMusicActivity(home, payload, false);
        // StartupUtil only records an intent on the host's shadow; building MusicActivity from
        // that recorded intent is what creates and shows the screen, with whatever StartupUtil put
        // into the intent.
        Robolectric.buildActivity(MusicActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        // Runs the main-looper tasks queued while the screen was created, so the isPlaying check
        // sees their effect.
        ShadowLooper.idleMainLooper();
        assertTrue(DcsMediaPlayer.getInstance().isPlaying());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(8010));

        // Clearing first means the single-event assertion below counts only what the key press
        // produced, not events sent while the music screen started.
        DcsFramework.getInstance().clearSentEvents();
        // The explicit component delivers the broadcast to the receiver directly, with no intent
        // filter involved; only a key-up NEXT event is sent.
        Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, BluetoothMediaReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        app.sendBroadcast(mediaButton);
        ShadowLooper.idleMainLooper();

        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // The event list's toString is the failure message, so a wrong count shows which events
        // went out.
        assertEquals(sent.toString(), 1, sent.size());
        assertEquals("ButtonClicked", sent.get(0).name);
        assertTrue(sent.get(0).payloadJson, sent.get(0).payloadJson.contains("\"name\":\"NEXT\""));
        // "song-token-7" is the token from the payload parsed at the start, so this shows the
        // token travelled from the played track into the NEXT request.
        assertTrue(sent.get(0).payloadJson, sent.get(0).payloadJson.contains("\"token\":\"song-token-7\""));
    }
}
