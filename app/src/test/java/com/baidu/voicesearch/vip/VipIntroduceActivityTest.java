/*
 * Opens the VIP benefits page through StartupUtil and feeds it a benefits config from VipServer.
 * The page picks the device entry whose comma-separated clientId contains this build's client id.
 * If there is none, it uses defaultVipData; each entry becomes a tab with an optional "new" mark.
 * For a signed-in VIP whose plan renews, the open button turns into renewal management and starts
 * RenewalManagerFragment with the user name. tearDown releases both the SDK and the server.
 */
package com.baidu.voicesearch.vip;

import static com.baidu.voicesearch.TestPages.releaseSdkAndServer;
import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipConstants;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.vip.widget.VipTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * VIP 权益页：从 StartupUtil.startVipIntroduceActivity（native:// 链接）进入，权益配置来自服务端。
 */
@RunWith(RobolectricTestRunner.class)
public class VipIntroduceActivityTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        serve(server);
        DuerSdkManager.init(app);
    }

    @After
    public void tearDown() throws Exception {
        releaseSdkAndServer(server);
    }

    /**
     * Two device entries: one for another device, and one whose clientId list holds "first" and
     * then this build's id. Matching must therefore split the list, and the page must not take the
     * first entry or the default.
     */
    private String config() {
        return "{\"deviceList\":["
                + "{\"clientId\":\"other-watch\",\"vipDataList\":[{\"name\":\"别的设备\"}]},"
                + "{\"clientId\":\"first," + BuildConfigUtils.getClientId() + "\",\"vipDataList\":["
                + "{\"name\":\"故事\",\"isNew\":true},{\"name\":\"儿歌\",\"isNew\":false}]}],"
                + "\"defaultVipData\":[{\"name\":\"默认\"}]}";
    }

    /**
     * Starts the page the way the app does and asserts the intent's target before building it.
     */
    private VipIntroduceActivity open() {
        StartupUtil.startVipIntroduceActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VipIntroduceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VipIntroduceActivity.class, intent).setup().get();
    }

    @Test
    public void notVipSeesDeviceBenefitsAndOpensVipFromMainPage() throws Exception {
        // Only the config path is answered; any other request, such as a status check, gets a 404.
        server.setDispatcher(new VipServer().on("/v2/watch/config", config()));
        VipIntroduceActivity activity = open();

        final VipTabLayout tabs = activity.findViewById(R.id.vip_tab_view);
        waitUntil(() -> tabs.getTabCount() > 0);
        // The first recorded request must be the config fetch with its key and type query.
        RecordedRequest request = server.takeRequest();
        assertEquals("/v2/watch/config?key=watchconfig&type=new_privilege3.5", request.getPath());
        // Two tabs come from the matched entry, in order; only the first is marked new.
        assertEquals(2, tabs.getTabCount());
        assertEquals("故事", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.vip_tab_title_view)).getText());
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.vip_tab_new_view).getVisibility());
        assertEquals("儿歌", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.vip_tab_title_view)).getText());
        assertEquals(View.GONE, tabs.getTabAt(1).getCustomView().findViewById(R.id.vip_tab_new_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading_root).getVisibility());

        Button openVip = activity.findViewById(R.id.vip_open_button);
        assertEquals("立即开通", openVip.getText().toString());
        openVip.performClick();
        // Opening VIP hands off to the voice assistant intent and finishes this page.
        assertEquals(Intent.ACTION_VOICE_ASSIST, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        // Lets the posted link event go out before reading the last sent event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DcsFramework.SentEvent last = lastEvent();
        assertEquals(VipConstants.LINKCLIK_OPEN_VIP_URL + "?source=vip_introduce", last.url);
    }

    @Test
    public void deviceWithoutEntryGetsDefaultBenefits() throws Exception {
        // The second entry has no clientId and an empty list, so nothing matches and the single
        // default tab is used.
        server.setDispatcher(new VipServer().on("/v2/watch/config", "{\"deviceList\":["
                + "{\"clientId\":\"other-watch\",\"vipDataList\":[{\"name\":\"别的设备\"}]},{\"vipDataList\":[]}],"
                + "\"defaultVipData\":[{\"name\":\"默认\"}]}"));
        VipIntroduceActivity activity = open();

        final VipTabLayout tabs = activity.findViewById(R.id.vip_tab_view);
        waitUntil(() -> tabs.getTabCount() > 0);
        assertEquals(1, tabs.getTabCount());
        assertEquals("默认", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.vip_tab_title_view)).getText());
    }

    @Test
    public void signedRenewalVipGetsRenewalManagement() throws Exception {
        // Signs in with a token valid for one more hour, which makes the page ask for VIP status.
        AccountManager.getInstance().setAccessToken("access", "refresh", "user-1",
                System.currentTimeMillis() + 3600_000L);
        // endTimestamp is in seconds: now in ms divided by 1000, plus 86,400, is one day ahead, so
        // the VIP is still active; isRenewal 1 marks a signed renewal.
        long end = System.currentTimeMillis() / 1000 + 86400;
        server.setDispatcher(new VipServer()
                .on("/v2/watch/config", config())
                .on("/v2/account/watchvip/status", "{\"status\":0,\"data\":{\"vipStatusList\":[{\"type\":\"XIAODU_WATCH_VIP\","
                        + "\"endTimestamp\":" + end + ",\"isRenewal\":1}],"
                        + "\"userInfo\":{\"userName\":\"小明\",\"userAvatarUrl\":\"\"}}}"));
        VipIntroduceActivity activity = open();

        final Button openVip = activity.findViewById(R.id.vip_open_button);
        // The button text changes only after the status answer arrives, so the test waits on it.
        waitUntil(() -> "续费管理".equals(openVip.getText().toString()));
        openVip.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        // The fragment name and the user name travel as intent extras to SubActivity.
        assertEquals(RenewalManagerFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        assertEquals("小明", intent.getBundleExtra(BaseActivity.DUER_SHOW_FRAGMENT_ARGUMENTS).getString("key_user_name"));
    }

    /**
     * Asserts that the list is non-empty first, so a missing event fails with "no event sent"
     * instead of an index error.
     */
    private static DcsFramework.SentEvent lastEvent() {
        java.util.List<DcsFramework.SentEvent> events = DcsFramework.getInstance().getSentEvents();
        assertTrue("no event sent", events.size() > 0);
        return events.get(events.size() - 1);
    }
}
