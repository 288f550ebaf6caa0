/*
 * Tests binding a watch account through the vendor's auth centre, using Robolectric, a fake
 * installed package for that centre and a MockWebServer that answers only the bind endpoint.
 * openHome opens the main page with the startup permissions granted and past any welcome screen;
 * starting the page sends an intent to the auth centre's package, which startedIntentTo finds. A
 * SendAuth.Resp is then written into a bundle and delivered as a new intent to the same page, and
 * takeBind waits for the bind request that answer should cause. The second test also stores an
 * open id and checks that a later auth event starts nothing.
 */
package com.baidu.voicesearch.operate;

import static com.baidu.voicesearch.TestPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.NewMainActivity;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.brirevan.authapi.communication.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Watch account binding on the vendor's watch: the voice page asks for the vendor's OAuth, the
 * vendor's auth centre answers the home page, and the code it gives is bound on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class WatchAccountBindTest {
    /**
     * Package the fake auth centre is installed under; startedIntentTo matches started intents by
     * it.
     */
    private static final String AUTH_HOST = "com.brirevan.setting";
    /**
     * Activity class named in the package's metadata, which the request intent is expected to
     * target.
     */
    private static final String AUTH_CENTRE = "com.brirevan.setting.auth.AuthCenterActivity";

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A JVM-wide system property, so tearDown clears it to keep it from reaching other tests.
        System.setProperty("voicesearch.device", "xiaotiancaiwatch");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Exact path match, with no query string; the reply carries the open id the first
                // test later finds in preferences.
                if (request.getPath().equals("/v2/account/thirdparty/oauth/bind")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":\"open-7\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        serve(server);
        // The vendor's auth centre, as its watch has it installed.
        Bundle metaData = new Bundle();
        metaData.putInt("com.brirevan.auth.center.version", 1);
        metaData.putString("com.brirevan.auth.center.activity", AUTH_CENTRE);
        PackageInfo host = new PackageInfo();
        host.packageName = AUTH_HOST;
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = AUTH_HOST;
        host.applicationInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).installPackage(host);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("voicesearch.device");
        DuerSdkManager.release();
        server.shutdown();
    }

    @Test
    public void vendorAuthCodeIsBoundOnTheServer() throws Exception {
        ActivityController<NewMainActivity> controller = openHome();

        Intent request = startedIntentTo(AUTH_HOST);
        assertNotNull("no OAuth request to the vendor's auth centre", request);
        assertEquals(AUTH_CENTRE, request.getComponent().getClassName());
        // The scope string is checked exactly as the page sends it.
        assertEquals("1,4", request.getStringExtra("xtc_auth_request_scope"));
        // The class-name extra names the main page, so the answer comes back to it.
        assertEquals(NewMainActivity.class.getName(), request.getStringExtra("_xtc_auth_api_class_name"));

        // The auth centre answers the page that asked, with the user's consent and a code.
        SendAuth.Resp resp = new SendAuth.Resp();
        // 000001 is the code this test sends with the consent, set against the -1 of the refusal
        // in the other test.
        resp.errorCode = "000001";
        resp.code = "code-42";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // newIntent hands the answer to the page already open instead of building a second one.
        controller.newIntent(new Intent(app, NewMainActivity.class).putExtras(answer));

        // Up to 20 half-second waits, about 10 s, for the bind call.
        RecordedRequest bind = takeBind(20);
        assertNotNull("no bind request", bind);
        assertEquals("POST", bind.getMethod());
        // The bind is a POST whose JSON body holds the code from the answer and the device's uuid.
        JSONObject body = new JSONObject(bind.getBody().readUtf8());
        assertEquals("code-42", body.getString("code"));
        assertTrue(body.has("deviceUuid"));
        // The reply is handled off the test thread, so preferences are polled up to 100 times at
        // 50 ms with the main looper idled between tries.
        for (int i = 0; i < 100 && "".equals(SharePreferenceUtil.get("xtc_open_id", "")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("open-7", SharePreferenceUtil.get("xtc_open_id", ""));
    }

    @Test
    public void aRefusedAuthBindsNothingAndABoundWatchAsksNoMore() throws Exception {
        ActivityController<NewMainActivity> controller = openHome();
        assertNotNull(startedIntentTo(AUTH_HOST));

        // The user refuses on the auth centre: its answer carries no success code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errorCode = "-1";
        resp.errorDesc = "user_refused";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        controller.newIntent(new Intent(app, NewMainActivity.class).putExtras(answer));
        // Four half-second waits, about 2 s, without a bind call count as none being sent.
        assertNull(takeBind(4));

        // Once the server gave the watch its open id, the home feed's later ask goes nowhere.
        SharePreferenceUtil.put("xtc_open_id", "open-1");
        EventBus.getDefault().post(new CommonEvent.ThirdPartyAuthEvent());
        ShadowLooper.idleMainLooper();
        // The first startedIntentTo already drained the queue, so an intent to the auth host here
        // could only come from the event.
        assertNull(startedIntentTo(AUTH_HOST));
    }

    private ActivityController<NewMainActivity> openHome() {
        // Granted up front so the page opens without a permission prompt in front of it.
        shadowOf(app).grantPermissions(PermissionUtil.STARTUP_PERMISSIONS);
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        // Advances the main looper's clock by 3 s, running delayed work the page posts on start.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View start = controller.get().findViewById(R.id.welcome_start_button);
        // The welcome button shows only on a first run; tapping it lets the page go on to its
        // normal start.
        if (start != null && start.isShown()) {
            start.performClick();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        return controller;
    }

    /**
     * Each try idles the main looper, then waits up to 500 ms for the next request; requests to
     * other paths are taken and dropped, and null comes back after halfSeconds tries, at once for
     * zero.
     */
    private RecordedRequest takeBind(int halfSeconds) throws InterruptedException {
        for (int i = 0; i < halfSeconds; i++) {
            ShadowLooper.idleMainLooper();
            RecordedRequest recorded = server.takeRequest(500, TimeUnit.MILLISECONDS);
            if (recorded != null && recorded.getPath().equals("/v2/account/thirdparty/oauth/bind")) {
                return recorded;
            }
        }
        return null;
    }

    /**
     * Drains the started-activity queue until an intent to packageName appears; earlier intents
     * and ones without a component are consumed, and null comes back when the queue runs out.
     */
    private Intent startedIntentTo(String packageName) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && packageName.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }
}
