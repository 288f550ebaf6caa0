/*
 * Tests the user centre page that NewMainActivity's pager shows at index 1, and provides the
 * LOGGED_IN answer, openUserCentre and pollLoginStatus to other tests in the package. setUp
 * answers the login status path without tokens, so the user stays logged out until a test swaps in
 * LOGGED_IN. In pollLoginStatus, a UserLoginEvent carrying the status URL is posted and the plugin
 * view is resumed. The view then polls that URL, and once tokens arrive AccountManager reports a
 * login and the view shows the logged-in menu and the VIP line. VIP state is also driven directly
 * by posting GetUserInfoEvent on EventBus.
 */
package com.baidu.voicesearch.user;

import static com.baidu.voicesearch.TestPages.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.baidu.voicesearch.NewMainActivity;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.TestPages;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.bean.LoginInfoBean;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.user.bean.UserInfoQueryResp;
import com.baidu.voicesearch.user.ui.view.UserRootView;
import com.baidu.voicesearch.user.ui.view.UserVipInvitationView;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The user centre: the home pager's second page shows the user plugin's root view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class UserRootViewTest {

    /**
     * A status answer carrying access and refresh tokens and a user id, which UserOrderTest also
     * uses to log in.
     */
    static final String LOGGED_IN = "{\"status\":0,\"data\":{\"accessToken\":\"token-a\","
            + "\"refreshToken\":\"token-r\",\"userId\":\"7\",\"expireTime\":3600}}";

    private final UserServer server = new UserServer();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        server.answers.put("/login/status", "{\"status\":0,\"data\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        TestPages.destroyAll(controllers);
        server.stop();
    }

    /**
     * Opens the home pager's user centre page; the home page's controller goes into controllers.
     */
    static UserRootView openUserCentre(List<ActivityController<?>> controllers) {
        // Both are set before NewMainActivity is built, so its setup already sees the granted
        // permissions and the stored guide flag.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.STARTUP_PERMISSIONS);
        SharePreferenceUtil.put("prefs_guide_key", false);
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        controllers.add(controller);
        NewMainActivity main = controller.get();
        // Each one-second idle runs the tasks posted so far. setCurrentItem(1, false) jumps to the
        // user page without animation, and the second idle lets that page's views settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager2 pager = main.findViewById(R.id.new_view_pager);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<UserRootView> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), found);
        // The window has to hold exactly one UserRootView; none or two fails here.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Walks the view tree depth first and adds every UserRootView it meets, including ones nested
     * inside another.
     */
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

    /**
     * Gives network threads 100 ms of real time between looper advances, and restores the
     * interrupt flag if interrupted.
     */
    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void userPageShowsLoggedOutHeaderAndMenuThenLogsInFromPolledStatus() {
        UserRootView root = openUserCentre(controllers);
        assertTrue(root.isShown());
        List<String> shown = shownTexts(root);
        // Logged out: the classmate header asks to create a number, the menu comes from the
        // bundled user_more_info_data.json less its logged-in entries, and there is no logout.
        assertTrue(shown.toString(), shown.contains("创建同学号"));
        assertTrue(shown.toString(), shown.contains("关于我们"));
        assertFalse(shown.toString(), shown.contains("我的订单"));
        assertFalse(root.findViewById(com.baidu.voicesearch.user.R.id.logout_tv).isShown());
        TextView vipLine = root.findViewById(com.baidu.voicesearch.user.R.id.user_vip_info_tv);
        assertEquals("未登录", vipLine.getText().toString());

        // After polling starts, four idle seconds with the token-less answer still leave the user
        // logged out.
        pollLoginStatus(root, server);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(AccountManager.getInstance().isLogin());

        // The user info that comes after the login names a VIP until 2100-01-01 (noon UTC).
        server.answers.put("/v2/account/watchvip/userinfo",
                "{\"code\":\"0\",\"data\":{\"vips\":[{\"type\":\"XIAODU_WATCH_VIP\",\"endTimestamp\":4102488000}]}}");
        server.answers.put("/login/status", LOGGED_IN);
        // Up to 50 rounds of 3 virtual seconds plus 100 ms of real sleep, stopping as soon as the
        // login lands.
        for (int i = 0; i < 50 && !AccountManager.getInstance().isLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            sleep();
        }
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("token-a", AccountManager.getInstance().getAccessToken());
        // Logging in brings up the logout entry and the orders menu item.
        assertTrue(root.findViewById(com.baidu.voicesearch.user.R.id.logout_tv).isShown());
        assertTrue(shownTexts(root).contains("我的订单"));
        UserServer.waitFor(() -> vipLine.getText().toString().startsWith("会员"));
        // endTimestamp is in seconds and appears as a date after the VIP prefix.
        assertEquals("会员有效期至：2100-01-01", vipLine.getText().toString());
    }

    @Test
    public void vipCoverGoesWhenARefreshReportsNoVip() {
        UserRootView root = openUserCentre(controllers);
        // The token is set directly, without the login poll, before the user info events are
        // posted.
        AccountManager.getInstance().setAccessToken("a-1", "r-1", "5", System.currentTimeMillis() + 3_600_000L);
        View cover = root.findViewById(com.baidu.voicesearch.user.R.id.user_classmate_view)
                .findViewById(com.baidu.voicesearch.user.R.id.user_vip_cover);
        // The asserts follow each post with no idling, so the cover has to update during the post
        // itself: visible with one VIP entry, gone with an empty list.
        EventBus.getDefault().post(userInfo("[{\"type\":\"XIAODU_WATCH_VIP\",\"endTimestamp\":4102488000}]"));
        assertEquals(View.VISIBLE, cover.getVisibility());
        EventBus.getDefault().post(userInfo("[]"));
        assertEquals(View.GONE, cover.getVisibility());
    }

    /**
     * Builds the event from a response that Gson parses from JSON, where vips is the text of a
     * JSON array.
     */
    private static UserEvent.GetUserInfoEvent userInfo(String vips) {
        return new UserEvent.GetUserInfoEvent(new Gson().fromJson(
                "{\"code\":\"0\",\"data\":{\"vips\":" + vips + "}}", UserInfoQueryResp.class));
    }

    @Test
    public void vipInvitationCardHidesSecondButtonWhenPayloadDropsIt() {
        UserVipInvitationView card = new UserVipInvitationView(RuntimeEnvironment.getApplication());
        // The shared prefix leaves the buttons array open, and each call closes it: first with two
        // buttons, then with one.
        String home = "{\"home\":{\"titleImage\":\"t\",\"subTitle\":\"s\",\"buttons\":[{\"linkUrl\":\"a\"}";
        card.updateDataAndView(home + ",{\"linkUrl\":\"b\"}]}}");
        card.updateDataAndView(home + "]}}");
        // Updating the same card with fewer buttons has to hide the second button that the first
        // update showed.
        assertEquals(View.GONE, card.findViewById(com.baidu.voicesearch.user.R.id.id_ib_button2).getVisibility());
    }

    /**
     * A login QR page hands over its status URL; the page polls it until the tokens come.
     */
    static void pollLoginStatus(UserRootView root, UserServer server) {
        // Posts the login info carrying the status URL, then resumes the view so that it starts
        // polling that URL.
        LoginInfoBean info = new LoginInfoBean();
        info.loginToken = "login-token";
        info.loginStatusUrl = server.url("/login/status");
        EventBus.getDefault().post(new UserEvent.UserLoginEvent(info));
        root.onPluginViewResume(root.getContext());
    }
}
