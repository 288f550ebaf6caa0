/*
 * Drives the projection screen under Robolectric. Each test sets the network type, starts the
 * screen through `openActivity` and feeds it cloud directives with `DcsFramework.pushDirective`.
 * It then advances the paused main looper with `idle`, so posted and delayed work runs without
 * real waiting. A TV is simulated by adding a `ConnectableDevice` to `DiscoveryManager`, and its
 * `getPlayedMedia` shows what was cast to it. `setUp` hands a `MockWebServer` with one queued
 * answer to `TestPages.serve` and starts the SDK, and `tearDown` releases both, so each test
 * starts its own SDK.
 */
package com.baidu.voicesearch.efunbox.projection;

import static com.baidu.voicesearch.TestPages.connect;
import static com.baidu.voicesearch.TestPages.layOut;
import static com.baidu.voicesearch.TestPages.openFromMoreServices;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.efunbox.R;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Casting a video to a TV: the projection screen asks the cloud for the video of the link, gets a
 * Play directive with its address, lists the TVs found and plays the address on the one tapped.
 * Without Wi-Fi the help picture opens instead; no TV found opens the "not found" help.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionActivityTest {

    /**
     * The link the screen asks the cloud about. The first test finds it as the URL of the last
     * sent event, and the last test expects a list tap to pass it on as the `linkUrl` extra.
     */
    private static final String LINK = "dueros://video.example/play?id=7";

    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Only one answer is queued, a 404, so the first request the server gets in a test is
        // answered as not found.
        server.enqueue(new MockResponse().setResponseCode(404));
        serve(server);
        app = RuntimeEnvironment.getApplication();
        // Started before any activity is built, because the screens send events through
        // `DcsFramework.getInstance()`, which these tests then read back.
        DuerSdkManager.init(app);
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    private void setWifi(boolean wifi) {
        // Any value but Wi-Fi maps to a mobile connection, which the screen handles as having no
        // Wi-Fi (see `withoutWifiTheHelpPictureOpens`).
        connect(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
    }

    private Intent openCast() {
        // Called with the `Application` as context, so Robolectric records the start instead of
        // launching. The recorded intent is then used to build the real activity.
        ProjectionActivity.openActivity(app, LINK, "小猪佩奇", "https://img.example/peppa.png");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectionActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by `millis` and runs every task that falls due, so
        // timeouts such as the 3100 ms wait for a TV fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theVideoOfTheLinkPlaysOnTheTappedTv() {
        setWifi(true);
        // Cleared so that the last sent event afterwards can only come from this screen.
        DcsFramework.getInstance().clearSentEvents();
        ProjectionActivity activity = Robolectric.buildActivity(ProjectionActivity.class, openCast()).setup().get();
        idle(10);
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // The screen's first step on start is to send `LINK` itself to the cloud.
        assertEquals(LINK, sent.get(sent.size() - 1).url);

        ConnectableDevice tv = new ConnectableDevice("192.168.1.20", "客厅电视", "TV-1");
        // The TV is added before the Play directive, so it is already in the list that the
        // directive brings up.
        DiscoveryManager.addDevice(tv);
        // A Play directive in the `video_player` namespace. The address under
        // `payload.videoItem.stream.url` is what the TV is later asked to play.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.video_player\",\"name\":\"Play\"},\"payload\":{\"videoItem\":"
                + "{\"stream\":{\"url\":\"http://cdn.example/peppa.mp4\"}}}}}");
        idle(10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_container).getVisibility());

        // The `device_list` view is a container whose first child is the `ListView` of found TVs.
        ListView devices = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.device_list)).getChildAt(0);
        assertEquals(1, devices.getAdapter().getCount());
        // The adapter builds a fresh row for position 0. That row is also the view passed to
        // `performItemClick`, which calls the list's item click listener.
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals("客厅电视", ((TextView) row.findViewById(R.id.item_text1)).getText().toString());
        devices.performItemClick(row, 0, 0);
        // 1500 ms of looper time lets the delayed connect and play steps after the tap run.
        idle(1500);

        assertEquals(1, tv.getPlayedMedia().size());
        assertEquals("http://cdn.example/peppa.mp4", tv.getPlayedMedia().get(0).getUrl());
        // The title comes from the second argument given to `openActivity`, not from the
        // directive.
        assertEquals("小猪佩奇", tv.getPlayedMedia().get(0).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.projection_container).getVisibility());
        // The state label puts the TV's friendly name inside the brackets of its text.
        assertEquals("正在【客厅电视】上播放", ((TextView) activity.findViewById(R.id.state_label)).getText().toString());

        // The play button pauses the TV.
        activity.findViewById(R.id.start_pause).performClick();
        assertTrue(!tv.isPlaying());
        DiscoveryManager.removeDevice(tv);
    }

    @Test
    public void aNewVideoPlaysOnTheConnectedTvPickedAgain() {
        setWifi(true);
        ProjectionActivity activity = Robolectric.buildActivity(ProjectionActivity.class, openCast()).setup().get();
        ConnectableDevice tv = new ConnectableDevice("192.168.1.20", "客厅电视", "TV-1");
        DiscoveryManager.addDevice(tv);
        ListView devices = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.device_list)).getChildAt(0);
        // The same TV is picked again after each new Play directive. Two played entries show that
        // a TV already connected from the first round still gets the second address.
        for (String url : new String[] {"http://cdn.example/1.mp4", "http://cdn.example/2.mp4"}) {
            DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                    + "\"ai.dueros.device_interface.video_player\",\"name\":\"Play\"},\"payload\":{\"videoItem\":"
                    + "{\"stream\":{\"url\":\"" + url + "\"}}}}}");
            idle(10);
            devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
            idle(1500);
        }
        // One entry per round, in order, so index 1 holds the second address.
        assertEquals(2, tv.getPlayedMedia().size());
        assertEquals("http://cdn.example/2.mp4", tv.getPlayedMedia().get(1).getUrl());
        DiscoveryManager.removeDevice(tv);
    }

    @Test
    public void withoutWifiTheHelpPictureOpens() {
        setWifi(false);
        ProjectionActivity activity = Robolectric.buildActivity(ProjectionActivity.class, openCast()).setup().get();
        // Without Wi-Fi the help page is started during `setup()` and the projection screen
        // finishes itself.
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(CommHelpActivity.class.getName(), help.getComponent().getClassName());
        // The picture shown is chosen by the `imageUrl` string in the bundle stored under
        // `DUER_SHOW_FRAGMENT_ARGUMENTS`.
        assertEquals(Consts.PROJECTION_CONNECT_FAILED_NO_WIFI,
                help.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("imageUrl"));
        assertTrue(activity.isFinishing());
        CommHelpActivity page = Robolectric.buildActivity(CommHelpActivity.class, help).setup().get();
        // On the no-Wi-Fi picture the help page keeps its help button hidden.
        assertEquals(View.GONE, page.findViewById(R.id.btn_help).getVisibility());
    }

    @Test
    public void noTvFoundOpensTheNotFoundHelp() {
        setWifi(true);
        ProjectionActivity activity = Robolectric.buildActivity(ProjectionActivity.class, openCast()).setup().get();
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.video_player\",\"name\":\"Play\"},\"payload\":{\"videoItem\":"
                + "{\"stream\":{\"url\":\"http://cdn.example/peppa.mp4\"}}}}}");
        // No TV is ever added, and 3100 ms of looper time passes the screen's wait for one, so it
        // gives up.
        idle(3100);
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(CommHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(Consts.PROJECTION_CONNECT_FAILED_TIPS,
                help.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("imageUrl"));
        assertTrue(activity.isFinishing());
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        DcsFramework.SentEvent statistics = sent.get(sent.size() - 1);
        // Giving up also reports to the statistics link with source `video_cast`. The payload
        // carries status 3, and it is printed if the check fails.
        assertTrue(statistics.url.contains("watchEventStatistics?source=video_cast"));
        assertTrue(statistics.payloadJson, statistics.payloadJson.contains("\"status\":3"));
    }

    @Test
    public void theCastListAsksForVideosAndATapCastsOne() throws Exception {
        setWifi(true);
        DcsFramework.getInstance().clearSentEvents();
        // Opened the way the More services list opens it. The list asks the cloud for videos at
        // once, so the last sent event is that request.
        VideoCastListActivity list = openFromMoreServices(VideoCastListActivity.class, null);
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // Only the prefix is fixed; the `cuid` value after it is not checked.
        assertTrue(sent.get(sent.size() - 1).url.startsWith(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/resource/tvcast?cuid="));

        // A `RenderResourceList` directive in the screen namespace fills the list. Each entry's
        // `linkUrl` is what a tap passes on to the projection screen.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen\",\"name\":\"RenderResourceList\"},\"payload\":{\"list\":["
                + "{\"name\":\"小猪佩奇\",\"subTitle\":\"第1集\",\"imageUrl\":\"https://img.example/1.png\","
                + "\"previewImage\":\"https://img.example/1p.png\",\"linkUrl\":\"" + LINK + "\"}]}}}");
        idle(10);
        RecyclerView videos = list.findViewById(R.id.rcv_video_list);
        // A `RecyclerView` binds no rows until it has a size. Without this layout pass,
        // `findViewHolderForAdapterPosition` would find no holder.
        layOut(videos, 320, 640);
        View first = videos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小猪佩奇", ((TextView) first.findViewById(R.id.tv_item_title)).getText().toString());
        // Past the double-tap window of the More services tap (wall clock).
        Thread.sleep(900);
        first.performClick();
        Intent cast = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectionActivity.class.getName(), cast.getComponent().getClassName());
        // The tapped entry's link reaches the projection screen in the same arguments bundle that
        // the help page reads its picture from.
        assertEquals(LINK, cast.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("linkUrl"));
    }
}
