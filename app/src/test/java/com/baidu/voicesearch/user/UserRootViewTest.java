package com.baidu.voicesearch.user;

import static com.baidu.voicesearch.TestPages.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.baidu.voicesearch.NewMainActivity;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.bean.LoginInfoBean;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.xueba.NoImageHost;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.user.ui.view.UserRootView;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The user centre: the home pager's second page shows the user plugin's root view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class UserRootViewTest {

    private final MockWebServer server = new MockWebServer();
    private volatile boolean loggedInAnswer;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/login/status")) {
                    String data = loggedInAnswer
                            ? "{\"accessToken\":\"token-a\",\"refreshToken\":\"token-r\",\"userId\":\"7\",\"expireTime\":3600}"
                            : "{}";
                    return new MockResponse().setBody("{\"status\":0,\"data\":" + data + "}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        HttpConfig.setBaseUrl(server.url("").toString());
        NoImageHost.install();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private UserRootView openUserCentre() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.STARTUP_PERMISSIONS);
        SharePreferenceUtil.put("prefs_guide_key", false);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager2 pager = main.findViewById(R.id.new_view_pager);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<UserRootView> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), found);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void collect(View view, List<UserRootView> found) {
        if (view instanceof UserRootView) {
            found.add((UserRootView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void userPageShowsLoggedOutHeaderAndMenuThenLogsInFromPolledStatus() {
        UserRootView root = openUserCentre();
        assertTrue(root.isShown());
        List<String> shown = shownTexts(root);
        // Logged out: the classmate header asks to create a number, the menu comes from the
        // bundled user_more_info_data.json less its logged-in entries, and there is no logout.
        assertTrue(shown.toString(), shown.contains("创建同学号"));
        assertTrue(shown.toString(), shown.contains("关于我们"));
        assertFalse(shown.toString(), shown.contains("我的订单"));
        assertFalse(root.findViewById(com.baidu.voicesearch.user.R.id.logout_tv).isShown());

        // A login QR page hands over its status URL; the page polls it until the tokens come.
        LoginInfoBean info = new LoginInfoBean();
        info.loginToken = "login-token";
        info.loginStatusUrl = server.url("/login/status").toString();
        EventBus.getDefault().post(new UserEvent.UserLoginEvent(info));
        root.onPluginViewResume(root.getContext());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(AccountManager.getInstance().isLogin());

        loggedInAnswer = true;
        for (int i = 0; i < 50 && !AccountManager.getInstance().isLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            sleep();
        }
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("token-a", AccountManager.getInstance().getAccessToken());
        assertTrue(root.findViewById(com.baidu.voicesearch.user.R.id.logout_tv).isShown());
        assertTrue(shownTexts(root).contains("我的订单"));
    }
}
