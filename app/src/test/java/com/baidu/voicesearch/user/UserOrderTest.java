/*
 * Opens the logged-in user centre through UserRootViewTest's helpers and finds the menu row whose
 * title is the orders label. It taps that row and checks the order page built from the resulting
 * Intent against the seeded order list and the request it sent. Every controller gathered in
 * controllers is destroyed in tearDown before the server stops.
 */
package com.baidu.voicesearch.user;

import static com.baidu.voicesearch.TestPages.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.TestPages;
import com.baidu.voicesearch.ui.fragment.ShadowVoiceSurfaceView;
import com.baidu.voicesearch.user.ui.view.UserRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The order page, opened from the logged-in user centre's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVoiceSurfaceView.class)
public class UserOrderTest {

    private final UserServer server = new UserServer();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        TestPages.destroyAll(controllers);
        server.stop();
    }

    @Test
    public void orderPageOpensFromTheMenuAndListsTheServersOrders() throws Exception {
        // The LOGGED_IN answer makes the status poll deliver tokens, and logging in is what adds
        // the orders entry to the menu.
        server.answers.put("/login/status", UserRootViewTest.LOGGED_IN);
        // Two orders, and only the first has a trackCount. The page shows it as a count label and
        // each price with a currency sign.
        server.answers.put("/v2/account/order/list", "{\"data\":[{\"orderName\":\"恐龙故事\",\"price\":\"9.9\","
                + "\"trackCount\":\"12\"},{\"orderName\":\"古诗三百首\",\"price\":\"19.9\"}]}");
        UserRootView root = UserRootViewTest.openUserCentre(controllers);
        UserRootViewTest.pollLoginStatus(root, server);
        UserServer.waitFor(() -> shownTexts(root).contains("我的订单"));

        RecyclerView menu = root.findViewById(R.id.other_info_rv);
        View orders = null;
        // Scans all menu rows by their info_tv title. If no row matches, orders stays null when
        // tapped, and if several match, the last one is used.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.info_tv);
            if ("我的订单".equals(title.getText().toString())) {
                orders = menu.getChildAt(i);
            }
        }
        TestPages.tap(orders);
        SubActivity page = (SubActivity) TestPages.start(UserServer.nextStarted(), controllers);

        RecyclerView list = page.findViewById(R.id.id_rv_OrderList);
        UserServer.waitFor(() -> shownTexts(list).contains("古诗三百首"));
        List<String> shown = shownTexts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("恐龙故事", "共12集", "¥9.9", "¥19.9")));
        assertEquals("我的订单", TestPages.text(page, R.id.id_tv_OrderTitle));
        assertFalse(page.findViewById(R.id.ll_loading_root).isShown());
        RecordedRequest asked = server.sent("/v2/account/order/list");
        // The order list starts at page_num 1 with page_size 20, unlike the coupon list's page 0.
        assertEquals("1", asked.getRequestUrl().queryParameter("page_num"));
        assertEquals("20", asked.getRequestUrl().queryParameter("page_size"));
    }
}
