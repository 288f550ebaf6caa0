/*
 * Reaches the VIP audio area through the music screen of a UNICAST story. The test taps that
 * screen's lyric button and builds AudioVipActivity from the intent it starts. A MockWebServer
 * answers the album list request. The test checks the request path, the two album rows, and the
 * single cloud event a tap on an album sends, which also finishes the screen. Server and network
 * state go through the TestPages helpers serve and connect, and TestPages.releaseSdkAndServer is
 * called with the same server in tearDown.
 */
package com.baidu.voicesearch.chatjump.music;

import static com.baidu.voicesearch.TestPages.connect;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.chatjump.AudioVipActivity;
import com.baidu.voicesearch.chatjump.MusicActivity;
import com.baidu.voicesearch.chatjump.R;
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
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The VIP audio area, opened from the music screen of a VIP story (its lyric button): the albums
 * come from the resource list (a local server here); a tap asks the cloud to play the album.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVipFragmentTest {

    /**
     * Hosts both the story's media URL and the resource-list answer queued in the test.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        serve(server);
        Application app = RuntimeEnvironment.getApplication();
        DuerSdkManager.init(app);
        // Reported as Wi-Fi, as in the music screen tests, so no mobile-data notice stands in
        // front of the story.
        connect(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    @Test
    public void vipAreaListsTheAlbumsAndATapPlaysTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The story has audioItemType UNICAST and no url in its JSON. A url on the local server is
        // set on the parsed payload next.
        RenderPlayerInfoPayload story = new Gson().fromJson("{\"token\":\"story-1\",\"audioItemId\":\"s1\","
                + "\"content\":{\"title\":\"西游记 第一回\",\"audioItemType\":\"UNICAST\"}}", RenderPlayerInfoPayload.class);
        story.setUrl(server.url("/story/s1.mp3").toString());
        // Registers a 600 000 ms (ten-minute) length with no preparation delay for the story URL.
        // ShadowMediaPlayer rejects data sources it has no media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(story.getUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartupUtil.startMusicActivity(home, story, false);
        // The intent that startMusicActivity recorded on the host is built into a real
        // MusicActivity and drained before the tap.
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        ShadowLooper.idleMainLooper();

        // Queued before the tap because the VIP screen asks for its list as it opens. The answer
        // holds two albums, "al1" and "al2".
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"albumId\":\"al1\",\"albumName\":\"西游记\"},"
                + "{\"albumId\":\"al2\",\"albumName\":\"三国演义\"}]}"));
        music.findViewById(R.id.ll_audio_lyric).performClick();
        Intent intent = shadowOf(music).getNextStartedActivity();
        assertEquals(AudioVipActivity.class.getName(), intent.getComponent().getClassName());
        AudioVipActivity activity = Robolectric.buildActivity(AudioVipActivity.class, intent).setup().visible().get();

        // Waits up to five seconds for the request. On timeout takeRequest returns null and
        // getPath fails. The query asks for audio resources, page 1, 20 per page.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/wechat/watch/wutong/resourceList?resourceType=audio&page=1&pageSize=20", request.getPath());
        // The list arrives asynchronously, so this loop sleeps 20 ms and drains the main looper
        // until the adapter holds 3 items (the header plus two albums) or five seconds pass.
        long deadline = System.currentTimeMillis() + 5000;
        RecyclerView list = activity.findViewById(R.id.chtflow_vip_recycler_view);
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Laid out at 320×640 so that the rows at positions 1 and 2 have bound view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 640);
        // Position 0 is the header.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        // Each row shows its albumName as given in the answer.
        assertEquals("西游记", ((TextView) first.findViewById(R.id.chatjump_audio_name_item)).getText().toString());
        assertEquals("三国演义", ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.chatjump_audio_name_item)).getText().toString());

        // Clears what opening the screens sent, so the check counts only the album tap.
        DcsFramework.getInstance().clearSentEvents();
        pastTheDoubleTapWindow();
        first.performClick();
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        assertEquals(1, sent.size());
        assertEquals("dueros://audio_unicast/albumplay?album_id=al1", sent.get(0).url);
        // After sending the request, the VIP screen closes itself.
        assertTrue(activity.isFinishing());
        // Stopping the player stops the music screen's album animation too.
        DcsMediaPlayer.getInstance().stop();
        // Drains the callbacks from stopping before tearDown releases the SDK and the server.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The double-tap check keeps the (wall-clock) time of the last tap, also of earlier tests:
     * wait out its 800 ms window.
     */
    private static void pastTheDoubleTapWindow() throws InterruptedException {
        // 900 ms lies 100 ms past the 800 ms window named above.
        Thread.sleep(900);
    }
}
