/*
 * Drives the VIP purchase page and the coin shop under Robolectric, opening each through the same
 * launch-link handler the app uses. UserServer answers HTTP calls, and EventBus delivers
 * VIP-change events into this test. The first test polls the pay-status URL, which answers status
 * 0 until the test switches it to 200. It then expects a VIP-on event and the page to close. The
 * second test finds the product-list request among the SDK's sent events, pushes a directive
 * carrying two products, and checks that pressing buy sends the first product's link.
 */
package com.baidu.voicesearch.user;

import static com.baidu.voicesearch.TestPages.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.QrConstants;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP purchase page and the coin shop, opened by the links the cloud and the host use.
 */
@RunWith(RobolectricTestRunner.class)
public class VipShopTest {

    /**
     * A new server per test instance; setUp starts it and tearDown shuts it down, so answers and
     * recorded requests never carry over between tests.
     */
    private final UserServer server = new UserServer();
    /**
     * Holds the isVip flag of each VipChangeEvent in arrival order; the first test reads it both
     * to prove nothing happened while unpaid and to detect the switch to VIP.
     */
    private final List<Boolean> vipChanges = new ArrayList<>();

    /**
     * Receives events only between register in setUp and unregister in tearDown.
     */
    @Subscribe
    public void onVipChange(CommonEvent.VipChangeEvent event) {
        vipChanges.add(event.isVip);
    }

    @Before
    public void setUp() throws Exception {
        // Started first so that every request made during setup and the tests goes to the local
        // server and outside image hosts are not fetched.
        server.start();
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        // The expiry is one hour (3,600,000 ms) past now, so the token stays unexpired for the
        // whole test.
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
        String image = server.url("/img/intro.png");
        // Both intro-image URLs point at a path with no answer, so loading them gets a 404 from
        // the local server instead of a network fetch.
        WatchConfig.getInstance().updateWatchConfig("{\"userPlugin\":{\"vipIntroduceImgUrl\":\"" + image
                + "\",\"funvipIntroduceImgUrl\":\"" + image + "\"}}");
        // Must be paired with the unregister in tearDown, or EventBus would keep this instance and
        // deliver events to it in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void vipPagePollsPayStatusAndTurnsVipOnlyWhenServerSaysPaid() {
        // Status 0 is the unpaid answer; the page should keep polling and must not report VIP.
        String statusUrl = server.url("/vip/pay/status");
        server.answers.put("/vip/pay/status", "{\"status\":0}");
        Application app = RuntimeEnvironment.getApplication();
        // Both inner URLs are Uri-encoded so their own '?', '&' and '=' stay inside their
        // parameter instead of splitting the outer query.
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/com.baidu.voicesearch.user.UserVipBuyActivity?duer_qr_url="
                + Uri.encode("https://pay.example/vip?tab=xiaodu_watch_vip") + "&duer_qr_pay_status_url=" + Uri.encode(statusUrl));
        Intent intent = UserServer.nextStarted();
        final UserVipBuyActivity page = Robolectric.buildActivity(UserVipBuyActivity.class, intent).setup().get();
        assertTrue(page.findViewById(R.id.vip_selected_view).isShown());

        // getPath includes the query, hence startsWith; three hits show the page polled repeatedly
        // while unpaid, and waitFor gives up after 100 rounds if it never does.
        UserServer.waitFor(() -> server.requests.stream().filter(r -> r.getPath().startsWith("/vip/pay/status")).count() >= 3);
        assertFalse(page.isFinishing());
        assertTrue(vipChanges.isEmpty());

        // answers is a ConcurrentHashMap, so the dispatcher thread sees the new 200 body on its
        // next poll.
        server.answers.put("/vip/pay/status", "{\"status\":200}");
        // Both tabs poll the same status URL; the page closes on the first 200, the VIP tab's answer may come next.
        UserServer.waitFor(() -> vipChanges.contains(Boolean.TRUE));
        assertTrue(page.isFinishing());
        assertTrue(vipChanges.contains(Boolean.TRUE));
        // The page must have recorded the polled status URL in the shared pay-status list.
        assertTrue(QrConstants.mPayStatusList.contains(statusUrl));
    }

    @Test
    public void coinShopListsCloudProductsAndBuysTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier events so the loop below only sees what this page sends.
        DcsFramework.getInstance().clearSentEvents();
        LaunchpadUtils.dealwithLaunchUrl(app, "native://activity/com.baidu.voicesearch.user.UserDouBuyActivity?source=doudoucenter");
        Intent intent = UserServer.nextStarted();
        UserDouBuyActivity page = Robolectric.buildActivity(UserDouBuyActivity.class, intent).setup().get();
        String asked = null;
        // Keeps the last matching event, so a repeated list request is judged by its latest URL.
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null && event.url.contains("/currency/listWatchVipProduct")) {
                asked = event.url;
            }
        }
        // The assertion message is the found URL, or "null" when nothing matched, to show what was
        // actually sent.
        assertTrue(String.valueOf(asked), asked != null && asked.contains("source=doudoucenter"));

        // A HandleIntent directive whose customData path matches the list request, carrying two
        // products, each with a price, sale price and linkUrl.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.bot_app_sdk\",\"name\":\"HandleIntent\"},\"payload\":{\"customData\":"
                + "{\"path\":\"/currency/listWatchVipProduct\",\"data\":{\"products\":["
                + "{\"text\":\"100度币\",\"description\":\"送10度币\",\"price\":1200,\"salePrice\":1000,\"linkUrl\":\"dueros://shop/buy?id=1\"},"
                + "{\"text\":\"500度币\",\"description\":\"送80度币\",\"price\":6000,\"salePrice\":5000,\"linkUrl\":\"dueros://shop/buy?id=2\"}"
                + "]}}}}}");
        final RecyclerView goods = page.findViewById(R.id.user_goods_rv);
        // Waits for the second product to be bound, then checks the first as well and that the
        // loading view is gone.
        UserServer.waitFor(() -> shownTexts(goods).contains("500度币"));
        assertTrue(shownTexts(goods).toString(), shownTexts(goods).contains("100度币"));
        assertFalse(page.findViewById(R.id.ll_loading_root).isShown());

        // Cleared again so the last sent event can only come from the buy click.
        DcsFramework.getInstance().clearSentEvents();
        page.findViewById(R.id.user_buy_btn).performClick();
        List<DcsFramework.SentEvent> sent = DcsFramework.getInstance().getSentEvents();
        // No product was tapped, so the buy uses the first one (id=1).
        assertEquals("dueros://shop/buy?id=1", sent.get(sent.size() - 1).url);
    }
}
