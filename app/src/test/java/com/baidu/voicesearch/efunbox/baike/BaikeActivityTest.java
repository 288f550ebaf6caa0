/*
 * Exercises the encyclopedia page opened from a route. openByRoute base64-encodes a link into the
 * launch URL, checks that BaikeActivity was started and returns that intent, and most tests build
 * the activity from it. Tests then push cloud directives, advance the paused main looper with
 * idle, and check the sent events, the player state, the latest dialog or the video list. Two
 * tests seed the count stored under today's key before opening. The last test works only on the
 * guard queue.
 */
package com.baidu.voicesearch.efunbox.baike;

import static com.baidu.voicesearch.TestPages.connect;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.vip.VipConstants;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.baike.shortvideo.guard.ShortVideoGuardQueueHelper;
import com.baidu.voicesearch.efunbox.baike.shortvideo.guard.ShortVideoPlayerGuard;
import com.baidu.voicesearch.efunbox.baike.view.BaikeVideoView;
import com.baidu.voicesearch.efunbox.utils.ESharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The encyclopedia video, opened by its route with a base64 short-video link: the link is sent,
 * the cloud answers with the player info and the Play directive, and the video plays under its
 * title; an mp4 link plays without asking; a VIP video without free time asks a non-VIP user to
 * buy VIP. The daily limit closes the page once today's 600 s are used.
 */
@RunWith(RobolectricTestRunner.class)
public class BaikeActivityTest {

    /**
     * The short-video link whose sending the page is checked for; openByRoute wraps it into the
     * route.
     */
    private static final String LINK = "dueros://short_video.bot.dueros.ai/home_play?source_name=baike&is_album=0";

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

    private Intent openByRoute(String link) {
        // NO_WRAP keeps the base64 text on one line, and Uri.encode escapes its '+', '/' and '='
        // characters, so the link arrives as one query parameter value.
        String encoded = Base64.encodeToString(link.getBytes(), Base64.NO_WRAP);
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/efunbox/BaikeActivity?linkUrl_base64format="
                + Uri.encode(encoded));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails early if the route resolved to another screen.
        assertEquals(BaikeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Advances the paused main looper's clock by 50 ms and runs the tasks due in that span,
     * without any wall-clock wait.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void theShortVideoOfTheLinkPlaysUnderItsTitle() {
        DcsFramework.getInstance().clearSentEvents();
        BaikeActivity activity = Robolectric.buildActivity(BaikeActivity.class, openByRoute(LINK)).setup().get();
        idle();
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // The last event sent after opening must carry the link itself; get throws if nothing was
        // sent.
        assertEquals(LINK, sent.get(sent.size() - 1).url);

        String video = server.url("/baike/v1.mp4").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The player info comes before Play, and both carry token tk1 and item v1. The title
        // checked below comes from this info directive.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen_extended_card\",\"name\":\"RenderVideoPlayerInfo\"},"
                + "\"payload\":{\"token\":\"tk1\",\"videoItemId\":\"v1\",\"content\":{\"title\":\"恐龙是怎么消失的\","
                + "\"resourceType\":\"VIDEO\"}}}}");
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.video_player\",\"name\":\"Play\"},\"payload\":{\"playBehavior\":"
                + "\"REPLACE_ALL\",\"videoItem\":{\"videoItemId\":\"v1\",\"stream\":{\"url\":\"" + video
                + "\",\"token\":\"tk1\"}}}}}");
        idle();

        TextView title = activity.findViewById(R.id.baike_player_title).findViewById(R.id.tv_maintitle);
        assertEquals("恐龙是怎么消失的", title.getText().toString());
        BaikeVideoView player = activity.findViewById(R.id.video_view);
        // A further idle lets the shadow player, registered with no preparation delay, reach the
        // playing state.
        idle();
        assertTrue(player.isInPlayingState());
    }

    @Test
    public void todaysLimitUsedUpClosesThePage() {
        // 601 is one above the 600 the next test still allows, which pins the edge. Here the page
        // finishes during setup, before any fragment is added.
        ESharePreferenceUtil.putInt(EfunboxConst.getTodaySPKey(), 601);
        BaikeActivity activity = Robolectric.buildActivity(BaikeActivity.class, openByRoute(LINK)).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void theLastSecondsOfTheLimitStillPlay() {
        // Exactly 600 stored must leave the page open and still send the link.
        ESharePreferenceUtil.putInt(EfunboxConst.getTodaySPKey(), 600);
        DcsFramework.getInstance().clearSentEvents();
        BaikeActivity activity = Robolectric.buildActivity(BaikeActivity.class, openByRoute(LINK)).setup().get();
        idle();
        assertTrue(!activity.isFinishing());
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        assertEquals(LINK, sent.get(sent.size() - 1).url);
    }

    @Test
    public void anMp4LinkPlaysDirectlyWithoutAskingTheCloud() {
        String video = server.url("/baike/direct.mp4").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        DcsFramework.getInstance().clearSentEvents();
        // The route carries the mp4 address itself instead of a short-video link.
        BaikeActivity activity = Robolectric.buildActivity(BaikeActivity.class, openByRoute(video)).setup().get();
        idle();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            // No LinkClicked event may be sent; the offending event's text becomes the assertion
            // message.
            assertTrue(event.toString(), !"LinkClicked".equals(event.name));
        }
        BaikeVideoView player = activity.findViewById(R.id.video_view);
        idle();
        assertTrue(player.isInPlayingState());
    }

    @Test
    public void aVipVideoWithoutFreeTimeAsksANonVipUserToBuyVip() {
        DcsFramework.getInstance().clearSentEvents();
        BaikeActivity activity = Robolectric.buildActivity(BaikeActivity.class, openByRoute(LINK)).setup().get();
        idle();
        String video = server.url("/baike/vip.mp4").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The info marks item v2 as VIP with freePlayInMs -2, before Play arrives for the same
        // token tk2.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen_extended_card\",\"name\":\"RenderVideoPlayerInfo\"},"
                + "\"payload\":{\"token\":\"tk2\",\"videoItemId\":\"v2\",\"content\":{\"title\":\"会员视频\","
                + "\"isVipResource\":true,\"freePlayInMs\":-2}}}}");
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.video_player\",\"name\":\"Play\"},\"payload\":{\"playBehavior\":"
                + "\"REPLACE_ALL\",\"videoItem\":{\"videoItemId\":\"v2\",\"stream\":{\"url\":\"" + video
                + "\",\"token\":\"tk2\"}}}}}");
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Clicking the dialog's open button must send the VIP link with source=efunbox as the last
        // event.
        dialog.findViewById(R.id.baike_vip_open).performClick();
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        assertEquals(VipConstants.LINKCLIK_OPEN_VIP_URL + "?source=efunbox",
                sent.get(sent.size() - 1).url);
    }

    @Test
    public void aVideoStillLoadingWhenWifiDropsAndComesBackPlays() {
        String video = server.url("/baike/flap.mp4").toString();
        // A 1000 ms preparation delay keeps the video loading while the network events below
        // arrive.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        BaikeActivity activity = Robolectric.buildActivity(BaikeActivity.class, openByRoute(video)).setup().get();
        idle();
        // Capabilities of a validated Wi-Fi network, given to each registered callback right after
        // it is told the active network was lost.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only callbacks registered by now are driven; if none are, no network change is simulated
        // and only the final state check runs.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
            idle();
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), wifi);
        }
        // Two seconds of looper time exceed the 1000 ms preparation delay, so a player that
        // resumed loading can reach CURRENT_STATE_PLAYING.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BaikeVideoView player = activity.findViewById(R.id.video_view);
        assertEquals(BaikeVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void aSecondPageRightAfterTheFirstIsAddedToTheList() {
        BaikeActivity activity = Robolectric.buildActivity(BaikeActivity.class, openByRoute(LINK)).setup().get();
        idle();
        // List directive template whose %s slots take the behavior and two item ids.
        String page = "{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.screen_extended_card\","
                + "\"name\":\"RenderVideoList\"},\"payload\":{\"behavior\":\"%s\",\"videoItems\":["
                + "{\"videoItemId\":\"%s\"},{\"videoItemId\":\"%s\"}]}}}";
        DcsFramework.getInstance().pushDirective(String.format(page, "REPLACE_ALL", "a1", "a2"));
        // Pushed right after the first page, with no idle between. REPLACE_ALL with a1, a2 then
        // APPEND with a3, a4 must give 2 + 2 = 4 items, where a replace would leave 2.
        DcsFramework.getInstance().pushDirective(String.format(page, "APPEND", "a3", "a4"));
        idle();
        RecyclerView list = activity.findViewById(R.id.rcv_video_list);
        assertEquals(4, ((CommonBaseAdapter<?>) list.getAdapter()).getDataCount());
    }

    @Test
    public void theNextGuardAfterOneIsTakenIsTheNewHead() {
        ShortVideoGuardQueueHelper queue = ShortVideoGuardQueueHelper.getInstance();
        ShortVideoPlayerGuard first = new ShortVideoPlayerGuard();
        ShortVideoPlayerGuard second = new ShortVideoPlayerGuard();
        queue.handleNewPayload(first, "REPLACE_ENQUEUED");
        queue.handleNewPayload(second, "ENQUEUE");
        // getNextPayload returns the head without removing it, so first still comes back from
        // obtainNextPayload, which takes it out and leaves second as the head.
        assertSame(first, queue.getNextPayload());
        assertSame(first, queue.obtainNextPayload());
        assertSame(second, queue.getNextPayload());
    }
}
