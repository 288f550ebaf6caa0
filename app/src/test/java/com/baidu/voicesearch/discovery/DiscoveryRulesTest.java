/*
 * Checks the rules behind the discovery pages against a MockWebServer dispatched by
 * DiscoveryServer. The rules covered are where the home grid's config comes from, which config
 * items are kept, and how the favourites, purchases and aggregation lists page, fail and retry.
 * setUp registers no answers. Each test registers only the paths it needs, so any path left
 * unregistered sees what the dispatcher returns by default. The small builders skills, config,
 * unicastPage and orders produce the JSON bodies. The open helpers start the page under test and
 * hand every controller to one shared list.
 */
package com.baidu.voicesearch.discovery;

import static com.baidu.voicesearch.TestPages.idle;
import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.waitUntil;
import static com.baidu.voicesearch.discovery.DiscoveryServer.layOut;
import static com.baidu.voicesearch.discovery.DiscoveryServer.rowText;
import static com.baidu.voicesearch.discovery.DiscoveryServer.sentLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.discovery.ui.activity.FavoriteActivity;
import com.baidu.voicesearch.discovery.ui.activity.SubActivity;
import com.baidu.voicesearch.discovery.ui.fragment.AggregationFragment;
import com.baidu.voicesearch.discovery.ui.fragment.PurchasedFragment;
import com.baidu.voicesearch.ui.fragment.PluginMappingFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The rules the discovery pages rest on: which config the grid shows (server, last good one,
 * shipped one) and which of its items, and how the lists page, fail and retry.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryRulesTest {
    /**
     * Config path the home grid requests; tests answer it to control the grid.
     */
    private static final String CONFIG = "/v2/watch/config?key=watchconfig&type=discovery_";

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MockWebServer server;
    private DiscoveryServer answers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Left without a config answer here, so a test that registers none sees how the grid
        // behaves with no usable server config.
        answers = new DiscoveryServer();
        server.setDispatcher(answers);
        serve(server);
        DuerSdkManager.init(app);
        DcsFramework.getInstance().clearSentEvents();
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    /**
     * Opens the grid inside the host's plugin page and returns it once it is visible, that is,
     * once a config has been applied.
     */
    private RecyclerView openHome() throws Exception {
        Intent plugin = new Intent(app, com.baidu.voicesearch.core.activity.SubActivity.class)
                .putExtra(BaseActivity.DUER_SHOW_FRAGMENT, PluginMappingFragment.class.getName());
        Activity host = start(com.baidu.voicesearch.core.activity.SubActivity.class, plugin, controllers);
        final RecyclerView grid = host.findViewById(R.id.rcv_more_skill);
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        return grid;
    }

    /**
     * Wraps the given items in one skill template; config then wraps templates in a status-0
     * reply.
     */
    private static String skills(String... items) {
        return "{\"templateType\":\"skill\",\"title\":\"技能推荐\",\"list\":[" + String.join(",", items) + "]}";
    }

    private static String config(String... templates) {
        return "{\"status\":0,\"data\":[" + String.join(",", templates) + "]}";
    }

    private static void logIn() {
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1", System.currentTimeMillis() + 3600_000L);
    }

    @Test
    public void withoutAServerAnswerTheGridComesFromTheShippedConfig() throws Exception {
        RecyclerView grid = openHome();
        // Built from the config shipped with the app: a skill at row 1, the more row at 5, and the
        // favourites item at 7.
        assertEquals("讲故事", rowText(grid, 1, R.id.tv_more_skill_name));
        assertEquals("更多技能", rowText(grid, 5, R.id.discovery_more_title));
        assertEquals("我的收藏", rowText(grid, 7, R.id.tv_more_skill_name));
    }

    @Test
    public void aFailedStatusShowsTheLastGoodConfig() throws Exception {
        // The first open gets a good config, which the next open can fall back to.
        answers.on(CONFIG, config(skills("{\"name\":\"猜谜语\"}")));
        assertEquals("猜谜语", rowText(openHome(), 1, R.id.tv_more_skill_name));

        // A status of 1 marks the reply as failed, so its empty data must not replace the grid.
        answers.on(CONFIG, "{\"status\":1,\"data\":[]}");
        RecyclerView again = openHome();
        // Waits until the second config request was made, so the assertion runs after the failed
        // reply was handled, not before it arrived.
        waitUntil(() -> answers.paths().size() == 2);
        assertEquals("猜谜语", rowText(again, 1, R.id.tv_more_skill_name));
    }

    @Test
    public void itemsOutOfTheirShowTimeOrForOtherWatchesAreLeftOut() throws Exception {
        // Each of the first four items breaks one rule: its end time is already past, its start
        // time is still ahead, it names another client id, or it names another device model; only
        // the last item has none of these.
        answers.on(CONFIG, config(skills("{\"name\":\"已下线\",\"endShowTime\":1000}",
                "{\"name\":\"未上线\",\"startShowTime\":4102444800000}",
                "{\"name\":\"别的手表\",\"supportClientIds\":\"other-client\"}",
                "{\"name\":\"别的型号\",\"supportDevices\":\"no-such-model\"}",
                "{\"name\":\"讲故事\"}")));
        RecyclerView grid = openHome();
        // the title, the one item left, the more row
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("讲故事", rowText(grid, 1, R.id.tv_more_skill_name));
    }

    @Test
    public void theNewestSkillListThisVersionSupportsReplacesTheSkills() throws Exception {
        // Of the versioned lists, the test expects the one with the highest minSupportVersion the
        // app meets (1003, not 2000) to replace the plain skill list.
        answers.on(CONFIG, config(skills("{\"name\":\"旧技能\"}"),
                "{\"templateType\":\"skill_filter_version\",\"minSupportVersion\":1000,\"list\":[{\"name\":\"一千版技能\"}]}",
                "{\"templateType\":\"skill_filter_version\",\"minSupportVersion\":1003,\"list\":[{\"name\":\"一千零三版技能\"}]}",
                "{\"templateType\":\"skill_filter_version\",\"minSupportVersion\":2000,\"list\":[{\"name\":\"未来技能\"}]}"));
        RecyclerView grid = openHome();
        // Title, the one chosen skill, and the more row; the old skill and the other versioned
        // lists are gone.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("一千零三版技能", rowText(grid, 1, R.id.tv_more_skill_name));
    }

    @Test
    public void rowsWithANativeLinkOpenTheirPageInsteadOfAskingTheCloud() throws Exception {
        // One native link in a skill's linkUrl and one in a resource's resourceUrl; both should
        // open locally.
        answers.on(CONFIG, config(skills("{\"name\":\"作文\",\"linkUrl\":\"native://activity/composition/CompositionActivity\"}"),
                "{\"templateType\":\"resource\",\"title\":\"精选\",\"list\":[{\"name\":\"查字典\","
                        + "\"resourceUrl\":\"native://activity/dictionary/DictionaryMainActivity\"}]}"));
        RecyclerView grid = openHome();
        // Rows are title 0, skill 1, more 2, resource title 3, resource 4, so rows 1 and 4 are the
        // two linked items.
        tap(DiscoveryServer.row(grid, 1));
        assertEquals("com.baidu.voicesearch.composition.CompositionActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(DiscoveryServer.row(grid, 4));
        assertEquals("com.baidu.voicesearch.dictionary.ui.activity.DictionaryMainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Neither tap sent anything to the cloud.
        assertTrue(sentLinks().isEmpty());
    }

    /**
     * Names and album ids run from `from` to `from+count-1`, so pages chain on: (21, 21, 1) yields
     * the single item numbered 21.
     */
    private static String unicastPage(int total, int from, int count) {
        List<String> items = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            items.add("{\"name\":\"故事" + i + "\",\"url\":\"dueros://audio_unicast/album/" + i + "\"}");
        }
        return "{\"status\":0,\"data\":{\"total\":" + total + ",\"list\":[" + String.join(",", items) + "]}}";
    }

    private FavoriteActivity openFavourites() {
        logIn();
        return start(FavoriteActivity.class, new Intent(app, FavoriteActivity.class), controllers);
    }

    @Test
    public void unicastFavouritesAskForTheNextPageUntilTheServersTotal() throws Exception {
        // Total 21, with 20 items on page 1 and the last one on page 2.
        answers.on("/v2/account/favorite/audio/list?page=1&", unicastPage(21, 1, 20))
                .on("/v2/account/favorite/audio/list?page=2&", unicastPage(21, 21, 1));
        FavoriteActivity page = openFavourites();
        final RecyclerView list = page.findViewById(R.id.rcv_favorite_unicast);
        // Each poll lays the list out again, which lets the rows near its end bind; that is what
        // should trigger the page-2 request.
        waitUntil(() -> {
            layOut(list);
            return answers.paths().contains("/v2/account/favorite/audio/list?page=2&psize=20");
        });
        waitUntil(() -> list.getAdapter().getItemCount() >= 21);
        // Scrolls row 20, the 21st item, into view so it is bound before its text is read.
        list.scrollToPosition(20);
        assertEquals("故事21", rowText(list, 20, R.id.tv_favorite_unicast_name));
        // After 21 items the server's total is reached, so no third page may be asked for.
        assertFalse(answers.paths().contains("/v2/account/favorite/audio/list?page=3&psize=20"));
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyNoteAndAFailureTheRetry() throws Exception {
        // Total 0 with no items is the empty first page.
        answers.on("/v2/account/favorite/audio/list", unicastPage(0, 1, 0));
        final FavoriteActivity empty = openFavourites();
        waitUntil(() -> empty.findViewById(R.id.rl_favorite_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.ll_loading_root).getVisibility());

        // A body that does not parse as JSON is the failure case.
        answers.on("/v2/account/favorite/audio/list", "not json");
        final FavoriteActivity failed = openFavourites();
        final View retry = failed.findViewById(R.id.rl_loading_favorite_fail);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // The answer is replaced before the tap, so the retry gets a good page.
        answers.on("/v2/account/favorite/audio/list", unicastPage(1, 1, 1));
        tap(retry);
        final RecyclerView list = failed.findViewById(R.id.rcv_favorite_unicast);
        waitUntil(() -> list.getAdapter().getItemCount() >= 1);
        assertEquals("故事1", rowText(list, 0, R.id.tv_favorite_unicast_name));
    }

    @Test
    public void musicFavouritesTakeOnlyMusicListsAndPageByTheNextLink() throws Exception {
        FavoriteActivity page = openFavourites();
        tap(page.findViewById(R.id.rl_favorite_tab_music));
        RecyclerView music = page.findViewById(R.id.rcv_favorite_music);
        // A STORY list must be ignored by the music tab.
        pushAudioList("STORY", "dueros://audio_music/next?page=2", "不是音乐");
        assertEquals(0, music.getAdapter().getItemCount());

        // Only this MUSIC list is taken, and its nextPageUrl should be sent as a link once the
        // list is laid out.
        pushAudioList("MUSIC", "dueros://audio_music/next?page=2", "小星星");
        layOut(music);
        assertEquals("小星星", rowText(music, 0, R.id.favorite_music_name));
        assertTrue(sentLinks().contains("dueros://audio_music/next?page=2"));
    }

    /**
     * Each call builds a RenderAudioList directive; the title is part of its messageId, so every
     * call gives a distinct message. It then idles so the directive is handled before returning.
     */
    private static void pushAudioList(String category, String nextPageUrl, String title) {
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen_extended_card\",\"name\":\"RenderAudioList\",\"messageId\":\"m-" + title + "\"},"
                + "\"payload\":{\"token\":\"t1\",\"nextPageUrl\":\"" + nextPageUrl + "\",\"audioItems\":[{\"title\":\"" + title + "\","
                + "\"numeration\":1,\"url\":\"dueros://audio_music/play?token=s1\"}]},"
                + "\"property\":{\"serviceCategory\":\"" + category + "\"}}}");
        idle();
    }

    /**
     * One audio-unicast order per page; hasNext sets has_next_page, which decides whether a
     * further page is asked for.
     */
    private static String orders(boolean hasNext, String name) {
        return "{\"has_next_page\":" + hasNext + ",\"data\":[{\"orderName\":\"" + name + "\",\"orderType\":\"skillAudioUnicast\"}]}";
    }

    private Activity openPurchases() {
        logIn();
        // A plain caller activity, so the intent DiscoveryStart fires can be read from its own
        // shadow.
        Activity caller = Robolectric.setupActivity(Activity.class);
        DiscoveryStart.startWithFragment(caller, PurchasedFragment.class.getName());
        return start(SubActivity.class, shadowOf(caller).getNextStartedActivity(), controllers);
    }

    @Test
    public void purchasesGatherEveryPageBeforeShowing() throws Exception {
        // Page 1 says there is a next page and page 2 says there is none, so exactly two requests
        // should be made.
        answers.on("/v2/account/order/list?page_num=1&", orders(true, "第一页"))
                .on("/v2/account/order/list?page_num=2&", orders(false, "第二页"));
        Activity page = openPurchases();
        final RecyclerView list = page.findViewById(R.id.rcv_purchased);
        // The count becomes 2 in one step, which shows that rows from both pages appear together.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("第一页", rowText(list, 0, R.id.id_tv_OrderName));
        assertEquals("第二页", rowText(list, 1, R.id.id_tv_OrderName));
    }

    @Test
    public void aFailedPurchasePageShowsTheRetryWhichStartsOver() throws Exception {
        // No order answer is registered yet, and the test expects the first load to end in the
        // retry view.
        Activity page = openPurchases();
        final View retry = page.findViewById(R.id.rl_loading_fail);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // Registered for page 1 only after the failure, so the retry must start again from page 1.
        answers.on("/v2/account/order/list?page_num=1&", orders(false, "重试后"));
        tap(retry);
        final RecyclerView list = page.findViewById(R.id.rcv_purchased);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("重试后", rowText(list, 0, R.id.id_tv_OrderName));
    }

    @Test
    public void aFailedAggregationShowsTheRetryWhichAsksAgain() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Starts the aggregation page for id 40; the answer for that id is registered only after
        // the first load fails.
        AggregationFragment.start(caller, "40", "动物专辑", false);
        Activity page = start(SubActivity.class, shadowOf(caller).getNextStartedActivity(), controllers);
        final View retry = page.findViewById(R.id.rl_loading_fail);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        answers.on("/v2/discovery/aggregation/list?aggregationId=40", "{\"status\":0,\"data\":[{\"name\":\"大熊猫\"}]}");
        tap(retry);
        final RecyclerView list = page.findViewById(R.id.rcv_aggregation);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("大熊猫", rowText(list, 0, R.id.tv_more_aggregation_name));
    }

    /**
     * The plugin page's engine downloads a plugin that the watch config lists and the app does not hold.
     */
    @Test
    public void aConfiguredPluginThatIsNotBuiltInIsDownloaded() throws Exception {
        // Reads the current raw config, adds a plugin list that points at this server, and writes
        // it back, so the download request ends up in answers.paths().
        JSONObject config = new JSONObject(WatchConfig.getInstance().getRawWatchConfig());
        config.put("plugin", new JSONObject("{\"list\":[{\"name\":\"skin-story\",\"md5\":\"0\","
                + "\"downloadUrl\":\"" + server.url("/plugin/skin-story.apk") + "\",\"packageName\":\"com.example.story\"}]}"));
        WatchConfig.getInstance().updateWatchConfig(config.toString());
        // No plugin by this name or package comes with the app, so loading it means downloading it
        // from the configured URL.
        PluginEngine.get(app).loadAndDownloadPlugin("skin-story.apk", "com.example.story", null);
        waitUntil(() -> answers.paths().contains("/plugin/skin-story.apk"));
    }
}
