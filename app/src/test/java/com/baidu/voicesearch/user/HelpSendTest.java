/*
 * Robolectric test of the page that asks family members for VIP, run against UserServer, which
 * answers per path and records requests. Setup points the watch config's VIP image at that server
 * and logs in with a token that is valid for one hour. The test serves two WeChat contacts, waits
 * until the list shows them, then taps send. It checks the sent form, the signature header derived
 * from the timestamp header, and that the page closes.
 */
package com.baidu.voicesearch.user;

import static com.baidu.voicesearch.TestPages.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.Md5Util;
import com.baidu.voicesearch.user.ui.UserHelpSendFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Asking the parents for VIP: the family's WeChat contacts come from the server, and the help
 * message goes to them as a signed form.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpSendTest {

    private final UserServer server = new UserServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        DuerSdkManager.init(RuntimeEnvironment.getApplication());
        // The page's VIP picture comes from the user plugin's config.
        WatchConfig.getInstance().updateWatchConfig("{\"userPlugin\":{\"vipIntroduceImgUrl\":\""
                + server.url("/img/vip.png") + "\"}}");
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void contactsFromServerGetTheSignedHelpMessage() {
        // Both contacts carry an openId; the send form is expected to join these ids with a comma.
        server.answers.put("/wechat/watch/user/list",
                "{\"status\":0,\"data\":[{\"nickname\":\"爸爸\",\"openId\":\"o-1\"},{\"nickname\":\"妈妈\",\"openId\":\"o-2\"}]}");
        server.answers.put("/wechat/watch/message/send", "{\"status\":0}");
        UserStart.startWithFragment(RuntimeEnvironment.getApplication(), UserHelpSendFragment.class.getName());
        final SubActivity page = Robolectric.buildActivity(SubActivity.class, UserServer.nextStarted()).setup().get();
        final RecyclerView contacts = page.findViewById(R.id.rcv_help_contact);
        // The test waits for the second contact, 妈妈, because the list fills only after the server
        // replies.
        UserServer.waitFor(() -> shownTexts(contacts).contains("妈妈"));
        assertTrue(shownTexts(contacts).toString(), shownTexts(contacts).contains("爸爸"));
        // The message is read before sending so that the form can be compared with the text as
        // shown.
        String message = ((TextView) page.findViewById(R.id.tv_help_content)).getText().toString();

        page.findViewById(R.id.rl_help_send).performClick();
        RecordedRequest sent = server.sent("/wechat/watch/message/send");
        String form = sent.getBody().readUtf8();
        // Every contact shown selected is sent to, with the message on the screen.
        assertTrue(form, form.contains("o-1,o-2"));
        assertTrue(form, form.contains(message));
        assertTrue(form, form.contains("vip_apply"));
        // The signature is Md5Util.getSHA1 over the timestamp, client id, client secret and
        // request path; recomputing it from the sent timestamp checks that the page signed this
        // exact path.
        String timestamp = sent.getHeader("timestamp");
        assertEquals(Md5Util.getSHA1(timestamp, BuildConfigUtils.getClientId(), BuildConfigUtils.getClientSecret(),
                "/wechat/watch/message/send"), sent.getHeader("signature"));
        // A successful send closes the page.
        assertTrue(page.isFinishing());
    }
}
