/*
 * Tests the music activity with a MockWebServer for the lyric and song urls and Robolectric's
 * ShadowMediaPlayer for playback. open parses a RenderPlayerInfoPayload whose urls point at the
 * server and registers the song's length with the shadow player. It then passes the payload in the
 * show-fragment args bundle. Tests read views, recorded server requests and the framework's sent
 * events; the MV test installs SurfaceMediaPlayer to capture the surface handed to the player.
 * tearDown stops the shared DcsMediaPlayer and idles the looper before releasing the SDK.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import static com.baidu.voicesearch.TestPages.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatflow.AudioVipActivity;
import com.baidu.voicesearch.chatflow.MusicActivity;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatjump.music.AudioVipFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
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
 * The chat-flow music screen, opened with the player info under "music_info" (the extras the
 * host's music start uses): the track on screen, its lyrics fetched, the player buttons sent as
 * Form events; a UNICAST item's lyric button opens the VIP audio screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMusicFragmentTest {

    /**
     * A new server for each test, started in setUp and shut down in tearDown; each test queues
     * only the responses it needs.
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
        // Stopping the player and idling first lets its posted callbacks run while the SDK still
        // exists.
        DcsMediaPlayer.getInstance().stop();
        ShadowLooper.idleMainLooper();
        DuerSdkManager.release();
        server.shutdown();
    }

    /**
     * The audioItemType picks the case under test; the tests pass "MUSIC", "MUSIC_VIDEO" and
     * "UNICAST".
     */
    private MusicActivity open(String audioItemType) {
        RenderPlayerInfoPayload payload = new Gson().fromJson("{\"token\":\"song-token-1\",\"audioItemId\":\"a1\","
                + "\"content\":{\"title\":\"小星星\",\"titleSubtext1\":\"儿歌合唱团\",\"audioItemType\":\"" + audioItemType + "\","
                + "\"mediaLengthInMilliseconds\":185000,"
                + "\"lyric\":{\"url\":\"" + server.url("/lyric/a1") + "\",\"format\":\"LRC\"}}}",
                RenderPlayerInfoPayload.class);
        payload.setUrl(server.url("/song/a1.mp3").toString());
        // Registers a 185000 ms duration, matching mediaLengthInMilliseconds, and a 0 ms
        // preparation delay for the song's data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(payload.getUrl()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        Bundle args = new Bundle();
        args.putSerializable("music_info", payload);
        args.putBoolean("music_info_keep", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class);
        intent.putExtra(":duer:show_fragment_args", args);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void musicScreenShowsTheTrackFetchesItsLyricsAndSendsTheButtons() throws Exception {
        // Queued before the page opens, since the lyric fetch starts while the page is starting.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"lycContent\":\"[00:01.00]一闪一闪亮晶晶\"}}"));
        MusicActivity activity = open("MUSIC");

        assertTrue(((TextView) activity.findViewById(R.id.music_title)).getText().toString().startsWith("小星星"));
        // Waits up to five seconds for the fetch; a timeout returns null, which the next assert
        // catches.
        RecordedRequest lyric = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(lyric);
        assertEquals("/lyric/a1", lyric.getPath());

        DcsFramework.getInstance().clearSentEvents();
        Thread.sleep(900);
        activity.findViewById(R.id.music_next).performClick();
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // Exactly one event must follow the tap, and the list's text becomes the failure message;
        // that event must carry NEXT and the payload's token.
        assertEquals(sent.toString(), 1, sent.size());
        assertEquals("ButtonClicked", sent.get(0).name);
        assertTrue(sent.get(0).payloadJson, sent.get(0).payloadJson.contains("\"name\":\"NEXT\""));
        assertTrue(sent.get(0).payloadJson, sent.get(0).payloadJson.contains("\"token\":\"song-token-1\""));
    }

    @Test
    @Config(shadows = SurfaceMediaPlayer.class)
    public void anMvIsDrawnOnItsTextureView() {
        // The next play builds a new platform player, which keeps the surface it is given.
        DcsMediaPlayer.getInstance().release();
        // A MUSIC_VIDEO item must make the MV container visible, with the TextureView as its first
        // child.
        MusicActivity activity = open("MUSIC_VIDEO");
        FrameLayout mvContainer = activity.findViewById(R.id.mv_container);
        assertEquals(View.VISIBLE, mvContainer.getVisibility());
        TextureView mvView = (TextureView) mvContainer.getChildAt(0);

        // The platform calls this once the view has its texture.
        SurfaceMediaPlayer.surface = null;
        // Clearing surface just before this call shows that the captured value comes from the
        // listener's handling of the new texture.
        mvView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 240, 240);
        assertNotNull("the player draws on the view", SurfaceMediaPlayer.surface);
    }

    @Test
    public void aUnicastItemsLyricButtonOpensTheVipAudioScreen() throws Exception {
        // No lyric response is queued here, since the test only checks the lyric button's
        // navigation.
        MusicActivity activity = open("UNICAST");

        Thread.sleep(900);
        activity.findViewById(R.id.ll_audio_lyric).performClick();
        // The activity's own shadow records this start, unlike the application shadow used in
        // other tests.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioVipActivity.class.getName(), started.getComponent().getClassName());
        // Built through setup only; by then its fragment manager must hold an AudioVipFragment.
        AudioVipActivity vip = Robolectric.buildActivity(AudioVipActivity.class, started).setup().get();
        boolean shown = false;
        for (Fragment fragment : vip.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof AudioVipFragment;
        }
        assertTrue("the VIP audio list is shown", shown);
    }

    /**
     * Keeps the surface that the program hands the platform player.
     */
    @Implements(MediaPlayer.class)
    public static class SurfaceMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static so the test can read what the shadow instance received; the MV test resets it
         * before use, since it persists between tests.
         */
        static Surface surface;

        @Implementation
        protected void setSurface(Surface surface) {
            SurfaceMediaPlayer.surface = surface;
        }
    }
}
