/*
 * Drives DcsMediaPlayer with a listener that records its callbacks as strings, and covers three
 * cases. A Migu link is resolved by an encrypted request to the music service, which HttpManager
 * is pointed at through a MockWebServer, and the returned listenUrl is played. A service answer
 * without an address becomes a player error. For a listener who is not a member, one of three paid
 * tracks is paused with a spoken block, and an unblocked paid track completes after a 30-second
 * audition. setUp and tearDown set and reset the server, the service base URL, the last player
 * info, the SDK and the listener around every test.
 */
package com.baidu.voicesearch.chatjump.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.util.CipherHelper;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A Migu track as the cloud names it (dueros://duer.music.com/migu?token=…) goes through the
 * host's player: the music hook asks the music service (a local server here) for the real
 * address and plays that.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicHookerTest {

    /**
     * Key given to CipherHelper both to encrypt the queued answers and to decrypt the recorded
     * request. The test and the music hook must use the same key for either side to read the
     * other.
     */
    private static final String CHANNEL_CODE = "YOUR_CHANNEL_CODE";

    private MockWebServer server;
    /**
     * A thread-safe list, because await and playPaid read it on the test thread while the
     * listener's callbacks add to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Each callback appends a fixed word. onError appends "error " followed by the message, so
     * await can match one exact error text.
     */
    private final IMediaPlayer.IMediaPlayerListener listener = new IMediaPlayer.SimpleMediaPlayerListener() {
        @Override
        public void onPlaying() {
            events.add("playing");
        }

        @Override
        public void onPaused() {
            events.add("paused");
        }

        @Override
        public void onCompletion() {
            events.add("completion");
        }

        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {
            events.add("error " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Sends the music service requests to the mock server. tearDown sets the base URL back to
        // null.
        HttpManager.getInstance().setBaseUrl(server.url("/").toString());
        // Cleared on both sides of each test, because the paid-track test leaves a NO_VIP payload
        // behind that would mark later plays as paid.
        AudioManager.getInstance().setLastPlayerInfo(null);
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        // Added after init and removed in tearDown before release, so each test hears only its own
        // playback.
        DcsMediaPlayer.getInstance().addMediaPlayerListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        DcsMediaPlayer.getInstance().removeMediaPlayerListener(listener);
        AudioManager.getInstance().setLastPlayerInfo(null);
        DuerSdkManager.release();
        HttpManager.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void miguTrackIsResolvedByTheMusicServiceAndItsRealAddressPlayed() throws Exception {
        String listenUrl = server.url("/listen/song.mp3").toString();
        // The resolved address lies on the same server and is registered with a 200-second length,
        // so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(listenUrl), new ShadowMediaPlayer.MediaInfo(200000, 0));
        // The service answer is encrypted with the same key. resCode "000000" carries
        // musicInfo.listenUrl.
        server.enqueue(new MockResponse().setBody(new CipherHelper(CHANNEL_CODE).encrypt(
                "{\"resCode\":\"000000\",\"musicInfo\":{\"listenUrl\":\"" + listenUrl + "\"}}")));

        // The token in the Migu link is the music id the hook asks the service for.
        DcsMediaPlayer.getInstance().play("dueros://duer.music.com/migu?token=600907000009041441");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/sportMusic/2.0/rest/music/get", request.getPath());
        // The recorded body is decrypted with the shared key, and its musicId must equal the
        // link's token.
        JSONObject body = new JSONObject(new CipherHelper(CHANNEL_CODE).decrypt(request.getBody().readUtf8()));
        assertEquals("600907000009041441", body.getString("musicId"));
        // "playing" only arrives after the resolved listenUrl is set on the platform player.
        await("playing");
        assertEquals(IMediaPlayer.PlayState.PLAYING, DcsMediaPlayer.getInstance().getPlayState());
    }

    @Test
    public void anAnswerWithoutAddressIsAPlayerError() throws Exception {
        // A non-success resCode ("999002") with a resMsg and no musicInfo.
        server.enqueue(new MockResponse().setBody(new CipherHelper(CHANNEL_CODE).encrypt(
                "{\"resCode\":\"999002\",\"resMsg\":\"no copyright\"}")));

        DcsMediaPlayer.getInstance().play("dueros://duer.music.com/migu?token=1");

        // The error text is the hook's fixed message, not the service's resMsg.
        await("error migu play url fetch err.");
        // The failed lookup leaves the player in the ERROR state.
        assertEquals(IMediaPlayer.PlayState.ERROR, DcsMediaPlayer.getInstance().getPlayState());
    }

    /**
     * Paid tracks (NO_VIP) for a listener who is not a member, with the shipped Migu settings
     * (watch_config.json: block every 3rd paid track with the block TTS, 30 s auditions).
     */
    @Test
    public void everyThirdPaidTrackIsPausedWithTheBlockTtsAndAuditionsEndAfter30Seconds() throws Exception {
        // A NO_VIP payment set as the last player info is what makes the following plays count as
        // paid tracks.
        RenderPlayerInfoPayload paid = new Gson().fromJson("{\"token\":\"paid\",\"content\":{\"title\":\"付费歌曲\","
                + "\"payment\":{\"membershipType\":\"NO_VIP\"}}}", RenderPlayerInfoPayload.class);
        AudioManager.getInstance().setLastPlayerInfo(paid);
        final List<IDialogStateListener.DialogState> dialogStates = new CopyOnWriteArrayList<>();
        // Records every dialog state, so the test can count how many times the block TTS was
        // spoken (SPEAKING).
        IDialogStateListener dialogStateListener = dialogStates::add;
        DuerSdkManager.getDuerSdk().addDialogStateListener(dialogStateListener);

        int paused = 0;
        // Tracks 1 to 3, each with its own URL. Exactly one of them is paused and exactly one
        // SPEAKING state is seen.
        for (int track = 1; track <= 3; track++) {
            if (playPaid(track)) {
                paused++;
            }
        }
        assertEquals(1, paused);
        assertEquals(1, Collections.frequency(dialogStates, IDialogStateListener.DialogState.SPEAKING));

        // A paid track that is not blocked plays its audition only.
        int track = 4;
        // Keeps playing new tracks until one is not paused. This starts the audition check on an
        // unblocked track wherever the block counter stands.
        while (playPaid(track)) {
            track++;
        }
        // Only a completion from the track now playing may count.
        events.clear();
        // Advances the main-looper clock. At 29 s there is no completion, even though the media is
        // 200 s long. At 32 s (29 + 3) the audition has ended with a completion.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(events.toString(), events.contains("completion"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(events.toString(), events.contains("completion"));
        // The audition's end leaves the player in COMPLETED, not ERROR or PAUSED.
        assertEquals(IMediaPlayer.PlayState.COMPLETED, DcsMediaPlayer.getInstance().getPlayState());
        // Removes the dialog listener and stops playback here, because tearDown does neither for
        // the SDK-level listener.
        DuerSdkManager.getDuerSdk().removeDialogStateListener(dialogStateListener);
        DcsMediaPlayer.getInstance().stop();
    }

    /**
     * Plays a paid track to its start; true when the player paused it there.
     */
    private boolean playPaid(int track) throws InterruptedException {
        // A distinct URL and its own media info per track number.
        String url = server.url("/paid/" + track + ".mp3").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));
        events.clear();
        DcsMediaPlayer.getInstance().play(url);
        await("playing");
        // Read as soon as "playing" is seen, so it counts a pause recorded before or together with
        // the start of the track.
        return events.contains("paused");
    }

    /**
     * Polls every 20 ms, draining the main looper each time so posted callbacks run, for up to
     * five seconds. It then fails with the recorded events as the message.
     */
    private void await(String event) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!events.contains(event) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains(event));
    }
}
