/*
 * Opens the VIP introduce fragment through its route path and feeds it page templates from
 * VipServer. Each test builds SubActivity from the started intent and waits for the recycler to
 * bind. The mixed resource block shows four of six items until "more" is tapped. An answer with
 * only an empty banner falls back to a bundled config with a single item. The privacy link opens a
 * policy page whose text is bundled.
 */
package com.baidu.voicesearch.vip;

import static com.baidu.voicesearch.TestPages.serve;
import static com.baidu.voicesearch.TestPages.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.utils.StartupUtil;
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
 * VIP 介绍页（路由 /vip/VipIntroduceFragment）与会员隐私政策页。
 */
@RunWith(RobolectricTestRunner.class)
public class VipIntroduceFragmentTest {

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
        // The base URL is cleared so that later tests don't reach this shut-down server.
        HttpConfig.setBaseUrl(null);
        server.shutdown();
    }

    /**
     * Empty imageUrl so that no picture load is attempted.
     */
    private static String resource(int i) {
        return "{\"name\":\"资源" + i + "\",\"imageUrl\":\"\"}";
    }

    /**
     * The dispatcher is set before starting, so the page's first config request already gets this
     * answer; the intent check catches a route that maps to another fragment.
     */
    private SubActivity openByRoute(String config) {
        server.setDispatcher(new VipServer().on("/v2/watch/config", config));
        StartupUtil.startWithFragment(app, ArouterPath.routerPathMap.get("/vip/VipIntroduceFragment"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VipIntroduceFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    @Test
    public void routeShowsPrivilegesFromServerForNonVip() throws Exception {
        // An empty banner plus a resource block holding a mixed item with six resources and a
        // footer; the list ends up with 2 items.
        SubActivity activity = openByRoute("{\"data\":[{\"templateType\":\"banner\",\"list\":[]},"
                + "{\"templateType\":\"resource_1_1\",\"list\":["
                + "{\"type\":\"TYPE_ITEM_MIXED\",\"more_tip\":\"看更多\",\"no_more_tip\":\"没有更多了\",\"resourceList\":["
                + resource(1) + "," + resource(2) + "," + resource(3) + "," + resource(4) + "," + resource(5) + "," + resource(6)
                + "]},{\"type\":\"TYPE_ITEM_FOOTER\"}]}]}");

        final RecyclerView list = activity.findViewById(R.id.vip_recycler_view);
        // Waits until both the item count and the open button are bound, because the adapter can
        // exist before its rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewById(R.id.vip_open_button) != null);
        RecyclerView mixed = list.findViewById(R.id.rcv_introduce_mixed);
        // 4 of 6 are shown collapsed; after tapping more, all 6 show, the tip switches to
        // no_more_tip and the arrow hides.
        assertEquals(4, mixed.getAdapter().getItemCount());
        TextView more = list.findViewById(R.id.tv_mixed_more_name);
        assertEquals("看更多", more.getText().toString());
        list.findViewById(R.id.ll_vip_mixed_more).performClick();
        assertEquals(6, mixed.getAdapter().getItemCount());
        assertEquals("没有更多了", more.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.iv_mixed_more).getVisibility());

        Button openVip = list.findViewById(R.id.vip_open_button);
        assertEquals("立即开通", openVip.getText().toString());
    }

    @Test
    public void unusableServerAnswerFallsBackToBundledConfig() throws Exception {
        // A banner with no items is not enough to show, so the page uses its bundled config, which
        // yields 1 item.
        SubActivity activity = openByRoute("{\"data\":[{\"templateType\":\"banner\",\"list\":[]}]}");
        final RecyclerView list = activity.findViewById(R.id.vip_recycler_view);
        waitUntil(() -> list.findViewById(R.id.vip_open_button) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("立即开通", ((Button) list.findViewById(R.id.vip_open_button)).getText().toString());
    }

    @Test
    public void privacyLinkShowsBundledPolicy() throws Exception {
        SubActivity activity = openByRoute("{\"data\":[{\"templateType\":\"resource_1_1\",\"list\":[{\"type\":\"TYPE_ITEM_FOOTER\"}]}]}");
        final RecyclerView list = activity.findViewById(R.id.vip_recycler_view);
        waitUntil(() -> list.findViewById(R.id.id_tv_VipPrivacy) != null);

        list.findViewById(R.id.id_tv_VipPrivacy).performClick();
        // Read from the activity's shadow because the click starts the policy page from that
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipPrivacyFragment.class.getName(), intent.getStringExtra(BaseActivity.DUER_SHOW_FRAGMENT));
        SubActivity privacy = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        final TextView content = privacy.findViewById(R.id.id_tv_PrivacyVipContent);
        waitUntil(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString(), content.getText().toString().contains("会员服务隐私政策"));
        // The loading view is a sibling under the content's grandparent and must be hidden once
        // the text is set.
        assertEquals(View.GONE, ((View) content.getParent().getParent()).findViewById(R.id.ll_loading_root).getVisibility());
    }
}
