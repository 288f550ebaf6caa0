/*
 * Tests the campaign module against a MockWebServer and pushed notify directives. Pop-up tests
 * start a bare host activity and attach the shared ModuleManager to it, then push directives and
 * inspect the latest PopupWindow. List and detail tests queue a server response, start the page
 * and wait by polling until the requested rows or views appear. The debug receiver is checked
 * through the activity it starts. tearDown detaches the module, releases the SDK and stops the
 * server, because ModuleManager.getInstance returns the same instance in every test.
 */
package com.baidu.voicesearch.operate;

import static com.baidu.voicesearch.TestPages.destroyAll;
import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.initSdkAndClearEvents;
import static com.baidu.voicesearch.TestPages.push;
import static com.baidu.voicesearch.TestPages.sentUrls;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.module.ModuleManager;
import com.baidu.voicesearch.operate.ui.activity.ActivityCenterActivity;
import com.baidu.voicesearch.operate.ui.activity.ActivityDetailActivity;
import com.baidu.voicesearch.operate.ui.activity.OperateRouterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The campaign part: pop-ups from the notify directives (module run by the host's ModuleManager),
 * the campaign list, the campaign detail and the debug receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateModuleTest {
    /**
     * Namespace on which the pop-up directives are pushed.
     */
    private static final String NOTIFY = "ai.dueros.device_interface.thirdparty.watch.notify";

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * A fresh server is created per test and passed to serve before the SDK starts. Requests from
     * the list and detail pages are taken from this server.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        serve(server);
        initSdkAndClearEvents();
    }

    @After
    public void tearDown() throws Exception {
        destroyAll(controllers);
        // Reverses onCreate and injectActivity, so one test's host does not stay attached to the
        // shared ModuleManager for the next.
        ModuleManager.getInstance().onDestroy();
        ModuleManager.getInstance().unInjectActivity();
        DuerSdkManager.release();
        server.shutdown();
    }

    @Test
    public void activityDirectiveShowsTheRemindPopup() {
        Activity host = start(Activity.class, new Intent(), controllers);
        // A bare Activity serves as host. injectActivity and onCreate(host) start the module, and
        // the device-info upload is expected among the sent URLs right away.
        ModuleManager.getInstance().injectActivity();
        ModuleManager.getInstance().onCreate(host);
        assertTrue(sentUrls().contains("dueros://YOUR_BOT_ID//prismWatchUploadDeviceInfo"));

        // the app's own version (100) meets the pop-up's minimum
        push(NOTIFY, "Activity", "{\"type\":\"Activity\",\"templateType\":\"DialogTemplate1\","
                + "\"attach\":{\"minSupportAppVersion\":\"100\",\"minSupportOperateVersion\":\"1\"},"
                + "\"ext\":[{\"tab\":\"title\",\"title\":\"春季打卡赛\",\"color\":\"#FFFFFF\"}],"
                + "\"link\":[{\"type\":\"button\",\"title\":\"去参加\",\"url\":\"native://activity/x\"}]}");

        // Robolectric keeps the latest PopupWindow the application showed. The title comes from
        // the ext entry whose tab is title, and the button text from the button link.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals("春季打卡赛",
                ((TextView) popup.getContentView().findViewById(R.id.operate_popup_title)).getText().toString());
        assertEquals("去参加",
                ((TextView) popup.getContentView().findViewById(R.id.operate_button)).getText().toString());
    }

    @Test
    public void luckyDrawPopupSendsTheDrawLinkOnATap() throws Exception {
        Activity host = start(Activity.class, new Intent(), controllers);
        ModuleManager.getInstance().injectActivity();
        ModuleManager.getInstance().onCreate(host);

        // An empty drawGif and a link of type none. Tapping the image is expected to send the
        // link's URL as an event.
        push(NOTIFY, "LuckyDraw", "{\"type\":\"LuckyDraw\",\"templateType\":\"DialogTemplate1\","
                + "\"attach\":{\"drawGif\":\"\"},"
                + "\"link\":[{\"type\":\"none\",\"url\":\"dueros://YOUR_BOT_ID/luckyDraw?id=5\"}]}");

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // Both real time (800 ms) and the shadow clock (1 s) are moved forward before the tap, so
        // a delay measured against either clock has passed.
        Thread.sleep(800);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        popup.getContentView().findViewById(R.id.remind_image).performClick();
        idle();
        assertTrue(sentUrls().contains("dueros://YOUR_BOT_ID/luckyDraw?id=5"));
    }

    @Test
    public void popupNeedingANewerAppIsNotShown() {
        Activity host = start(Activity.class, new Intent(), controllers);
        ModuleManager.getInstance().injectActivity();
        ModuleManager.getInstance().onCreate(host);

        // 999999999 is above the app's own version, so no pop-up window is created at all.
        push(NOTIFY, "Activity", "{\"type\":\"Activity\",\"templateType\":\"DialogTemplate1\","
                + "\"attach\":{\"minSupportAppVersion\":\"999999999\",\"minSupportOperateVersion\":\"1\"},"
                + "\"ext\":[{\"tab\":\"title\",\"title\":\"新版活动\"}]}");

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void campaignListShowsTheServerList() throws Exception {
        // Times are in milliseconds. The campaign's start 1500000000000 lies before the response
        // timestamp 1600000000000, and its end 1700000000000 lies after it.
        server.enqueue(new MockResponse().setBody("{\"timestamp\":1600000000000,\"data\":["
                + "{\"id\":3,\"name\":\"读书月\",\"startTime\":1500000000000,\"endTime\":1700000000000}]}"));
        Activity center = start(ActivityCenterActivity.class, new Intent(), controllers);

        // takeRequest waits up to five seconds and returns null if no request came. The first list
        // request starts at offset 0.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getPath(), request.getPath().startsWith("/v2/activity/list?start=0"));
        // The list has one row beyond the single campaign, whose name is read at position 1.
        RecyclerView list = waitForRows(center, R.id.rcv_activity_center, 2);
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_activity_name);
        assertEquals("读书月", name.getText().toString());
    }

    @Test
    public void campaignDetailAsksForTheActivityAndShowsItsButton() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"timestamp\":1600000000000,\"data\":"
                + "{\"id\":20,\"name\":\"零元购\",\"startTime\":1500000000000,\"endTime\":1700000000000}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
                .putExtra("activityId", "20");
        Activity detail = start(ActivityDetailActivity.class, intent, controllers);
        // The detail page forwards to OperateRouterActivity, which is started by hand. The detail
        // request is checked only after both pages are up.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OperateRouterActivity.class.getName(), next.getComponent().getClassName());
        Activity router = start(OperateRouterActivity.class, next, controllers);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getPath(), request.getPath().startsWith("/v2/activity/detail?serviceId="));
        // waitFor returns quietly on timeout, so the next assertion is what fails if the button
        // never appears.
        waitFor(router, R.id.id_btn_activity);
        assertNotNull(router.findViewById(R.id.id_btn_activity));
    }

    @Test
    public void testReceiverOpensTheCampaignPages() {
        // The test only constructs TestReceiver but unregisters it at the end, so the constructor
        // registers it on the application.
        TestReceiver receiver = new TestReceiver(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.TEST_ACTIVITY_CENTER"));
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ActivityCenterActivity.class.getName(), started.getComponent().getClassName());
        // The started component must belong to this app's own package, not just name the right
        // class.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), started.getComponent().getPackageName());
        RuntimeEnvironment.getApplication().unregisterReceiver(receiver);
    }

    /**
     * Polls up to 100 times, idling the looper and sleeping 50 ms between tries (about 5 s in
     * all). Once the adapter has at least the wanted rows, the list is given a fixed layout so
     * holders exist. On timeout it returns the last list found, which may be null or short.
     */
    private static RecyclerView waitForRows(Activity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 100; i++) {
            idle();
            list = activity.findViewById(id);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= rows) {
                // Measuring with zero specs (UNSPECIFIED) and then laying out at 320 by 1200 gives
                // the list a size, because it has no real window in the test.
                list.measure(0, 0);
                list.layout(0, 0, 320, 1200);
                idle();
                return list;
            }
            Thread.sleep(50);
        }
        return list;
    }

    private static void waitFor(Activity activity, int id) throws InterruptedException {
        // Idles and sleeps 50 ms per try until the view exists, at most 100 tries.
        for (int i = 0; i < 100 && activity.findViewById(id) == null; i++) {
            idle();
            Thread.sleep(50);
        }
    }
}
