/*
 * Runs the discovery pages under Robolectric against a MockWebServer whose dispatcher, a
 * DiscoveryServer, answers the app's HTTP requests. Each test registers answers with on(...)
 * before it opens a page. It then opens the page either by tapping a row of the home grid or by a
 * native launch link, and checks the rows that get bound. Cloud traffic runs both ways through
 * DcsFramework: links the app sends are read back with sentLinks(), and cloud replies are injected
 * with pushDirective followed by idle(). setUp clears the sent events, so each test's sentLinks()
 * starts empty.
 */
package com.baidu.voicesearch.discovery;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.waitUntil;
import static com.baidu.voicesearch.discovery.DiscoveryServer.row;
import static com.baidu.voicesearch.discovery.DiscoveryServer.rowText;
import static com.baidu.voicesearch.discovery.DiscoveryServer.sentLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.discovery.ui.activity.DiscoveryDetailActivity;
import com.baidu.voicesearch.discovery.ui.activity.DouDouPayActivity;
import com.baidu.voicesearch.discovery.ui.activity.FavoriteActivity;
import com.baidu.voicesearch.discovery.ui.activity.PurchasedActivity;
import com.baidu.voicesearch.discovery.ui.activity.SubActivity;
import com.baidu.voicesearch.discovery.ui.widget.DiscoveryRootView;
import com.baidu.voicesearch.ui.fragment.PluginMappingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The pages the discovery grid opens: an aggregation, the favourites (unicast and music) and the
 * purchases of a logged-in user, and the aggregation detail page that a native link opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPagesTest {
    /**
     * Home config with two templates, which the grid lays out as title, item, title, item, item.
     * Position 1 is the aggregation item with aggregationId 12, which the aggregation test's list
     * path repeats. Positions 3 and 4 are the favourites and purchases items, told apart by their
     * clickId.
     */
    private static final String HOME_CONFIG = "{\"status\":0,\"data\":["
            + "{\"templateType\":\"aggregation\",\"title\":\"专辑\","
            + "\"list\":[{\"name\":\"恐龙专辑\",\"isAggregation\":true,\"aggregationId\":12}]},"
            + "{\"templateType\":\"favorite_purchased\",\"title\":\"我的积累\",\"list\":["
            + "{\"name\":\"我的收藏\",\"clickId\":\"favorite\"},{\"name\":\"已购专辑\",\"clickId\":\"purchased\"}]}]}";

    /**
     * Passed to every start call in this class, so all started activities go into this one list.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MockWebServer server;
    /**
     * The same dispatcher the server uses, so answers added by a test after setUp still reach
     * requests made later.
     */
    private DiscoveryServer answers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Registered before serve and before any page opens, so the first home load already gets
        // this config.
        answers = new DiscoveryServer().on("/v2/watch/config?key=watchconfig&type=discovery_", HOME_CONFIG);
        server.setDispatcher(answers);
        serve(server);
        DuerSdkManager.init(app);
        // Without this, links sent by an earlier test could come first and break the
        // sentLinks().get(0) checks.
        DcsFramework.getInstance().clearSentEvents();
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    private void logIn() {
        // Expiry is one hour after now (3600_000 ms), so the account counts as logged in for the
        // whole test.
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1", System.currentTimeMillis() + 3600_000L);
    }

    /**
     * Taps a row of the discovery home, shown as the host's plugin page shows it, and starts what it opens.
     */
    private <T extends Activity> T openFromHome(int position, Class<T> activityClass) throws Exception {
        // The host activity is told to show the plugin mapping fragment, which is where the
        // discovery grid lives.
        Intent plugin = new Intent(app, com.baidu.voicesearch.core.activity.SubActivity.class)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT, PluginMappingFragment.class.getName());
        Activity host = start(com.baidu.voicesearch.core.activity.SubActivity.class, plugin, controllers);
        final RecyclerView grid = host.findViewById(R.id.rcv_more_skill);
        // Confirms the plugin page actually holds the discovery layout and not some other plugin
        // view.
        assertTrue(grid.getParent() instanceof DiscoveryRootView);
        // The grid stays hidden until the config is handled, so rows are read only after it turns
        // visible.
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        tap(row(grid, position));
        // Under Robolectric the tap only records the intent, so it is read from the application
        // shadow, checked, and then started by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return start(activityClass, intent, controllers);
    }

    @Test
    public void aggregationRowOpensItsItemsAndAnItemPlays() throws Exception {
        // Registered before opening, because the page asks for its list as it starts; the id 12
        // comes from HOME_CONFIG position 1.
        answers.on("/v2/discovery/aggregation/list?aggregationId=12", "{\"status\":0,\"data\":["
                + "{\"name\":\"霸王龙\",\"resourceUrl\":\"dueros://audio_unicast/album/21\",\"isCharge\":true}]}");
        Activity page = openFromHome(1, SubActivity.class);
        final RecyclerView list = page.findViewById(R.id.rcv_aggregation);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("恐龙专辑", ((TextView) page.findViewById(R.id.tv_aggregation_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ssv_scroll_view).getVisibility());
        assertEquals("霸王龙", rowText(list, 0, R.id.tv_more_aggregation_name));
        // The item has isCharge true, and the test expects the pay badge on its row to be visible.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rl_resource_pay).getVisibility());

        tap(row(list, 0));
        // A dueros link is not opened locally; tapping the row sends it to the cloud as the first
        // link.
        assertEquals("dueros://audio_unicast/album/21", sentLinks().get(0));
    }

    @Test
    public void detailLinkShowsTheGroupsAndSwapShowsTheNextItems() throws Exception {
        // The group shows displayItemCount 2 of its 3 resources; only the first resource has a
        // link.
        answers.on("/v2/discovery/aggregation/list?aggregationId=30", "{\"status\":0,\"data\":["
                + "{\"name\":\"故事精选\",\"resourceType\":\"resource_1_2\",\"displayItemCount\":2,\"subTitle\":\"换一换\","
                + "\"resourceList\":[{\"resourceName\":\"甲\",\"resourceUrl\":\"dueros://audio_unicast/album/31\"},"
                + "{\"resourceName\":\"乙\"},{\"resourceName\":\"丙\"}]}]}");
        // The query carries aggregation id 30, which matches the answer registered above; the
        // activity start is recorded and read on the next line.
        LaunchpadUtils.dealwithLaunchUrl(app,
                "native://activity/com.baidu.voicesearch.discovery.ui.activity.DiscoveryDetailActivity?AGGREGATION_ID=30");
        Activity page = start(DiscoveryDetailActivity.class, shadowOf(app).getNextStartedActivity(), controllers);
        final RecyclerView list = page.findViewById(R.id.rcv_resource_detail);
        // Three rows: the group header at 0, then the two visible resources at 1 and 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, page.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals("故事精选", rowText(list, 0, R.id.tv_detail_title));
        assertEquals("甲", rowText(list, 1, R.id.tv_more_aggregation_name));
        assertEquals("乙", rowText(list, 2, R.id.tv_more_aggregation_name));

        // The swap moves on by the display count with wrap-around: indices 0,1 become 2,0, so the
        // rows now read the third resource and then the first.
        tap(row(list, 0).findViewById(R.id.tv_detail_change));
        assertEquals("丙", rowText(list, 1, R.id.tv_more_aggregation_name));
        assertEquals("甲", rowText(list, 2, R.id.tv_more_aggregation_name));

        // After the swap, row 2 holds the first resource, the only one with a resourceUrl, so its
        // link is the one sent.
        tap(row(list, 2));
        assertEquals("dueros://audio_unicast/album/31", sentLinks().get(0));
    }

    @Test
    public void gameBeanTitleAsksForTheBeansAndShowsTheCountTheCloudReports() throws Exception {
        answers.on("/v2/discovery/aggregation/list?aggregationId=50", "{\"status\":0,\"data\":["
                + "{\"name\":\"游戏中心\",\"resourceType\":\"aggregation_title\",\"customAggregationType\":1}]}");
        LaunchpadUtils.dealwithLaunchUrl(app,
                "native://activity/com.baidu.voicesearch.discovery.ui.activity.DiscoveryDetailActivity?AGGREGATION_ID=50");
        Activity page = start(DiscoveryDetailActivity.class, shadowOf(app).getNextStartedActivity(), controllers);
        final RecyclerView list = page.findViewById(R.id.rcv_resource_detail);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Opening a game-bean title sends this query link at once, before any count is known.
        assertTrue(sentLinks().contains("dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a/api?path=/currency/query&format=apk"));

        // Stands in for the cloud's reply: the customData path matches the queried path, and
        // amount 35 is the count the title row should show.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.thirdparty.child_watch\",\"name\":\"HandleIntent\",\"messageId\":\"m2\"},"
                + "\"payload\":{\"customData\":{\"path\":\"/currency/query\",\"data\":{\"amount\":35}}}}}");
        // Runs the posted UI work so the row is rebound with the amount before it is read.
        idle();
        assertEquals("游戏中心", rowText(list, 0, R.id.tv_detail_title));
        assertEquals("35", rowText(list, 0, R.id.gamebean_sum_tv));
    }

    @Test
    public void beanPayPageAsksTheCloudForTheBeanProducts() throws Exception {
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/com.baidu.voicesearch.discovery.ui.activity.DouDouPayActivity");
        start(DouDouPayActivity.class, shadowOf(app).getNextStartedActivity(), controllers);
        boolean asked = false;
        for (String link : sentLinks()) {
            // The link ends in a device value the test does not fix, so it is matched by its
            // start; |= keeps asked true once any link matches.
            asked |= link.startsWith("dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a/api?path=/currency/listWatchVipProduct&format=apk&source=doudoucenter&device=");
        }
        assertTrue(asked);
    }

    @Test
    public void favouritesShowTheUnicastPageThenTheMusicTheCloudSends() throws Exception {
        logIn();
        // One unicast favourite with total 1, so no second page is asked for.
        answers.on("/v2/account/favorite/audio/list", "{\"status\":0,\"data\":{\"total\":1,\"list\":["
                + "{\"name\":\"西游记\",\"url\":\"dueros://audio_unicast/album/3\",\"coverUrl\":{\"imageUrl\":\"\"}}]}}");
        FavoriteActivity page = openFromHome(3, FavoriteActivity.class);
        assertEquals("我的收藏", ((TextView) page.findViewById(R.id.tv_favorite_title)).getText().toString());
        final RecyclerView unicast = page.findViewById(R.id.rcv_favorite_unicast);
        waitUntil(() -> unicast.getAdapter().getItemCount() >= 1);
        // The first request is page 1 with page size 20.
        assertTrue(answers.paths().contains("/v2/account/favorite/audio/list?page=1&psize=20"));
        assertEquals("西游记", rowText(unicast, 0, R.id.tv_favorite_unicast_name));

        // The music tab gets its data only by a directive: it sends the favourite search link, and
        // the list fills when a RenderAudioList arrives.
        tap(page.findViewById(R.id.rl_favorite_tab_music));
        assertTrue(sentLinks().contains("dueros://audio_music/search/favorite"));
        // serviceCategory MUSIC is what lets this list into the music tab.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen_extended_card\",\"name\":\"RenderAudioList\",\"messageId\":\"m1\"},"
                + "\"payload\":{\"token\":\"t1\",\"audioItems\":[{\"title\":\"小星星\",\"titleSubtext1\":\"儿歌\","
                + "\"numeration\":1,\"url\":\"dueros://audio_music/play?token=s1\"}]},"
                + "\"property\":{\"serviceCategory\":\"MUSIC\"}}}");
        idle();
        RecyclerView music = page.findViewById(R.id.rcv_favorite_music);
        assertEquals("小星星", rowText(music, 0, R.id.favorite_music_name));
        assertEquals("儿歌", rowText(music, 0, R.id.favorite_music_singer));
    }

    @Test
    public void purchasesShowOnlyAudioUnicastOrdersUnderTheRowTitle() throws Exception {
        logIn();
        // Two orders, of which only the skillAudioUnicast one should be listed; the vip order is
        // dropped.
        answers.on("/v2/account/order/list", "{\"has_next_page\":false,\"data\":["
                + "{\"orderName\":\"成语故事\",\"orderType\":\"skillAudioUnicast\",\"trackCount\":\"12\",\"resourceUrl\":\"dueros://audio_unicast/album/5\"},"
                + "{\"orderName\":\"会员\",\"orderType\":\"vip\"}]}");
        Activity page = openFromHome(4, SubActivity.class);
        final RecyclerView list = page.findViewById(R.id.rcv_purchased);
        // A count of 1, not 2, is what shows the vip order was filtered out.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(answers.paths().contains("/v2/account/order/list?page_num=1&page_size=20"));
        assertEquals("已购专辑", ((TextView) page.findViewById(R.id.tv_purchased_title)).getText().toString());
        assertEquals("成语故事", rowText(list, 0, R.id.id_tv_OrderName));
        // The string trackCount "12" is shown inside the track-count text, not as a bare number.
        assertEquals("共12集", rowText(list, 0, R.id.id_tv_OrderTrackCount));

        tap(row(list, 0));
        assertEquals("dueros://audio_unicast/album/5", sentLinks().get(0));
    }

    @Test
    public void purchasedActivityShowsItsTitle() throws Exception {
        logIn();
        // An empty data list with has_next_page false ends loading right after the first page.
        answers.on("/v2/account/order/list", "{\"has_next_page\":false,\"data\":[]}");
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/com.baidu.voicesearch.discovery.ui.activity.PurchasedActivity");
        Activity page = start(PurchasedActivity.class, shadowOf(app).getNextStartedActivity(), controllers);
        // With no orders, the empty view is shown, and the title must still be set.
        waitUntil(() -> page.findViewById(R.id.rl_purchase_empty).getVisibility() == View.VISIBLE);
        assertEquals("已购专辑", ((TextView) page.findViewById(R.id.tv_purchased_title)).getText().toString());
    }
}
