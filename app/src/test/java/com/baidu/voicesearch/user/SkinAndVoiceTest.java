/*
 * Covers the skin page and the voice page, with a UserServer for HTTP answers and DcsFramework for
 * sent events and pushed directives. The skin test seeds one tab holding one owned skin whose
 * download URL points back at the server, taps the open button and waits for SkinEngine to report
 * that skin. The voice test supplies the voice list through WatchConfig and answers the VIP status
 * with an empty list. It then checks that tapping a voice sends the VIP purchase URL rather than a
 * voice change. setUp stores a one-hour access token so both pages act as for a logged-in user.
 */
package com.baidu.voicesearch.user;

import static com.baidu.voicesearch.TestPages.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.user.ui.UserTtsSkinActivity;
import com.baidu.voicesearch.user.ui.activity.SkinActivity;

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
 * Skins and voices: the skin page downloads and applies a skin the server offers; the voice page
 * lists the configured voices and keeps VIP voices for VIP users.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinAndVoiceTest {

    private final UserServer server = new UserServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void skinPageDownloadsTheOwnedSkinAndAppliesIt() {
        // One tab with one skin: id 3, label "hero", owned, and downloadable from this server. The
        // label is what SkinEngine reports as the suffix afterwards.
        server.answers.put("/v2/account/skin/tab", "{\"data\":[{\"name\":\"英雄主题\",\"isNew\":1,\"skinBeanList\":["
                + "{\"id\":3,\"name\":\"英雄\",\"label\":\"hero\",\"own\":true,\"downloadUrl\":\""
                + server.url("/skins/hero.apk") + "\",\"md5\":\"0\"}]}]}");
        // The download answer is a plain text body served for the package path.
        server.answers.put("/skins/hero.apk", "skin package");
        UserStart.startWithActivity(RuntimeEnvironment.getApplication(), SkinActivity.class.getName(), null, null);
        Intent intent = UserServer.nextStarted();
        final SkinActivity page = Robolectric.buildActivity(SkinActivity.class, intent).setup().get();
        final View tabs = page.findViewById(R.id.skin_tab_view);
        UserServer.waitFor(() -> shownTexts(tabs).contains("英雄主题"));
        assertTrue(shownTexts(tabs).toString(), shownTexts(tabs).contains("英雄主题"));
        // Before the tap, no skin change is pending.
        assertFalse(SkinEngine.get().needChangeSkin());

        page.findViewById(R.id.skin_open_button).performClick();
        UserServer.waitFor(() -> "hero".equals(SkinEngine.get().getSuffix()));
        // server.sent is also called for the package path, so the test needs that download request
        // to have been made.
        server.sent("/skins/hero.apk");
        assertEquals("hero", SkinEngine.get().getSuffix());
        // The id is the seeded skin's id, 3.
        assertEquals(3, SkinEngine.get().getSkinId());
    }

    @Test
    public void voicePageListsVoicesAndSendsNonVipUsersToBuyVip() {
        // Configures two voices, with ids 103 and 5118, each with a cover image on the local
        // server.
        WatchConfig.getInstance().updateWatchConfig("{\"userPlugin\":{\"ttsSkinList\":["
                + "{\"id\":\"103\",\"title\":\"小度\",\"coverUrl\":\"" + server.url("/img/a.png") + "\"},"
                + "{\"id\":\"5118\",\"title\":\"萌娃\",\"coverUrl\":\"" + server.url("/img/b.png") + "\"}]}}");
        // An empty vipStatusList is the answer for a user without VIP.
        server.answers.put("/v2/account/watchvip/status", "{\"status\":0,\"data\":{\"vipStatusList\":[]}}");
        // Clears earlier events so the check below sees only what the page sent while starting,
        // such as the voice list request.
        DcsFramework.getInstance().clearSentEvents();
        UserStart.startWithActivity(RuntimeEnvironment.getApplication(), UserTtsSkinActivity.class.getName(), null, null);
        final UserTtsSkinActivity page = Robolectric.buildActivity(UserTtsSkinActivity.class, UserServer.nextStarted()).setup().get();
        assertTrue(sentUrls().contains("dueros://speaker_hardware/speakerVoiceList"));

        // The RenderVoiceList directive marks voice 103, the first configured one, as current.
        DcsFramework.getInstance().pushDirective("{\"directive\":{\"header\":{\"namespace\":"
                + "\"ai.dueros.device_interface.screen_extended_card\",\"name\":\"RenderVoiceList\"},"
                + "\"payload\":{\"currentVoice\":\"103\"}}}");
        final RecyclerView list = page.findViewById(R.id.tts_skin_rv);
        UserServer.waitFor(() -> shownTexts(list).contains("萌娃"));
        assertTrue(shownTexts(list).toString(), shownTexts(list).contains("小度"));

        DcsFramework.getInstance().clearSentEvents();
        // Row 1 is the second configured voice, not the current one. For this non-VIP user,
        // tapping its title has to lead to the purchase link and send no setVoice.
        View voiceRow = list.getChildAt(1);
        voiceRow.findViewById(R.id.tts_title_tv).performClick();
        UserServer.waitFor(() -> sentUrls().stream().anyMatch(u -> u.contains("buyXiaoduWatchVip")));
        List<String> sent = sentUrls();
        assertTrue(sent.toString(), sent.stream().anyMatch(u -> u.contains("buyXiaoduWatchVip?source=ttsskin")));
        assertFalse(sent.toString(), sent.stream().anyMatch(u -> u.contains("setVoice")));
    }

    /**
     * Collects the URL of every recorded event in recorded order, skipping events whose url is
     * null.
     */
    private static List<String> sentUrls() {
        List<String> urls = new ArrayList<>();
        for (DcsFramework.SentEvent event : DcsFramework.getInstance().getSentEvents()) {
            if (event.url != null) {
                urls.add(event.url);
            }
        }
        return urls;
    }
}
