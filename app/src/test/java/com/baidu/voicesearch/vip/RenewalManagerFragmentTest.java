/*
 * Opens the renewal-management fragment inside SubActivity through its static starter and checks
 * it shows the server's renewal details and the passed user name. VipServer answers the renewal
 * path with a body whose unsignUrl points back at the same server. Pressing cancel must close the
 * page and send a request to exactly that URL.
 */
package com.baidu.voicesearch.vip;

import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.utils.network.HttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/**
 * 续费管理：续费信息来自服务端，“取消续费”请求服务端给出的解约地址。
 */
@RunWith(RobolectricTestRunner.class)
public class RenewalManagerFragmentTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        serve(server);
    }

    @After
    public void tearDown() throws Exception {
        // The base URL is cleared so that nothing later points at a server that has shut down.
        HttpConfig.setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void showsRenewalInfoAndCancelsThroughUnsignUrl() throws Exception {
        // The unsign URL is absolute, on this server, with query order=7; VipServer matches it
        // through the "/unsign" prefix because getPath keeps the query.
        server.setDispatcher(new VipServer()
                .on("/v2/account/watchvip/renewal", "{\"status\":0,\"data\":{\"validTime\":\"2027-01-31\","
                        + "\"chargeTime\":\"2027-01-30\",\"payChannel\":\"微信\",\"payAmount\":\"15元\","
                        + "\"unsignUrl\":\"" + server.url("/unsign?order=7") + "\"}}")
                .on("/unsign", "{\"status\":0}"));

        // The avatar path has no answer, so its load gets a 404.
        RenewalManagerFragment.startFragment(app, "小明", server.url("/avatar.png").toString());
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Checked before building so that a wrong start target fails here, not as an odd view
        // lookup.
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();

        final TextView validTime = activity.findViewById(R.id.id_tv_ValidTime);
        // Renewal info arrives over the network, so the fields are empty until the answer is
        // bound.
        waitUntil(() -> validTime.getText().length() > 0);
        assertEquals("2027-01-31", validTime.getText().toString());
        assertEquals("2027-01-30", ((TextView) activity.findViewById(R.id.id_tv_ChargeTime)).getText().toString());
        assertEquals("微信", ((TextView) activity.findViewById(R.id.id_tv_PayChannel)).getText().toString());
        assertEquals("15元", ((TextView) activity.findViewById(R.id.id_tv_PayAmount)).getText().toString());
        assertEquals("小明", ((TextView) activity.findViewById(R.id.id_tv_UserName)).getText().toString());

        activity.findViewById(R.id.id_tv_Cancel_Renew).performClick();
        waitUntil(activity::isFinishing);
        boolean unsignSent = false;
        // Loops exactly getRequestCount times, and none were taken before, so takeRequest never
        // blocks waiting for a request that won't come.
        for (int i = server.getRequestCount(); i > 0; i--) {
            if ("/unsign?order=7".equals(server.takeRequest().getPath())) {
                unsignSent = true;
            }
        }
        assertTrue(unsignSent);
    }
}
