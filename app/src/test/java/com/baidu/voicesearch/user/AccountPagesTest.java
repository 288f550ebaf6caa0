/*
 * Robolectric tests that drive two user-centre pages against UserServer, a local HTTP server that
 * replies with canned JSON per path and records each request. Each page is opened through
 * UserStart; openPage takes the intent that UserServer.nextStarted hands back and builds the
 * SubActivity from it. The account test logs in, checks the fetched name and masked phone, then
 * confirms logout and checks the unbind POST, the logged-out state and that the page finishes. The
 * about test checks the feedback-code request and the intent that opens the terms page.
 */
package com.baidu.voicesearch.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.user.ui.AboutUsFragment;
import com.baidu.voicesearch.user.ui.UserBaiduInfoFragment;
import com.baidu.voicesearch.user.ui.UserConnectUsFragment;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The account pages of the user centre: the Baidu account page and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private final UserServer server = new UserServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The started intent must target SubActivity, which shows the named fragment; building it with
     * setup() runs the page through to resumed.
     */
    private SubActivity openPage(String fragmentName) {
        UserStart.startWithFragment(RuntimeEnvironment.getApplication(), fragmentName);
        Intent intent = UserServer.nextStarted();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    @Test
    public void accountPageShowsServerUserInfoAndLogsOutWhenServerAgrees() {
        // A token that expires 3,600,000 ms (one hour) from now lets the page run as logged in;
        // the final isLogin check proves that logout clears it.
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
        server.answers.put("/v2/account/watchvip/userinfo",
                "{\"code\":\"0\",\"data\":{\"userInfo\":{\"userName\":\"小明\",\"phone\":\"138****0000\"}}}");
        server.answers.put("/wechat/watch/account/unbind", "{\"status\":0}");

        // The latch is counted down only after openPage returns, so anything in the server waiting
        // on hold resumes after the page's views exist.
        server.hold = new CountDownLatch(1);
        final SubActivity page = openPage(UserBaiduInfoFragment.class.getName());
        server.hold.countDown();
        final TextView nickname = page.findViewById(R.id.user_nickname_tv);
        // waitFor polls until the fetched name is shown, because the reply does not arrive
        // synchronously.
        UserServer.waitFor(() -> "小明".equals(nickname.getText().toString()));
        assertEquals("小明", nickname.getText().toString());
        assertEquals("138****0000", ((TextView) page.findViewById(R.id.user_vip_info_tv)).getText().toString());
        // Only the first query parameter is checked: from=watch&x=y splits into from=watch.
        assertEquals("from=watch", server.sent("/v2/account/watchvip/userinfo").getRequestUrl().query().split("&")[0]);

        // Logout first shows a confirm layout, and only the OK button sends the unbind request.
        page.findViewById(R.id.logout_tv).performClick();
        assertTrue(page.findViewById(R.id.user_login_out_layout).isShown());
        page.findViewById(R.id.id_btn_ok).performClick();
        RecordedRequest unbind = server.sent("/wechat/watch/account/unbind");
        assertEquals("POST", unbind.getMethod());
        assertTrue(unbind.getBody().readUtf8().contains("deviceUuid"));
        // The test waits for the page to close before checking the login state.
        UserServer.waitFor(page::isFinishing);
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutPageShowsServerFeedbackCodeAndOpensTermsPage() {
        server.answers.put("/v2/watch/debug/feedback", "{\"data\":{\"code\":\"FB-2024\"}}");

        SubActivity page = openPage(AboutUsFragment.class.getName());
        final TextView code = page.findViewById(R.id.about_debug_code);
        UserServer.waitFor(code::isShown);
        // The label 反馈码： is joined to the code field of the reply.
        assertEquals("反馈码：FB-2024", code.getText().toString());
        String form = server.sent("/v2/watch/debug/feedback").getBody().readUtf8();
        assertTrue(form, form.contains("skinId="));
        assertTrue(((TextView) page.findViewById(R.id.about_version)).getText().toString().startsWith("Version "));

        page.findViewById(R.id.terms_conditions_view).performClick();
        Intent terms = UserServer.nextStarted();
        // The terms link opens another SubActivity and names its fragment and arguments in the
        // :duer:show_fragment extras; the desc argument becomes the page's heading text.
        assertEquals(UserConnectUsFragment.class.getName(), terms.getStringExtra(":duer:show_fragment"));
        Bundle args = terms.getBundleExtra(":duer:show_fragment_args");
        assertEquals("用户协议", args.getString("desc"));
        SubActivity termsPage = Robolectric.buildActivity(SubActivity.class, terms).setup().get();
        assertEquals("用户协议", ((TextView) termsPage.findViewById(R.id.id_tv_QrsacnDesc)).getText().toString());
    }
}
