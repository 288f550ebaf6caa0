/*
 * Opens the discovery home the way the voice page does, by following the link of the banner named
 * 发现 in the shipped watch config. It then checks the grid built from the discovery config that a
 * local server returns. DiscoveryServer maps request paths to bodies and records the paths it is
 * asked for; tests can add answers before the page opens. Each test starts the SDK with cleared
 * sent events and registers on the EventBus to collect card events. tearDown unregisters and
 * releases the SDK and the server. Each row tap is checked by the links sent, the activity started
 * or the card posted.
 */
package com.baidu.voicesearch.discovery;

import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.start;
import static com.baidu.voicesearch.TestPages.tap;
import static com.baidu.voicesearch.TestPages.waitUntil;
import static com.baidu.voicesearch.discovery.DiscoveryServer.row;
import static com.baidu.voicesearch.discovery.DiscoveryServer.rowText;
import static com.baidu.voicesearch.discovery.DiscoveryServer.sentLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.bean.VoiceConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.discovery.ui.activity.SubActivity;
import com.baidu.voicesearch.discovery.ui.fragment.MoreSkillFragment;
import com.baidu.voicesearch.discovery.ui.fragment.VipDiscoveryFragment;
import com.baidu.voicesearch.discovery.ui.widget.DiscoveryRootView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
 * The discovery home, opened from its entry in the voice page banner of the shipped watch config:
 * the grid the server's discovery config gives, and what its rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryHomeTest {
    /**
     * Four templates: skill, resource, favourites and VIP. The tests read the skill title at 0,
     * 讲故事 at 1, the more row at 2, 三只小猪 at 4 and 我的收藏 at 6, and tap the VIP row at 7. Only one
     * skill shows because count is 1; 听儿歌 goes to the more list.
     */
    static final String HOME_CONFIG = "{\"status\":0,\"data\":["
            + "{\"templateType\":\"skill\",\"title\":\"技能推荐\",\"count\":1,\"moreTitle\":\"更多技能\","
            + "\"list\":[{\"name\":\"讲故事\"},{\"name\":\"听儿歌\"}]},"
            + "{\"templateType\":\"resource\",\"title\":\"精选\","
            + "\"list\":[{\"name\":\"三只小猪\",\"resourceUrl\":\"dueros://audio_unicast/album/1\"}]},"
            + "{\"templateType\":\"favorite_purchased\",\"title\":\"我的积累\","
            + "\"list\":[{\"name\":\"我的收藏\",\"clickId\":\"favorite\"}]},"
            + "{\"templateType\":\"resource_vip\",\"list\":[{\"name\":\"会员专区\"}]}]}";

    /**
     * Controllers of every activity a test starts, including the home at index 0.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Filled by onCard as cards are posted on the EventBus.
     */
    private final List<CommonEvent.CardEvent> cards = new ArrayList<>();
    private MockWebServer server;
    private DiscoveryServer answers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // The registered path stops at discovery_, while the page asks for the path with a version
        // suffix, so the answer is matched on this beginning.
        answers = new DiscoveryServer().on("/v2/watch/config?key=watchconfig&type=discovery_", HOME_CONFIG);
        server.setDispatcher(answers);
        serve(server);
        DuerSdkManager.init(app);
        DcsFramework.getInstance().clearSentEvents();
        // Registered after SDK setup so that onCard receives the cards the pages post.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        releaseSdkAndServer(server);
    }

    @Subscribe
    public void onCard(CommonEvent.CardEvent event) {
        cards.add(event);
    }

    private RecyclerView openHome() throws Exception {
        String link = null;
        // If more than one banner is named 发现, the last one wins.
        for (VoiceConfigBean.BannerBean banner : WatchConfig.getInstance().getBannerList()) {
            if ("发现".equals(banner.name)) {
                link = banner.linkClick;
            }
        }
        assertNotNull("no Discovery entry in the voice page banner", link);
        // The link becomes an intent started on the application, which the next step takes and
        // runs through a controller kept in controllers.
        LaunchpadUtils.dealwithLaunchUrl(app, link);
        Activity home = start(com.baidu.voicesearch.core.activity.SubActivity.class,
                shadowOf(app).getNextStartedActivity(), controllers);
        final RecyclerView grid = home.findViewById(R.id.rcv_more_skill);
        // The grid must sit directly inside DiscoveryRootView; the pause test reaches that root
        // through getParent.
        assertTrue(grid.getParent() instanceof DiscoveryRootView);
        // The config is loaded off the main thread, so the test waits until the grid is shown.
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        return grid;
    }

    @Test
    public void homeShowsTheServerGridAndAResourceRowPlaysItsLink() throws Exception {
        RecyclerView grid = openHome();
        // The first path the server received carries the version suffix.
        assertEquals("/v2/watch/config?key=watchconfig&type=discovery_version3.5_other", answers.paths().get(0));
        assertEquals(View.GONE, ((View) grid.getParent()).findViewById(R.id.discovery_loading_root).getVisibility());
        assertEquals("技能推荐", rowText(grid, 0, R.id.tv_more_title));
        assertEquals("讲故事", rowText(grid, 1, R.id.tv_more_skill_name));
        assertEquals("更多技能", rowText(grid, 2, R.id.discovery_more_title));
        assertEquals("三只小猪", rowText(grid, 4, R.id.tv_more_resource_name));
        assertEquals("我的收藏", rowText(grid, 6, R.id.tv_more_skill_name));

        // Tapping a resource row sends its resourceUrl as a link.
        tap(row(grid, 4));
        assertEquals("dueros://audio_unicast/album/1", sentLinks().get(0));
    }

    @Test
    public void homeIsHiddenWhileStoppedAndShownAgainOnResume() throws Exception {
        View root = (View) openHome().getParent();
        // Index 0 is the home, the only activity started so far.
        ActivityController<?> home = controllers.get(0);
        home.pause().stop();
        // Stopping the home hides its root view; resume must show it again.
        assertEquals(View.GONE, root.getVisibility());
        home.restart().resume();
        assertEquals(View.VISIBLE, root.getVisibility());
    }

    @Test
    public void loggedOutFavouritesShowTheLoginCardInstead() throws Exception {
        RecyclerView grid = openHome();
        tap(row(grid, 6));
        // With no login, no page starts; instead exactly one REQUIRE_LOGIN card is posted with the
        // login prompt text.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, cards.size());
        assertEquals(CommonEvent.CardEvent.CardType.REQUIRE_LOGIN, cards.get(0).cardType);
        assertEquals("登录后才能查看你的收藏哦", cards.get(0).text);
    }

    @Test
    public void vipRowOpensTheVipAreaWithItsOwnConfig() throws Exception {
        // Registered before the home opens. The single resource template yields two rows, a title
        // and one item, which the wait below expects.
        answers.on("/v2/watch/config?key=watchconfig&type=vip_resource_", "{\"data\":[{\"templateType\":\"resource\","
                + "\"title\":\"会员故事\",\"list\":[{\"name\":\"小猪佩奇\",\"resourceUrl\":\"dueros://audio_unicast/album/9\"}]}]}");
        RecyclerView grid = openHome();
        tap(row(grid, 7));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VipDiscoveryFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Activity vip = start(SubActivity.class, intent, controllers);
        final RecyclerView list = vip.findViewById(R.id.rcv_more_vip_resource);
        // The VIP list loads on its own request, so the test waits for both rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, vip.findViewById(R.id.ll_loading_root).getVisibility());
        assertEquals("会员故事", rowText(list, 0, R.id.tv_more_title));
        assertEquals("小猪佩奇", rowText(list, 1, R.id.tv_more_resource_name));

        tap(row(list, 1));
        // Tapping a VIP item finishes the VIP page and sends the item's link.
        assertTrue(vip.isFinishing());
        assertEquals("dueros://audio_unicast/album/9", sentLinks().get(0));
    }

    @Test
    public void moreRowListsTheSkillsPastTheTemplateCount() throws Exception {
        RecyclerView grid = openHome();
        tap(row(grid, 2));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreSkillFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        Activity more = start(SubActivity.class, intent, controllers);
        RecyclerView list = more.findViewById(R.id.discovery_more_skill_rv);
        // With count 1, the home showed one skill, so the more list holds the remaining one, 听儿歌.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("听儿歌", rowText(list, 0, R.id.tv_more_skill_name));
    }
}
